package com.zalmevel.workflow.common.entity.list.transfer;

import lombok.Data;

import java.io.Serializable;

/**
 * One operator row of a request in a permission transfer: the request id and the operator row id
 * (cid), used to find rows that belong to an agent.
 */
@Data
public class RequestTransferAgentParamEntity implements Serializable {

    private Long requestid;

    private Long cid;
}
