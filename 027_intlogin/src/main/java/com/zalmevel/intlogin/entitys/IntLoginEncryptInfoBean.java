package com.zalmevel.intlogin.entitys;

/**
 * 集成登录参数加密信息; no caller in this product reads a member of it.
 */
public class IntLoginEncryptInfoBean {
}
