/*
 * Holds deprecated constants for sharing and full-text search of work plans: a queue name and
 * module key, an Integer source type, a table name, permission id and alias for sharing, and
 * permission-bit strings.
 */
package com.zalmevel.teams.domain.workreport.constant;

/**
 * 工作计划常量定义
 */
@Deprecated
public class PlanConstant {
    public static final String PLAN_ESEARCH_MSG_QUEUE_NAME = "workreport_base_fullsearch";

    public static final String PLAN_ESEARCH_MODULE_KEY = "workreport";

    /**
     * 工作计划共享Entity类型
     */
    public static final Integer PLAN_SHARE_SOURCETYPE_RESOURCE = 1;

    /**
     * 工作计划主数据表名（分享用）
     */
    public static final String PLAN_SHARE_MAIN_DATA_TABLE="work_report";

    public static final String PLAN_SHARE_PERMISSION_ID="plan_share";

    /**
     * 工作计划分享权限对比定义
     */
    public static final String PLAN_SHARE_PERMISSION_TYPE_IN_COMPARE = "in";

    public static final String PLAN_SHARE_MAIN_TABLE_ALIAS = "W";

    /**
     * Two placeholder tokens are joined by a comma in one string, so a consumer must split on the
     * comma to get the start and end markers.
     */
    public static final String PLAN_SHARE_WHERE_OR_REPLACE = "$replaceStart$,$replaceEnd$";
    /**
     * 工作计划分享，权限位
     * 仅分享人/共享中
     */
    public static final String PLAN_SHARE_ONLY_SHARE_PERMISSION = "1";
    /**
     * 工作计划分享，权限位
     */
    public static final String PLAN_SHARE_ONLY_CREATOR_PERMISSION = "31";
    /**
     * 工作计划分享，权限位
     */
    public static final String PLAN_SHARE_CREATOR_AND_SHARE_PERMISSIONS = "1"+","+"31";
    /**
     * 工作计划分享，分享人，创建人，负责人权限位
     */
    public static final String PLAN_SHARE_ALL_HASRIGHT_PERMISSIONS = "1"+","+"31";

}
