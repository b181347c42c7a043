/*
 * Public-field record of a consultant's id, name, tel, qq, pic and mobile.
 */
package com.ixsavia.app.models;

public class ConsultantModel {

      public int id;
      public String name;
      public String tel;
      public String qq;
      public String pic;
      public String mobile;


}
