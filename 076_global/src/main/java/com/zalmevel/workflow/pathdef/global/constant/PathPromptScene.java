package com.zalmevel.workflow.pathdef.global.constant;

/**
 * @Description 当前提示场景说明
 **/
public enum PathPromptScene {
	/**
	 * 1. 路径基础共享与授权控制
	 */
	PATH_BASE_AUTHORITY_CONTROL,
	/**
	 * 2. 路径基础共享的默认权限为可读说明
	 */
	PATH_BASE_READ_ONLY,
	/**
	 * 3. 授权控制的默认权限为可读说明
	 */
	AUTHORITY_CONTROL_READ_ONLY
}
