package com.zalmevel.teams.domain.hr.entity.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.hr.entity.enums.FlowStatusRpc;
import lombok.Data;

import java.io.Serializable;

/**
 * 考核流程门户列表的一行
 */
@Data
public class FlowPortalListResRpc implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowId;

    private String flowName;

    private String schemeName;

    private FlowStatusRpc flowStatus;
}
