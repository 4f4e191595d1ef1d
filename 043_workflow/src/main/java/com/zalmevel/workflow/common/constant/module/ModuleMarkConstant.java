/*
 * Holds the string keys that identify modules, such as the workflow module, messaging channels and
 * print templates, as public static final constants; the class has no other state or behaviour.
 */
package com.zalmevel.workflow.common.constant.module;

/**
 * 模块标识类
 *  
 *
 */
public class ModuleMarkConstant {

	public static final String WORKFLOW = "workflow";
	
	public static final String DATASECURITY = "datasecurity";
	
	public static final String WATCH = "watch";
	
	/**
	 * 待办
	 */
	public static final String WAIT="wait";
	
	/**
	 * 标签
	 */
	public static final String TAG = "tag";
	/**
	 * 入口设置
	 */
	public static final String MAINLINE = "mainline";
	
	public static final String CLOUD_STORE = "cloudstore";
	
	/**
	 * 手机短信标识
	 */
	public static final String SMS = "sms";
	/**
	 * 邮件标识
	 */
	public static final String EMAIL = "email";
	
	/**
	 * Field name and value differ: IM holds "emmsg", so comparisons must use the value.
	 */
	public static final String IM = "emmsg";
	/**
	 * ebridge标识
	 */
	public static final String EBRIDGE = "ebridge";
	/**
	 * 表单公式
	 */
	public static final String EXCELFORMULA = "excelformula";

	/**
	 * 标准模板打印
	 */
	public static final String PRINTS = "prints";


}
