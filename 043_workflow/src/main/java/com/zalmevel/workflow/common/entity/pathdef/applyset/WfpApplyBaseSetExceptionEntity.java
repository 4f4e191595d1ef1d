/*
 * Holds the settings for what happens when a workflow hits an exception: an on/off int, a handling
 * way from ExceptionHandleWayEnum, the handler user as a string and as browser data, a cc type, a
 * tenant key and a module marker. Each field has a plain getter and setter with no checks, and
 * nothing keeps the two handler-user forms in step. Unlike the other two entities here, it does
 * not implement Serializable.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;

import java.util.List;
import java.util.Map;

/**
 *  异常处理 entity
 *
 */
public class WfpApplyBaseSetExceptionEntity {
    /**
     * 出现异常时 开关
     */
    private int exceptionHandleIsOpen;
    /**
     * 出现异常时 操作方式
     */
    private ExceptionHandleWayEnum exceptionHandleWay;

    /**
     * 出现异常时 指定人处理
     */
    private String exceptionHandleUser;
    //异常处理 抄送类型
    private int exceptionHandleCcType = 0;

    /**
     * Returns 0 unless a value has been set, because of the field initializer.
     */
    public int getExceptionHandleCcType() {
        return exceptionHandleCcType;
    }

    public void setExceptionHandleCcType(int exceptionHandleCcType) {
        this.exceptionHandleCcType = exceptionHandleCcType;
    }

    /**
     * Declared between methods; like the other fields without initializers, it is null until a
     * setter runs.
     */
    private String tenantKey;

    /**
     * 用来区分是oa端还是sdk端
     */
    private int sdkModule;
    //出现异常时 指定处理人的浏览框数据
    private List<Map<String,Object>> exceptionHandleUserBrowser;

    /**
     * The list is returned as stored, so callers share it and can change it.
     */
    public List<Map<String,Object>> getExceptionHandleUserBrowser() {
        return exceptionHandleUserBrowser;
    }

    public void setExceptionHandleUserBrowser(List<Map<String,Object>> exceptionHandleUserBrowser) {
        this.exceptionHandleUserBrowser = exceptionHandleUserBrowser;
    }

    public int getExceptionHandleIsOpen() {
        return exceptionHandleIsOpen;
    }

    public void setExceptionHandleIsOpen(int exceptionHandleIsOpen) {
        this.exceptionHandleIsOpen = exceptionHandleIsOpen;
    }

    public ExceptionHandleWayEnum getExceptionHandleWay() {
        return exceptionHandleWay;
    }

    /**
     * Null is accepted and is also the starting value, as the field has no initializer.
     */
    public void setExceptionHandleWay(ExceptionHandleWayEnum exceptionHandleWay) {
        this.exceptionHandleWay = exceptionHandleWay;
    }

    public String getExceptionHandleUser() {
        return exceptionHandleUser;
    }

    public void setExceptionHandleUser(String exceptionHandleUser) {
        this.exceptionHandleUser = exceptionHandleUser;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
}
