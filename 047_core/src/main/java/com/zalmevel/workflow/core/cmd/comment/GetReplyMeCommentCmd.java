/*
 * Builds one page of the comments matched by the reply-me query for a user, then enriches that
 * page in a fixed order. execute reads the classification settings and runs the paged query. It
 * passes the rows to getCommentInfo, which reloads full comments with their parents through
 * queryFlowCommentorAndParents and adds request data and each workflow's comment settings. The
 * caller's Page object is shared by every step. It is filled with results first and then handed to
 * request log handling, sign-text hiding, translation and the history version filter. Each of
 * those reads page.getResult(), so getCommentInfo must run before them.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Strings;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;
import com.zalmevel.workflow.verification.util.WfSmartShowLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取提到我的评论
 */
public class GetReplyMeCommentCmd extends AbstractCommand<Page<Comment>> {

    private static Logger logger = LoggerFactory.getLogger(GetReplyMeCommentCmd.class);

    /**
     * Supplies the user id that is queried, the keywords and the comment filter.
     */
    private CommentQueryParam queryParam;
    /**
     * The caller's page bounds the query and receives the results. It is changed in place and
     * returned by execute.
     */
    private Page<Comment> page;

    @Autowired
    WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    RequestCommentDao requestCommentDao;
    @Autowired
    NewCommonCommentServiceImpl newCommonCommentService;
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    RequestLogUtil requestLogUtil;
    @Autowired
    private WfSmartShowLogUtil wfSmartShowLogUtil;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestLogDao requestLogDao;
    /**
     * Resolved through the workflow_engine RPC group. It returns comment settings keyed by
     * workflow id.
     */
    @RpcReference(group = "workflow_engine")
    WfpCommentSetRest wfpCommentSetRest;


    /**
     * The user is kept in the inherited field, and its tenant key scopes every query. The id that
     * is queried comes from queryParam, not from this user.
     */
    public GetReplyMeCommentCmd(CommentQueryParam queryParam, Page<Comment> page, WeaUser user) {
        this.queryParam = queryParam;
        this.page = page;
        this.user = user;
    }

    @Override
    public Page<Comment> execute(CommandContext commandContext) {
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("pageReplayComment-start");
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
        String tenantKey = user.getTenantKey();
        // This id, not the logged-in user's own id, decides whose replies are listed.
        Long userId = queryParam.getUserId();
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
        // The default resource level is looked up only when classified protection is on for the
        // tenant; otherwise it stays 0.
        int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(user) : 0;
        int userClassification = commentUtil.getUserClassification(simpleEmployee, isOpenClassified);
        wfcStopWatch.startWatch("pageReplayComment-QuerySql");
        //查询提到我的评论
        page.setAutoCount(false);
        // The filter is built in "replyMe" mode, and its custom SQL segment is logged on the next
        // line to help trace queries.
        QueryWrapper<Map<String, Object>> wfcCondition = commentUtil.getCommentQueryWrapper(queryParam.getCommentFilter(), "replyMe", tenantKey);
        logger.info("=====pageReplayComment userId:{},tenantKey:{},customSql:{}", userId, tenantKey, wfcCondition.getCustomSqlSegment());
        // The paged query takes the keywords, the classification values and the filter condition.
        // The rows are used only as keys for the later lookups.
        List<RequestCommentEntity> commentEntities = requestCommentDao.queryReplayComment(userId, queryParam.getCommentKeywords(), tenantKey, page, userClassification, isOpenClassified, defaultResourceSecLevel, wfcCondition);
        wfcStopWatch.startWatch("pageReplayComment-getCommentInfo");
        // Replaces the page result with the enriched comments when the query returned rows.
        getCommentInfo(simpleEmployee, tenantKey, page, commentEntities);
        wfcStopWatch.startWatch("pageReplayComment-handleRequestLogInfo");
        // Works on the result list that getCommentInfo set, so the order of these calls matters.
        commentUtil.handleRequestLogInfo(page.getResult(), tenantKey);
        wfcStopWatch.startWatch("pageReplayComment-hideSignText");
        RequestCommentServiceImpl requestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        requestCommentService.hideSignText(page);
        wfcStopWatch.startWatch("pageReplayComment-transIn18");
        requestLogUtil.transIn18ForUser(page.getResult(), tenantKey);
        wfcStopWatch.startWatch("historyVersionCommentFilterCmd");
        // Runs the history version filter synchronously through the command executor on this same
        // page object.
        CommandExecutorUtil.execute(new HistoryVersionCommentFilterCmd(page));
        // True only when the query returned exactly one page of rows, for example 20 of 20. The
        // size counted is the rows fetched, not the comments left after duplicate ids are merged.
        page.setHasNext(commentEntities.size() == page.getPageSize());
        wfcStopWatch.stopWatch();
        // Logs the time spent in each named stage, taken from the stop watch.
        logger.info("=====pageReplayComment userId:{},tenantKey:{},taskDetail:{}", userId, tenantKey, JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        return page;
    }

    /**
     * Gathers the distinct comment ids in first-seen order, a map from request id to query row,
     * and the set of workflow ids. Example: the rows (id 5, request 9), (id 5, request 9), (id 7,
     * request 9) give ids [5, 7] and the map {9 -> row with id 7}, because a later row for the
     * same request overwrites an earlier one.
     */
    private void getCommentInfo(SimpleEmployee currentUser, String tenantKey, Page<Comment> page, List<RequestCommentEntity> commentEntities) {
        Map<Long, RequestCommentEntity> commentEntityMap = new HashMap<>(); //Long = requestId
        Set<Long> workflowIds = new HashSet<>();
        List<Long> ids = new ArrayList<>();
        for (RequestCommentEntity commentEntity : commentEntities) {
            if (!ids.contains(commentEntity.getId())) {
                ids.add(commentEntity.getId());
            }
            commentEntityMap.put(commentEntity.getRequestId(), commentEntity);
            workflowIds.add(commentEntity.getWorkflowId());
        }
        // With no rows nothing is looked up, and the page keeps whatever result it already held.
        if (CollectionUtils.isNotEmpty(ids)) {
            queryFlowCommentorAndParents(ids, currentUser, page, tenantKey, commentEntityMap, workflowIds);
        }
        // Smart-show log data is added to the page result in every case, even when no ids were
        // found.
        wfSmartShowLogUtil.getSmartShowLog(page.getResult(), OrgUtil.transSimpleEmployee2WeaUser(currentUser));
    }

    /**
     * Loads the comments together with their parents, and fetches comment settings for all
     * collected workflows in a single remote call. Each comment is then converted into a
     * WfcCommentEntity carrying the extra target and settings fields.
     */
    private void queryFlowCommentorAndParents(List<Long> ids, SimpleEmployee currentUser, Page<Comment> page, String tenantKey, Map<Long, RequestCommentEntity> commentEntityMap, Set<Long> workflowIds) {
        List<Comment> comments = requestCommentDao.queryFlowCommentorAndParents(ids, currentUser);
        Map<Long, WfpCommentSetEntity> commentSetByWorkflowIds = wfpCommentSetRest.getCommentSetByWorkflowIds(new ArrayList<>(workflowIds), currentUser.getId());
        List<Comment> result = new ArrayList<>();
        for (int i = 0, len = comments.size(); i <= len - 1; i++) {
            Comment comment = comments.get(i);
            WfcCommentEntity wfcComment = new WfcCommentEntity();
            // Copies the properties with matching names into the richer entity so that the extra
            // fields can be set on it.
            BeanUtils.copyProperties(comment, wfcComment);
            wfcComment.setIsInclude(BoolTransUtil.toBool(comment.getIsInclude()));
            //原始内容为空的，取content兼容以前的数据
            if((wfcComment.getOriginContent() == null || wfcComment.getOriginContent().equals("")) && !Strings.isNullOrEmpty(wfcComment.getContent())){
                wfcComment.setOriginContent(wfcComment.getContent());
            }
            // Passes the content through null2String before it is stored back.
            String content = DataTransUtil.null2String(comment.getContent());
            wfcComment.setContent(content);
            // 组装数据
            RequestCommentEntity requestCommentEntity = commentEntityMap.get(wfcComment.getTargetId());
            if (requestCommentEntity != null) {
                // The numeric flow status is turned into a string by concatenating it with "".
                wfcComment.setTargetStatus(requestCommentEntity.getFlowStatus() + "");
                wfcComment.setTargetName(requestCommentEntity.getRequestName());
                long workflowId = requestCommentEntity.getWorkflowId();
                // A workflow with no settings entry leaves the enable, relate and upload fields
                // unset.
                WfpCommentSetEntity wfpCommentSetEntity = commentSetByWorkflowIds.get(workflowId);
                if (wfpCommentSetEntity != null) {
                    wfcComment.setEnableComment(BoolTransUtil.toBool(wfpCommentSetEntity.getEnableComment()));
                    wfcComment.setAllowCommentRelate(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowCommentRelate()));
                    wfcComment.setRelateRangeSelect(wfpCommentSetEntity.getRelateRangeSelect());
                    wfcComment.setRelateMatterRangeValue(wfpCommentSetEntity.getRelateMatterRangeValue());
                    wfcComment.setAllowUpload(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowUpload()));
                    wfcComment.setUploadCatalog(wfpCommentSetEntity.getUploadCatalog());
                }
            }
            // The parent gets the same content normalisation and robot commentor handling as the
            // comment itself.
            Comment parentComment = wfcComment.getParent();
            if (parentComment != null) {
                parentComment.setContent(DataTransUtil.null2String(parentComment.getContent()));
                commentUtil.getRobotCommentor(parentComment, currentUser);
            }
            commentUtil.getRobotCommentor(wfcComment, currentUser);
            result.add(wfcComment);
        }
        // The page result now follows the order returned by the DAO, not the order of the query
        // rows.
        page.setResult(result);
        RequestCommentServiceImpl requestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(currentUser));
        requestCommentService.hideSignText(page);
    }
}
