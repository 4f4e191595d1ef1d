/*
 * String keys for the custom login callback: the login address, result code and message, how the
 * redirect is requested and the trail parameters it carries, the login type, and app download and
 * access addresses for Android and iOS.
 */
package com.zalmevel.intlogin.common.constant;

/**
 * <pre>客户回调参数</pre>
 */
public class CustomLoginConstant {
    public static final String LOGINURL = "loginUrl";                 //第三方默认登录地址
    public static final String MSG = "msg";                           //返回结果信息
    public static final String CODE = "code";                         //返回登录结果
    public static final String REQUESTMETHOD = "requestMethod";       //跳转地址请求方式：GET、POST
    public static final String PARAMS ="params";                      //跳转地址需要的轨迹参数
    public static final String LOGINTYPE="loginType";                 //调用配置设置中的客户回调类（自定义）设置的参数

    public static final String APPDOWNLOADURLANDROID="appDownloadUrlAndroid";                 //Android APP下载地址
    public static final String APPACCESSURLIOS="appAccessUrlIos";                 //IOS APP接入地址
    public static final String APPACCESSURLANDROID="appAccessUrlAndroid";                 //Android APP接入地址
    public static final String APPDOWNLOADURLIOS="appDownloadUrlIos";                 //IOS APP下载地址
}
