/*
 * Serializable base holding four URL strings, current and old values for PC and mobile, which
 * WfpExternalFormDTO inherits.
 */
package com.zalmevel.workflow.pathdef.externalform.dto;

import java.io.Serializable;

/**
 * 外部表单日志相关 DTO
 */
public class WfpExternalFormLogDTO implements Serializable {

    /**
     * No field is initialised, so each stays null until its setter is called.
     */
    private String urlPcLog;
    private String urlMobileLog;
    private String urlPcLogOld;
    private String urlMobileLogOld;

    public String getUrlPcLog() {
        return urlPcLog;
    }

    public void setUrlPcLog(String urlPcLog) {
        this.urlPcLog = urlPcLog;
    }

    public String getUrlMobileLog() {
        return urlMobileLog;
    }

    public void setUrlMobileLog(String urlMobileLog) {
        this.urlMobileLog = urlMobileLog;
    }

    public String getUrlPcLogOld() {
        return urlPcLogOld;
    }

    public void setUrlPcLogOld(String urlPcLogOld) {
        this.urlPcLogOld = urlPcLogOld;
    }

    public String getUrlMobileLogOld() {
        return urlMobileLogOld;
    }

    public void setUrlMobileLogOld(String urlMobileLogOld) {
        this.urlMobileLogOld = urlMobileLogOld;
    }

    @Override
    public String toString() {
        // Prints under this class's own name. A subclass that overrides toString without calling
        // super, as WfpExternalFormDTO does, leaves these values out.
        return "WfpExternalFormLogDTO{" +
                "urlPcLog='" + urlPcLog + '\'' +
                ", urlMobileLog='" + urlMobileLog + '\'' +
                ", urlPcLogOld='" + urlPcLogOld + '\'' +
                ", urlMobileLogOld='" + urlMobileLogOld + '\'' +
                '}';
    }
}
