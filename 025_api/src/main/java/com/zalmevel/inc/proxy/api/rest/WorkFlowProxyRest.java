package com.zalmevel.inc.proxy.api.rest;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.invoice.InvoicePathDto;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * 流程服务相关代理接口
 *
 */
@Api("流程服务相关代理接口")
public interface WorkFlowProxyRest {

    /**
     * 获取路径定义信息
     *
     * @param appKey   密钥值
     * @param tenantId 租户id
     * @param language 语言
     * @param pathName 路径名称
     * @return 路径定义信息
     */
    @ApiOperation("获取路径定义信息")
    WeaResult<List<Map<String, Object>>> getPathBaseInfo(String appKey, Long tenantId, String language, String pathName);

    /**
     * 获取流程表单信息
     *
     * @param appKey     密钥值
     * @param workflowId 流程id
     * @param language   语言名称
     * @param userId     用户id
     * @return 流程表单信息
     */
    @ApiOperation("获取流程表单信息")
    WeaResult<List<FormField>> getFormFields(String appKey, Long workflowId, String language, Long userId);

    /**
     * 根据请求ID和用户查询流程实例rpc对象
     *
     * @param appKey   密钥值
     * @param tenantId 租户id
     * @param requestId 请求id
     * @param userId 用户id
     * @return 流程实例rpc信息
     */
    @ApiOperation("根据请求ID和用户查询流程实例rpc对象")
    WeaResult<WfcRequestRpcEntity> getRequestEntity(String appKey, Long tenantId, long requestId, SimpleEmployee userId);

    /**
     * 获取包含发票云的路径
     *
     * @param appKey   密钥值
     * @param tenantId 租户id
     * @param userId   用户id
     * @return 路径列表
     */
    @ApiOperation("获取包含发票云的路径")
    WeaResult<List<InvoicePathDto>> getContainInvoicePathList(String appKey, Long tenantId, long userId);

    /**
     * 通过路径名称模糊查询
     *
     * @param appKey      密钥值
     * @param tenantId    租户id
     * @param current     当前页
     * @param size        当前页大小
     * @param containName 路径名称
     * @param userId      用户id
     * @return 分页结果
     */
    @ApiOperation("通过路径名称模糊查询")
    WeaResult<Page<InvoicePathDto>> getContainInvoicePathByNamePage(String appKey, Long tenantId, int current, int size, String containName, long userId);

}
