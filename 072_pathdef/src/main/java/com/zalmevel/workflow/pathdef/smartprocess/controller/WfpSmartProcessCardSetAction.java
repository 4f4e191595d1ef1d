/*
 * Serves the smart-approval settings card for a workflow over four endpoints under the
 * smartProcess paths. Each handler takes the current user from OrgUtil and resolves a
 * SmartProcessCardService for that user through ServiceUtil. It passes the service the request
 * data plus the user and wraps the returned data in WeaResult.success. The two write endpoints
 * first require menu-view permission on the workflow and return the no-right message if it is
 * missing; the two read endpoints make no such check. Every exception is logged through its
 * toString and turned into a generic localized server-error failure.
 */
package com.zalmevel.workflow.pathdef.smartprocess.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessCardService;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.SmartProcessCardServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "智能审批设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/smartProcess",
        "/api/bs/{module}/workflow/pathdef/smartProcess",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/smartProcess"})
public class WfpSmartProcessCardSetAction {
    Logger logger = LoggerFactory.getLogger(WfpSmartProcessCardSetAction.class);
    @Autowired
    PathAuthUtil pathAuthUtil;

    // This endpoint only reads, so it has no permission check; the service builds the whole card
    // configuration for the given workflow and user.
    @GetMapping("/getSmartAdvancedCardSet")
    public WeaResult<Map<String, Object>> getSmartAdvancedCardSet(@RequestParam(name = "workflowId") long workflowId) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            Map<String, Object> data = getSmartProcessCardService(currentUser).getSmartAdvancedCardSet(workflowId,currentUser);
            return WeaResult.success(data);
        } catch (Exception e) {
           logger.error(e.toString());
            // The message is a localized label looked up with a fallback text, followed by a
            // full-width exclamation mark; every handler in the class sends this same reply on
            // error.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    // The body map reaches the service unchanged and the result comes back as a plain Object, so
    // the service alone decides the shape of the reply.
    @PostMapping("/getSmartRuleMapping")
    public WeaResult<Object> getSmartRuleMapping(@RequestBody Map<String, Object> params) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            Object data = getSmartProcessCardService(currentUser).getSmartRuleMapping(params,currentUser);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    /**
     * 开启智能审批（自动填写）
     */
    @PostMapping("/saveSmartUpdateTableSetConfig")
    public WeaResult<Map<String, Object>> saveSmartUpdateTableSetConfig(@RequestParam(name = "workflowId") long workflowId,
                                                                        @RequestParam(value = "open") boolean open) {
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The permission check comes before the service call, so a refused user causes no
            // change to the setting.
            if (!pathAuthUtil.judgeMenuViewAuth(workflowId, user)) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(user));
            }
            Map<String, Object> data = getSmartProcessCardService(user).saveSmartUpdateTableSetConfig(workflowId, open,user);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    /**
     * 开关智能审批（自动填写）/关闭
     */
    @PostMapping("/updateRemarkShowSetChange")
    public WeaResult<Map<String, Object>> updateRemarkShowSetChange(@RequestBody Map<String, Object> params) {
        try {
            // workflowId has to be taken out of the body here because the permission check needs
            // it before the whole map is passed on; DataTransUtil turns the raw value into a long.
            long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
            WeaUser user = OrgUtil.getCurrentUser();
            if (!pathAuthUtil.judgeMenuViewAuth(workflowId, user)) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(user));
            }
            Map<String, Object> data = getSmartProcessCardService(user).updateRemarkShowSetChange(params,user);
            return WeaResult.success(data);
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }

    }

    // Casts the instance that ServiceUtil returns for the implementation class to the service
    // interface; it is called once per request with that request's user.
    private SmartProcessCardService getSmartProcessCardService(WeaUser user){
        return (SmartProcessCardService) ServiceUtil.getService(SmartProcessCardServiceImpl.class, user);
    }

}
