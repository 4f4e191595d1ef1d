package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;

import lombok.Data;

/**
 * Result of an update made through RPC: whether it succeeded and the message to show.
 */
@Data
public class WfpUpdateResultEntity implements Serializable {

    private boolean success;

    private String msg;
}
