/*
 * Holds the app's fixed configuration: endpoint URLs for the server's Appapinewtwo API, a few web
 * pages, and three mutable static fields shared by the whole process. Almost every URL is built as
 * SERVER plus an index.php query naming the m, c and a parameters, so the host is kept in one
 * place. Some URLs are written out as full literals instead, and those must be edited separately
 * if the host changes. Callers read these strings and add their own parameters: URLs ending in
 * "a=", "id=" or "uid=" expect a value appended directly, while the others already end in a
 * complete pair and take further parameters after an ampersand. Nothing here runs; code only reads
 * the class, except for the non-final fields CURRENT_VERSION, keytext and SEARCH_MAP, which any
 * code may overwrite.
 */
package com.ixsavia.app.utils;

public class Constants {

    /**
     * A complete literal rather than one built from SERVER, with its own m=mobile query, so
     * editing SERVER leaves it unchanged.
     */
    public static final String PROTOCOL = "https://app.jobsite.example?m=mobile&c=members&a=members_agreement_page";

    /**
     * The current version of app.
     */
    public static double CURRENT_VERSION = 2.1;

    /**
     * SERVER and every URL built from it are static final String constant expressions, so javac
     * copies their values into the classes that use them. A change here only takes effect once
     * those classes are recompiled too.
     */
    public static final String SERVER = "https://app.jobsite.example";

    //微招聘网站访问路径
    public static final String WX = SERVER + "/index.php?m=Appapinewtwo&c=wzp&a=com&id=";
    //分享微招聘路径
    public static final String WECHATSHARING = SERVER + "/index.php?m=mobile&c=wzp&a=com&id=";
    //招聘负责人
    public static final String RONG_USER_INFO = SERVER + "/index.php?m=Appapinewtwo&c=im&a=get_user_info";
    /**
     * 新增未读消息数
     */
    public static final String RONG_ADD_MESSAGE = SERVER + "/index.php?m=Appapinewtwo&c=im&a=add_message";



    /**
     * SETCODE and GETCODE are the same string and both end in an empty a= parameter, so the caller
     * supplies the action: SETCODE + "x" ends in c=members&a=x. Appending nothing leaves the
     * action empty.
     */
    public static final String  SETCODE= SERVER + "/index.php?m=Appapinewtwo&c=members&a=";
    public static final String  GETCODE= SERVER + "/index.php?m=Appapinewtwo&c=members&a=";


    /**
     * 首页
     */
    public static final String INDEX = SERVER + "/index.php?m=Appapinewtwo&c=index&a=";

    /**
     * JOB and JOBCATE call the same job controller with index and index_precise. EMERGENCY and
     * RECOMMEND below reuse JOB's action with one fixed flag added.
     */
    public static final String JOB = SERVER + "/index.php?m=Appapinewtwo&c=job&a=index";

    public static final String JOBCATE = SERVER +"/index.php?m=Appapinewtwo&c=job&a=index_precise";

    public static final String CATEGORY = SERVER + "/index.php?m=Appapinewtwo&c=Category&a=getCategory";

    public static final String COM_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=job&a=com_show";

    //app三级分类
    public static final String JOB_PCATE = SERVER + "/index.php?m=appapinewtwo&c=personal&a=personal_jobcate";
    //app三级分类
    public static final String JOB_JOBCATE = SERVER + "/index.php?m=appapinewtwo&c=company&a=company_jobcate";
    public static final String STARTUP = SERVER + "/index.php?m=Appapinewtwo&c=index&a=startup";

    /**
     * Already ends in a name=value pair, so any extra parameter must start with an ampersand, as
     * in EMERGENCY + "&p=2".
     */
    public static final String  EMERGENCY = SERVER + "/index.php?m=Appapinewtwo&c=job&a=index&emergency=1";

    public static final String RECOMMEND = SERVER + "/index.php?m=Appapinewtwo&c=job&a=index&recommend=1";

    /**
     * The controller is spelled Index here but index in INDEX and STARTUP. Nothing in this class
     * normalises case, so copy the spelling exactly when adding a URL for an existing action.
     */
    public static final String MSGTIP = SERVER + "/index.php?m=Appapinewtwo&c=Index&a=msgtip";

    public static final String JOB_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=job&a=job_show";

    /**
     * JOB_FAV and JOB_CHECK_FAV carry no job parameter, so whatever identifies the job is supplied
     * by the caller. The same holds for JOB_APPLY and JOB_CONTACT.
     */
    public static final String JOB_FAV = SERVER + "/index.php?m=Appapinewtwo&c=job&a=job_fav";

    public static final String JOB_FAIR = SERVER + "/index.php?m=Appapinewtwo&c=jobfair&a=index";

    public static final String JOB_CHECK_FAV = SERVER + "/index.php?m=Appapinewtwo&c=job&a=job_check_fav";

    public static final String JOB_APPLY = SERVER + "/index.php?m=Appapinewtwo&c=job&a=job_apply";

    public static final String JOB_CONTACT = SERVER + "/index.php?m=Appapinewtwo&c=job&a=job_contact";

    public static final String COMPANY = SERVER + "/index.php?m=Appapinewtwo&c=company&a=index";

    public  static final String AUTHENTICATION = SERVER + "/index.php?m=Appapinewtwo&c=company&a=com_auth";
    /**
     * 重置密码
     */
    public static final String RESETPWD = SERVER + "/index.php?m=Appapinewtwo&c=Index&a=reset_password";
    /**
     * 忘记密码验证手机号
     */
    public static final String SENDFORGETSMS = SERVER + "/index.php?m=Appapinewtwo&c=Index&a=send_forget_sms";

    public static final String FEEDBACK = SERVER + "/index.php?m=Appapinewtwo&c=index&a=feedback";
    public static final String  COMPANY_INFO = SERVER + "/index.php?m=Appapinewtwo&c=company&a=com_info";
    /**
     * 广告板块一
     */
    public static final String ADVERTISINGCOLUMN = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=2";
    /**
     * A literal on the same host as SERVER. It shares the news_list action with the type_id lists
     * GOVERNMENT and TRAIN, differing only in type_id.
     */
    public static final String CIVILSERVANT = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=3";

    /**
     * Written out in full, like the news_list URLs around it, so it does not follow SERVER.
     */
    public static final String BANNER = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=index&a=banner";
    /**
     * 资讯
     */
    public static final String ANNOUNCEMENT_LIST = SERVER + "/index.php?m=Appapinewtwo&c=news&a=index&type_id=1&p=1";
    /**
     * ANNOUNCEMENT_LIST just above is built from SERVER and uses action index with a fixed p=1.
     * These literals use news_list and carry no page number.
     */
    public static final String GOVERNMENT = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=4";
    public static final String TRAIN = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=news&a=news_list&type_id=6";

    /**
     * Also a literal, with the module spelled appapinewtwo in lower case, as in JOB_PCATE and the
     * email URLs.
     */
    public static final String QYFC = "https://app.jobsite.example/index.php?m=appapinewtwo&c=Company&a=com_img";

    /**
     * ACTIVITY_INFORMATION and HIGHLEVEL point at static pages on a separate host over plain http,
     * outside the index.php API. Neither SERVER nor the m/c/a scheme applies to them.
     */
    public static final String ACTIVITY_INFORMATION = "http://cms.jobsite.example/mobile/service/hdxxlist.html";
    public static final String HIGHLEVEL = "http://cms.jobsite.example/mobile/service/index.html";



    /**
     * HISTORY and HISTORY_DEL pair the list and delete actions of one Personal feature. Keep their
     * controller in step.
     */
    public static final String HISTORY = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=view_jobs";

    public static final String HISTORY_DEL = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=del_view_jobs";

    /**
     * A different action from PERSONAL_FAVORITE further down, which calls favorites on the
     * lower-case personal controller.
     */
    public static final String JOBS_FAVORITES = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=jobs_favorites";

    public static final String PERSONAL = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=index";

    /**
     * These three split editing the resume (edit_resume), editing its intent (edit_resume_intent)
     * and adding one (add_resume). Only the intent URL spells the controller Personal.
     */
    public static final String PERSONAL_EDIT_RESUME = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=edit_resume" ;
    public static final String PERSONAL_EDIT_RESUME_INTENT = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=edit_resume_intent" ;
    public static final String PERSONAL_ADD_RESUME = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=add_resume" ;

    public static final String PERSONAL_REFRESH = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=refresh_resume" ;

    /**
     * PERSONAL_FAVORITE, PERSONAL_APPLIED, PERSONAL_INTERVIEW and PERSONAL_ATTENTION each pair
     * with a _DEL URL whose action is the list action plus _del, for example favorites and
     * favorites_del.
     */
    public static final String PERSONAL_FAVORITE = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=favorites" ;

    public static final String PERSONAL_FAVORITE_DEL = SERVER+ "/index.php?m=Appapinewtwo&c=personal&a=favorites_del" ;
    public static final String PERSONAL_APPLIED = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=applied" ;
    //取消申请
    public static final String PERSONAL_APPLIED_DEL = SERVER+ "/index.php?m=Appapinewtwo&c=personal&a=applied_del";
    //面试通知
    public static final String PERSONAL_INTERVIEW = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=interview" ;
    //删除面试通知
    public static final String PERSONAL_INTERVIEW_DEL = SERVER+ "/index.php?m=Appapinewtwo&c=personal&a=interview_del";
    //谁看过我
    public static final String PERSONAL_ATTENTION = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=attention_me" ;
    //删除谁看过我
    public static final String PERSONAL_ATTENTION_DEL = SERVER + "/index.php?m=Appapinewtwo&c=personal&a=attention_me_del" ;

    /**
     * The personal counterpart of PERSONAL_JOBFAIR_SHOW and PERSONAL_JOBFAIR_ENTRY further down.
     */
    public static final String  PERSONAL_JOBFAIR_LIST = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=personal_jobfair_signup_list" ;

    //屏蔽公司列表
    public static final String  PRIVACY = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=shield_company_list";
    //屏蔽公司删除
    public static final String PRIVACY_DEL = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=del_shield_company";
    //屏蔽公司添加
    public static final String PRIVACY_ADD = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=save_shield_company";
//意见反馈
    public static final String  MSGFEEDBACK=SERVER+"/index.php?m=Appapinewtwo&c=Personal&a=msg_feedback";



    //企业优招招聘会列表
    public static final String  COMSEN = SERVER + "/index.php?m=Appapinewtwo&c=Company&a=seniorjobfair_list";
    //个人优招招聘会列表
    public static final String PERSEN = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=seniorjobfair_list";
    //优招报名表显示
    public static final String COMPANY_JOBFAIR_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=Company&a=seniorjobfair_signup_show";
    //个人报名表显示、
    public static final String PERSONAL_JOBFAIR_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=personal_jobfair_signup_show";
    /**
     * 招聘会报名表
     */
    public static final String  COMPANY_JOBFAIR_ENTRY = SERVER + "/index.php?m=Appapinewtwo&c=Company&a=company_jobfair_signup_erweima";
    /**
     * Mirrors COMPANY_JOBFAIR_ENTRY, using the Personal controller and a personal_ prefix in place
     * of company_.
     */
    public static final String  PERSONAL_JOBFAIR_ENTRY = SERVER + "/index.php?m=Appapinewtwo&c=Personal&a=personal_jobfair_signup_erweima";



    /**
     * The store, gworker (WORKER_JOB) and parttime (PART_TIME_JOB) controllers each follow the
     * same index / job_show / apply set of actions. Only store adds tenement and transfer.
     */
    public static final String STORE_JOB = SERVER + "/index.php?m=Appapinewtwo&c=store&a=index";
    public static final String STORE_JOB_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=store&a=job_show";
    public static final String STORE_JOB_APPLY = SERVER + "/index.php?m=Appapinewtwo&c=store&a=apply";

    public static final String STORE_TENEMENT = SERVER + "/index.php?m=Appapinewtwo&c=store&a=tenement";
    public static final String STORE_TRANSFER = SERVER + "/index.php?m=Appapinewtwo&c=store&a=transfer";

    public static final String WORKER_JOB = SERVER + "/index.php?m=Appapinewtwo&c=gworker&a=index";
    public static final String WORKER_JOB_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=gworker&a=job_show";
    public static final String WORKER_JOB_APPLY = SERVER + "/index.php?m=Appapinewtwo&c=gworker&a=apply";

    public static final String PART_TIME_JOB = SERVER + "/index.php?m=Appapinewtwo&c=parttime&a=index";
    public static final String PART_TIME_JOB_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=parttime&a=job_show";
    public static final String PART_TIME_JOB_APPLY = SERVER + "/index.php?m=Appapinewtwo&c=parttime&a=apply";

    /**
     * MESSAGE_PMS_COUNT and PMS_COUNT name the same pms_count action, the first on index and the
     * second on Index. MESSAGE_PMS_LIST and MESSAGE_PMS_SHOW follow with pms_list and pms_show.
     */
    public static final String MESSAGE_PMS_COUNT = SERVER + "/index.php?m=Appapinewtwo&c=index&a=pms_count";
    public static final String MESSAGE_PMS_LIST = SERVER + "/index.php?m=Appapinewtwo&c=index&a=pms_list";
    public static final String MESSAGE_PMS_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=index&a=pms_show";
    public static final String PMS_COUNT = SERVER + "/index.php?m=Appapinewtwo&c=Index&a=pms_count";
    /**
     * EMAIL_BIND and EMAIL_UNBIND spell the module appapinewtwo, while PWD_SAVE on the same
     * Members controller spells it Appapinewtwo.
     */
    public static final String EMAIL_BIND = SERVER + "/index.php?m=appapinewtwo&c=Members&a=bind_email";
    public static final String EMAIL_UNBIND = SERVER + "/index.php?m=appapinewtwo&c=Members&a=unbind_email";
    public static final String PWD_SAVE = SERVER + "/index.php?m=Appapinewtwo&c=Members&a=save_password";

    public static final String COMMSGFEEDBACK = SERVER +"/index.php?m=Appapinewtwo&c=Company&a=pms_consult";

    /**
     * Ends in id=, so the id is appended directly: COMPMSCONSULTSHOW + 15 ends in
     * pms_consult_show&id=15. PMSCONSULTSHOW does the same on Personal, and the TWO variants below
     * pass uid= to the same action instead.
     */
    public static final String COMPMSCONSULTSHOW = SERVER +"/index.php?m=Appapinewtwo&c=Company&a=pms_consult_show&id=";

    public static final String PMSCONSULTSHOW = SERVER +"/index.php?m=Appapinewtwo&c=Personal&a=pms_consult_show&id=";

    public static final String COMPMSCONSULTSHOWTWO = SERVER +"/index.php?m=Appapinewtwo&c=Company&a=pms_consult_show&uid=";

    public static final String PMSCONSULTSHOWTWO = SERVER +"/index.php?m=Appapinewtwo&c=Personal&a=pms_consult_show&uid=";
    /**
     * Also ends in id=. It uses the Jobfair controller with a capital J, while JOB_FAIR uses
     * jobfair.
     */
    public static final String JOBFAIRDETAIL = SERVER +"/index.php?m=Appapinewtwo&c=Jobfair&a=show&id=";

    /**
     * Not the same action as COMPANY_JOBS_REFRESH and its _CONFIRM partner below, which call
     * jobs_refresh and jobs_refresh_confirm.
     */
    public static final String COMPANY_REFRESH = SERVER + "/index.php?m=Appapinewtwo&c=company&a=refresh_jobs_all";

    public static final String COMPANY_JOBS = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs";

    public static final String COMPANY_JOBS_DEL = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_del";

    public static final String COMPANY_JOBS_DISPLAY = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_display";

    public static final String COMPANY_JOBS_CLOSE = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_close";

    public static final String COMPANY_JOBS_REFRESH = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_refresh";

    public static final String COMPANY_JOBS_REFRESH_CONFIRM = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_refresh_confirm";

    public static final String COMPANY_JOBS_APPLIED = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_apply";

    /**
     * COMPANY_JOBS_APPLIED and its _NEW form call jobs_apply and jobs_apply_new, so the field name
     * says APPLIED where the action says apply.
     */
    public static final String COMPANY_JOBS_APPLIED_NEW = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_apply_new";

    public static final String COMPANY_JOBS_APPLIED_DEL = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_apply_del";

    public static final String COMPANY_JOBS_INTERVIEW = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_interview";

    public static final String COMPANY_JOBS_INTERVIEW_DEL = SERVER + "/index.php?m=Appapinewtwo&c=company&a=jobs_interview_del";

    /**
     * Adding, checking and editing a job are three separate company actions: add_jobs, check_jobs
     * and edit_jobs.
     */
    public static final String COMPANY_ADD_JOBS = SERVER + "/index.php?m=Appapinewtwo&c=company&a=add_jobs";

    public static final String COMPANY_CHECK_JOBS = SERVER + "/index.php?m=Appapinewtwo&c=company&a=check_jobs";

    public static final String COMPANY_EDIT_JOBS = SERVER + "/index.php?m=Appapinewtwo&c=company&a=edit_jobs";

    public static final String COMPANY_SERVICE = SERVER + "/index.php?m=Appapinewtwo&c=company&a=service";

    public static final String COMPANY_RESUMES_FAVORITE = SERVER + "/index.php?m=Appapinewtwo&c=company&a=resume_favorites";

    public static final String COMPANY_RESUMES_FAVORITE_DEL = SERVER + "/index.php?m=Appapinewtwo&c=company&a=resume_favorites_del";

    public static final String COMPANY_RESUMES_DOWN = SERVER + "/index.php?m=Appapinewtwo&c=company&a=resume_down";

    /**
     * Uses the "Company" controller with seniorjobfair_enact. COMPANY_JOBS above uses "company".
     */
    public static final String COMPANY_JOBFAIR_LIST = SERVER + "/index.php?m=Appapinewtwo&c=Company&a=seniorjobfair_enact";

    /**
     * The action here is guide, not a name matching the field.
     */
    public static final String WELCOME = SERVER + "/index.php?m=Appapinewtwo&c=index&a=guide";

    public static final String UPDATE = SERVER + "/index.php?m=Appapinewtwo&c=index&a=update";

    /**
     * RESUME and RESUME_PRECISE split the resume controller into index and index_precise, as JOB
     * and JOBCATE do for jobs.
     */
    public static final String RESUME = SERVER + "/index.php?m=Appapinewtwo&c=resume&a=index";

    public static final String RESUME_PRECISE = SERVER + "/index.php?m=Appapinewtwo&c=resume&a=index_precise";

    public static final String RESUME_SHOW = SERVER + "/index.php?m=Appapinewtwo&c=resume&a=show";

    public static final String RESUME_DOWN = SERVER + "/index.php?m=Appapinewtwo&c=resume&a=down_resume";

    /**
     * RESUME_DOWN, RESUME_CHECK_DOWN and RESUME_DOWN_CONFIRM are three resume actions,
     * down_resume, check_down_resume and down_resume_confirm. COMPANY_RESUMES_DOWN is a separate
     * resume_down action on the company controller.
     */
    public static final String RESUME_CHECK_DOWN = SERVER + "/index.php?m=Appapinewtwo&c=resume&a=check_down_resume";

    public static final String RESUME_DOWN_CONFIRM = SERVER + "/index.php?m=Appapinewtwo&c=resume&a=down_resume_confirm";

    /**
     * Public, static and not final, so one value is shared by every caller in the process and any
     * code may replace it. It starts as an empty string.
     */
    public static String keytext = "";

    /**
     * Also shared mutable state, starting false. Readers see whatever value was written last, and
     * this class adds no synchronisation around it.
     */
    public static boolean SEARCH_MAP = false;
}
