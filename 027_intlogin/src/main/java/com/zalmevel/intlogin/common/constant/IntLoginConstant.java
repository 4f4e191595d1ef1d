/*
 * Fixed strings for integration login: the single sign-on path, which ends in appId= so the
 * application id is appended, and the table, field, module and item codes passed to the data
 * security service.
 */
package com.zalmevel.intlogin.common.constant;

/**
 * <pre>常量类</pre>
 */
public class IntLoginConstant {
    /**
     * 单点登录地址
     */
    public static final String LoginSingle_url = "/sp/integration/loginSingle?appId=";
    /**
     * 加密所需-数据表
     */
    public static final String DataSecurityTableName = "il_setting_param";
    /**
     * 加密所需-表中字段
     */
    public static final String DataSecurityFieldName = "param_value";
    /**
     * 表
     */
    public static final String DataSecurityTableName1 = "il_account_param";
    /**
     * 加密所需-模块
     */
    public static final String MouldCode = "INTCENTER";
    /**
     * 加密所需-功能
     */
    public static final String ItemCode = "INTLOGIN";

    public static final String PermissionId = "shared_scope";

    public static final String PermissioTableName = "int_login";
}
