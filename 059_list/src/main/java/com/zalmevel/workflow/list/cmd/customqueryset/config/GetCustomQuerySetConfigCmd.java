/*
 * Builds the settings a client needs for the custom query set screen: whether the current tenant
 * is detachable, and whether the command's user may add, edit and delete sets. execute fills a
 * fresh result object flag by flag and returns it, keeping no state between calls.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.config;

import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.list.cusquerytype.RequestCustomQuerySetConfigRst;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomQuerySetConfigCmd extends AbstractCommand<RequestCustomQuerySetConfigRst> {

  /**
   * Field-injected, so this stays null unless the container wires the command before execute runs.
   */
  @Autowired private RequestListAuthService authService;

  public GetCustomQuerySetConfigCmd(WeaUser user) {
    this.user = user;
  }

  @Override
  public RequestCustomQuerySetConfigRst execute(CommandContext commandContext) {
    RequestCustomQuerySetConfigRst customQuerySetConfigRst = new RequestCustomQuerySetConfigRst();
    // Detachability is looked up for the tenant of OrgUtil.getCurrentUser(), not the constructor's
    // user, while the three permission checks below all use the constructor's user.
    customQuerySetConfigRst.setDetachAble(OrgUtil.isDetachable(OrgUtil.getCurrentUser().getTenantKey()));
    // Each check passes the code and sub-code of one WorkflowPermissionCode constant; ADD, EDIT
    // and DELETE map one-to-one onto the three flags.
    customQuerySetConfigRst.setHasAddPermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_ADD.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_ADD.getSubCode(), user));
    customQuerySetConfigRst.setHasEditPermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_EDIT.getSubCode(), user));
    customQuerySetConfigRst.setHasDeletePermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_DELETE.getCode(), WorkflowPermissionCode.WORKFLOW_CUSTOM_QUERY_SET_DELETE.getSubCode(), user));
    return customQuerySetConfigRst;
  }

}
