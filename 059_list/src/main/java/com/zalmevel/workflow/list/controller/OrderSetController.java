/*
 * Exposes HTTP endpoints for reading and saving a list sort-order setting, and for making the
 * posted setting the default. Each call looks up the order-set service again for the current user,
 * so no service reference is kept between requests. Making a default is the only endpoint here
 * that checks a menu permission and validates its input before calling the service. The other
 * endpoints pass the request body straight through and wrap the service result in a WeaResult.
 */
package com.zalmevel.workflow.list.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.orderset.OrderResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.OrderSetService;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.impl.OrderSetServiceImpl;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "排序设置")
@RestController
public class OrderSetController {

  /**
   * Resolved on every call with the user of the current request rather than injected, so the
   * instance is never shared across callers through a field.
   */
  private OrderSetService getOrderSetService() {
    return ServiceUtil.getService(OrderSetServiceImpl.class,
        OrgUtil.getCurrentUser());
  }

  private Logger logger = LoggerFactory.getLogger(OrderSetController.class);

  /**
   * Injected by Spring, unlike the order-set service; it is used only for the menu-permission
   * check in mkDefOrderSet.
   */
  @Autowired
  RequestListAuthService requestListAuthService;

  @ApiOperation(value = "获取默认排序设置")
  @PostMapping("/getOrderSet")
  public WeaResult<OrderResultEntity> getOrderSet(@RequestBody OrderResultEntity orderResultEntity) {
    OrderResultEntity orderSet = getOrderSetService().getOrderSet(orderResultEntity);
    try {
      return WeaResult.success(orderSet);
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @ApiOperation(value = "保存默认排序设置")
  @PostMapping("/saveOrderSet")
  public WeaResult<Boolean> saveOrderSet(
      @RequestBody OrderResultEntity orderResultEntity) {
    boolean flag = getOrderSetService().saveOrderSet(orderResultEntity);
    try {
      return WeaResult.success(flag);
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @ApiOperation(value = "将当前用户的设置 设为默认排序设置")
  @PostMapping("/mkDefOrderSet")
  public WeaResult<Boolean> mkDefOrderSet(
      @RequestBody OrderResultEntity orderResultEntity) {
    // The same user drives the permission check and supplies the language and tenant used to look
    // up the failure messages below.
    WeaUser currentUser = OrgUtil.getCurrentUser();
    boolean flag = requestListAuthService.hasMenuPermission(
        MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, currentUser);
    // Permission is checked before the body is validated, so a caller without the menu permission
    // gets the permission message even when the body is also invalid.
    if(!flag) {
      return WeaResult.fail(SystemEnv.getHtmlLabelName(179254L, currentUser.getLanguageId(),currentUser.getTenantKey(), "暂无权限！"));
    }
    // The body must be present, carry at least one destDatas entry, and name a dimension that
    // RequestListDimensionEnum recognizes. A null body, an empty or null list, or an unknown
    // dimension string all end here without reaching the service.
    if (orderResultEntity == null
        || CollectionUtils.isEmpty(orderResultEntity.getDestDatas()) ||
        RequestListDimensionEnum.getDimensionByStr(orderResultEntity.getDimension()) == null) {
      return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, currentUser.getLanguageId(),currentUser.getTenantKey(),  "参数异常"));
    }
    try {
      return WeaResult.success(getOrderSetService().mkDefOrderSet(orderResultEntity));
    } catch (Exception e) {
      logger.error("mkDefOrderSet", e);
      // Unlike the two endpoints above, a failure here sends the exception message back to the
      // caller.
      return WeaResult.fail(e.getMessage());
    }
  }

  @ApiOperation(value = "将现有租户数据给原始默认")
  @GetMapping("/handleDefOrderSet")
  public WeaResult<Boolean> handleDefOrderSet() {
    try {
      // Takes no request data and returns true only when the utility call completes without
      // throwing.
      RequestListOrderUtil.handleDefOrderSet();
      return WeaResult.success(true);
    } catch (Exception e) {
      logger.error("handleHistoryData:", e);
      return WeaResult.fail(e.getMessage());
    }
  }

}
