/*
 * Mutable request body for the push customization hook; every field starts null and each setter
 * stores the reference it is given, so both maps stay shared with the caller.
 */
package com.zalmevel.intcenter.ias.core.api.hook.dto;

import java.util.Map;

/**
 * 定制请求体
 */
public class EcodePushRequest {

    /**
     * 日志请求记录ID
     */
    private String requestId;

    /**
     * 渠道ID
     */
    private String channelId;

    /**
     * 待替换的数据
     */
    private Map<String, Object> outDataModel;

    /**
     * 扩展参数
     */
    private Map<String, Object> extParam;

    public String getRequestId() {
        return requestId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns the same map instance that was set, so changes a hook makes to it are visible to
     * whoever built the request.
     */
    public Map<String, Object> getOutDataModel() {
        return outDataModel;
    }

    public Map<String, Object> getExtParam() {
        return extParam;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setChannelId(final String channelId) {
        this.channelId = channelId;
    }

    public void setOutDataModel(final Map<String, Object> outDataModel) {
        this.outDataModel = outDataModel;
    }

    public void setExtParam(final Map<String, Object> extParam) {
        this.extParam = extParam;
    }
}
