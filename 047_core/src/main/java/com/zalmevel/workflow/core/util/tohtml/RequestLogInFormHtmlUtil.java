/*
 * Maps the terminal code stored on a request log entry to a localized "from …" label through
 * SystemEnv, with the Chinese text as the default.
 */
package com.zalmevel.workflow.core.util.tohtml;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;

import org.springframework.stereotype.Component;

@Component
public class RequestLogInFormHtmlUtil{

    public String getFromterminal(String fromterminal){
        String tmpfromterminal = "";
        // The input goes through null2String before comparison, and matching uses case-sensitive
        // equals, so "h5" does not match "H5".
        fromterminal = DataTransUtil.null2String(fromterminal);

        // Several codes share one label: iphone and ios, H5 and mobileWeb, and a and c, which use
        // the same label id.
        if(fromterminal.equals("mico_msg")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(80167L, "来自 微信");
        }else if(fromterminal.equals("wechat")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(80168L, "来自 企业微信");
        }else if(fromterminal.equals("android")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(80169L, "来自 安卓");
        }else if(fromterminal.equals("iphone")||fromterminal.equals("ios")) {
            tmpfromterminal = SystemEnv.getHtmlLabelName(80170L, "来自 iphone");
        }else if(fromterminal.equals("pc_client")) {
            tmpfromterminal = SystemEnv.getHtmlLabelName(80171L, "来自 windows客户端");
        }else if(fromterminal.equals("mac_client")) {
            tmpfromterminal = SystemEnv.getHtmlLabelName(80172L, "来自 mac客户端");
        }else if(fromterminal.equals("H5")||fromterminal.equals("mobileWeb")) {
            tmpfromterminal = SystemEnv.getHtmlLabelName(80173L, "来自 手机H5");
        }else if(fromterminal.equals("app_h5")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(80174L, "来自 app_h5");
        }else if(fromterminal.equals("browser")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(80175L, "来自 网页");
        }else if(fromterminal.equals("mobile")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(80178L, "来自 移动端");
        }else if(fromterminal.equals("draft_arch")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(220206L, "来自 归档自动结束拟签");
        }else if(fromterminal.equals("a")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(163887L, "来自 系统自动批准");
        }else if(fromterminal.equals("b")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(163888L, "来自 系统自动确认");
        }else if(fromterminal.equals("c")){
            tmpfromterminal = SystemEnv.getHtmlLabelName(163887L, "来自 系统自动批准");
        }else{
            tmpfromterminal = SystemEnv.getHtmlLabelName(61395L, "来自")+" pc web";
        }
        return tmpfromterminal;
    }
}
