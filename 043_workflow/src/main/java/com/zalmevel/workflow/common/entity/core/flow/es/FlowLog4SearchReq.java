package com.zalmevel.workflow.common.entity.core.flow.es;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

/**
 * Which request's operation log to read for the search index, for which tenant and users.
 */
@Data
public class FlowLog4SearchReq implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long requestId;
    private String tenantKey;
    private List<Long> userIdList;
}
