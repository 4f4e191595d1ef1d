/*
 * REST endpoints for free-flow node field permissions, mounted under /api prefixes instead of the
 * /api/bs prefixes used by the other path controllers. The two reads delegate to
 * NodeFormRelateService, one for the permission tabs of a workflow and one for a specific
 * workflow, node and request. The save hands the posted entity to the same implementation. None of
 * these methods performs its own rights check; any access control comes only from the class
 * annotation and the service.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.form.service.NodeFormRelateService;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 自由流程关联表单设置
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "自由流程关联表单设置接口")
@RequestMapping({"/api/workflow/pathdef/freeForm", "/api/{module}/workflow/pathdef/freeForm", "/api/{module}/{childmodule}/workflow/pathdef/freeForm"})
public class FreeFormController {

  @ApiOperation("获取自由流程节点字段权限设置,tab信息")
  @GetMapping("/getNodePermissionTabs")
  WeaResult<Map<String, Object>> getNodePermissionTabs(@RequestParam(name = "workflowId", required = true) long workflowId) {
      // Forwards the workflow id unchanged; the tab structure returned is whatever the service
      // assembles.
      return WeaResult.success(getService().getNodePermissionTabs(workflowId));
  }

  @ApiOperation("获取自由流程节点字段权限设置信息")
  @GetMapping("/getNodePermission")
  WeaResult<Map<String, Object>> getNodePermission(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                  @RequestParam(name = "nodeId", required = true) long nodeId,
                                                  @RequestParam(name = "requestId", required = true) long requestId) {
      // All three ids are required query parameters, so a request missing any of them is rejected
      // by Spring before this method runs.
      return WeaResult.success(getService().getNodePermission(workflowId, nodeId, requestId));
  }

  @ApiOperation("保存自由流程节点字段权限设置信息")
  @PostMapping("/saveNodePermission")
  WeaResult<WfpNodeFormRelateEntity> saveNodePermission(@RequestBody WfpNodeFormRelateEntity nodeFormRelateEntity) {
      // Gets the service without a bound user and passes the current user explicitly as a method
      // argument; the saved entity is returned in the success result.
      return WeaResult.success(ServiceUtil.getService(NodeFormRelateServiceImpl.class).addAndUpdateNodeFormRelate(nodeFormRelateEntity, OrgUtil.getCurrentUser()));
  }

  public NodeFormRelateService getService() {
      // Service instance bound to the current user, used by the two read endpoints.
      return ServiceUtil.getService(NodeFormRelateServiceImpl.class, OrgUtil.getCurrentUser());
  }

}
