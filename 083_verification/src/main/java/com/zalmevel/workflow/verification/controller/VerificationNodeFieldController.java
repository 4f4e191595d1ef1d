/*
 * Provides the node-field verification endpoints. One returns a request's form data for a node;
 * the other runs the selected conformance rule check and returns its Boolean. Both delegate to
 * VerificationNodeFieldServiceImpl, obtained per call for the current user, and catch every
 * exception into a WeaResult.fail.
 */
package com.zalmevel.workflow.verification.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerifyByListDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.verification.services.VerificationNodeFieldService;
import com.zalmevel.workflow.verification.services.impl.VerificationNodeFieldServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 节点字段校验
 **/
@Api(value = "节点字段校验")
@RestController
@RequestMapping({"/api/workflow/verification/nodeField", "/api/{module}/workflow/verification/nodeField", "/api/{module}/{childmodule}/workflow/verification/nodeField"})
public class VerificationNodeFieldController {

    /**
     * 根据请求id获取流程表单数据
     * @param requestId
     * @return
     */
    @GetMapping("/getRequestDataByRequestId")
    public WeaResult<Object> getRequestDataByRequestId(@RequestParam String requestId, @RequestParam String nodeId) {
        try {
            // Both ids are converted to long before the lookup.
            return WeaResult.success(getService().getRequestDataByRequestId(DataTransUtil.getLongValue(requestId), DataTransUtil.getLongValue(nodeId)));
        } catch (Exception e) {
            // The exception message is returned to the caller as the failure text.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * 校验节点字段是否满足选中的流程规则集且为强制校验
     * @param nodeFieldVerifyByListDto {cptSetList: 流程校验规则id列表}
     * @return
     */
    @PostMapping("/verifyNodeFieldByList")
    public WeaResult<Boolean> verifyNodeFieldByList(@RequestBody NodeFieldVerifyByListDto nodeFieldVerifyByListDto) {
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // A positive identityId in the body replaces the logged-in user with that user, so the
            // check runs under the given identity; the null check lets a missing body go on to the
            // service with the current user.
            if(nodeFieldVerifyByListDto != null && DataTransUtil.getLongValue(nodeFieldVerifyByListDto.getIdentityId()) > 0) {
                user = OrgUtil.getUser(DataTransUtil.getLongValue(nodeFieldVerifyByListDto.getIdentityId()));
            }
            return WeaResult.success(getService().verifyNodeFieldByList(nodeFieldVerifyByListDto, user));
        } catch (Exception e) {
            // Unlike the other endpoint, this one does not return the exception message; the
            // client gets a localized server-error label followed by a full-width exclamation
            // mark.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    /**
     * 校验节点字段数据控制功能服务类
     * @return
     */
    public VerificationNodeFieldService getService() {
        // A service instance is obtained for each call, bound to the current user.
        return ServiceUtil.getService(VerificationNodeFieldServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
