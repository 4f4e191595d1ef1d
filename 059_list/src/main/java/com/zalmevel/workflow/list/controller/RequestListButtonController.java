/*
 * Returns the button configuration for each list view named by the endpoints: the general list,
 * recycle bin, monitoring, batch print, save as document, smart approval and mobile. Each of these
 * endpoints takes the posted parameter map, fetches the button service for the current user and
 * wraps the matching service method's result. Any exception is logged and turned into a failure
 * with an empty message. The default mobile batch-button endpoint works differently: it reads no
 * body, calls a static utility with the current user, and reports the exception message on
 * failure.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.customset.MobileBatchBtnSetEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.util.RequestListButtonUtil;
import com.zalmevel.workflow.list.services.RequestListButtonService;
import com.zalmevel.workflow.list.services.impl.RequestListButtonServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Api(value = "流程列表按钮接口")
@RestController
@RequestMapping({"/api/workflow/list/button", "/api/app/workflow/list/button", "/api/{module}/workflow/list/button", "/api/{module}/{childmodule}/workflow/list/button"})
public class RequestListButtonController {

  // Resolved on each call with the current user rather than held in a field, so every endpoint
  // below gets a service bound to the caller.
  private RequestListButtonService getRequestListButtonService() {
    return ServiceUtil.getService(RequestListButtonServiceImpl.class,
        OrgUtil.getCurrentUser());
  }

  private Logger logger = LoggerFactory.getLogger(RequestListButtonController.class);


  // Two paths map to this method. When the shorter one is used, subordinateId is null and is
  // passed to the service as such.
  @PostMapping(value = {"/getRequestListButton/{subordinateId}", "/getRequestListButton"})
  @ApiOperation(value = "获取通用流程列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getRequestListButton(
      @PathVariable(required = false, value = "subordinateId") Long subordinateId, @RequestBody
  Map<String, Object> reqParam) {
    try {
      return WeaResult.success(
          getRequestListButtonService().getRequestListButton(reqParam, subordinateId));
    } catch (Exception e) {
      logger.error("err", e);
      // The error detail stays in the log, and callers see only a failed result with an empty
      // message; the endpoints below follow the same pattern.
      return WeaResult.fail("");
    }
  }


  @PostMapping("/getRecycleListButton")
  @ApiOperation(value = "获取回收站流程列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getRecycleListButton(@RequestBody
  Map<String, Object> reqParam) {
    try {
      return WeaResult.success(getRequestListButtonService().getRecycleListButton(reqParam));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @PostMapping("/getMonitorListButton")
  @ApiOperation(value = "获取流程监控列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getMonitorListButton(@RequestBody
  Map<String, Object> reqParam) {

    try {
      return WeaResult.success(getRequestListButtonService().getMonitorListButton(reqParam));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @PostMapping("/getBatchPrintListButton")
  @ApiOperation(value = "获取批量打印列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getBatchPrintListButton(@RequestBody
  Map<String, Object> reqParam) {

    try {
      return WeaResult.success(getRequestListButtonService().getBatchPrintListButton(reqParam));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @PostMapping("/getBatchToDocListButton")
  @ApiOperation(value = "获取审批存为文档列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getBatchToDocListButton(
      @RequestBody
      Map<String, Object> reqParam) {

    try {
      return WeaResult.success(getRequestListButtonService().getBatchToDocListButton(reqParam));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @PostMapping("/getSmartProcessListButton")
  @ApiOperation(value = "获取智能审批列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getSmartProcessListButton(@RequestBody
  Map<String, Object> reqParam) {

    try {
      return WeaResult.success(getRequestListButtonService().getSmartProcessListButton(reqParam));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  // As with the general list buttons, the id segment is optional and arrives as null when it is
  // omitted.
  @PostMapping(value = {"/getMobileListButton/{subordinateId}", "/getMobileListButton"})
  @ApiOperation(value = "获取移动端流程列表按钮信息")
  public WeaResult<RequestListButtonConfigEntity> getMobileListButton(
      @PathVariable(value = "subordinateId", required = false) Long subordinateId,
      @RequestBody
      Map<String, Object> reqParam) {

    try {
      return WeaResult.success(getRequestListButtonService().getMobileListButton(reqParam, subordinateId));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }

  }

  @ApiOperation(value = "获取移动端批量操作按钮默认设置")
  @GetMapping("/getDefaultMobileBatchButton")
  public WeaResult<MobileBatchBtnSetEntity> getDefaultMobileBatchButton() {
    try {
      // Bypasses the button service entirely, so no request body is needed and the current user is
      // the only input.
      return WeaResult.success(RequestListButtonUtil.getDefaultMobileBatchButton(OrgUtil.getCurrentUser()));
    } catch (Exception e) {
      logger.error("获取移动端批量操作按钮默认设置异常", e);
      // Unlike the other endpoints in this controller, a failure here returns the exception
      // message to the caller.
      return WeaResult.fail(e.getMessage());
    }
  }

}
