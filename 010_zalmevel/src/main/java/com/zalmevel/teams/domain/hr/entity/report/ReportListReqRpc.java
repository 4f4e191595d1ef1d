package com.zalmevel.teams.domain.hr.entity.report;

import com.zalmevel.teams.domain.hr.entity.base.BasePageReqRpc;
import com.zalmevel.teams.domain.hr.entity.enums.SchemeDateTypeRpc;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 考核流程报表列表查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ReportListReqRpc extends BasePageReqRpc {

    private Long employeeId;

    private String tenantKey;

    private Long kpiScheme;

    private SchemeDateTypeRpc dateType;
}
