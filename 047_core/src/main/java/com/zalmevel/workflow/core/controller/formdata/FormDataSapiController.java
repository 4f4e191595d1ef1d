/*
 * Returns the attachment IDs held in a workflow request's form fields, but only when the logged-in
 * user asks about themselves and may view that request. The caller's identity comes from
 * OrgUtil.getCurrentUser, the view check from RequestAuthUtil.verifyRequest, and the ID lookup
 * from the injected relevance service. A refused check yields an empty list rather than an error.
 */
package com.zalmevel.workflow.core.controller.formdata;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.teams.domain.relevance.RemoteOtherRelevanceService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 表单数据相关接口
 *
 */
@Api("表单数据sapi接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/workflow/core/formdata"})
public class FormDataSapiController {

    private static Logger log = LoggerFactory.getLogger(FormDataSapiController.class);

    // Injected by bean name, so this particular RemoteOtherRelevanceService implementation is used
    // even if other beans of that type exist.
    @Resource(name = "workflowCore_RemoteOtherRelevanceServiceImpl")
    private RemoteOtherRelevanceService remoteOtherRelevanceService;

    @Resource
    private RequestAuthUtil requestAuthUtil;

    @RequestMapping(value = "/getFileIdsByRequestId")
    @ApiOperation(value = "根据requestId获取表单字段所有附件ID集合")
    public List<Long> getFileIdsByRequestId(@RequestParam(name = "requestId", required = true) long requestId, @RequestParam(name = "userId", required = true) long userId){
        //只能查询登录用户本人有查看权限的流程
        WeaUser user = OrgUtil.getCurrentUser();
        // The userId parameter must equal the caller's own id. If user 7 sends userId 5, the first
        // test is already true, verifyRequest is never called, and the result is empty.
        if (userId != user.getUserId() || !requestAuthUtil.verifyRequest(requestId, user).isCanView()) {
            // An empty list looks the same as a request with no attachments, so callers cannot
            // tell a refusal from an empty result.
            return new ArrayList<>();
        }
        return remoteOtherRelevanceService.queryFormFileObjIds(requestId, userId, null, null);
    }
}
