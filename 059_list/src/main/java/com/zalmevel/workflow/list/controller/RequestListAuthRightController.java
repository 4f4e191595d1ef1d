/*
 * Checks whether a second-authentication token is valid for the current user in a given
 * request-list dimension. The controller is reachable under four base paths, two of which take
 * module and child-module path segments. It maps the dimension string to an enum value and hands
 * the token, the user and the dimension to the auth service. It returns the service's boolean, and
 * any exception becomes a failure carrying its message.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.impl.RequestListAuthServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Api("审批列表相关权限校验接口")
@RestController
@RequestMapping({"/api/workflow/list/authright", "/api/app/workflow/list/authright", "/api/{module}/workflow/list/authright", "/api/{module}/{childmodule}/workflow/list/authright"})
public class RequestListAuthRightController {

  private Logger logger = LoggerFactory.getLogger(RequestListAuthRightController.class);

  private RequestListAuthService getRequestListAuthService() {
    return ServiceUtil.getService(RequestListAuthServiceImpl.class,
        OrgUtil.getCurrentUser());
  }

  @PostMapping("/checkSecondAuthToken")
  @ApiOperation(value = "验证二次认证token有效性", nickname = "checkSecondAuthToken")
  public WeaResult<Boolean> checkSecondAuthToken(
      @RequestParam(required = true) String secondAuthToken,
      @RequestParam(required = true) String dimension
  ) {
    // A fresh, empty map is created for each request and passed to the service; the controller
    // never reads it afterwards.
    Map<String, Object> params = new HashMap<>();
    try {
      // An unrecognized dimension string may yield null here, and no check is made before the
      // value is handed to the service.
      RequestListDimensionEnum currentDimension = RequestListDimensionEnum.getDimensionByStr(dimension);
      return WeaResult.success(
          getRequestListAuthService().checkSecondAuthTokenRight(secondAuthToken, OrgUtil.getCurrentUser(),currentDimension, params));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail(e.getMessage());
    }
  }

}
