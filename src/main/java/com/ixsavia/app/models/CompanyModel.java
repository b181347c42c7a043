/*
 * Groups a company's profile, setmeal and consultant objects with email, points and is_apply
 * values.
 */
package com.ixsavia.app.models;

public class CompanyModel {


    public CompanyProfileModel company_profile;
    public MembersSetmealModel setmeal;
    public ConsultantModel consultant;
    public String email;
    public int points;
    public int is_apply;
}
