/*
 * Exposes three endpoints for approvals handled as an agent or entrusted to others: the list
 * table, its advanced search conditions, and how the detail view opens. Each handler resolves its
 * service through ServiceUtil for the current user at call time and delegates to it. It wraps the
 * outcome in a WeaResult and turns any exception into a failure carrying that exception's message.
 * No handler here checks permissions itself; any checks would have to happen inside the services.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The same handlers sit under four path prefixes; no handler binds the module or child module path
 * variables.
 */
@Api(value = "审批列表代理相关接口")
@RestController
@RequestMapping({"/api/workflow/list/agentrequestlist", "/api/app/workflow/list/agentrequestlist", "/api/{module}/workflow/list/agentrequestlist", "/api/{module}/{childmodule}/workflow/list/agentrequestlist"})
public class AgentRequestListController {

    // Fetched on every call so the service instance belongs to the user of the current request;
    // nothing is cached on the controller.
    private RequestListDataService getRequestListDataService() {
        return (RequestListDataService) ServiceUtil.getService(RequestListDataServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private RequestListSearchAdService getRequestListSearchAdService() {
        return (RequestListSearchAdService) ServiceUtil.getService(RequestListSearchAdServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Sensitive-content scanning is switched off for this response.
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getAgentRequestList")
    @ApiOperation(value = "我代处理的审批/委托他人的审批")
    public WeaResult<WeaTable> getAgentRequestList(@RequestBody RequestListParamVoEntity listParamVoEntity){
        try{
            return WeaResult.success(getRequestListDataService().getAgentRequestList(listParamVoEntity));
        }catch(Exception e){
            // getMessage() can be null for some exceptions, and then the failure carries no text.
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping("/getAgentRequestSearchCondition")
    @ApiOperation(value = "我代处理的审批/委托他人的审批 高级搜索")
    public WeaResult<Object> getAgentRequestSearchCondition(@RequestParam Map<String,Object> params){
       // Spring binds every query-string parameter into the map, and the whole map goes to the
       // search-condition builder unchanged.
       try{
           return WeaResult.success(getRequestListSearchAdService().getAgentRequestSearchAd(params));
       }catch (Exception e){
           return WeaResult.fail(e.getMessage());
       }
    }

    @GetMapping("/getAgentRequestOpenType")
    @ApiOperation(value = "我代处理的审批/委托他人的审批 详情打开方式")
    public WeaResult<Object> getAgentRequestOpenType(){
        try{
            // The open mode comes from the personal settings service, resolved for the current
            // user, not from the list data service.
            return WeaResult.success(ServiceUtil.getService(PersonalSetServiceImpl.class,OrgUtil.getCurrentUser()).flowOpenType());
        }catch (Exception e){
            return WeaResult.fail(e.getMessage());
        }
    }
}
