/*
 * Handles reminder configuration for a workflow: creating, reading, updating, deleting and
 * restoring defaults, plus the forms and node-level settings shown for it. Every handler checks
 * permission first and, if the check fails, returns a failed WeaResult without calling the
 * service. Only after a pass does it fetch a RemindConfigService bound to the current user and
 * wrap that service's answer in a success result. Edits and full reads use the per-workflow
 * judgeAuth check, while form and view reads use judgeMenuViewAuth. The node-level endpoints
 * switch on the scence value, and the apply-reminder scene is guarded by a menu permission code
 * instead of any workflow check.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRemindConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.RemindConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.RemindConfigServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("流程提醒设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/baseSet", "/api/bs/{module}/workflow/pathdef/baseSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/baseSet"})
public class RemindConfigAction {

    // Every handler in this class calls this permission helper before it touches the service.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 新建提醒配置
     * @param wfpRemindConfigEntity
     * @return
     */
    @PostMapping(value = "/addRemindConfig")
    WeaResult<Boolean> addRemindConfig(@RequestBody WfpRemindConfigEntity wfpRemindConfigEntity){
        // The workflow id comes from the posted entity, so the check covers the workflow that the
        // new config names.
        if(!pathAuthUtil.judgeAuth(wfpRemindConfigEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().addRemindConfig(wfpRemindConfigEntity));
    }

    /**
     * 获取提醒配置信息，包含该工作流关联的提醒配置信息
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getRemindConfig")
    WeaResult<WfpRemindConfigEntity> getRemindConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Reading the full config uses the edit-level judgeAuth check, not the view check that the
        // form endpoints use.
        if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getRemindConfig(workflowId, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取提醒配置控件所在的form
     * @param workflowId
     * @return form
     */
    @GetMapping(value = "/getRemindConfigForm")
    WeaResult<WeaForm> getRemindConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A view check is enough for the form. On failure it returns a localized label with a
        // built-in default text, not the getNoRightInfo message that the edit checks return.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        return WeaResult.success(getService().getRemindConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }

    /**
     * 保存提醒配置上数据
     * @param wfpRemindConfigDTO
     * @return
     */
    @PostMapping(value = "/saveRemindConfigForm")
    WeaResult<Boolean> saveRemindConfigForm(@RequestBody WfpRemindConfigDTO wfpRemindConfigDTO) {
        // The permission check covers only the workflow id in the DTO. The rest of the DTO goes to
        // the service as posted.
        if(!pathAuthUtil.judgeAuth(wfpRemindConfigDTO.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveRemindConfigForm(wfpRemindConfigDTO));
    }

    /**
     * 更新配置
     * @param wfpRemindConfigEntity
     * @return
     */
    @PostMapping(value = "/updateRemindConfig")
    WeaResult<Boolean> updateRemindConfig(@RequestBody WfpRemindConfigEntity wfpRemindConfigEntity) {
        // This overloads the map-based updateRemindConfig below. Java tells them apart by
        // parameter type, and Spring by their different routes.
        if(!pathAuthUtil.judgeAuth(wfpRemindConfigEntity.getWorkflowId(),OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateRemindConfig(wfpRemindConfigEntity));
    }

    /**
     * 删除配置
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/deleteRemindConfig")
    WeaResult<Map<String, Object>> deleteRemindConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Deletion is routed as a GET with the workflow id in the query string, yet it still needs
        // the edit-level check.
        if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteRemindConfig(workflowId, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取引用单元的提醒设置配置
     * @param params
     * @return
     */
    @PostMapping(value = "/getNodesRemindConfig")
    WeaResult<Map<String, Object>> getNodesRemindConfig(@RequestBody Map<String, Object> params) {
        // The scene key is read as spelled, scence. Its integer value is mapped to a
        // WfpRemindSetSceneEnum and compared by identity below.
        WfpRemindSetSceneEnum appScene = WfpRemindSetSceneEnum.getScene(DataTransUtil.getIntValue(params.get("scence")));
        // The apply-reminder scene is checked only against the APPLYSET menu code, and its
        // workflow id is not checked. Any other scene, including a value the lookup does not map
        // to APPLY_REMIND, falls to the per-workflow view check.
        if(appScene == WfpRemindSetSceneEnum.APPLY_REMIND) {
            if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        } else if(!pathAuthUtil.judgeMenuViewAuth(DataTransUtil.getLongValue(params.get("workflowId")),OrgUtil.getCurrentUser())) {
            // Unlike the other view failures in this class, this one carries the ACCESS_DENIED
            // result code along with the message.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        // The whole request map, scene key included, is passed on unchanged.
        return WeaResult.success(getService().getNodesRemindConfig(params));
    }

    /**
     * 保存引用单元的提醒配置
     * @param map
     * @return
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping(value = "/updateDefRemindConfig")
    WeaResult<Boolean> updateRemindConfig(@RequestBody Map<String, Object> map) {
        // The id is parsed before the scene check because the non-apply branch needs it for
        // judgeAuth. WeaSensitiveScan is switched off for this handler, so the map reaches the
        // service without that annotation's content scan.
        long workflowId = DataTransUtil.getLongValue(map.get("workflowId"));
        WfpRemindSetSceneEnum appScene = WfpRemindSetSceneEnum.getScene(DataTransUtil.getIntValue(map.get("scence")));
        if(appScene == WfpRemindSetSceneEnum.APPLY_REMIND) {
            // Saving for the apply-reminder scene requires APPLYSET_EDIT rather than the APPLYSET
            // code that the matching read endpoint checks.
            if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
            }
        } else if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateDefRemindConfig(map));
    }

    /**
     * 恢复默认设置
     * @param workflowId
     * @param contentType
     * @param scence
     * @param nodeId
     * @return
     */
    @GetMapping(value = "/restoreDefault")
    WeaResult<Boolean> restoreDefault(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                       @RequestParam(name = "contentType", required = true) String contentType,
                                                       @RequestParam(name = "scence", required = false) String scence,
                                                       @RequestParam(name = "nodeId", required = false) Long nodeId) {
        // scence is optional here. The same text is converted for the scene check and then passed
        // to the service as the raw string, so a missing value reaches the service as null.
        WfpRemindSetSceneEnum appScene = WfpRemindSetSceneEnum.getScene(DataTransUtil.getIntValue(scence));
        if(appScene == WfpRemindSetSceneEnum.APPLY_REMIND) {
            if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
            }
        } else if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // nodeId is a boxed Long and is null when the request omits it.
        return WeaResult.success(getService().restoreDefault(workflowId, contentType, scence, nodeId));
    }


    // This overloads the map-based getNodesRemindConfig by name only. It is served at
    // /getAllRemindConfig and returns a WfpRemindConfigEntity after a view check.
    @GetMapping(value = "/getAllRemindConfig")
    WeaResult<WfpRemindConfigEntity> getNodesRemindConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        return WeaResult.success(getService().getAllRemindConfig(workflowId, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取一组异常流程提醒配置信息
     */
    @GetMapping(value = "/getErrorReminderDto")
    WeaResult<Map<String, Object>> getErrorReminderDto(@RequestParam(name = "workflowId", required = true) long workflowId){
        // This is a view-level check with the same message as the form endpoints, and its failure
        // carries no ACCESS_DENIED code.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        return WeaResult.success(getService().getErrorReminderDto(workflowId,OrgUtil.getCurrentUser()));
    }

    // Looks up the service for the current user on each call. The cast relies on the returned
    // object implementing RemindConfigService.
    public RemindConfigService getService(){
        return (RemindConfigService)ServiceUtil.getService(RemindConfigServiceImpl.class,OrgUtil.getCurrentUser());
    }
}
