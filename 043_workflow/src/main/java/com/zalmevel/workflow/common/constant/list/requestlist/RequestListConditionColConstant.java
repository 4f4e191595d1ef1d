/*
 * Collects the database column names used when building request-list conditions, such as
 * "creater", "creatordept" and "lastoperator", so that callers share one spelling of each.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

public class RequestListConditionColConstant {
    public static final String USERID_COLUMN_NAME = "user_master_id";
    public static final String CREATER_COLUMN_NAME = "creater";
    public static final String SOURCEUSERID_COLUMN_NAME = "source_userid";
    public static final String CREATER_BASE_COLUMN_NAME = "userid";
    public static final String CREATER_CODE_COLUMN_NAME = "creatorcode";
    public static final String CREATER_DEPT_COLUMN_NAME = "creatordept";
    public static final String CREATER_SUBCOM_COLUMN_NAME = "creatorsubcom";
    public static final String LAST_OPERATOR_COLUMN_NAME = "lastoperator";
    /**
     * 以下使用userId
     */
    public static final String BEAGENT_USERID_COLUMN_NAME = "beagentuserid";

}
