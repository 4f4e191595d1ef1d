/*
 * Declares the expense-module calls: listing reimbursement workflows in a basic and an advanced
 * form, starting a reimbursement, reading approval flows and telling which form a flow uses. Most
 * calls identify the user by tenantKey, cid and eteamsId. The list and create calls return a
 * fastjson JSONObject, so callers read its fields by key.
 */
package com.zalmevel.inc.proxy.api.rest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.fna.expense.api.entity.FexsWfEntity;
import com.zalmevel.fna.expense.api.entity.RequestInfoEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "云报销模块服务相关代理接口")
public interface FexsProxyRest {
    @ApiOperation(value = "获取可发起报销流程列表")
    WeaResult<JSONObject> getWorkflowList(String tenantKey, Long cid, String eteamsId);

    @ApiOperation(value = "获取高级版可发起报销流程列表")
    WeaResult<JSONObject> getAdvancedWorkflowList(String tenantKey, Long cid, String eteamsId);

    @ApiOperation(value = "发起报销")
    WeaResult<JSONObject> createRequest(String tenantKey, Long cid, String eteamsId);

    @ApiOperation(value = "审批流")
    WeaResult<List<FexsWfEntity>> getBorrowRequestWfData(String tenantKey, Long cid, String eteamsId, String requestId);

    /**
     * Batch form that takes a list of request IDs and no eteamsId, and returns RequestInfoEntity
     * items.
     */
    @ApiOperation(value = "简易版根据审批获取审批流")
    WeaResult<List<RequestInfoEntity>> getWfByRequest(String tenantKey, Long cid, List<String> requestIds);

    @ApiOperation(value = "判断简易版高级版流程")
    WeaResult<String> advancedJudge(String tenantKey, Long cid, String eteamsId, String flowId);
}
