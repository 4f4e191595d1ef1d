/*
 * Exposes lists and summaries that link main workflow requests to their sub-requests: sub-request
 * and main-request lists, parallel requests, unarchived and monitor views, async trigger records
 * and counts, and module info. Each handler gets a SubRequestService for the logged-in user from
 * getService, forwards its arguments, and returns the service's WeaResult unchanged. Only the two
 * getSubRequestInfo variants do work of their own, turning a comma-separated id string into a list
 * of longs before the call. Parameters without annotations bind from query-string names, or by
 * property name into parameter objects, and absent ones arrive as null.
 */
package com.zalmevel.workflow.core.controller.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestListParamEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestRecordVo;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/workflow/core/subrequest","/api/app/workflow/core/subrequest","/api/{module}/workflow/core/subrequest", "/api/{module}/{childmodule}/workflow/core/subrequest"})
@WeaPermission(publicPermission = true)
public class SubRequestListController {

     // Called once per handler invocation, so the service is always tied to the user of the
     // current request.
     private SubRequestService getService(){
         WeaUser user = OrgUtil.getCurrentUser();
         return (SubRequestService) ServiceUtil.getService(SubRequestServiceImpl.class, user);
     }

     @ApiOperation("获取子流程列表")
     @GetMapping(value = "/getSubRequest")
     public WeaResult<List<RequestListDataVoEntity>> getSubRequest(String workflowId, String mainRequestId, String nodeId, String current, String pageSize) {
         return this.getService().getSubRequestList(workflowId,mainRequestId,nodeId,current,pageSize);
     }

     @ApiOperation("获取子流程列表")
     @GetMapping(value = "/getSubRequestByModule")
     public WeaResult<List<RequestListDataVoEntity>> getSubRequestListByModule(SubRequestListParamEntity params) {
         return this.getService().getSubRequestListByModule(params);
     }

     @ApiOperation("获取主流程列表")
     @GetMapping(value = "/getMainRequest")
     public WeaResult<List<RequestListDataVoEntity>> getMainRequest(String requestId, String current, String pageSize) {
         return this.getService().getMainRequestList(requestId,current,pageSize);
     }


     @ApiOperation("获取主流程列表")
     @GetMapping(value = "/getParalleRequest")
     public WeaResult<List<RequestListDataVoEntity>> getParalleRequest(String requestId, String current, String pageSize) {
         // Takes the same requestId and paging strings as getMainRequest but asks the service for
         // the parallel-request list instead.
         return this.getService().getParalleRequestList(requestId,current,pageSize);
     }


     @ApiOperation("获取未归档子流程列表")
     @GetMapping(value = "/getUnArchiveSubRequestByModule")
     public WeaResult<List<RequestListDataVoEntity>> getUnArchiveSubRequestByModule(SubRequestListParamEntity params) {
         return this.getService().getUnArchiveSubRequestListByModule(params);
     }


     @ApiOperation("获取子流程信息")
     @PostMapping(value = "/getSubRequestInfo")
     public WeaResult<List<SubRequestInfoEntity>> getSubRequestInfo(@RequestBody Map<String,String> params) {
         // The ids arrive as one comma-separated string under mainRequestIds in the JSON body, and
         // null2String normalizes them before the empty check.
         String mainRequestIds = DataTransUtil.null2String(params.get("mainRequestIds"));
         if(Strings.isNullOrEmpty(mainRequestIds)){
             // Blank input short-circuits to a successful empty list and never reaches the
             // service.
             return WeaResult.success(new ArrayList<>());
         }
         List<Long> ids = new ArrayList<>();
         // String.split drops trailing empty pieces, so "12,34," yields 12 and 34. "12,,34" keeps
         // an empty middle piece, which is still passed to getLongValue.
         String []idArr = mainRequestIds.split(",");
         for(String id : idArr){
             ids.add(DataTransUtil.getLongValue(id));
         }
         // The tenant key is read from the current user directly and passed with a literal 0 as
         // the last argument.
         return this.getService().getSubRequestInfo(ids,OrgUtil.getCurrentUser().getTenantKey(),0);
     }


     @ApiOperation("获取子流程信息")
     @Deprecated
     @GetMapping(value = "/getSubRequestInfo2")
     public WeaResult<List<SubRequestInfoEntity>> getSubRequestInfo(String mainRequestIds) {
         if(Strings.isNullOrEmpty(mainRequestIds)){
             return WeaResult.success(new ArrayList<>());
         }

         List<Long> ids = new ArrayList<>();
         String []idArr = mainRequestIds.split(",");
         for(String id : idArr){
             ids.add(DataTransUtil.getLongValue(id));
         }
         return this.getService().getSubRequestInfo(ids,OrgUtil.getCurrentUser().getTenantKey(),0);
     }

     @ApiOperation("流程监控列表获取当前流程子流程信息")
     @GetMapping(value = "/getMonitorSubRequest")
     public WeaResult<List<RequestListDataVoEntity>> getMonitorSubRequest(String mainRequestIds, String current, String pageSize) {
         // Here mainRequestIds is passed as the raw comma string; any splitting is left to the
         // service.
         return this.getService().getMonitorSubRequest(mainRequestIds,current,pageSize);
     }


     @ApiOperation("流程监控列表获取当前流程子流程信息")
     @GetMapping(value = "/getMonitorSubRequestByModule")
     public WeaResult<List<RequestListDataVoEntity>> getMonitorSubRequestByModule(SubRequestListParamEntity params) {
         return this.getService().getMonitorSubRequestByModule(params);
     }


     @ApiOperation("获取当前流程子流程异步任务记录")
     @GetMapping(value = "/getSubRequestRecord")
     public WeaResult<List<SubRequestTaskEntity>> getSubRequestRecord(SubRequestRecordVo param) {
         return this.getService().getSubRequestRecord(param);
     }


     @ApiOperation("获取还未触发完毕的子流程数量")
     @GetMapping(value = "/getAsyncSubRequestCount")
     public WeaResult<Integer> getAsyncSubRequestCount(String requestId,Boolean isMain) {
         return this.getService().getAsyncSubRequestCount(requestId,isMain);
     }

     @ApiOperation("获取子流程模块信息")
     @GetMapping(value = "/getSubRequestModuleInfo")
     public WeaResult<Map> getSubRequestModuleInfo(String requestId,String nodeId) {
         return this.getService().getSubRequestModuleInfo(requestId,nodeId);
     }

}
