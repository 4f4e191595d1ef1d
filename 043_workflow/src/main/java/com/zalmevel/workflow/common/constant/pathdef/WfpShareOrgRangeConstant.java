/*
 * Holds the identifiers for default-sharer permissions. The module id and the permission id have
 * the same value.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 团队协同审批 默认共享人权限配置
 */
public class WfpShareOrgRangeConstant {

    public static final String WFP_PERMISSION_MODULE_ID = "wfp_share";   // 默认权限模块Id

    public static final String WFP_PERMISSION_ID        = "wfp_share";   // 默认权限Id

    public static final String WFP_MAIN_DATA_TABLE      = "wfp_orgrange";// 默认权限所属主数据表

}
