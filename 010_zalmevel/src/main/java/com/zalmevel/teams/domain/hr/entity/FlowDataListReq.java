package com.zalmevel.teams.domain.hr.entity;

import com.zalmevel.teams.domain.hr.entity.base.BasePageReqRpc;
import com.zalmevel.teams.domain.hr.entity.enums.FlowDataTypeRpc;
import com.zalmevel.teams.domain.hr.entity.enums.FlowStatusRpc;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 考核流程数据查询: one page of a user's flows of a range and status in a tenant.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FlowDataListReq extends BasePageReqRpc {

    private Long employeeId;

    private String tenantKey;

    private FlowDataTypeRpc dataType;

    private FlowStatusRpc flowStatus;
}
