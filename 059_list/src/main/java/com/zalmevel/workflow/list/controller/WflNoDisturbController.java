/*
 * Exposes HTTP endpoints for a user's no-disturb workflow handling: reading and saving the
 * no-disturb setting, moving requests into and out of the no-disturb list, reading the user's
 * no-disturb count and request ids, toggling summary approval, and correcting the count. Each
 * handler looks up a service bound to the current user through ServiceUtil.getService with
 * OrgUtil.getCurrentUser(), delegates one call to it, and wraps the return value in
 * WeaResult.success. Every handler except testMsg catches any Exception, logs it under a
 * per-method tag, and returns WeaResult.fail with the localized label 66471 and a generic Chinese
 * error text as fallback. The only state the handlers share is the static logger, and the service
 * is looked up again on every request.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbMsgNotifyDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.req.list.nodisturb.WflNoDisturbSetReq;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.vo.list.nodisturb.WflNoDisturbFormSetVO;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.builddata.services.impl.nodisturb.WflNoDisturbMsgNotifyServiceImpl;
import com.zalmevel.workflow.list.services.impl.nodisturb.WflNoDisturbNumRUserServiceImpl;
import com.zalmevel.workflow.list.services.impl.nodisturb.WflNoDisturbSetServiceImpl;
import com.zalmevel.workflow.list.services.nodisturb.WflNoDisturbNumRUserService;
import com.zalmevel.workflow.list.services.nodisturb.WflNoDisturbSetService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The same handlers are served under four path prefixes, including ones with {module} and
 * {childmodule} placeholders that no handler reads.
 */
@Api(value = "免打扰功能控制类")
@RestController
@RequestMapping({"/api/workflow/list/nodisturb", "/api/app/workflow/list/nodisturb", "/api/{module}/workflow/list/nodisturb", "/api/{module}/{childmodule}/workflow/list/nodisturb"})
public class WflNoDisturbController {

    // Shared by all handlers; the catch blocks pass the exception so the stack trace is logged.
    private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbController.class);

    // Looked up per call and bound to the user of the current request, so nothing user-specific is
    // cached in the controller.
    private WflNoDisturbSetService getWflNoDisturbSetService() {
        return ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Same per-request lookup as above, for the service that holds per-user no-disturb counts.
    private WflNoDisturbNumRUserService getWflNoDisturbNumRUserService() {
        return ServiceUtil.getService(WflNoDisturbNumRUserServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @ApiOperation(value = "获取对应用户的免打扰审批数量")
    @GetMapping(value = "/getNoDisturbNumByUser")
    public WeaResult<WflNoDisturbNumRUserEntity> getNoDisturbNumByUser() {
        try {
            // The user id comes from the session user, not the request, so a caller can only read
            // their own count.
            return WeaResult.success(getWflNoDisturbNumRUserService().getNoDisturbNumByUser(OrgUtil.getCurrentUser().getUserId()));
        }catch (Exception e) {
            logger.error(">>> List getNoDisturbNumByUser Error: ", e);
            // The client only sees the generic label text; the real cause is in the log written
            // just above.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 更新免打扰设置信息前置校验
     */
    @ApiOperation(value = "更新免打扰设置信息前置校验")
    @PostMapping(value = "/preVerifyForUpdateNoDisturbSet")
    public WeaResult<Boolean> preVerifyForUpdateNoDisturbSet(@RequestBody WflNoDisturbSetReq wflNoDisturbSetReq) {
        try {
            // Returns the service's Boolean verdict on the submitted setting without saving
            // anything; saving goes through saveOrUpdateNoDistrubSet.
            return WeaResult.success(getWflNoDisturbSetService().preVerifyForUpdateNoDisturbSet(wflNoDisturbSetReq));
        } catch (Exception e) {
            logger.error(">>> List preVerifyForUpdateNoDisturbSet Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 保存免打扰设置信息
     */
    @ApiOperation(value = "保存或更新免打扰设置信息")
    @PostMapping(value = "/saveOrUpdateNoDistrubSet")
    public WeaResult<Boolean> saveOrUpdateWflNoDistrubSet(@RequestBody WflNoDisturbSetReq wflNoDisturbSetReq) {
        try {
            // The URL and method name keep the spelling "Distrub" while the service method is
            // spelled "Disturb"; clients must call the URL as written.
            return WeaResult.success(getWflNoDisturbSetService().saveOrUpdateWflNoDisturbSet(wflNoDisturbSetReq));
        }catch (Exception e) {
            logger.error(">>> List saveOrUpdateWflNoDistrubSet Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 获取免打扰设置信息
     */
    @ApiOperation(value = "获取免打扰设置信息")
    @GetMapping(value = "/getNoDisturbSet")
    public WeaResult<WflNoDisturbFormSetVO> getWflNoDistrubSet() {
        try {
            // The false flag selects the desktop variant of the setting form; the mobile endpoint
            // below passes true.
            return WeaResult.success(getWflNoDisturbSetService().getWflNoDisturbSet(false));
        }catch (Exception e) {
            logger.error(">>> List getWflNoDistrubSet Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 获取免打扰设置信息【移动端】
     */
    @ApiOperation(value = "获取免打扰设置信息[移动端]")
    @GetMapping(value = "/mobile/getNoDisturbSet")
    public WeaResult<WflNoDisturbFormSetVO> getWflNoDisturbSetForMobile() {
        try {
            return WeaResult.success(getWflNoDisturbSetService().getWflNoDisturbSet(true));
        }catch (Exception e) {
            // Logs under the same tag as the desktop handler, so the stack trace is what separates
            // the two.
            logger.error(">>> List getWflNoDistrubSet Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    @ApiOperation(value = "从待办列表中移入免打扰")
    @PostMapping(value = "/removeReqIntoNoDisturb")
    public WeaResult<Boolean> removeReqIntoNoDisturb(@RequestBody WflNoDisturbSetReq wflNoDisturbSetReq) {
        try {
            // The id list is passed to the service as received, with no filtering of empty or
            // duplicate ids here.
            List<String> requestIdList = wflNoDisturbSetReq.getRequestIdList();
            // The permanent-effect flag arrives as a request field and is converted by
            // WflCommonUtil.parseBoolean before the service sees it.
            boolean permanentEffect = WflCommonUtil.parseBoolean(wflNoDisturbSetReq.getPermanentEffect());
            // Inlines the same lookup as getWflNoDisturbSetService; requireNonNull turns a missing
            // service into a NullPointerException, which the catch below turns into a fail
            // response.
            return WeaResult.success(Objects.requireNonNull(ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, OrgUtil.getCurrentUser())).removeReqIntoNoDisturb(requestIdList, permanentEffect));
        }catch (Exception e) {
            logger.error(">>> List removeReqIntoNoDisturb Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 从免打扰列表 移至待办列表
     */
    @ApiOperation(value = "从免打扰列表 移至待办列表")
    @PostMapping(value = "/removeReqOutNoDisturb")
    public WeaResult<Boolean> removeReqOutNoDisturb(@RequestBody WflNoDisturbSetReq wflNoDisturbSetReq) {
        try {
            List<String> requestIdList = wflNoDisturbSetReq.getRequestIdList();
            // Unlike the move-in endpoint, no permanent-effect flag is read; only the id list is
            // used.
            return WeaResult.success(Objects.requireNonNull(ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, OrgUtil.getCurrentUser())).removeReqOutNoDisturb(requestIdList));
        }catch (Exception e) {
            logger.error(">>> List removeReqOutNoDisturb Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 获取免打扰流程ID 集合
     */
    @ApiOperation(value = "获取免打扰流程ID 集合")
    @GetMapping(value = "/getNoDisturbRequestId")
    public WeaResult<List<String>> getNoDisturbRequestId() {
        try {
            // Returns the no-disturb request ids as strings for the current user's service.
            return WeaResult.success(Objects.requireNonNull(ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, OrgUtil.getCurrentUser())).getNoDisturbRequestId());
        } catch (Exception e) {
            logger.error(">>> List getNoDisturbRequestId Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 更改汇总审批生效状态
     */
    @ApiOperation(value = "更改汇总审批生效状态")
    @PostMapping(value = "/updateSummaryFlowStatus")
    public WeaResult<Boolean> updateSummaryFlowStatus() {
        try {
            // Takes no input; the service decides the new summary-approval status from the current
            // user's context.
            return WeaResult.success(Objects.requireNonNull(ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, OrgUtil.getCurrentUser())).updateSummaryFlowStatus());
        }catch (Exception e) {
            logger.error(">>> List updateSummaryFlowStatus Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    @ApiOperation(value = "修正免打扰数量")
    @PostMapping(value = "/correctNoDisturbNum")
    public WeaResult<WflCommonRtnDTO<Boolean>> correctNoDisturbNum(@RequestParam(value = "noDisturbNumber") Integer noDisturbNumber) {
        try {
            // The Boolean result comes wrapped in WflCommonRtnDTO, which is itself wrapped in
            // WeaResult.
            return WeaResult.success(Objects.requireNonNull(ServiceUtil.getService(WflNoDisturbSetServiceImpl.class, OrgUtil.getCurrentUser())).correctNoDisturbNum(noDisturbNumber));
        }catch (Exception e) {
            logger.error(">>> List correctNoDisturbNum Error: ", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
    }

    /**
     * 测试代码
     */
    @PostMapping(value = "/testMsg")
    public WeaResult<WflCommonRtnDTO<List<Long>>> testMsg(@RequestParam(name="userIds")String userIds,
                                                          @RequestParam(name="requestId")String requestId,
                                                          @RequestParam(name="workflowId")String workflowId) {
        // No try/catch here, so any exception reaches Spring's own error handling instead of a
        // WeaResult.fail response.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        WflNoDisturbMsgNotifyDto dto = new WflNoDisturbMsgNotifyDto();
        // StringUtils.split from commons-lang drops empty tokens, so "3,,7" yields ["3","7"] and
        // then the longs 3 and 7 through parseLong.
        List<Long> collect = Arrays.stream(StringUtils.split(userIds, ",")).map(WflCommonUtil::parseLong).collect(Collectors.toList());
        dto.setNotifyUserIdList(collect);
        dto.setRequestId(WflCommonUtil.parseLong(requestId));
        dto.setFixWorkflowId(WflCommonUtil.parseLong(workflowId));
        // The operator and tenant come from the session user, while the users to notify come from
        // the userIds parameter.
        dto.setOperateUserId(currentUser.getUserId());
        dto.setTenantKey(currentUser.getTenantKey());
        // The current user is fetched again here rather than reusing currentUser; the service
        // checks which of the listed users may receive the message and returns their ids.
        return WeaResult.success(ServiceUtil.getService(WflNoDisturbMsgNotifyServiceImpl.class, OrgUtil.getCurrentUser()).verifyUserForMsgNotify(dto));
    }
}
