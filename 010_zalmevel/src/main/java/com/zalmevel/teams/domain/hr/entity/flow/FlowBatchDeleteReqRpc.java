package com.zalmevel.teams.domain.hr.entity.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 批量删除流程: the flow ids to delete, by whom, in which tenant.
 */
@Data
public class FlowBatchDeleteReqRpc implements Serializable {

    private List<Long> flowIds;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long employeeId;

    private String tenantKey;
}
