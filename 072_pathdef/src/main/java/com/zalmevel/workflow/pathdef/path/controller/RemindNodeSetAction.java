/*
 * Manages the node-level reminder settings of a workflow: listing them, building the add form,
 * updating, batch adding and deleting by ids. Each handler runs a permission check and returns a
 * failed WeaResult before any service call if the check fails. Otherwise it fetches a
 * RemindNodeSetService for the current user and wraps its answer as a success. Reads use the view
 * check with an ACCESS_DENIED code, while writes use judgeAuth.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.RemindNodeSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.RemindNodeSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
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
@RequestMapping(value = {"/api/bs/workflow/pathdef/baseSet/remindNodeSet", "/api/bs/{module}/workflow/pathdef/baseSet/remindNodeSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/baseSet/remindNodeSet"})
public class RemindNodeSetAction {

    // Every handler here calls this permission helper before any service call.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 更新提醒设置配置
     * @param params
     * @return Boolean
     */
    @PostMapping(value = "/updateRemindNodeSetConfig")
    WeaResult<Boolean> updateRemindNodeSetConfig(@RequestBody Map<String, Object> params) {
        // This check uses the one-argument judgeAuth with only the workflow id.
        // deleteRemindNodeSet instead passes the current user explicitly.
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowId")))){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The list under wfpRemindNodeSetEntityList arrives as generic JSON structures. Writing it
        // back to a JSON string and parsing it with fastjson turns each element into a typed
        // WfpRemindNodeSetEntity.
        String contentEntitys = JSON.toJSONString(params.get("wfpRemindNodeSetEntityList"));
        List<WfpRemindNodeSetEntity> wfpRemindContentEntitys = JSONArray.parseArray(contentEntitys, WfpRemindNodeSetEntity.class);
        // Only the entity list is passed on; the workflowId used for the permission check is not
        // forwarded separately.
        return WeaResult.success(getService().updateRemindNodeSetConfig(wfpRemindContentEntitys));
    }

    /**
     * 获取提醒设置配置信息，包含该工作流关联的配置信息
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getRemindNodeSetConfig")
    WeaResult<List<WfpRemindNodeSetEntity>> getRemindConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A view failure returns the ACCESS_DENIED code together with a localized label that has a
        // built-in default message.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        return WeaResult.success(getService().getRemindNodeSetConfig(workflowId));
    }

    /**
     * 获取添加提醒设置数据
     * @param workflowId
     * @param remindType
     * @return WeaForm
     */
    @GetMapping(value = "/getAddRemindNodeSetForm")
    WeaResult<WeaForm> getAddRemindNodeSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                               @RequestParam(name = "remindType", required = true) String remindType) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        // remindType is forwarded as the raw string and plays no part in the permission check.
        return WeaResult.success(getService().getAddRemindNodeSetForm(workflowId, remindType));
    }

    /**
     * 删除设置
     * @param ids
     * @param workflowId
     * @return Boolean
     */
    @GetMapping(value = "/deleteRemindNodeSet")
    WeaResult<Boolean> deleteRemindNodeSet(@RequestParam(name = "ids", required = true) String ids, @RequestParam(name = "workflowId", required = true) long workflowId) {
        // Deletion is served as a GET. ids is a single string handed to the service unparsed, and
        // only the workflow id is checked.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteRemindNodeSetById(ids, workflowId));
    }

    /**
     * 流程提醒批量添加
     * @param params
     * @return
     */
    @PostMapping(value = "/batchAddRemindNodeSet")
    WeaResult<Boolean> batchAddRemindNodeSet(@RequestBody Map<String, Object> params) {
        // This is the same one-argument check as the update handler. Unlike that handler, it
        // forwards the params map whole, without converting it to entities.
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowId")))){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().batchAddRemindNodeSet(params));
    }

    public RemindNodeSetService getService() {
        // Resolved per call for the current user. The cast relies on the returned object
        // implementing RemindNodeSetService.
        return (RemindNodeSetService) ServiceUtil.getService(RemindNodeSetServiceImpl.class ,OrgUtil.getCurrentUser());
    }
}
