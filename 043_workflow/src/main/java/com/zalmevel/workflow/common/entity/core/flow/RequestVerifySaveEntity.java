package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;


import java.io.Serializable;

@Data
public class RequestVerifySaveEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long requestId;
    private Long workflowId;
    /** The node the user stands at in the request. */
    private WfpNodeEntity userCurrentNode;
}
