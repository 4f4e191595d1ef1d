package com.zalmevel.workflow.pathdef.api.rest.invoiceapprove;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * @description: 发票对接审批rpc接口
 */
@Api(value = "发票对接审批rpc接口")
public interface WfpInvoiceApproveRest  {
    /**
     * 根据审批流id，获取节点列表
     * @param workflow
     * @param userId
     * @return
     */
    @ApiOperation(value = "根据审批流id，获取节点列表")
    List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflow, long userId);

}
