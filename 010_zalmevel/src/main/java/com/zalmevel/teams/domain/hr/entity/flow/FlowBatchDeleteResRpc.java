/*
 * Has the same fields as BatchDeleteFlowResRpc except batchDelStatusDesc, so only the permission
 * flag carries a description.
 */
package com.zalmevel.teams.domain.hr.entity.flow;

import lombok.Data;

import java.io.Serializable;

@Data
public class FlowBatchDeleteResRpc implements Serializable {

    private boolean batchDelStatus;
    private boolean weaPermission;
    private String weaPermisssionDesc;
}
