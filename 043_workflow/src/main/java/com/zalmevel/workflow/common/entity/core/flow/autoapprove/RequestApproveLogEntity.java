package com.zalmevel.workflow.common.entity.core.flow.autoapprove;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * An approve log row (auto approval) of a request at a node.
 */
@Data
public class RequestApproveLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private long nodeId;
    private WfpNodeType nodeType;
    private Long userId;
    private long requestLogId;
    private LocalDateTime createTime;
    private String tenantKey;
}
