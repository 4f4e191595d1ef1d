/*
 * Exposes REST endpoints for the signature comments (opinions) on workflow requests. They cover
 * listing receivers and child comments, creating, recording, updating and deleting opinions,
 * listing opinions and their adjustment logs, and looking up @-mention candidates. Each handler
 * resolves a RequestCommentServiceImpl bound to the current user through ServiceUtil and forwards
 * its input. Most return the service's result unchanged. The create, record and update endpoints
 * first hand the typed entity and the raw body and query maps to RequestParamUtil.setExpendParam.
 * The two "mine" list endpoints stamp the caller onto the query, build the Page themselves and
 * wrap it in a PageResultBean.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.component.base.entity.PageResultBean;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.RequestAtParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The four path prefixes, including the module and childmodule placeholders, make every handler
 * below reachable under each prefix.
 */
@Api("签字已经列表相关接口")
@RestController
@RequestMapping({"/api/workflow/core/comment", "/api/app/workflow/core/comment", "/api/{module}/workflow/core/comment", "/api/{module}/{childmodule}/workflow/core/comment"})
public class RequestCommentController {

    // Used only by userFast to log its failures.
    private static final Logger logger = LoggerFactory.getLogger(RequestCommentController.class);

    @GetMapping(value = "/getAllReceiver")
    @ApiOperation(value = "获取所有接收人")
    public WeaResult<Map<String, Object>> getRequestLogListAllReceive(@RequestParam("requestId") long requestId,
                                                                      @RequestParam("commentId") long commentId) {
        // The service already returns a WeaResult, so the controller adds no wrapping or error
        // handling.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .getRequestLogListAllReceive(requestId, commentId);
    }

    // @RequestMapping without a method attribute accepts any HTTP method, unlike the @PostMapping
    // and @GetMapping handlers.
    @RequestMapping(value = "/queryChildren")
    @ApiOperation(value = "获取所有接收人")
    public WeaResult queryChildren(@RequestBody CommentQueryParam queryParam) {
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .queryChildren(queryParam);
    }

    // This one also accepts any HTTP method.
    @RequestMapping("/createComment")
    @ApiOperation("创建签字意见")
    public WeaResult createComment(@RequestBody RequestParamDataEntity paramData,
                                   @RequestBody Map<String, Object> bodyParam,
                                   @RequestParam Map<String, Object> queryParam) {
        // Runs before the service call, so createComment sees paramData after setExpendParam has
        // been given the raw body and query maps.
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .createComment(paramData);
    }

    @PostMapping("/mineAtComment")
    @ApiOperation(value = "获取我@的签字意见列表")
    public WeaResult<PageResultBean<Comment>> mineAtComment(@RequestBody CommentQueryParam queryParam) {
        // The caller's employee is written into the query, replacing any user value sent by the
        // client.
        if(null != queryParam){
            queryParam.setCurrentUser(OrgUtil.getCurrentSimpleEmployee());
        }
        PageResultBean<Comment> result = new PageResultBean<>();
        try {
            assert queryParam != null;
            // pageNo and pageSize come from the client. The service's return value is ignored, so
            // the page passed in is what ends up in the result.
            Page<Comment> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                    .pageMineAtComment(queryParam, page);
            // The version is fixed at 2 in both "mine" list endpoints.
            result.setVersion(2);
            result.setPage(page);
        } catch (Exception e) {
            // Any exception, including one caused by a null query body reaching getPageNo, becomes
            // a failure carrying the exception message rather than an error response.
            return WeaResult.fail(e.getMessage());
        }
        return WeaResult.success(result);
    }

    @PostMapping("/mineReplyComment")
    @ApiOperation(value = "获取我回复的签字意见列表")
    public WeaResult<PageResultBean<Comment>> mineReplyComment(
            @RequestBody CommentQueryParam queryParam) {
        // Same flow as mineAtComment, but it calls pageMineReplyComment.
        if(null != queryParam){
            queryParam.setCurrentUser(OrgUtil.getCurrentSimpleEmployee());
        }
        PageResultBean<Comment> result = new PageResultBean<>();
        try {
            assert queryParam != null;
            Page<Comment> page = new Page<>(queryParam.getPageNo(), queryParam.getPageSize());
            ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                    .pageMineReplyComment(queryParam, page);
            result.setVersion(2);
            result.setPage(page);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
        return WeaResult.success(result);
    }

    @PostMapping("/generateRecord")
    @ApiOperation(value = "代录意见和追加意见")
    public RequestOperationResultEntity generateRecord(@RequestBody RequestParamDataEntity paramData,
                                                       @RequestBody Map<String, Object> bodyParam,
                                                       @RequestParam Map<String, Object> queryParam) {
        // Merged the same way as createComment, but the service's RequestOperationResultEntity is
        // returned directly and not wrapped in a WeaResult.
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .generateRecord(paramData);
    }

    @PostMapping("/updateFlowOpinion")
    @ApiOperation("更新修改意见")
    public WeaResult<WeaResultCodeEnum> updateFlowOpinion(@RequestBody RequestParamDataEntity paramData,
                                                          @RequestBody Map<String, Object> bodyParam,
                                                          @RequestParam Map<String, Object> queryParam) {
        // The same merge runs before the update, so updateFlowOpinion sees the combined
        // parameters.
        RequestParamUtil.setExpendParam(paramData, bodyParam, queryParam);
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .updateFlowOpinion(paramData);
    }

    @PostMapping("/deleteFlowOpinion/{id}")
    @ApiOperation("删除意见")
    public WeaResult<WeaResultCodeEnum> deleteFlowOpinion(@PathVariable("id") long id) {
        // Deletes by the id from the path, through the long overload of deleteFlowOpinion.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .deleteFlowOpinion(id);
    }

    @PostMapping("/deleteFlowRequestLog")
    @ApiOperation("删除意见")
    public WeaResult<WeaResultCodeEnum> deleteFlowRequestLog(@RequestBody Map<String, Object> param) {
        // Uses the map overload of deleteFlowOpinion, so the criteria come from the body and not
        // from a path id.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .deleteFlowOpinion(param);
    }

    @GetMapping("/getCopyOpinionDialog")
    @ApiOperation("获取代录意见弹窗内容")
    public WeaResult<WeaForm> getCopyOpinionDialog(@RequestParam @ApiParam("requestId") long requestId) {
        // requestId is a required query parameter.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .getCopyOpinionDialog(requestId);
    }

    @GetMapping("/getSignInputInfo")
    @ApiOperation("获取修改签字意见和追加签字意见输入框信息")
    public WeaResult<Map<String, Object>> loadSignInputInfo(@RequestParam Map<String, Object> param) {
        // Every query parameter is forwarded as one map, so the service decides which keys matter.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .loadSignInputInfo(param);
    }

    @PostMapping("/getFlowOpinionList")
    @ApiOperation("获取当前流程意见列表")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getFlowOpinionList(@RequestBody Map<String, Object> param) {
        // The body map is forwarded as is to build the opinion table.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .getFlowOpinionList(param);
    }

    @PostMapping("/getRemarkLogList")
    @ApiOperation("获取流转意见调整日志列表")
    @WeaSensitiveScan(scan = false)
    public WeaResult<WeaTable> getRemarkLogList(@RequestBody Map<String, Object> param) {
        // The body map is passed to the service that builds the adjustment-log table.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .getRemarkLogList(param);
    }

    @GetMapping("/getRemarkChangeDetail")
    @ApiOperation("获取流转意见单条调整日志详情")
    public WeaResult<Map<String, Object>> getRemarkChangeDetail(@RequestParam @ApiParam("id") long id) {
        // Looks up a single adjustment-log entry by its required id.
        return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                .getRemarkChangeDetail(id);
    }

    @GetMapping("/getModifyDetailLog")
    @ApiOperation("获取流转意见单条调整日志详情")
    public WeaResult<Map<String, Object>> getModifyDetailLog(@RequestParam Map<String, Object> param) {
        // Takes every query parameter as a map, unlike getRemarkChangeDetail, which takes a single
        // id.
        return ServiceUtil.getService(RequestCommentServiceImpl.class, OrgUtil.getCurrentUser())
                .getModifyDetailLog(param);
    }

    // Any HTTP method is accepted. Without @RequestBody, Spring binds the entity from request
    // parameters.
    @RequestMapping("/userFast")
    @ApiOperation(value = "获取@流程参与人数据")
    public WeaResult userFast(RequestAtParamEntity param) {
        try {
            return ServiceUtil.getService(RequestCommentServiceImpl.class,OrgUtil.getCurrentUser())
                    .userFast(param);
        } catch (Exception e) {
            // The exception is logged with its stack trace, and the caller gets only a localized
            // generic system-error message.
            logger.error("-----> 获取@user 异常：",e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }



}
