package com.zalmevel.workflow.common.framework.constant;

/**
 * 参数类型
 */
public class ParamConstant {

	/**
	 * 用户IP
	 */
	public static final String PARAM_IP = "param_ip";

	/**
	 * 客户端类型
	 */
    public static final String REQUEST_HEADER_USER_AGENT = "request_header_user_agent";
	
}
