/*
 * Extends Actuator with a no-argument execute for PC and an executeMobile for mobile, each
 * returning a JSONObject, plus setters that load params, config, request method and login type
 * before either runs.
 */
package com.zalmevel.intlogin.sdk.dcengine.customlogin;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.intlogin.configs.IntLoginConfig;
import com.zalmevel.intlogin.sdk.dcengine.template.Actuator;

import java.util.Map;

public interface IntLoginServices extends Actuator {

    JSONObject execute();//pc端应用

    JSONObject executeMobile();//移动端应用

    void setParams(Map params);

    void setConfig(IntLoginConfig config);

    void setRequestMethod(String requestMethod);

    void setLoginType(String loginType);

}
