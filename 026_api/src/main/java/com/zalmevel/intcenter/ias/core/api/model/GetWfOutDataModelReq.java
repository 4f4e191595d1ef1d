/*
 * Serializable request pairing a channel id with a workflow request id, both boxed Longs that stay
 * null until set.
 */
package com.zalmevel.intcenter.ias.core.api.model;

import java.io.Serializable;

/**
 * 获取流程外发请求参数
 */
public class GetWfOutDataModelReq implements Serializable {

    /**
     * 渠道id
     */
    private Long channelId;

    /**
     * 流程请求ID
     */
    private Long requestId;

    /**
     * Returns null if setChannelId was never called.
     */
    public Long getChannelId() {
        return channelId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setChannelId(final Long channelId) {
        this.channelId = channelId;
    }

    public void setRequestId(final Long requestId) {
        this.requestId = requestId;
    }
}
