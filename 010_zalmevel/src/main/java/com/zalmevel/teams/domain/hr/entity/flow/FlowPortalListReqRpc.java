package com.zalmevel.teams.domain.hr.entity.flow;

import com.zalmevel.teams.domain.hr.entity.base.BasePageReqRpc;
import com.zalmevel.teams.domain.hr.entity.enums.FlowDataTypeRpc;
import com.zalmevel.teams.domain.hr.entity.enums.FlowStatusRpc;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 考核流程门户列表查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FlowPortalListReqRpc extends BasePageReqRpc {

    private Long employeeId;

    private String tenantKey;

    private FlowDataTypeRpc dataType;

    private FlowStatusRpc flowStatus;
}
