/*
 * Builds the permission settings for the custom query type screen by checking whether the
 * command's user may add, edit and delete query types. Unlike the query set variant, it carries no
 * detachability flag; execute fills a new result and returns it.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.config;

import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.list.cusquerytype.RequestCustomQueryTypeConfigRst;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomQueryTypeConfigCmd extends AbstractCommand<RequestCustomQueryTypeConfigRst> {

  @Autowired
  private RequestListAuthService authService;

  /**
   * The user given here is the only input; execute reads it back through the inherited user field.
   */
  public GetCustomQueryTypeConfigCmd(WeaUser user) {
    this.user = user;
  }

  @Override
  public RequestCustomQueryTypeConfigRst execute(CommandContext commandContext) {
    RequestCustomQueryTypeConfigRst customQueryTypeConfigRst = new RequestCustomQueryTypeConfigRst();
    // The code and sub-code of the ADD, EDIT and DELETE constants are checked in turn, each result
    // setting the matching flag.
    customQueryTypeConfigRst.setHasAddPermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_ADD.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_ADD.getSubCode(), user));
    customQueryTypeConfigRst.setHasEditPermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_EDIT.getSubCode(), user));
    customQueryTypeConfigRst.setHasDeletePermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_DELETE.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_TYPE_DELETE.getSubCode(), user));
    return customQueryTypeConfigRst;
  }

}
