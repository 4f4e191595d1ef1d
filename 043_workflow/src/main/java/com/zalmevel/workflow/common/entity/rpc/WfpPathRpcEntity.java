package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;
import lombok.Data;

/**
 * Workflow path data passed over RPC.
 */
@Data
public class WfpPathRpcEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
