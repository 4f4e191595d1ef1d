package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listexists.RequestListExistsParamsDto;
import com.zalmevel.workflow.common.entity.list.corner.RequestListCornerEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListExistsService;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.impl.RequestListExistsServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @description 流程列表角标相关接口
 */
@Api("流程列表角标相关接口")
@RestController
@RequestMapping({"/api/workflow/list/corner", "/api/app/workflow/list/corner", "/api/{module}/workflow/list/corner", "/api/{module}/{childmodule}/workflow/list/corner"})
public class RequestListCornerController {

  private RequestListTotalService getRequestListTotalService() {
    return (RequestListTotalService)
        ServiceUtil.getService(RequestListTotalServiceImpl.class, OrgUtil.getCurrentUser());
  }

  // Looked up through ServiceUtil on each call rather than injected, with the current request's
  // user passed in, so the to-do lookup is resolved for that user.
  private RequestListExistsService getRequestListExistsService() {
    return (RequestListExistsService)
        ServiceUtil.getService(RequestListExistsServiceImpl.class, OrgUtil.getCurrentUser());
  }

  /**
   * 获取代办列表角标统计
   */
  @GetMapping("/todoListCorner")
  @ApiOperation("获取待办列表角标统计，定制化提供给app使用")
  public WeaResult getTodoListCorner() {
    RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
    Map<String, Object> params = new HashMap<>();
    // The dimension and tabid pair selects the to-do list across all tabs, and both endpoints send
    // the same pair, so their counts come from the same list.
    params.put("dimension", RequestListDimensionEnum.TODO.getDimension());
    params.put("tabid", RequestListDimensionEnum.TODO.getGlobalTabid());
    requestListParamVoEntity.setParams(params);
    // The 100 given to the exists query matches the cap that the total is clamped to below.
    RequestListExistsParamsDto existsParamsDto = new RequestListExistsParamsDto(100);
    Map<String, Object> todoExistsResult =
        getRequestListExistsService()
            .getTodoExistsService(requestListParamVoEntity, existsParamsDto);
    // 待办列表总数
    long total = DataTransUtil.getLongValue(String.valueOf(todoExistsResult.get("allTabCount")), 0L);
    WeaUser user = OrgUtil.getCurrentUser();
    RequestListCornerEntity cornerEntity = null;
    // At 100 or more the total is clamped to 100 and the placeholder gets "99+". For example, an
    // allTabCount of 150 gives total 100 and the default text "您有(99+)个流程需要处理" for label 227101 in
    // the user's language and tenant.
    if (total >= 100) {
      total = 100;
      cornerEntity =
          new RequestListCornerEntity(
              total,
              SystemEnv.getHtmlLabelName(
                  227101L,
                  user.getLanguageId(),
                  user.getTenantKey(),
                  "您有({0})个流程需要处理",
                  Collections.singletonList("99+")));
    } else {
      // Below 100 the exact count fills the {0} placeholder; for example, 42 gives "(42)" and a
      // total of 42, and a missing allTabCount reads with the 0L fallback, so it shows "(0)".
      cornerEntity =
          new RequestListCornerEntity(
              total,
              SystemEnv.getHtmlLabelName(
                  227101L,
                  user.getLanguageId(),
                  user.getTenantKey(),
                  "您有({0})个流程需要处理",
                  Collections.singletonList(String.valueOf(total))));
    }
    // The entity carries both the numeric total, never above 100, and the formatted message.
    return WeaResult.success(cornerEntity);
  }

  /**
   * 获取审批待办 角标统计
   */
  @GetMapping("/getWfTodoCorner")
  @ApiOperation("获取审批待办角标统计，提供给标准应用使用")
  public WeaResult<Integer> getWfTodoCorner(
      @RequestParam(required = false, defaultValue = "0") String cornerType,
      @RequestParam(required = false) Integer maxCornerCount) {
    RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
    Map<String, Object> params = new HashMap<>();
    params.put("dimension", RequestListDimensionEnum.TODO.getDimension());
    params.put("tabid", RequestListDimensionEnum.TODO.getGlobalTabid());
    requestListParamVoEntity.setParams(params);
    // When cornerType is "1", the value passed is maxCornerCount plus one, with 99 as the parsing
    // fallback, giving 99 + 1 = 100. An absent maxCornerCount becomes the string "null" before
    // parsing. Any other cornerType, including the default "0", passes 1.
    RequestListExistsParamsDto existsParamsDto =
        new RequestListExistsParamsDto(
            "1".equals(cornerType)
                ? DataTransUtil.getIntValue(String.valueOf(maxCornerCount), 99) + 1
                : 1);
    // Unlike the app endpoint, the count is returned as read, with no cap and no message, falling
    // back to 0 when allTabCount cannot be parsed.
    Map<String, Object> todoExistsResult =
        getRequestListExistsService()
            .getTodoExistsService(requestListParamVoEntity, existsParamsDto);
    // 待办列表总数
    return WeaResult.success(
        DataTransUtil.getIntValue(String.valueOf(todoExistsResult.get("allTabCount")), 0));
  }
}
