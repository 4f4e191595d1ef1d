/*
 * Mutable request body for the package-push hook, naming a package by name and file id next to the
 * log request id, channel id and extra parameters; every field starts null.
 */
package com.zalmevel.intcenter.ias.core.api.hook.dto;

import java.util.Map;

public class GBT39362DoPushRequest {

    /**
     * 日志请求记录ID
     */
    private String requestId;

    /**
     * 渠道ID
     */
    private String channelId;

    /**
     * pkg包名称
     */
    private String pkgName;

    /**
     * pkg包文件ID
     */
    private String pkgFileId;

    /**
     * 扩展参数
     */
    private Map<String, Object> extParam;

    /**
     * requestId and channelId are held as Strings here, not as numbers.
     */
    public String getRequestId() {
        return requestId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPkgFileId() {
        return pkgFileId;
    }


    /**
     * Hands back the stored map itself, not a copy, so entries a hook adds are seen by the caller.
     */
    public Map<String, Object> getExtParam() {
        return extParam;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setChannelId(final String channelId) {
        this.channelId = channelId;
    }

    public void setPkgName(final String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgFileId(final String pkgFileId) {
        this.pkgFileId = pkgFileId;
    }

    public void setExtParam(final Map<String, Object> extParam) {
        this.extParam = extParam;
    }
}
