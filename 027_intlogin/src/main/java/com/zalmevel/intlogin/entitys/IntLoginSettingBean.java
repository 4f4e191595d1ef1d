package com.zalmevel.intlogin.entitys;

/**
 * 集成登录配置; no caller in this product reads a member of it.
 */
public class IntLoginSettingBean {
}
