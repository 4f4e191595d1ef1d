/*
 * Builds fixed login replies as JSONObjects. execute returns a login URL tagged LoginType ADDRESS,
 * and executeMobile returns app access and download URLs tagged LoginType APP. Both set an empty
 * msg, code "200" and the GET request method name. The map given to setParams is put into each
 * reply under "params", so setParams must be called before execute or executeMobile, or that entry
 * is null. The logger prints every reply it builds.
 */
package com.zalmevel.intlogin.sdk.dcengine.customlogin.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.intlogin.configs.IntLoginConfig;
import com.zalmevel.intlogin.sdk.dcengine.customlogin.IntLoginServices;
import com.zalmevel.intlogin.sdk.dcengine.customlogin.enums.LoginCode;
import com.zalmevel.intlogin.sdk.dcengine.customlogin.enums.LoginType;
import com.zalmevel.intlogin.sdk.dcengine.customlogin.enums.RequestMethod;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DemoCustomIntLoginServices implements IntLoginServices {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

    private String msg;
    private String code;

    private IntLoginConfig config;

    private String requestMethod ; //POST, GET
    private Map params;

    private String loginType;  //APP, ADDRESS
	
    @Override
    public JSONObject execute() {
        JSONObject reslut =new JSONObject();
        //示例
		String loginUrl= "http://www.baidu.com";

		reslut.put("loginUrl", loginUrl);
		reslut.put("msg","");
		// The code goes in as the enum's string, so "200" for Normal; consumers must compare
		// strings, not integers.
		reslut.put("code", LoginCode.Normal.getCode());
		reslut.put("requestMethod", RequestMethod.GET.getName());
		reslut.put("params", params);
		// The login type is also stored as a string, "0" for ADDRESS; executeMobile uses "1" for
		// APP instead.
		reslut.put("loginType", LoginType.ADDRESS.getCode());

        logger.info("tc----reslut:"+reslut);
        return reslut;
    }

    @Override
    public JSONObject executeMobile() {
		JSONObject reslut =new JSONObject();
		reslut.put("msg","");
        //200表示可登入，500表示访问异常
		reslut.put("code", LoginCode.Normal.getCode());
		reslut.put("requestMethod", RequestMethod.GET.getName());
		reslut.put("params", params);
		reslut.put("loginType", LoginType.APP.getCode());
		reslut.put("appDownloadUrlAndroid","weixin://");
		reslut.put("appAccessUrlIos","weixin://");
		reslut.put("appAccessUrlAndroid","weixin://");
		reslut.put("appDownloadUrlIos","weixin://");

		logger.info("tc----reslut:"+reslut);
        return reslut;
    }

    @Override
    public void setParams(Map params) {
        this.params = params;
    }

    @Override
    public void setConfig(IntLoginConfig config) {
        this.config = config;
    }

    @Override
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    @Override
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

	/**
	 * The Actuator form ignores data and returns null; the no-argument execute is the one that
	 * builds a reply.
	 */
	@Override
	public JSONObject execute(Map data) {
		return null;
	}

	/**
	 * The given code is dropped, so getExecuteCode below returns 0 whatever was set.
	 */
	@Override
	public void setExecuteCode(int code) {

	}

	@Override
	public int getExecuteCode() {
		return 0;
	}
}
