/*
 * Declares the invoice business calls: OCR recognition, invoice checking, and saving a default
 * third-party record on the cloud side, which returns a Long. Each outcome comes back inside a
 * WeaResult.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.inc.biz.api.vo.InvoiceOcrBizVo;
import com.zalmevel.inc.common.bean.ThirdPartyInfo;
import com.zalmevel.inc.common.bean.third.OcrResultInfo;
import com.zalmevel.inc.common.bean.third.ValidResultInfo;
import com.zalmevel.inc.common.entity.ThirdPartyInfoEntity;
import com.zalmevel.inc.common.vo.InvoiceValidVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "biz服务相关代理接口")
public interface BizProxyRest {
    @ApiOperation(value = "执行识别操作")
    WeaResult<OcrResultInfo> executeOcr(String tenantKey, Long appId, InvoiceOcrBizVo vo);

    /**
     * Besides the check request and a ThirdPartyInfoEntity, takes the team and employee IDs in
     * that order; both are Long, so a swapped call still compiles.
     */
    @ApiOperation(value = "执行查验操作")
    WeaResult<ValidResultInfo> executeValid(String tenantKey, Long appId, Long cid, Long employeeId, InvoiceValidVo vo, ThirdPartyInfoEntity entity);

    @ApiOperation(value = "私有环境调云端服务创建服务商信息")
    WeaResult<Long> saveCloudDefaultThirdParty(String tenantKey, Long appId, ThirdPartyInfo entity);

}
