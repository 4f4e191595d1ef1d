package com.zalmevel.inc.proxy.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

/**
 * 标签服务相关代理接口
 *
 */
@Api("标签服务相关代理接口")
public interface VoiceProxyRest {

    /**
     * 查询指定租户下报销流程信息
     *
     * @param appKey   密钥值
     * @param tenantId 租户id
     * @return 流程信息
     */
    @ApiOperation("查询指定租户下报销流程信息")
    WeaResult<Map<String, Object>> queryReimburseFormId(String appKey, Long tenantId);

}
