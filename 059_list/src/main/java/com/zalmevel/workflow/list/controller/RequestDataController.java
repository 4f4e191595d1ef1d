/*
 * Serves lookups of basic process-flow data by request id, either for a posted list of ids or for
 * one id with paging values. Both endpoints fetch the flow-event service for the current user on
 * each call and wrap whatever it returns as a success result. Neither method catches exceptions,
 * so failures from the service propagate out of the controller instead of becoming a WeaResult
 * failure.
 */
package com.zalmevel.workflow.list.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.FlowEventHandleService;
import com.zalmevel.workflow.list.services.impl.FlowEventHandleServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "流程信息查询")
@RestController
public class RequestDataController {

  /**
   * Looked up per call with the current user instead of being stored in a field.
   */
  private FlowEventHandleService getFlowEventHandleService() {
    return ServiceUtil.getService(FlowEventHandleServiceImpl.class,
        OrgUtil.getCurrentUser());
  }

  @ApiOperation(value = "根据requestid获取流程基本信息")
  @PostMapping("/getRequestDataByRequestIds")
  public WeaResult<List<ProcessFlowDataDetail>> getRequestDataByRequestIds(
      @ApiParam(name = "requestIds", value = "requestId列表") @RequestBody List<Long> requestIds,
      @ApiParam(name = "tenantKey", value = "租户id") @RequestParam(required = false) String tenantKey) {
    // The ids arrive as a JSON array in the body. tenantKey is optional, so it is forwarded as
    // null when the caller leaves it out.
    return WeaResult.success(getFlowEventHandleService().getRequestDataByRequestIds(requestIds, tenantKey));
  }

  @ApiOperation(value = "根据requestid和分页信息 获取流程基本信息")
  @GetMapping("/getRequestDataPageByRequestIds")
  public WeaResult<List<ProcessFlowDataDetail>> getRequestDataPageByRequestIds(
      @ApiParam(name = "requestId", value = "请求id") @RequestParam(required = false) Long requestId,
      @ApiParam(name = "pageNum", value = "页码") @RequestParam(required = false) Integer pageNum,
      @ApiParam(name = "pageSize", value = "页长") @RequestParam(required = false) Integer pageSize,
      @ApiParam(name = "tenantKey", value = "租户id") @RequestParam(required = false) String tenantKey) {
    // All four query parameters are optional, so any of them may reach the service as null; the
    // controller supplies no defaults for page number or page size.
    return WeaResult.success(
        getFlowEventHandleService().getRequestDataPageByRequestIds(requestId, pageNum, pageSize, tenantKey));
  }
}
