/*
 * Declares the parser calls for invoice OCR and invoice checking, each returning its result inside
 * a WeaResult.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.inc.common.bean.third.OcrResultInfo;
import com.zalmevel.inc.common.bean.third.ValidResultInfo;
import com.zalmevel.inc.common.entity.ThirdPartyInfoEntity;
import com.zalmevel.inc.common.vo.InvoiceOcrVo;
import com.zalmevel.inc.common.vo.InvoiceValidVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "parser服务相关代理接口")
public interface ParserProxyRest {
    @ApiOperation(value = "识别")
    WeaResult<OcrResultInfo> ocr(String tenantKey, Long appId, InvoiceOcrVo vo);

    /**
     * Takes empId before cid, the reverse of BizProxyRest.executeValid; both are Long, so a
     * swapped call still compiles.
     */
    @ApiOperation(value = "查验")
    WeaResult<ValidResultInfo> valid(String tenantKey, Long appId, Long empId, Long cid, InvoiceValidVo vo, ThirdPartyInfoEntity entity);

}
