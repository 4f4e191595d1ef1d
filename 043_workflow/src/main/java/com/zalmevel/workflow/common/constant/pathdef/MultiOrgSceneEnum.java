/*
 * Maps each organisation-selection scene to a numeric id and the table and column that store its
 * chosen org units, as JSON arrays of objects like the samples shown. Unlike MultiDataSceneEnum it
 * carries no value type, and its ids run from 0 to 18 without gaps in declaration order. getScene
 * turns a stored id back into a constant. Table and column alone cannot do this, since ids 0, 1
 * and 2 all use wfp_auth.foreign_key.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @descr: MultiOrgSceneEnum
 */
public enum MultiOrgSceneEnum {

    /**
     * 使用wfp_base.js中的表单选择控件： Path.openAuth(教程数据)；
     * json示例：[{“ifautho_used”:true,“new”:”1”,”type” : “1”,”id” : ”1”,”name” : “测试组织人员”}]
     */
    WFP_BASSET_PATH_AUTH(0,"wfp_auth","foreign_key"),

    /**
     * 授权管理模块
     * 统计权限： StatisticsAuth；
     * json示例：[{“ifautho_used”:true,“new”:”1”,”type” : “1”,”id” : ”1”,”name” : “测试组织人员”}]
     */
    WFP_AUTHSET_STATISTICS(1,"wfp_auth","foreign_key"),

    /**
     * 授权管理模块
     * 导出权限；
     * json示例：[{“ifautho_used”:true,“new”:”1”,”type” : “1”,”id” : ”1”,”name” : “测试组织人员”}]
     */
    WFP_AUTHSET_OUTPUT(2,"wfp_auth","foreign_key"),

    /**
     * json示例：[{“ifautho_used”:true,“new”:”1”,”type” : “1”,”id” : ”1”,”name” : “测试组织人员”}]
     */
    WFP_AUTHSET_SHARE(3,"wfp_share_config","share_users"),

    /**
     * json示例：[{“ifautho_used”:true,“new”:”1”,”type” : “1”,”id” : ”1”,”name” : “测试组织人员”}]
     */
    WFP_FUNSET_AUTO_APPROVE(4,"wfp_auto_approve","user_multi_key"),

    WFP_APPLYSET_EXCEPTIONHANDLEUSER(5,"wfp_apply_set","exception_handle_user"),

    WFP_APPLYSET_ERRREMINDUSER(6,"wfp_apply_set","err_remind_user"),

    /**
     * The receiver and operator range scenes reuse the table and columns of MultiDataSceneEnum ids
     * 13 to 16 under ids 7 to 10 here, so a scene id only has meaning together with the enum it
     * came from.
     */
    WFP_RECEIVER_RANGE(7,"wfp_receiver_range_dt","multi_key"),

    WFP_RECEIVER_RANGE_JOB(8,"wfp_receiver_range_dt","multi_job_key"),

    WFP_OPERATOR_RANGE(9,"wfp_operator_range_dt","multi_key"),

    WFP_OPERATOR_RANGE_JOB(10,"wfp_operator_range_dt","multi_job_key"),

    /**
     * Ids 11, 12 and 13 all point at the same wfp_deftitle_format.content_secvalue column; only
     * the id tells the three apart.
     */
    WFP_DEFTITLE_FORMAT_DEPT(11,"wfp_deftitle_format","content_secvalue"),

    WFP_DEFTITLE_FORMAT_SUBS(12,"wfp_deftitle_format","content_secvalue"),

    WFP_DEFTITLE_FORMAT_USER(13,"wfp_deftitle_format","content_secvalue"),

    WFP_ROBOTNODE_INTERVENEMULTI(14,"wfp_node_robotset","intervene_multi_select"),

    WFP_AUTO_APPROVAL_HANDLEUSER(15,"wfp_auto_approve","allow_handle_user"),

    WFP_APPLY_REMIND_ERROR_SET(16,"wfp_apply_remind_set","error_reminder_data"),

    WFP_REMIND_ERROR_SET(17,"wfp_remind_config","err_remind_user_multi_key"),

    WFP_ADVANCED_DRAFTOPINION_FINISH_OPERATOR(18,"wfp_draft_opinion_widget_set","finishOperatorMultikey"),

    ;

    /**
     * Declared ahead of the fields it assigns, which Java allows; stores the values without
     * checks.
     */
    MultiOrgSceneEnum(int id, String tableName, String columnName) {
        this.id = id;
        this.tableName = tableName;
        this.columnName = columnName;
    }

    private int id;

    private String tableName;

    private String columnName;


    public int getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Linear scan returning the first constant with this id, or null; for example getScene(19)
     * returns null because ids stop at 18.
     */
    public static MultiOrgSceneEnum getScene(int id) {
        for (MultiOrgSceneEnum item : values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

}
