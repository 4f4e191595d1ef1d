/*
 * Declares two RPC operations for custom report types, both described as needing no
 * authentication. One adds or modifies a type and returns an Integer. The other returns type data
 * as a WeaTable of DTOs. Both take the same parameter object, a tenant key and an isSaveMode flag.
 */
package com.zalmevel.workflow.report.api.rest.reportstat;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreporttype.WfrCustomReportTypeDTO;
import com.zalmevel.workflow.common.req.report.wfrcustomreporttype.WfrCustomReportTypeParamsReq;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

/**
 * RPC接口之自定义报表类型相关服务接口
 */
@Api(value = "流程自定义报表类型相关RPC接口")
public interface WfrCustomReportTypeRest {

    @ApiOperation(value = "自定义报表类型的添加和修改操作(无需鉴权)")
    Integer customReportTypeSaveAndEdit(WfrCustomReportTypeParamsReq typeParamsReq,long tenantKey,boolean isSaveMode);

    @ApiOperation(value = "获取自定义报表类型数据(无需鉴权)")
    WeaTable<WfrCustomReportTypeDTO> customReportTypeDatas(WfrCustomReportTypeParamsReq typeParamsReq,long tenantKey,boolean isSaveMode);
}
