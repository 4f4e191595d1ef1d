/*
 * Serializable sync request; Lombok @Data generates getters, setters, equals, hashCode and
 * toString for all six fields.
 */
package com.zalmevel.intcenter.ias.core.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@Data
public class CoreSyncRequest implements Serializable {
    private Set<Long> logIds;
    private List<Long> requestIds;
    private Long channelId;
    private String tenantKey;
    private Long employeeId;
    private Boolean isLock;
}
