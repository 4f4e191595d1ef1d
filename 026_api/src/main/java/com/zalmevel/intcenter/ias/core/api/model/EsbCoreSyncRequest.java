/*
 * Serializable sync request whose five fields are all Strings; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.zalmevel.intcenter.ias.core.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class EsbCoreSyncRequest implements Serializable {
    // 流程id
    private String workflowId;
    // 流程请求id
    private String requestId;
    // 创建人
    private String creatorId;
    // 渠道id
    private String channelIds;
    // 租户
    private String tenantKey;

}
