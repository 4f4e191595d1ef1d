package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import java.io.Serializable;
import lombok.Data;

/**
 * Public node data passed over RPC.
 */
@Data
public class WfpPublicNodeRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
