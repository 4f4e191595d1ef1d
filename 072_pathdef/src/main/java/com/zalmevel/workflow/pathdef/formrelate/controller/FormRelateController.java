/*
 * Adds a link between a workflow and a form through one POST endpoint. The caller must pass the
 * menu-add check; then the relateType string is mapped to a WfpRelateFormType, and the link is
 * written through FormRelateServiceImpl. Each failure returns WeaResult.fail with a message, and
 * success reports whether the service returned a positive count.
 */
package com.zalmevel.workflow.pathdef.formrelate.controller;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审批-表单关联关系维护接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "审批-表单关联关系维护接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/formrelate"})
public class FormRelateController {

    @Autowired
	private PathAuthUtil pathAuthUtil;

    @ApiOperation(value="添加工作流-表单关联关系")
    @PostMapping(value={"/add"})
    WeaResult<Boolean> addFormRelate(@RequestParam(name="workflowId") long workflowId,
                                                           @RequestParam(name="relateKey") long relateKey,
                                                           @RequestParam(name = "relateType")String relateType){
        WeaUser weaUser = OrgUtil.getCurrentUser();
        // The permission check comes first, so an unknown relateType from a user without add
        // rights gets the auth failure, not the mapping failure.
        if(pathAuthUtil.judgeMenuAddAuth(weaUser)){
            WfpRelateFormType type = WfpRelateFormType.getRelateType(relateType);
            // A relateType string with no enum mapping stops here, before any service call.
            if(type == null){
                return WeaResult.fail(relateType+" has no relateType enum mapping");
            }
            // Looked up without a user argument; the user is instead passed to addRelateForm.
            FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
            long count = formRelateService.addRelateForm(workflowId,type,relateKey,weaUser);
            // Any count above zero is success true; a count of 0 gives a successful result
            // carrying false, not a failure.
            return WeaResult.success(count>0?true:false);
        }
        // The failure message embeds the whole current user serialized to JSON by fastjson.
        return WeaResult.fail("no path add auth. user:"+ JSON.toJSONString(weaUser));
    }
}
