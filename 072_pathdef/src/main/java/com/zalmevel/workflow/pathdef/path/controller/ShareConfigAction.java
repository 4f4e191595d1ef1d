/*
 * Handles the share settings of a workflow: appending, overwriting and deleting history shares,
 * saving the config, and reading the config form and field permission info. Write handlers pull
 * workflowId from the posted map and run judgeAuth for the current user. If that passes, they hand
 * the whole map to an AuthSetConfigService. Reads use the view check, and every failure returns
 * before the service is called.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.AuthSetConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.AuthSetConfigServiceImpl;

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
@Api("功能设置-共享设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/ShareConfig", "/api/bs/{module}/workflow/pathdef/ShareConfig", "/api/bs/{module}/{childmodule}/workflow/pathdef/ShareConfig"})
public class ShareConfigAction {

    // Every handler here calls this permission helper before any service call.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 新增历史共享
     * @param params
     * @return Map
     */
    @PostMapping(value = "/appendHistroyShare")
    WeaResult<Map<String, Object>> appendHistroyShare(@RequestBody Map<String, Object> params) {
        // The posted value under workflowId is converted to a long for the check. The same map,
        // workflowId included, is then passed on whole.
        long workflowId = DataTransUtil.getLongValue((params.get("workflowId")));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
    	return WeaResult.success(getService().appendHistroyShare(params));
    }

    /**
     * 覆盖历史共享
     * @param params
     * @return Map
     */
    @PostMapping(value = "/coverHistroyShare")
    WeaResult<Map<String, Object>> coverHistroyShare(@RequestBody Map<String, Object> params) {
        // This is the same check as the append handler; the two differ only in the service method
        // they call.
        long workflowId = DataTransUtil.getLongValue((params.get("workflowId")));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().coverHistroyShare(params));
    }

    /**
     * 删除历史共享
     * @param objectMap
     * @return Boolean
     */
    @PostMapping(value = "/delHistroyShare")
    WeaResult<Boolean> delHistroyShare(@RequestBody Map<String, Object> objectMap) {
        // Deletion checks the workflow named in the map, and the map is forwarded as posted.
        long workflowId = DataTransUtil.getLongValue((objectMap.get("workflowId")));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
    	return WeaResult.success(getService().delHistroyShare(objectMap));
    }

    /**
     * 查询表单
     * @param workflowId
     * @param belongType
     * @return form
     */
    @GetMapping(value = "/getForm")
    WeaResult<WeaForm> getForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                               @RequestParam(name = "belongType", required = true) int belongType) {
        // The view check applies only when belongType is 1. For any other value, say 2, the
        // condition is false at once and the form is fetched with no permission check.
        if(belongType == 1 && !pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        // belongType is forwarded unchanged together with the workflow id.
        return WeaResult.success(getService().selectFormByWorkflowId(workflowId, belongType));
    }

    /**
     * 保存配置
     * @param objectMap
     * @return Map
     */
    @PostMapping(value = "/saveConfig")
    WeaResult<Map<String, Object>> savConfig(@RequestBody Map<String, Object> objectMap) {
        // The route is saveConfig even though the method is named savConfig; Spring maps by the
        // route.
        long workflowId = DataTransUtil.getLongValue((objectMap.get("workflowId")));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
    	return WeaResult.success(getService().saveConfig(objectMap));
    }

    /**
     * 查询工作流所有字段相关配置信息
     * @param workflowId
     * @return Map<String, Object>
     */
    @GetMapping(value = "/getFieldPermissionInfo")
    WeaResult<Map<String, Object>> getFieldPermissionInfo(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Field permission info is guarded by the view check and fails with the ACCESS_DENIED
        // code.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
        }
        return WeaResult.success(getService().getFieldPermissionInfo(workflowId));
    }

    // Resolved per call for the current user. The cast relies on the returned object implementing
    // AuthSetConfigService.
    public AuthSetConfigService getService(){
        return (AuthSetConfigService)ServiceUtil.getService(AuthSetConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
