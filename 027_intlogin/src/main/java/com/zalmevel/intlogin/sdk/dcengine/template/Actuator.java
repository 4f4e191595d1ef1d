/*
 * Declares a generic executor: execute turns a data map into a JSONObject, and a status code is
 * passed in and read back through two accessors.
 */
package com.zalmevel.intlogin.sdk.dcengine.template;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface Actuator {

	JSONObject execute(Map data);

	/**

	 * 传递状态码

	 */

	public void setExecuteCode(int code);

	/**

	 * 获取状态码

	 */

	public int getExecuteCode();

}
