/*
 * Declares the data-service calls: a pre-payment step returning a PrePayDto, confirm and cancel
 * steps that both take a ConfirmPayVo, and two lookups of cloud service-provider accounts. The
 * three payment calls are keyed by tenantKey alone, while the two lookups also take an app ID.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.inc.data.api.dto.CorpAccountDto;
import com.zalmevel.inc.data.api.dto.PrePayDto;
import com.zalmevel.inc.data.api.entity.CorpAccountEntity;
import com.zalmevel.inc.data.api.vo.ConfirmPayVo;
import com.zalmevel.inc.data.api.vo.PrePayVo;
import com.zalmevel.inc.data.api.vo.QueryVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "data服务相关代理接口")
public interface DataProxyRest {
    @ApiOperation(value = "预扣款")
    WeaResult<PrePayDto> prePay(String tenantKey, PrePayVo vo);

    @ApiOperation(value = "确认扣款")
    WeaResult<String> confirmPay(String tenantKey, ConfirmPayVo vo);

    @ApiOperation(value = "取消扣款")
    WeaResult<String> cancelPay(String tenantKey, ConfirmPayVo vo);

    @ApiOperation(value = "查询云端服务商信息")
    WeaResult<CorpAccountEntity> queryByFlag(String tenantKey, Long appId, Long cloudCid);

    /**
     * Returns a list of CorpAccountDto for the QueryVo, whereas queryByFlag returns a single
     * CorpAccountEntity.
     */
    @ApiOperation(value = "私有环境调云端服务查询服务商次数信息")
    WeaResult<List<CorpAccountDto>> queryCorpAccount(String tenantKey, Long appId, QueryVo vo);

}
