/*
 * Declares calls made through a cloud bridge team: one obtains an access token from a secret, and
 * two batch calls read invoice details and update invoice statuses. The batch calls take that
 * token as accessToken, so it is fetched first. Every method declares throws Exception, so callers
 * must catch it or rethrow it.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse.InvoiceBatchRequest;
import com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse.InvoiceInfoResponse;
import com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse.UpdateStatusBatchRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "云桥服务相关代理接口")
public interface QYWXProxyRest {
    @ApiOperation(value = "获取云桥企业微信token")
    WeaResult<String> getAccessToken(String tenantKey, Long appId, String secret, Long cloudBridgeCid) throws Exception;

    @ApiOperation(value = "批量获取发票信息")
    WeaResult<List<InvoiceInfoResponse>> getInvoiceBatch(String tenantKey, Long appId, String accessToken, Long cloudBridgeCid, InvoiceBatchRequest invBatchVo) throws Exception;

    @ApiOperation(value = "批量更新发票状态")
    WeaResult<String> updateStatusBatch(String tenantKey, Long appId, String accessToken, Long cloudBridgeCid, UpdateStatusBatchRequest updateStatusBatchRequest) throws Exception;

}
