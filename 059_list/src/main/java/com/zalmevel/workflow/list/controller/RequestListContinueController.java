/*
 * Supports continuous processing of requests by returning the processing info and the total count
 * for a posted map of string parameters. It also asks the service to remove a given continue key.
 * Each endpoint resolves the continue service for the current user. On any exception it logs the
 * error and returns a failure with the exception message.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.continueapprove.res.ContinueApproveResDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListContinueService;
import com.zalmevel.workflow.list.services.impl.RequestListContinueServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "流程连续处理相关接口")
@RestController
@RequestMapping({"/api/workflow/list/continue", "/api/app/workflow/list/continue", "/api/{module}/workflow/list/continue", "/api/{module}/{childmodule}/workflow/list/continue"})
public class RequestListContinueController {

  // Static here, while the sibling controllers use instance fields; either way one logger serves
  // the whole class.
  private static final Logger logger = LoggerFactory.getLogger(RequestListContinueController.class);

  private RequestListContinueService getContinueService() {
    return ServiceUtil.getService(RequestListContinueServiceImpl.class,
        OrgUtil.getCurrentUser());
  }

  @PostMapping("/getContinueApproveInfo")
  @ApiOperation(value = "获取连续处理的流程信息")
  public WeaResult<ContinueApproveResDto> getContinueApproveInfo(@RequestBody HashMap<String, String> params) {
    try {
      return WeaResult.success(getContinueService().getContinueApproveInfo(params));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail(e.getMessage());
    }
  }

  @PostMapping("/getContinueApproveCount")
  @ApiOperation(value = "获取连续审批总数")
  public WeaResult<Integer> getContinueApproveCount(@RequestBody HashMap<String, String> params) {
    try {
      return WeaResult.success(getContinueService().getContinueApproveCount(params));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail(e.getMessage());
    }
  }

  @GetMapping("/removeContinueKey")
  @ApiOperation(value = "移除连续处理key")
  public WeaResult<Boolean> removeContinueKey(@RequestParam("continueKey") String continueKey) {
    try {
      return WeaResult.success(getContinueService().removeContinueKey(continueKey));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail(e.getMessage());
    }
  }
}
