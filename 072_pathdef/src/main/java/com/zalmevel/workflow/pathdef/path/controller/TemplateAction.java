/*
 * Offers a generic form-dialog endpoint that returns a template form built from the query
 * parameters. It also offers a save endpoint that applies a list of share targets to a list of
 * share sources. Saving checks the current user's rights on each source's workflow id before the
 * service is asked to write anything. The service comes from getService, bound to the current
 * user.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.right.RequestShareParamVoEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.TemplateService;
import com.zalmevel.workflow.pathdef.path.services.impl.TemplateServiceImpl;

import io.swagger.annotations.Api;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "form弹框通用接口")
public class TemplateAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;
    @GetMapping(value = "/getTemplateForm")
    public WeaResult<WeaForm> getTemplateForm(@RequestParam HashMap<String, Object> params){
        return WeaResult.success(getService().getTemplateForm(params));
    }

    @PostMapping(value = "/saveTemplate")
    WeaResult<Boolean> saveTemplate(@RequestBody RequestShareParamVoEntity requestShareParamVoEntity){
        // Checks the share sources in list order and returns on the first workflow the user lacks
        // rights to, so a list with one refused source saves nothing at all. An empty source list
        // skips the loop and goes straight to saveTemplate.
        for (RequestShareSourceEntity shareSource : requestShareParamVoEntity.getShareSourceList()) {
            if (!pathAuthUtil.judgeAuth(shareSource.getWorkflowid(), OrgUtil.getCurrentUser())) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        }
        return  WeaResult.success(getService().saveTemplate(requestShareParamVoEntity.getShareTargetList(),requestShareParamVoEntity.getShareSourceList()));
    }

    public TemplateService getService() {
        return ServiceUtil.getService(TemplateServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
