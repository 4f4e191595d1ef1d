package com.zalmevel.intlogin.entitys;

/**
 * 集成登录加密方式; no caller in this product reads a member of it.
 */
public class IntLoginEncryptTypeBean {
}
