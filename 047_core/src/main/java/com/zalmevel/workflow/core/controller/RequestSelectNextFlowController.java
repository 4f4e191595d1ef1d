/*
 * Serves the select-next-flow screens: listing candidate nodes, loading more table rows,
 * validating submit parameters, and managing common destinations. Each handler gets a
 * RequestSelectNextFlowService from one of two private helpers, fetched for the acting user. That
 * user is the logged-in user unless the input marks a test run, in which case a test operator
 * derived from that user is used. Endpoints that bind an entity first merge the raw JSON body and
 * query parameters into it. Map-based endpoints read the test flags straight from the map.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import com.zalmevel.workflow.core.services.RequestSelectNextFlowService;
import com.zalmevel.workflow.core.services.impl.RequestSelectNextFlowServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The handlers under every mapped path return the service's WeaResult as is and catch no
 * exceptions.
 */
@Api("指定流转相关接口")
@RestController
@RequestMapping({"/api/workflow/core/selectnextflow", "/api/app/workflow/core/selectnextflow", "/api/{module}/workflow/core/selectnextflow", "/api/{module}/{childmodule}/workflow/core/selectnextflow"})
public class RequestSelectNextFlowController {

    @PostMapping("/getSelectFlowInfo")
    @ApiOperation("指定流转节点列表")
    public WeaResult<Object> getSelectFlowInfo(@RequestBody RequestSelectFlowParamDataEntity paramData,
                                               @RequestBody Map<String, Object> jsonObject,
                                               @RequestParam Map<String, Object> requestParam){
        // The merge runs before the service is chosen, so the test flag and test operator id are
        // read from paramData after setExpendParam has updated it.
        RequestParamUtil.setExpendParam(paramData, jsonObject, requestParam);
        return getSelectNextFlowService(paramData).getSelectFlowFrontAssembly(paramData);
    }

    @PostMapping("/getMoreTableData")
    @ApiOperation("指定流转节点列表")
    public WeaResult<Object> getMoreTableData(@RequestBody RequestSelectFlowParamDataEntity paramData,
                                               @RequestBody Map<String, Object> jsonObject,
                                               @RequestParam Map<String, Object> requestParam){
        RequestParamUtil.setExpendParam(paramData, jsonObject, requestParam);
        // Follows the same merge-then-select order as getSelectFlowInfo, ending in
        // getMoreTableData.
        return getSelectNextFlowService(paramData).getMoreTableData(paramData);
    }
    @PostMapping("/validateSubmitParams")
    @ApiOperation("指定流转节点列表")
    public WeaResult<Object> validateSubmitParams(@RequestBody RequestParamDataEntity paramData,
                                                              @RequestBody Map<String, Object> jsonObject,
                                                              @RequestParam Map<String, Object> requestParam){
        RequestParamUtil.setExpendParam(paramData, jsonObject, requestParam);
        // RequestParamDataEntity is accepted by the entity helper, so it, like the other body
        // entities here, is a RequestOperateBaseParamEntity.
        return getSelectNextFlowService(paramData).validateSubmitParams(paramData);
    }

    @GetMapping("/destinationSearchAd")
    @ApiOperation("获取常用去向高级搜索条件")
    public WeaResult<Object> destinationSearchAd(@RequestParam Map<String,Object> param){
        // Query parameters go to the map helper, so here isTest must convert to the integer 1 to
        // switch to a test operator.
        return getSelectNextFlowService(param).destinationSearchAd(param);
    }
    @PostMapping("/destinationListData")
    @ApiOperation("获取常用去向列表数据")
    public WeaResult<Object> destinationListData(@RequestBody Map<String,Object> queryParam){
        return getSelectNextFlowService(queryParam).destinationListData(queryParam);
    }
    @PostMapping("/deleteDestination")
    @ApiOperation("删除常用去向")
    public WeaResult<Object> deleteDestination(@RequestBody SelectFlowDestinationEntity destinationEntity){
        // SelectFlowDestinationEntity also goes through the entity helper, so its own isTest flag
        // decides the acting user for delete, add and node lookup.
        return getSelectNextFlowService(destinationEntity).deleteDestination(destinationEntity);
    }

    @PostMapping("/addDestination")
    @ApiOperation("新增常用去向")
    public WeaResult<Object> addDestination(@RequestBody SelectFlowDestinationEntity destinationEntity){
        return getSelectNextFlowService(destinationEntity).addDestination(destinationEntity);
    }

    @PostMapping("/getNodeInfoByNodeId")
    @ApiOperation("指定流转获得节点信息")
    public WeaResult<Object> getNodeInfoByNodeId(@RequestBody SelectFlowDestinationEntity destinationEntity){
        return getSelectNextFlowService(destinationEntity).getNodeInfoByNodeId(destinationEntity);
    }

    private RequestSelectNextFlowService getSelectNextFlowService(RequestOperateBaseParamEntity paramData){
        WeaUser user = OrgUtil.getCurrentUser();
        // Only a true isTest replaces the logged-in user; otherwise the test operator id is
        // ignored.
        if(paramData.isTest()){
            user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
        }
        return (RequestSelectNextFlowService)ServiceUtil.getService(RequestSelectNextFlowServiceImpl.class, user);
    }

    private RequestSelectNextFlowService getSelectNextFlowService(Map<String, Object> params){
        WeaUser user = OrgUtil.getCurrentUser();
        // Both values pass through getIntValue, so the flag must convert to 1 and the operator id
        // is taken as an int. For example, isTest=1 with testOperateUserId=25 calls
        // getTestOperateUser with the logged-in user and 25, while isTest=0 keeps the logged-in
        // user.
        if(DataTransUtil.getIntValue(params.get("isTest")) == 1){
            user = PartTimeJobUtil.getTestOperateUser(user, DataTransUtil.getIntValue(params.get("testOperateUserId")));
        }
        // Whichever user was chosen, the service is requested from ServiceUtil afresh on every
        // call.
        return (RequestSelectNextFlowService)ServiceUtil.getService(RequestSelectNextFlowServiceImpl.class, user);
    }
}
