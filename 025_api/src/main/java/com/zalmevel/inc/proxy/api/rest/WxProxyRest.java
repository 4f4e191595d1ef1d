package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse.InvoiceBatchRequest;
import com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse.InvoiceInfoResponse;
import com.zalmevel.eb.common.weixin.mp.bean.invoice.reimburse.UpdateStatusBatchRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * 云桥服务相关代理接口
 *
 */
@Api("云桥服务相关代理接口")
public interface WxProxyRest {

    /**
     * CorpID, 获取服务商的token
     *
     * @param appKey 密钥值
     * @param agentId 应用id
     * @param corpId 启明云桥创建企业生成
     * @param tenantId 企业id
     * @return 服务商的token结果
     */
    @ApiOperation("获取云桥服务号token")
    WeaResult<String> getAccessToken(String appKey, Long agentId, String corpId, Long tenantId) throws Exception;

    /**
     * agentAccessToken ,InvoiceBatchRequest 批量获取发票信息
     *
     * @param appKey             密钥值
     * @param agentId            应用id
     * @param agentAccessToken   云桥服务号获取的微信access_token
     * @param tenantId           企业id
     * @param invoiceBatchRequest 发票信息获取对象
     * @return 批量信息结果
     */
    @ApiOperation("批量获取发票信息")
    WeaResult<List<InvoiceInfoResponse>> getInvoiceBatch(String appKey, Long agentId, String agentAccessToken, Long tenantId, InvoiceBatchRequest invoiceBatchRequest) throws Exception;

    /**
     * accessToken （通过授权获取）
     * UpdateStatusBatchRequest   批量更新发票状态
     *
     * @param appKey                  密钥值
     * @param agentId                 应用id
     * @param accessToken             凭证密钥（用户授权token）
     * @param tenantId                企业id
     * @param updateStatusBatchRequest 更新状态对象
     * @return 更新状态结果
     */
    @ApiOperation("批量更新发票状态")
    WeaResult<String> updateStatusBatch(String appKey, Long agentId, String accessToken, Long tenantId, UpdateStatusBatchRequest updateStatusBatchRequest) throws Exception;

}
