/*
 * Provides list, create, update and delete endpoints for common comment phrases. Each call
 * resolves the comment service for the current user and passes the posted CommonCommentEntity
 * straight through; the controller itself performs no checks on the entity. Failures are logged
 * and returned as a failed result with an empty message.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListCommentService;
import com.zalmevel.workflow.list.services.impl.RequestListCommentServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Api(value = "常用批示语相关接口")
@RestController
@RequestMapping({"/api/workflow/list/comment", "/api/app/workflow/list/comment", "/api/{module}/workflow/list/comment", "/api/{module}/{childmodule}/workflow/list/comment"})
public class RequestListCommentController {

  // Fetched anew on every request with the current user, so no service state is held by the
  // controller.
  private RequestListCommentService getCommentService() {
    return ServiceUtil.getService(RequestListCommentServiceImpl.class,
        OrgUtil.getCurrentUser());
  }

  private Logger logger = LoggerFactory.getLogger(RequestListCommentController.class);

  @GetMapping("/getCommonComment")
  @ApiOperation(value = "获取常用语")
  public WeaResult<List<CommonCommentEntity>> getCommonComment() {
    try {
      return WeaResult.success(getCommentService().getCommonComment());
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @PostMapping("/createCommonComment")
  @ApiOperation(value = "创建常用语")
  public WeaResult<CommonCommentEntity> createCommonComment(
      @RequestBody
      CommonCommentEntity commonCommentEntity) {
    try {
      return WeaResult.success(getCommentService().createCommonComment(commonCommentEntity));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  @PutMapping("/updateCommonComment")
  @ApiOperation(value = "修改常用语")
  public WeaResult<CommonCommentEntity> updateCommonComment(
      @RequestBody
      CommonCommentEntity commonCommentEntity) {
    try {
      // The entity from the body is forwarded unchanged; which fields identify the record to
      // update is left to the service.
      return WeaResult.success(getCommentService().updateCommonComment(commonCommentEntity));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }

  // Deletion is mapped to PUT with the entity in the body rather than to DELETE, so clients must
  // call it that way.
  @PutMapping("/deleteCommonComment")
  @ApiOperation(value = "删除常用语")
  public WeaResult<Boolean> deleteCommonComment(
      @RequestBody
      CommonCommentEntity commonCommentEntity) {
    try {
      // The service's boolean is returned as is, and a false result is still wrapped as a success.
      return WeaResult.success(getCommentService().deleteCommonComment(commonCommentEntity));
    } catch (Exception e) {
      logger.error("err", e);
      return WeaResult.fail("");
    }
  }
}
