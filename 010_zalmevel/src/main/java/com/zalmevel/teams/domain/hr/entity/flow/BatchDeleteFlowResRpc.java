/*
 * Batch-delete result holding two boolean flags, each paired with its own description string, with
 * accessors generated by Lombok.
 */
package com.zalmevel.teams.domain.hr.entity.flow;

import lombok.Data;

import java.io.Serializable;

@Data
public class BatchDeleteFlowResRpc implements Serializable {
    private boolean batchDelStatus;
    private boolean weaPermission;
    private String weaPermisssionDesc;
    private String batchDelStatusDesc;
}
