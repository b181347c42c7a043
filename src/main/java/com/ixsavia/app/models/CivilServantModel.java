package com.ixsavia.app.models;

/**
 * 公务员资讯，news&a=news_list 的列表项：与 JournalismModel 同一结构
 */
public class CivilServantModel extends JournalismModel {
}
