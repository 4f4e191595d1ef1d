/*
 * A base class that holds the URL settings shared by the external-form entities: PC and mobile
 * URLs, a URL-parameter JSON string, and separate PC and mobile strings used for logging.
 */
package com.zalmevel.workflow.common.entity.formdef.externalform;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization of a subclass also writes these fields.
 */
public class WfpExternalFormParamEntity implements Serializable {
    /**
     * pc端地址
     */
    @ElogTransform(name = "PC端显示url", labelId = 58828, ignore = true)
    private String urlPc;
    /**
     * 移动端地址
     */
    @ElogTransform(name = "移动端显示url", labelId = -1, ignore = true)
    private String urlMobile;
    /**
     * url参数设置，json串
     */
    @ElogTransform(name = "url参数设置，json串", labelId = -1, ignore = true)
    private String urlParams;

    /**
     * A logged copy of the PC URL, kept apart from urlPc; nothing here copies one into the other.
     */
    @ElogTransform(name = "pc端地址", labelId = 56357)
    private String urlPcLog;

    /**
     * The mobile URL works the same way: this field is set through setUrlMobileLog and is
     * independent of urlMobile.
     */
    @ElogTransform(name = "移动端地址", labelId = 56358)
    private String urlMobileLog;

    public String getUrlPc() {
        return urlPc;
    }

    public void setUrlPc(String urlPc) {
        this.urlPc = urlPc;
    }

    public String getUrlMobile() {
        return urlMobile;
    }

    public void setUrlMobile(String urlMobile) {
        this.urlMobile = urlMobile;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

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

    @Override
    public String toString() {
        // Shows only the three raw URL fields, not the two log copies.
        return "WfpExternalFormParamEntity{" +
                "urlPc='" + urlPc + '\'' +
                ", urlMobile='" + urlMobile + '\'' +
                ", urlParams='" + urlParams + '\'' +
                '}';
    }
}
