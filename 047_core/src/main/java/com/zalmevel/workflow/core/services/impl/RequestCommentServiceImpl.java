/*
 * Serves workflow request comments (sign-off opinions, replies, @-mentions and edit logs) by
 * building one command object per call, mostly from its arguments plus the inherited current user,
 * and running it through the inherited command executor. Most methods are a single such call whose
 * result is returned unchanged. pageQuery is the exception: it runs a fixed chain of commands
 * against one shared RequestCommentRunningDataEntity, with the tenant key held in a thread-local
 * for the duration and removed afterwards. getRequestLogList skips the executor and pages through
 * a Spring bean looked up by name, then enriches the same page.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAtParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.cmd.comment.CompressAllChildrenCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.CompressChildrenCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.CreateRequestCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.DeleteCommentAndLogByIdCmd;
import com.zalmevel.workflow.core.cmd.comment.GenerateCommentRecordCmd;
import com.zalmevel.workflow.core.cmd.comment.GetCommentDepartMentCmd;
import com.zalmevel.workflow.core.cmd.comment.GetCommentQueryWrapperCmd;
import com.zalmevel.workflow.core.cmd.comment.GetCommentWithWrapperCmd;
import com.zalmevel.workflow.core.cmd.comment.GetCopyOpinionDialogCmd;
import com.zalmevel.workflow.core.cmd.comment.GetFlowOpinionListCmd;
import com.zalmevel.workflow.core.cmd.comment.GetMineAtCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.GetMineReplyCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.GetModifyDetailLogCmd;
import com.zalmevel.workflow.core.cmd.comment.GetModifyRequestLogListCmd;
import com.zalmevel.workflow.core.cmd.comment.GetRequestCommentAllReceiveCmd;
import com.zalmevel.workflow.core.cmd.comment.GetRequestLogByIdCmd;
import com.zalmevel.workflow.core.cmd.comment.GetRequestOperateNameCmd;
import com.zalmevel.workflow.core.cmd.comment.GetUpdateOpinionFormCmd;
import com.zalmevel.workflow.core.cmd.comment.GetWfcCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.HistoryVersionCommentFilterCmd;
import com.zalmevel.workflow.core.cmd.comment.JudgeCustomLogTypeHasCreateDataCmd;
import com.zalmevel.workflow.core.cmd.comment.JudgeRequestExtCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentSearchCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestHideSignTextCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestNoMutualCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestQueryCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestRelatedToMeCmd;
import com.zalmevel.workflow.core.cmd.comment.UpdateFlowOpinionCmd;
import com.zalmevel.workflow.core.cmd.comment.UpdateRequestCommentCmd;
import com.zalmevel.workflow.core.cmd.common.GetSignConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRequestAtUserCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.JudgeCommentTabShowCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.GetUserCurrentCommentCmd;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.services.RequestCommentService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The commandExecutor and user fields used throughout are not declared here, so they come from
 * WeaService; methods that take their own WeaUser argument use that argument instead.
 */
public class RequestCommentServiceImpl extends WeaService implements RequestCommentService {

    /**
     * Shared by all instances; used for per-request trace logs and for errors that are swallowed
     * or rethrown.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestCommentServiceImpl.class);
    /**
     * Only getRequestLogList uses this, to add relevance data to an already-filled page.
     */
    @Autowired
    NewCommonCommentService newCommonCommentService;

    @Override
    public List<Comment> getRequestLogList(WfcCommentQueryParamEntity commentQueryParam, WeaUser user) {
        // Page number and size come straight from the caller; the page object is the output,
        // filled in place by the two service calls below.
        Page<Comment> page = new Page<Comment>(commentQueryParam.getPageNo(), commentQueryParam.getPageSize());
        try {
            // Looked up by bean name at call time and cast; any lookup or cast failure lands in
            // the catch below and is rethrown unchecked.
            AbstractExCommentServiceImpl exCommentService = (AbstractExCommentServiceImpl) SpringBeanUtil.getBean("requestExtCommentService");
            CommentQueryParam queryParam = new CommentQueryParam();
            // The request id is set both as the query target and on the probe Comment, which also
            // carries the current module's entity type and the tenant, so results are limited to
            // this request, module and tenant.
            queryParam.setTargetId(commentQueryParam.getRequestId());
            queryParam.setDatatype(commentQueryParam.getDatatype());
            Comment comment = new Comment();
            comment.setTargetId(commentQueryParam.getRequestId());
            comment.setModule(ModuleUtil.getModuleType().getEntityType());
            comment.setTenantKey(user.getTenantKey());
            queryParam.setComment(comment);
            queryParam.setCurrentUser(OrgUtil.transWeaUser2Employee(user));
            queryParam.setOtherParam(commentQueryParam.getAppendParams());
            String tenantKey = user.getTenantKey();
            // Fills page with the matching comments; the relevance call after it works on that
            // same page, so the two must run in this order.
            exCommentService.pageQuery(queryParam, tenantKey, page);
            newCommonCommentService.queryCommentRelevance(user.getTenantKey(), page);
            // Serialises the whole parameter object and the full result list on every call, so log
            // size grows with page size.
            logger.info("commentQueryParam:{},,RequestCommentServiceImpl getRequestLogList Info requestId:{},result:{}", JSON.toJSONString(commentQueryParam), commentQueryParam.getRequestId(), JSON.toJSONString(page.getResult()));
        } catch (Exception e) {
            // The error is logged with the request id and then wrapped, so callers see a
            // RuntimeException rather than an empty list.
            logger.error("RequestCommentServiceImpl getRequestLogList error requestId:{}", commentQueryParam.getRequestId(), e);
            throw new RuntimeException(e);
        }
        return page.getResult();
    }

    @Override
    public WeaResult queryChildren(CommentQueryParam queryParam) {
        // Passes the caller's query parameters plus the inherited user.
        return commandExecutor.execute(new CompressChildrenCommentCmd(queryParam, user));
    }

    @Override
    public WeaResult<Map<String, Object>> getRequestLogListAllReceive(long requestId, long commentId) {
        return commandExecutor.execute(new GetRequestCommentAllReceiveCmd(requestId, commentId, user));
    }

    @Override
    public QueryWrapper<Map<String, Object>> QueryWrapper(RequestCommentRunningDataEntity runningData) {
        return commandExecutor.execute(new GetCommentQueryWrapperCmd(runningData, user));
    }

    @Override
    public RequestUserAuthorityDataEntity verifyRequestComment(RequestCommentRunningDataEntity runningData) {
        // Two steps: the first command yields the user's authority object, then the second decides
        // tab visibility from that authority and the view parameters, and the result is written
        // back onto the same object.
        RequestUserAuthorityDataEntity userAuth = commandExecutor.execute(new JudgeRequestExtCommentCmd(runningData, user));
        userAuth.setCanView(commandExecutor.execute(new JudgeCommentTabShowCmd(userAuth, runningData.getViewParam(), user)));
        return userAuth;
    }

    @Override
    public QueryWrapper<Map<String, Object>> verifyRequestNoMutualComment(RequestCommentRunningDataEntity runningData) {
        return commandExecutor.execute(new RequestNoMutualCommentCmd(runningData));
    }

    @Override
    public QueryWrapper<Map<String, Object>> commentCondition(RequestCommentRunningDataEntity runningData) {
        return commandExecutor.execute(new RequestCommentSearchCmd(runningData, user));
    }

    @Override
    public void hideSignText(Page<Comment> page) {
        commandExecutor.execute(new RequestHideSignTextCmd(page, user));
    }

    @Override
    public void compressAllChildrenComments(List<Comment> comments, CommentQueryParam queryParam) {
        // Uses the four-argument constructor with a null last argument, unlike pageQuery, which
        // builds this command from the running-data entity alone.
        commandExecutor.execute(new CompressAllChildrenCommentCmd(comments, queryParam, user, null));
    }

    /**
     * Each command below reads and writes the same runningData; their return values are discarded,
     * so the only output is what they leave on it, read back for the log and for the returned
     * page.
     */
    @Override
    public Page<Comment> pageQuery(RequestCommentRunningDataEntity runningData) {
        //配置秒表
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("commentPageQuery-start");
        try {
            //记录当前传入的tenantKey，查询后重置
            ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
            //构建查询查询体
            wfcStopWatch.startWatch("GetCommentQueryWrapperCmd");
            // Each startWatch call labels the stage that follows, so the final taskDetail log
            // shows the time spent per command.
            commandExecutor.execute(new GetCommentQueryWrapperCmd(runningData, user));
            wfcStopWatch.startWatch("RequestCommentSearchCmd");
            commandExecutor.execute(new RequestCommentSearchCmd(runningData, user));
            wfcStopWatch.startWatch("RequestNoMutualCommentCmd");
            commandExecutor.execute(new RequestNoMutualCommentCmd(runningData));
            wfcStopWatch.startWatch("RequestRelatedToMeCmd");
            commandExecutor.execute(new RequestRelatedToMeCmd(runningData));
            // Null checks keep this log from failing when no wrapper or authority has been put on
            // runningData by this point.
            logger.info("customSql:{},,userid:{},权限类型：{}", (runningData.getQueryWrapper() == null ? null : runningData.getQueryWrapper().getCustomSqlSegment()), user.getUserId(), runningData.getUserAuth() == null ? null : runningData.getUserAuth().getAuthType());
            //开始处理评论数据
            wfcStopWatch.startWatch("RequestQueryCommentCmd");
            commandExecutor.execute(new RequestQueryCommentCmd(runningData));
            wfcStopWatch.startWatch("CompressAllChildrenCommentCmd");
            commandExecutor.execute(new CompressAllChildrenCommentCmd(runningData));
            wfcStopWatch.startWatch("GetCommentDepartMeantCmd");
            // Department lookup gets the log-entity map and comment list taken from runningData as
            // they stand after the query and compression steps above.
            commandExecutor.execute(new GetCommentDepartMentCmd(runningData.getRequestLogEntityMap(), runningData.getComments(), user));
            wfcStopWatch.startWatch("GetRequestOperateNameCmd");
            commandExecutor.execute(new GetRequestOperateNameCmd(runningData));
            wfcStopWatch.startWatch("HistoryVersionCommentFilterCmd");
            // The last step in the chain; after it, runningData.getPage() is what the caller gets.
            commandExecutor.execute(new HistoryVersionCommentFilterCmd(runningData));
        } finally {
            //任务结束统一去掉租户的key
            ShardingUtil.removeTenantKeyThreadLocal();
            //仅调试时打印完整运行数据
            if (runningData.getIsDebug()) {
                logger.info("pageQuery:{}", JSON.toJSONString(runningData));
            }
            // Written on success and on failure, since it is in finally; it records the per-stage
            // timings gathered above.
            logger.info("=====commentPageQuery requestId:{},userId:{},tenantKey:{},taskDetail:{}", runningData.getRequestId(), user.getUserId(), user.getTenantKey(), JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        }
        // Reached only if no command threw; otherwise the exception propagates after the finally
        // block.
        return runningData.getPage();
    }

    @Override
    public QueryWrapper<Map<String, Object>> relatedToMe(RequestCommentRunningDataEntity runningData) {
        return commandExecutor.execute(new RequestRelatedToMeCmd(runningData));
    }

    @Override
    public void getCommentDepartMent(RequestCommentRunningDataEntity runningData) {
        // Same call as the one inside pageQuery, for callers that build runningData themselves.
        commandExecutor.execute(new GetCommentDepartMentCmd(runningData.getRequestLogEntityMap(), runningData.getComments(), user));
    }

    @Override
    public void getRequestOperateNameCmd(RequestCommentRunningDataEntity runningData) {
        commandExecutor.execute(new GetRequestOperateNameCmd(runningData));
    }

    @Override
    public Boolean updateRequestLog(RequestLogEntity requestLog) {
        return commandExecutor.execute(new UpdateRequestCommentCmd(requestLog, user));
    }

    @Override
    public RequestLogEntity getCommentById(Long id) {
        return commandExecutor.execute(new GetRequestLogByIdCmd(id, user));
    }

    @Override
    public WeaResult createComment(RequestParamDataEntity paramData) {
        return commandExecutor.execute(new CreateRequestCommentCmd(paramData, user));
    }

    @Override
    public List<WfcCommentEntity> getWfcCommentList(Long requestId, List<Comment> commentList, WeaUser user) {
        // Uses the user argument, not the inherited field.
        return commandExecutor.execute(new GetWfcCommentCmd(requestId, commentList, user));
    }

    @Override
    public Page<Comment> pageMineAtComment(CommentQueryParam queryParam, Page<Comment> page) {
        try {
            // The command fills the given page in place; sign text is then hidden on that same
            // page.
            commandExecutor.execute(new GetMineAtCommentCmd(queryParam, page, user));
            hideSignText(page);
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller gets the page in whatever state the
            // failure left it, possibly unfilled or with sign text not yet hidden.
            logger.error("~~pageMineAtComment---err", e);
        }
        return page;
    }

    @Override
    public Page<Comment> pageMineReplyComment(CommentQueryParam queryParam, Page<Comment> page) {
        try {
            // Same pattern as pageMineAtComment: query into the page, then hide sign text, with
            // errors only logged.
            commandExecutor.execute(new GetMineReplyCommentCmd(queryParam, page, user));
            hideSignText(page);
        } catch (Exception e) {
            logger.error("~~pageMineReplyComment---err", e);
        }
        return page;
    }

    @Override
    public RequestOperationResultEntity generateRecord(RequestParamDataEntity paramData) {
        return commandExecutor.execute(new GenerateCommentRecordCmd(paramData, user));
    }

    @Override
    public WeaResult<WeaResultCodeEnum> updateFlowOpinion(RequestParamDataEntity paramData) {
        return commandExecutor.execute(new UpdateFlowOpinionCmd(paramData, user));
    }

    @Override
    public WeaResult<WeaResultCodeEnum> deleteFlowOpinion(long logId) {
        // The constant true is passed to the command in both delete overloads; this one identifies
        // the entry by log id, the other by a parameter map.
        return commandExecutor.execute(new DeleteCommentAndLogByIdCmd(logId, true, user));
    }

    @Override
    public WeaResult<WeaResultCodeEnum> deleteFlowOpinion(Map<String, Object> param) {
        return commandExecutor.execute(new DeleteCommentAndLogByIdCmd(true, user, param));
    }

    @Override
    public WeaResult<Map<String, Object>> loadSignInputInfo(Map<String, Object> param) {
        // Collects three entries, keyed signInputCfg, signInputData and form, returned together in
        // one success result.
        Map<String, Object> result = new HashMap<>(16);
        try {
            // All four ids are read from the untyped map through DataTransUtil.getLongValue, so
            // string or numeric values are both accepted as far as that utility converts them.
            long requestId = DataTransUtil.getLongValue(param.get("requestId"));
            long workflowId = DataTransUtil.getLongValue(param.get("workflowId"));
            long currentNodeId = DataTransUtil.getLongValue(param.get("currentNodeId"));
            long requestLogId = DataTransUtil.getLongValue(param.get("requestLogId"));

            // The view parameter object carries only request, workflow and node ids, which is all
            // the sign-config and current-comment commands below are given.
            RequestViewParamEntity requestViewParam = new RequestViewParamEntity();
            requestViewParam.setRequestId(requestId);
            requestViewParam.setWorkflowId(workflowId);
            requestViewParam.setUserCurrentNodeId(currentNodeId);

            // Sign input config is resolved for the current user at this workflow node and
            // request.
            WfpSignInputConfigDto signInputConfig = commandExecutor.execute(new GetSignConfigCmd(user, requestViewParam.getWorkflowId(),
                    requestViewParam.getUserCurrentNodeId(), requestViewParam.getRequestId()));
            result.put("signInputCfg", signInputConfig);
            // The user's current comment is looked up for this view and the given request log id.
            result.put("signInputData", commandExecutor.execute(new GetUserCurrentCommentCmd(requestViewParam, requestLogId, user)));
            // The edit form is built for the same request and log id.
            result.put("form", commandExecutor.execute(new GetUpdateOpinionFormCmd(requestId, requestLogId, user)));
        } catch (Exception e) {
            logger.error("comment---loadSignInputInfo--err", e);
            // Any failure in parsing or in the three commands discards the partial map and returns
            // one generic failure message.
            return WeaResult.fail("comment---loadSignInputInfo Error");
        }
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<WeaTable> getFlowOpinionList(Map<String, Object> param) {
        return commandExecutor.execute(new GetFlowOpinionListCmd(param, user));
    }

    @Override
    public WeaResult<WeaTable> getRemarkLogList(Map<String, Object> param) {
        // Lists edit logs for requests, as a table, from the raw parameter map.
        return commandExecutor.execute(new GetModifyRequestLogListCmd(param, user));
    }

    @Override
    public WeaResult<Map<String, Object>> getRemarkChangeDetail(long id) {
        // Same command class as getModifyDetailLog, built from a single id instead of a parameter
        // map.
        return commandExecutor.execute(new GetModifyDetailLogCmd(id, user));
    }

    @Override
    public WeaResult<Map<String, Object>> getModifyDetailLog(Map<String, Object> param) {
        return commandExecutor.execute(new GetModifyDetailLogCmd(param, user));
    }

    @Override
    public WeaResult<WeaForm> getCopyOpinionDialog(long requestId) {
        return commandExecutor.execute(new GetCopyOpinionDialogCmd(requestId, user));
    }

    @Override
    public Page<Comment> commentQueryWithCustomSql(Comment comment, Page<Comment> page, String customSql) {
        // The custom SQL string is passed through unchanged to the command along with the probe
        // comment and page.
        return commandExecutor.execute(new GetCommentWithWrapperCmd(comment, page, customSql, user));
    }

    @Override
    public Map<Integer, Boolean> judgeCustomLogTypeHasCreateData(String tenantKey) {
        // The tenant key comes from the argument, while the user is the inherited one.
        return commandExecutor.execute(new JudgeCustomLogTypeHasCreateDataCmd(tenantKey, user));
    }

    /**
     * @param param
     * @return WeaResult
     * @Description 加载可@的用户数据
     **/
    @Override
    public WeaResult userFast(RequestAtParamEntity param) {
        // A null parameter object and a missing request id both return the same localized
        // missing-parameter failure, built from message id 180705L with its default text, before
        // any command runs.
        if (param == null) {
            return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
        }
        if (param.getRequestId() == null) {
            return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
        }
        // The command's raw result is wrapped in a success result; failures inside the command are
        // not caught here.
        return WeaResult.success(commandExecutor.execute(new GetRequestAtUserCmd(param, user)));
    }
}
