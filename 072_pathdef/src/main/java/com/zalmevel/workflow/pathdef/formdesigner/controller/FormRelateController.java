/*
 * Adds a link between a workflow and a related key over HTTP POST. The request first passes a
 * menu-add permission check for the current user. The relateType text is then mapped to a
 * WfpRelateFormType, and only a known type reaches FormRelateServiceImpl.addRelateForm, which is
 * fetched through ServiceUtil rather than injected.
 */
package com.zalmevel.workflow.pathdef.formdesigner.controller;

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

@RestController
@WeaPermission(publicPermission = true)
@Api("审批-表单关联关系维护接口")
@RequestMapping("/api/bs/workflow/pathdef/formrelate")
public class FormRelateController {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("添加工作流-表单关联关系")
    @PostMapping("/add")
    WeaResult<Boolean> addFormRelate(@RequestParam(name = "workflowId") long workflowId,
                                     @RequestParam(name = "relateKey") long relateKey,
                                     @RequestParam(name = "relateType") String relateType){
        WeaUser user = OrgUtil.getCurrentUser();
        // Permission is checked before the type is parsed, so a user without add rights gets the
        // permission failure even when relateType is unknown.
        if (pathAuthUtil.judgeMenuAddAuth(user)) {
            // 传入的关联类型没有对应的枚举值, 直接返回
            WfpRelateFormType type = WfpRelateFormType.getRelateType(relateType);
            if (type == null) {
                return WeaResult.fail(relateType + " has no relateType enum mapping", false);
            }
            long row = ServiceUtil.getService(FormRelateServiceImpl.class).addRelateForm(workflowId, type, relateKey, user);
            // Success carries true only when the service reports at least one row written; zero
            // rows yields a success result holding false, not a failure.
            return WeaResult.success(row > 0);
        }
        // The failure message embeds the current user serialized to JSON with fastjson.
        return WeaResult.fail("no path add auth. user:" + JSON.toJSONString(user), true);
    }
}
