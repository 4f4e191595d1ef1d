/*
 * Serves workflow request comments to a shared comment framework by overriding its comment
 * service: it pages and counts a user's comments, creates comments and replies, and sends reminder
 * and activity messages. Query paths read rows through RequestCommentDao or command objects, then
 * enrich each Comment with request status and name, per-workflow comment settings fetched
 * remotely, a robot name for missing commenters, hidden sign text and smart-show data. The paging
 * and counting methods implemented here log exceptions and return the page or count they hold,
 * while create logs and rethrows. Creating a comment enqueues an UpdateFeedBackEntity on a static
 * queue that a background loop, started in the static initializer, drains about once a second to
 * write the request's last comment or feedback time and dispatch UPDATECOMMENT_END.
 */
package com.zalmevel.workflow.core.common.services;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.blog.mq.BlogMqCommentMessage;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.watch.entity.BatchWatchDTO;
import com.zalmevel.my.api.watch.entity.WatchDTO;
import com.zalmevel.my.api.watch.rest.WatchRest;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.crm.CommentFilter;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.comment.AbstractExCommentServiceImpl;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.view.RequestCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.comment.GetAtMeCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.GetMineCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.GetReplyMeCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.HistoryVersionCommentFilterCmd;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.entity.comment.UpdateFeedBackEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestMessageServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.verification.util.WfSmartShowLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The background loop in the static block fetches this bean from the Spring context by the name
 * "requestExtCommentService", so that name and this class type must stay in step with the lookup
 * or queued feedback updates will fail on every sweep.
 */
@Service(value = "requestExtCommentService")
public class RequestExtCommentServiceImpl extends AbstractExCommentServiceImpl {

    /**
     * Shared by all instances: create adds one entry per new comment from request threads, and the
     * static loop thread polls it, which is why a concurrent queue is used instead of a plain
     * list.
     */
    private static Queue<UpdateFeedBackEntity> feedBackQueue = new ConcurrentLinkedQueue<>();

    /**
     * Static so the anonymous Runnable in the static initializer can log without an instance.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestExtCommentServiceImpl.class);

    static {
        // Runs once when the class is initialised; the submitted task never returns, so it keeps
        // one thread of the dead-cycle pool for the life of the process.
        WfcThreadPoolUtil.getDeadCycleThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Set<UpdateFeedBackEntity> needUpdateDatas = new HashSet<>();
                        // Drains everything queued at this moment into one batch; entries added
                        // while draining either join this batch or wait for the next sweep.
                        while (feedBackQueue.size() > 0) {
                            UpdateFeedBackEntity data = feedBackQueue.poll();
                            // 防止重复更新
                            needUpdateDatas.remove(data);
                            // HashSet.add does not replace an element that is already present, so
                            // removing first makes the most recently polled entry win among
                            // entries that UpdateFeedBackEntity's equals treats as the same.
                            needUpdateDatas.add(data);
                        }
                        if (needUpdateDatas.size() > 0) {
                            // The bean is looked up here rather than injected because this code
                            // runs in a static context; it is only needed when the batch is
                            // non-empty.
                            RequestExtCommentServiceImpl requestExtCommentService = SpringBeanUtil.getContext().getBean("requestExtCommentService", RequestExtCommentServiceImpl.class);
                            for (UpdateFeedBackEntity needUpdateData : needUpdateDatas) {
                                try {
                                    // Each entry is handled on its own, so one failing update is
                                    // logged and the rest of the batch still runs.
                                    requestExtCommentService.handFeedBackData(needUpdateData);
                                } catch (Exception e) {
                                    logger.error("handFeedBackData err", e);
                                }
                            }
                        }
                        // Sets the sweep interval, so the last-comment or last-feedback time lands
                        // up to about a second after create returns, plus the time taken by the
                        // batch.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        // Catches everything, including an interrupt of the sleep, so the loop
                        // keeps running after any failure.
                        logger.error("handFeedBackData err", e);
                    }
                }
            }
        });
    }

    /**
     * Backs commentQuery, which pages comments through the shared comment service instead of the
     * workflow DAO.
     */
    @Autowired
    NewCommonCommentService commonCommentService;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    RequestCommentDao requestCommentDao;
    @Autowired
    RequestLogUtil requestLogUtil;
    @Autowired
    RequestNameUtil requestNameUtil;
    /**
     * Remote watch service used by pageDomainComment to list the entities a user watches when type
     * is "watched".
     */
    @RpcReference
    WatchRest watchRest;
    @Autowired
    RequestSendMsgService requestSendMsgService;
    @RpcReference
    private FileClientService fileClientService;
    /**
     * Returns comment settings keyed by workflow id; both enrichment paths copy enable, relate,
     * upload and catalog flags from it onto each comment.
     */
    @RpcReference(group = "workflow_engine")
    WfpCommentSetRest wfpCommentSetRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpSignCommentSetRest wfpSignCommentSetRest;
    @Autowired
    CommentUtil commentUtil;
    /**
     * Dispatches UPDATECOMMENT_END once a request's last comment or feedback time has been
     * written.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    private RequestFeedBackUtil requestFeedBackUtil;
    @Autowired
    RequestAuthUtil authUtil;
    @Lazy
    @Autowired
    SubRequestUtil subRequestUtil;
    /**
     * Decides whether classified protection is on for a tenant and supplies a user's default
     * resource security level for the paging and counting queries.
     */
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    @Value("${weaver.wfc.flow.blogMQQueueName}")
    private String blogMQQueueName;

    /**
     * Sends the activity message built in addWorkBlog.
     */
    @Autowired
    private AsyncClient asyncClient;

    /**
     * Applies smart-show and privacy handling to a page's result after enrichment.
     */
    @Autowired
    private WfSmartShowLogUtil wfSmartShowLogUtil;

    /**
     * @description 流程获取评论
     */
    @Override
    public Page<Comment> pageQuery(CommentQueryParam queryParam, String tenantKey, Page<Comment> page) {
        // A null query, null page or empty tenant key returns the given page untouched, which may
        // itself be null.
        if (queryParam == null || page == null || StringUtils.isEmpty(tenantKey)) {
            return page;
        }
        try {
            RequestCommentRunningDataEntity runningData = new RequestCommentRunningDataEntity(queryParam , page);
            WeaUser currentUser = runningData.getUser();
            // The tenant key is held in a thread-local for the sharded data access below and is
            // always cleared in the finally block, even on early return.
            ShardingUtil.setTenantKeyThreadLocal(runningData.getUser().getTenantKey());
            // Routes later reads to the shard holding this request's data.
            RequestShardingTableUtil.addSharingKey(runningData.getRequestId());
            RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class , runningData.getUser());
            // verifyRequestComment may answer for a different user than the caller; when it does,
            // the service is re-resolved for that user so the query runs with its identity.
            RequestUserAuthorityDataEntity userAuth = service.verifyRequestComment(runningData);
            if (!Objects.equals(currentUser.getUserId() , userAuth.getUser().getUserId())) {
               currentUser = userAuth.getUser();
               service = ServiceUtil.getService(RequestCommentServiceImpl.class , currentUser);
            }
            logger.info("userAuth:{},,userid:{}" , JSON.toJSONString(userAuth) , currentUser.getUserId());
            // Without view permission the page is returned as given, with no rows filled in.
            if (!userAuth.isCanView()) {
                return page;
            }
            // The per-user service fills the page in place; the runningData built above wraps this
            // same page, so the page returned below carries the results.
            service.pageQuery(runningData);

        } catch (Exception e) {
            // Errors are logged and the page is returned as far as it was filled.
            logger.error("err", e);
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return page;
    }

    /**
     * @description 未读消息数量
     */
    public int countUnreadComment(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        // Stays 0 when any step fails, so the caller gets zero instead of an error.
        int num = 0;
        try {
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            // With classified protection off the level is 0 and getUserClassification also yields
            // 0, so both security arguments are neutral in the DAO query.
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(currentUser.getId().longValue())).intValue() : 0;
            // Counts by currentUser's id; the classification comes from getUserClassification, for
            // example 3 when protection is on and the user has no classification.
            num = requestCommentDao.countUnreadComment(currentUser.getId(), tenantKey, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return num;
    }

    /**
     * @description 被@消息数量
     */
    public int countAtMeComment(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        int num = 0;
        try {
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(currentUser.getId().longValue())).intValue() : 0;
            // Same tenant, classification and default-level inputs as the unread count, but counts
            // comments that mention the user.
            num = requestCommentDao.countAtMeComment(currentUser.getId(), tenantKey, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return num;
    }

    /**
     * @description 平台消息数量
     */
    public int countOtherComment(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        int num = 0;
        try {
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(currentUser.getId().longValue())).intValue() : 0;
            // Same security inputs as the other counts, applied to the platform-comment query.
            num = requestCommentDao.countOtherComment(currentUser.getId(), tenantKey, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return num;
    }

    /**
     * @description 我回复消息数量
     */
    public int countReplayComment(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        int num = 0;
        try {
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(currentUser.getId().longValue())).intValue() : 0;
            // Same security inputs, applied to the user's own replies.
            num = requestCommentDao.countReplayComment(currentUser.getId(), tenantKey, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return num;
    }

    @Override
    public int countCommentMeNum(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        // Uses the framework's default counting unchanged.
        return super.countCommentMeNum(userId, commentKeywords, module, currentUser, tenantKey);
    }

    @Override
    public int countReplayMeNum(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        return super.countReplayMeNum(userId, commentKeywords, module, currentUser, tenantKey);
    }

    @Override
    public List<Comment> getByCommentorEntityIds(EntityType module, List<Long> entityIds, Long subTargetId, String tenantKey) {
        // Default framework lookup; no workflow-specific enrichment is applied to these rows.
        return super.getByCommentorEntityIds(module, entityIds, subTargetId, tenantKey);
    }

    @Override
    public List<Comment> findCommentCount(EntityType module, List<Long> entityIds, Long subTargetId, CommentFilter commentFilter, String tenantKey) {
        return super.findCommentCount(module, entityIds, subTargetId, commentFilter, tenantKey);
    }

    public Page<Comment> pageUnreadComment(Long userId, String commentKeywords, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        try {
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            // The default security level is computed for userId, while the classification below is
            // read from currentUser.
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(userId.longValue())).intValue() : 0;
            // Set before the DAO call, which receives this same page object and fills it.
            page.setAutoCount(true);
            List<RequestCommentEntity> commentEntities = requestCommentDao.pageUnreadComment(userId, commentKeywords, tenantKey, page, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
            // Enrichment replaces the page's result with WfcCommentEntity copies carrying request
            // and settings data.
            getCommentInfo(currentUser, tenantKey, page, commentEntities);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return page;
    }

    /**
     * Builds the lookups that queryFlowCommentorAndParents needs from the raw rows, then applies
     * smart-show handling to whatever the page holds.
     */
    private void getCommentInfo(SimpleEmployee currentUser,String tenantKey, Page<Comment> page, List<RequestCommentEntity> commentEntities) {
        Map<Long, RequestCommentEntity> commentEntityMap = new HashMap<>();
        Set<Long> workflowIds = new HashSet<>();
        List<Long> ids = new ArrayList<>();
        for (RequestCommentEntity commentEntity : commentEntities) {
            // Keeps comment ids unique while preserving first-seen order.
            if (!ids.contains(commentEntity.getId())) {
                ids.add(commentEntity.getId());
            }
            // Keyed by request id, so when several rows share a request the last row's status,
            // name and workflow id are used for all its comments.
            commentEntityMap.put(commentEntity.getRequestId(), commentEntity);
            workflowIds.add(commentEntity.getWorkflowId());
        }

        // With no rows the comment query and settings call are skipped, and smart-show still runs
        // on the page's existing result.
        if (CollectionUtils.isNotEmpty(ids)) {
            queryFlowCommentorAndParents(ids, currentUser, page, tenantKey, commentEntityMap, workflowIds);
        }

        // 检查下隐私密级流转及智能显示场景
        wfSmartShowLogUtil.getSmartShowLog(page.getResult(), OrgUtil.transSimpleEmployee2WeaUser(currentUser));
    }

    private void queryFlowCommentorAndParents(List<Long> ids, SimpleEmployee currentUser , Page<Comment> page, String tenantKey, Map<Long, RequestCommentEntity> commentEntityMap, Set<Long> workflowIds) {
        // Loads the full comments, commenters and parents for the collected ids in one query.
        List<Comment> comments = requestCommentDao.queryFlowCommentorAndParents(ids, currentUser);
        // One remote call fetches settings for every workflow on the page instead of one call per
        // comment.
        Map<Long, WfpCommentSetEntity> commentSetByWorkflowIds = wfpCommentSetRest.getCommentSetByWorkflowIds(new ArrayList<Long>(workflowIds) , currentUser.getId());
        List<Comment> result = new ArrayList<>();
        // Walks the loaded comments in order, building a new result list that replaces the page's
        // rows.
        for (int i = 0; i <= comments.size() - 1; i++) {
            Comment comment1 = comments.get(i);
            // Copies into the workflow entity type so request and settings fields can be attached.
            WfcCommentEntity wfcComment = getWfcComment(comment1);
            wfcComment.setIsInclude(BoolTransUtil.toBool(comment1.getIsInclude()));
            // 重新对originContent赋值
            if ((wfcComment.getOriginContent() == null || wfcComment.getOriginContent().equals("")) && !Strings.isNullOrEmpty(wfcComment.getContent())) {
                wfcComment.setOriginContent(wfcComment.getContent());
            }
            String content = DataTransUtil.null2String(comment1.getContent());
            wfcComment.setContent(content);
            // The comment's targetId is used as the request id to find its request row; comments
            // without a match keep no status, name or settings.
            RequestCommentEntity requestCommentEntity = commentEntityMap.get(wfcComment.getTargetId());
            if (requestCommentEntity != null) {
                // Flow status is stored as text, for example status 1 becomes "1".
                wfcComment.setTargetStatus(requestCommentEntity.getFlowStatus() + "");
                wfcComment.setTargetName(requestCommentEntity.getRequestName());

                long workflowId = requestCommentEntity.getWorkflowId();
                WfpCommentSetEntity wfpCommentSetEntity = commentSetByWorkflowIds.get(workflowId);
                // Workflows without settings leave the enable, relate and upload fields as copied.
                if (wfpCommentSetEntity != null) {
                    wfcComment.setEnableComment(BoolTransUtil.toBool(wfpCommentSetEntity.getEnableComment()));
                    wfcComment.setAllowCommentRelate(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowCommentRelate()));
                    wfcComment.setRelateRangeSelect(wfpCommentSetEntity.getRelateRangeSelect());
                    wfcComment.setRelateMatterRangeValue(wfpCommentSetEntity.getRelateMatterRangeValue());
                    wfcComment.setAllowUpload(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowUpload()));
                    wfcComment.setUploadCatalog(wfpCommentSetEntity.getUploadCatalog());
                }
            }

            Comment parentComment = wfcComment.getParent();
            if (parentComment != null) {
                // Parent content is normalised and a missing parent commenter is replaced by the
                // robot name too, so replies show both sides.
                parentComment.setContent(DataTransUtil.null2String(parentComment.getContent()));
                getRobotCommentor(parentComment, currentUser);
            }
            getRobotCommentor(wfcComment, currentUser);
            result.add(wfcComment);

        }

        // The page now holds the enriched copies, so later steps see WfcCommentEntity rows.
        page.setResult(result);
        //隐藏签字意见
        RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(currentUser));
        // Sign-text hiding runs on the enriched page, after the result has been replaced.
        service.hideSignText(page);
    }

    private WfcCommentEntity getWfcComment(Comment comment) {
        WfcCommentEntity wfcComment = new WfcCommentEntity();
        // Spring's copyProperties copies matching bean properties shallowly, so nested objects
        // such as the parent are shared with the source comment.
        BeanUtils.copyProperties(comment, wfcComment);
        return wfcComment;
    }

    private void getRobotCommentor(Comment comment1, SimpleEmployee currentUser) {
        SimpleEmployee commentor = comment1.getCommentor();
        // A comment without a commenter, or with commenter id 0, is shown as the robot; the new
        // SimpleEmployee carries only the robot's user name.
        if (commentor == null || commentor.getId() == 0L) {
            SimpleEmployee simpleEmployee = new SimpleEmployee();
            // The robot name is resolved relative to the current user.
            simpleEmployee.setUsername(RobotUtil.getRoboter(OrgUtil.transSimpleEmployee2WeaUser(currentUser)).getUserName()); // 构造RoboterName
            comment1.setCommentor(simpleEmployee);
        }
    }

    /**
     * @description 未读消息列表
     */
    @Override
    public Page<Comment> pageUnreadCommentSearch(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {

        // Keeps the framework's search behaviour for unread comments unchanged.
        return super.pageUnreadCommentSearch(userId, commentKeywords, commentFilter, currentUser, module, tenantKey, page);
    }

    /**
     * @description 被@消息列表
     */
    public Page<Comment> pageAtMeComment(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        try {
            // Wraps the arguments into a query object for the command, which fills the page in
            // place; errors are logged and the page is returned as is.
            CommentQueryParam queryParam = new CommentQueryParam();
            queryParam.setModule(module);
            queryParam.setCurrentUser(currentUser);
            queryParam.setCommentKeywords(commentKeywords);
            queryParam.setUserId(userId);
            queryParam.setCommentFilter(commentFilter);
            queryParam.setTenantKey(tenantKey);
            CommandExecutorUtil.execute(new GetAtMeCommentCmd(queryParam , page , OrgUtil.transSimpleEmployee2WeaUser(currentUser)));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return page;
    }

    /**
     * @description 平台消息列表
     */
    public Page<Comment> pageOtherComment(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        try {
            //性能记录
            WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("pageOtherComment-start");
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(userId.longValue())).intValue() : 0;

            wfcStopWatch.startWatch("pageOtherComment-QuerySql"); // 执行查询
            // Uses the same classification and default-level inputs as the counting methods.
            List<RequestCommentEntity> commentEntities = requestCommentDao.pageOtherComment(userId, commentKeywords, tenantKey, page, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);

            wfcStopWatch.startWatch("pageOtherComment-getCommentInfo"); // 对查询后获取到的数据处理
            // Enriches rows and applies smart-show handling before the history filter, so the
            // filter sees finished WfcCommentEntity rows.
            getCommentInfo(currentUser, tenantKey, page, commentEntities);

            wfcStopWatch.startWatch("historyVersionCommentFilterCmd"); // 历史版本的评论过滤
            // Filtering for comments tied to historical versions runs last, on the enriched page.
            CommandExecutorUtil.execute(new HistoryVersionCommentFilterCmd(page));

            logger.info("=====pageOtherComment userId:{},tenantKey:{},taskDetail:{}" , userId , tenantKey , JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return page;
    }


    /**
     * @description 我回复消息列表
     */
    public Page<Comment> pageReplayComment(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        try {
            CommentQueryParam queryParam = new CommentQueryParam();
            queryParam.setModule(module);
            queryParam.setCurrentUser(currentUser);
            queryParam.setCommentKeywords(commentKeywords);
            queryParam.setUserId(userId);
            queryParam.setCommentFilter(commentFilter);
            queryParam.setTenantKey(tenantKey);
            // Same query wrapping as pageAtMeComment, but runs the reply command.
            CommandExecutorUtil.execute(new GetReplyMeCommentCmd(queryParam , page , OrgUtil.transSimpleEmployee2WeaUser(currentUser)));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return page;
    }

    /**
     * @description 全部消息列表
     */
    @Override
    public Page<Comment> pageComment(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        // Falls back to the framework's listing for all comments.
        return super.pageComment(userId, commentKeywords, commentFilter, currentUser, module, tenantKey, page);
    }

    /**
     * @description 待办列表右侧反馈面板数据获取
     */
    public Page<Comment> pageDomainComment(Long userId, String type, String commentKeywords, String commentFilter,
                                           SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        // Holds the entity ids that restrict the main query; it stays empty unless type is
        // "watched" or "shareToMe".
        List<Long> watchEntityIds = new ArrayList<Long>();
        try {
            //性能记录
            WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("pageDomainComment-start");
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
            int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(userId.longValue())).intValue() : 0;

            wfcStopWatch.startWatch("pageDomainComment-QuerySql"); //执行查询
            // "watched" limits the main query to the entities the user watches in this module and
            // tenant.
            if ("watched".equals(type)) {
                BatchWatchDTO batchWatchDTO = new BatchWatchDTO();
                batchWatchDTO.setEmployeeId(userId);
                batchWatchDTO.setModule(ModuleUtil.getModuleName());
                batchWatchDTO.setTenantKey(tenantKey);

                List<WatchDTO> watchDTOList = watchRest.queryWatchEntity(batchWatchDTO).getData();
                // A null or empty watch list leaves the id list empty, so the main query below is
                // skipped for this type.
                if (watchDTOList != null && watchDTOList.size()>0) {
                    for (WatchDTO watchDTO : watchDTOList) {
                        watchEntityIds.add(watchDTO.getEntityId());
                    }
                }
            } else if ("shareToMe".equals(type)) {
                //分享给我的评论 根据评论用户选择的共享人 获取共享的评论列表
                watchEntityIds = requestCommentDao.pageDomainShareToMeComment(type, userId, commentKeywords, currentUser.getTenantKey(), watchEntityIds, page, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
            }
            // Read after the share query, so for "shareToMe" it holds the total that query left on
            // the page.
            long totalCount = page.getTotalCount();
            // The main query runs only with at least one entity id, or for "mineCreate", which
            // needs none; any other type with no ids leaves the page as given.
            if (watchEntityIds.size() > 0 || "mineCreate".equals(type)) {
                requestCommentDao.pageDomainComment(type, userId, commentKeywords, currentUser.getTenantKey(), watchEntityIds, page, getUserClassification(currentUser, isOpenClassified), isOpenClassified, defaultResourceSecLevel);
            }
            if ("shareToMe".equals(type)) {
                // Writes back the pre-query total for "shareToMe", so if the share query set 37
                // and the main query leaves 20, the page reports 37.
                page.setTotalCount(totalCount);
            }
            // 对查询后获取到的数据处理
            handleRobotCommentor(currentUser, page, tenantKey);

            //隐藏签字意见
            wfcStopWatch.startWatch("pageDomainComment-hideSignText"); //隐藏签字意见
            RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(currentUser));
            // Sign text is hidden after enrichment and before smart-show handling.
            service.hideSignText(page);

            wfcStopWatch.startWatch("pageDomainComment-getSmartShowLog"); //获取智能显示码等信息并展示
            wfSmartShowLogUtil.getSmartShowLog(page.getResult(), OrgUtil.transSimpleEmployee2WeaUser(currentUser));

            wfcStopWatch.startWatch("historyVersionCommentFilterCmd"); //历史版本的评论过滤
            // Drops comments belonging to historical versions after all enrichment is done.
            CommandExecutorUtil.execute(new HistoryVersionCommentFilterCmd(page));

            logger.info("=====pageDomainComment userId:{},type:{},tenantKey:{},taskDetail:{}" , userId , type,tenantKey,JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return page;
    }

    // 对查询后获取到的数据处理
    private void handleRobotCommentor(SimpleEmployee currentUser, Page<Comment> page, String tenantKey) {
        // Every row is cast to WfcCommentEntity, so a page holding any other Comment type throws
        // and the caller's catch logs it.
        List<Comment> comments = page.getResult();
        Set<Long> workflowIds = new HashSet<>();
        for (Comment comment : comments) {
            WfcCommentEntity comment1 = (WfcCommentEntity) comment;
            workflowIds.add(comment1.getWorkflowId());
        }
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
        // One remote call returns settings for all workflows on the page, keyed by workflow id.
        Map<Long, WfpCommentSetEntity> commentSetByWorkflowIds = wfpCommentSetRest.getCommentSetByWorkflowIds(new ArrayList<Long>(workflowIds), weaUser.getUserId());
        List<Comment> result = new ArrayList<>();
        for (int i = 0; i <= comments.size() - 1; i++) {
            WfcCommentEntity comment1 = (WfcCommentEntity) comments.get(i);
            // Empty originContent takes the current content so later steps reading originContent
            // have text.
            if ((comment1.getOriginContent() == null || comment1.getOriginContent().equals("")) && !Strings.isNullOrEmpty(comment1.getContent())) {
                comment1.setOriginContent(comment1.getContent());
            }
            Comment parentComment = comment1.getParent();
            if (parentComment != null) {
                parentComment.setContent(DataTransUtil.null2String(parentComment.getContent()));
                getRobotCommentor(parentComment, currentUser);
            }
            long workflowId = comment1.getWorkflowId();
            // Comments whose workflow has no settings keep their copied flags.
            if (commentSetByWorkflowIds.get(workflowId) != null) {
                WfpCommentSetEntity wfpCommentSetEntity = commentSetByWorkflowIds.get(workflowId);
                comment1.setEnableComment(BoolTransUtil.toBool(wfpCommentSetEntity.getEnableComment()));
                comment1.setAllowCommentRelate(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowCommentRelate()));
                comment1.setRelateRangeSelect(wfpCommentSetEntity.getRelateRangeSelect());
                comment1.setRelateMatterRangeValue(wfpCommentSetEntity.getRelateMatterRangeValue());
                comment1.setAllowUpload(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowUpload()));
                comment1.setUploadCatalog(wfpCommentSetEntity.getUploadCatalog());
            }
            // 评论人为空时显示机器人名称
            getRobotCommentor(comment1, currentUser);
            // 状态转为String类型
            comment1.setTargetStatus(comment1.getTargetStatus() + "");
            result.add(comment1);
        }
        // The page's result becomes the new list of the same, now updated, objects.
        page.setResult(result);
    }

    /**
     * @description 同事消息列表
     */
    public Page<Comment> pageEmployeeComment(Long userId, String type, String subordinateType, String[] querySubordinates,
                                             String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        try {
            // The type and subordinate arguments are not passed on; the command reads only the
            // fields set here.
            CommentQueryParam queryParam = new CommentQueryParam();
            queryParam.setModule(module);
            queryParam.setCurrentUser(currentUser);
            queryParam.setCommentKeywords(commentKeywords);
            queryParam.setUserId(userId);
            queryParam.setCommentFilter(commentFilter);
            CommandExecutorUtil.execute(new GetMineCommentCmd(queryParam , page , OrgUtil.transSimpleEmployee2WeaUser(currentUser)));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return page;
    }

    @Override
    public void createAtLink(String tenantKey, Long targetId, Long objectId, Long userId, Integer index, String atType) {
        // Uses the framework's @-link creation unchanged.
        super.createAtLink(tenantKey, targetId, objectId, userId, index, atType);
    }

    @Override
    public List<AtLink> getAtLinksByObjectIds(List<Long> objectIds) {
        return super.getAtLinksByObjectIds(objectIds);
    }

    @Override
    public Comment getById(Long id) {
        // Plain framework lookup without workflow enrichment.
        return super.getById(id);
    }

    public Comment create(Comment entity) {
        // Resolves the commenter; for a robot, or a user whose tenant key is empty, the tenant key
        // is taken from the comment so later lookups hit the right tenant.
        WeaUser user = OrgUtil.getUser(entity.getCommentor().getId());
        if (RobotUtil.isRoboter(entity.getCommentor().getId()) || "".equals(DataTransUtil.null2String(user.getTenantKey())) ) {
            user.setTenantKey(entity.getTenantKey());
        }
        WfcCommentEntity commentEntity = new WfcCommentEntity();
        Long id = entity.getId();
        // A missing or non-positive id is replaced by a generated one and set back on entity, so
        // both the input and the stored copy share the id that the secondId rules below compare
        // against.
        if (id == null || id <= 0L) {
            id = IdGenerator.generate();
        }
        entity.setId(id);
        BeanUtils.copyProperties(entity, commentEntity);
        // The boolean-like fields are normalised through BoolTransUtil after the bulk copy.
        commentEntity.setIsInclude(BoolTransUtil.toBool(entity.getIsInclude()));
        commentEntity.setPrivy(BoolTransUtil.toBool(entity.isPrivy()));
        commentEntity.setExternal(BoolTransUtil.toBool(entity.isExternal()));
        try {
            // Routes the request lookups and the insert to the shard of the target request.
            RequestShardingTableUtil.addSharingKey(entity.getTargetId());
            RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(entity.getTargetId(), user.getTenantKey());
            boolean isTest = byRequestId != null && byRequestId.isTest();
            // Test requests never push an activity message, because addWorkBlog returns early when
            // pushBlogMessage is false.
            entity.setPushBlogMessage(!isTest);
            if (isTest) {
                OperateEntity currentOperate = operateDao.findCurrentNodeByRequestId(entity.getTargetId(), user.getTenantKey());
                // On a test request the comment is credited to the current node's operator when
                // there is one with a non-zero id, on both the input and the stored entity.
                if (currentOperate != null && currentOperate.getUserId() != 0) {
                    entity.setCommentor(OrgUtil.getSimpleEmployeeById(currentOperate.getUserId()));
                    commentEntity.setCommentor(OrgUtil.getSimpleEmployeeById(currentOperate.getUserId()));
                    commentEntity.setTenantKey(entity.getTenantKey());
                }
            }
            Comment parent = entity.getParent();
            if (parent != null) {
                // The parent is reloaded from the database so the stored reply references a full
                // parent with a refreshed commenter.
                WfcCommentEntity parentComment = requestCommentDao.findCommentById(parent.getId(), user.getTenantKey());
                if (parentComment != null && parentComment.getCommentor() != null) {
                    parentComment.setCommentor(OrgUtil.getSimpleEmployeeById(parentComment.getCommentor().getId()));
                }
                if (parentComment != null) {
                    parentComment.setId(parent.getId());
                    commentEntity.setParent(parentComment);
                }
                Long rootId = entity.getRootId();
                // Loads the comment named as root; if that comment has a positive rootId of its
                // own, that deeper id becomes the root, flattening the chain.
                WfcCommentEntity commentById = requestCommentDao.findCommentById(rootId, user.getTenantKey());
                if (commentById != null) {
                    Long rootId1 = commentById.getRootId();
                    if (rootId1 != null && rootId1 > 0L) {
                        rootId = rootId1;
                        commentEntity.setRootId(rootId);
                    }
                    if (commentById.getCommentor() != null) {
                        commentById.setCommentor(OrgUtil.getSimpleEmployeeById(commentById.getCommentor().getId()));
                    }
                }
                // secondId 赋值 对于二级回复时
                // 1.对一级回复（即一二级相同时）时，current.second_id = current.id
                // 2.对二级回复时 ，current.second_id = root.second_id
                if (Objects.equals(rootId, parent.getId()) && commentById != null && commentById.getCommentType() != null && !commentById.getCommentType().equals("")) {
                    commentEntity.setSecondId(id);
                } else {
                    // 取父评论的二级评论id，为空时不赋值
                    Long secondIdLong = requestCommentDao.findSecondIdLong(parent.getId(), user.getTenantKey());
                    if (secondIdLong != null) {
                        commentEntity.setSecondId(secondIdLong);
                    }
                }
                // The reply's tenant key is taken from the input comment, not from the resolved
                // user.
                commentEntity.setTenantKey(entity.getTenantKey());
            }
            commentEntity.setCreator(user.getUserId());
            // Create and update time share one timestamp so a new comment shows no later edit.
            Timestamp currentTimeStamp = TimeUtil.getCurrentTimeStamp();
            commentEntity.setCreateTime(currentTimeStamp);
            commentEntity.setUpdateTime(currentTimeStamp);
            requestCommentDao.insertComment(commentEntity);
            // Only counted replies update counters: one with a parent, not an include comment, and
            // not of type "save".
            if (commentEntity.getParent() != null && (!BoolTransUtil.toBool(commentEntity.getIsInclude())) && !"save".equals(commentEntity.getCommentType())) {
                // 更新根评论的comment_count，无根评论时更新父评论
                Long updateCommentId = Objects.isNull(commentEntity.getRootId())?
                        commentEntity.getParent().getId():
                        commentEntity.getRootId();
                requestCommentDao.updateCommentCount(updateCommentId, commentEntity.getTenantKey(), TimeUtil.getCurrentTimeStamp());
                // 更新 secondId 二级评论 comment_count
                if (Objects.nonNull(commentEntity.getSecondId()) && !Objects.equals(commentEntity.getSecondId(), id)) {
                    requestCommentDao.updateCommentCount(commentEntity.getSecondId(), commentEntity.getTenantKey(), TimeUtil.getCurrentTimeStamp());
                }
            }
            // A non-empty comment type marks a comment raised by a flow operation, which never
            // updates the feedback time.
            boolean isfromFlowOperate = !"".equals(DataTransUtil.null2String(entity.getCommentType()));
            WeaUser creator = byRequestId == null ? null : OrgUtil.getUser(byRequestId.getUserId());
            // The request creator decides whether feedback tracking applies; without a request row
            // or a resolvable creator the commenter is used.
            creator = creator != null && creator.getUserId() != null ? creator : user;
            boolean openWfpApplyFeedBack = requestFeedBackUtil.isOpenWfpApplyFeedBack(creator);
            // Feedback time is recorded only when tracking is on for the creator and the comment
            // came from a user, otherwise only the last comment time is written.
            boolean needUpdateTime = openWfpApplyFeedBack && !isfromFlowOperate;
            //更新 最后评论时间
            UpdateFeedBackEntity updateFeedBackEntity = new UpdateFeedBackEntity(entity.getTargetId(), LocalDateTime.now(), user.getUserId(), user.getTenantKey(), needUpdateTime, byRequestId);
            // The time is captured now, but the database write and event happen later on the
            // background loop, outside this call.
            feedBackQueue.add(updateFeedBackEntity);
            // Activity publishing catches its own errors, so a failed push does not undo the
            // insert.
            addWorkBlog(entity);
            RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
            List<Comment> commentList = new ArrayList<>();
            commentList.add(commentEntity);
            RequestCommentRunningDataEntity runningData = new RequestCommentRunningDataEntity();
            runningData.setComments(commentList);
            runningData.setRequestId(entity.getTargetId());
            runningData.setUser(user);
            // Workflow id 0 stands in when no request row was found, so the downstream naming
            // still has a value.
            runningData.setWorkflowId(byRequestId == null ? 0L : byRequestId.getWorkflowId());
            // An absent request log map becomes an empty map so the naming and department steps do
            // not see null.
            runningData.setRequestLogEntityMap(Optional.ofNullable(requestLogUtil.getRequestLogEntityByCommentIds(entity.getTargetId(), commentList, user)).orElse(new HashMap<>()));
            // Fills the operate name and department onto the stored entity in commentList, which
            // is the object returned to the caller.
            service.getRequestOperateNameCmd(runningData);
            //评论对齐部门
            service.getCommentDepartMent(runningData);
            return commentEntity;
        } catch (Exception e) {
            // Logs the ids and tenant context, then rethrows so the caller sees the failure after
            // the insert may already have happened.
            logger.error("{},{},{},{},{},创建评论报错err",entity.getTargetId(), entity.getTenantKey(),entity.getCommentor().getId(),RobotUtil.isRoboter(entity.getCommentor().getId()),user.getTenantKey(),e);
            throw e;
        }
    }

    private void handFeedBackData(UpdateFeedBackEntity updateFeedBackEntity) {
        long requestId = updateFeedBackEntity.getRequestId();
        LocalDateTime dateTime = updateFeedBackEntity.getDateTime();
        long userId = updateFeedBackEntity.getUserId();
        String tenantKey = updateFeedBackEntity.getTenantKey();
        // Flag set in create: true writes the last feedback time and passes it in the event; false
        // writes only the last comment time and sends a null time.
        if (updateFeedBackEntity.isNeedUpdateTime()) {
            requestBaseDao.updateLastFeedBackTimeByRequestId(requestId, dateTime, userId, tenantKey, DateTimeUtil.getCurrentDate());
            dispatchUpdateFeedBackDateTime(dateTime, updateFeedBackEntity);
        } else {
            requestBaseDao.updateLastCommentTimeByRequestId(requestId, dateTime, userId, tenantKey, DateTimeUtil.getCurrentDate());
            dispatchUpdateFeedBackDateTime(null, updateFeedBackEntity);
        }
    }

    /**
     * @description 补充评论
     */
    public Comment supplementComment(Long targetId, String tenantKey, Integer lineNumber, CommentQueryParam queryParam) {
        if (queryParam == null || StringUtils.isEmpty(tenantKey)) {
            return new WfcCommentEntity();
        }
        // If lineNumber is null, the unboxing in lineNumber+1 throws here, before the try block.
        Page<Comment> page = new Page(lineNumber+1,1);
        try {
            // The current user is taken from the session context, replacing any user on the query.
            queryParam.setCurrentUser(OrgUtil.getCurrentSimpleEmployee());
            queryParam.setTargetId(targetId);
            Comment comment = queryParam.getComment();
            // The commenter and parent of the query comment are cleared before it is wrapped into
            // the running data.
            comment.setCommentor(null);
            comment.setParent(null);
            RequestCommentRunningDataEntity runningData = new RequestCommentRunningDataEntity(queryParam , page);
            WeaUser currentUser = runningData.getUser();
            ShardingUtil.setTenantKeyThreadLocal(runningData.getUser().getTenantKey());
            RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class , runningData.getUser());
            RequestUserAuthorityDataEntity userAuth = service.verifyRequestComment(runningData);
            if (!Objects.equals(currentUser.getUserId() , userAuth.getUser().getUserId())) {
                currentUser = userAuth.getUser();
                service = ServiceUtil.getService(RequestCommentServiceImpl.class , currentUser);
            }
            logger.info("userAuth:{},,userid:{}" , JSON.toJSONString(userAuth) , currentUser.getUserId());
            // Without view permission an empty comment entity is returned instead of null.
            if (!userAuth.isCanView()) {
                return new WfcCommentEntity();
            }
            service.pageQuery(runningData);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        List<Comment> result = page.getResult();
        // Returns the first row of the filled page, or an empty entity when nothing was found, for
        // example after a failed permission check.
        if (result.size() > 0){
            return result.get(0);
        }else {
            return new WfcCommentEntity();
        }
    }

    @Override
    public Comment getByModuleAndId(EntityType module, Long targetId) {
        return super.getByModuleAndId(module, targetId);
    }

    /**
     * @description 发送流程评论消息
     */
    public void sendFlowCommentMsg(Comment comment, SimpleEmployee user) {
        try {
            WeaUser user1 = OrgUtil.getUser(user.getId());
            RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(comment.getTargetId(), user.getTenantKey());
            // Non-test requests push the comment message to the queue; a missing request row makes
            // isTest throw here, and the catch logs it so no @ reminders are sent.
            if (!byRequestId.isTest()) {
                // 异步发消息
                logger.info("-----> 添加评论发送消息任务通过MQ requestid：{},userid:{}",comment.getTargetId(), user.getUserId());
                ServiceUtil.getService(RequestMessageServiceImpl.class, user1).pushCommentMessage2MQ(comment);
            }
            if (byRequestId.isTest()) {
                OperateEntity currentOperate = operateDao.findCurrentNodeByRequestId(comment.getTargetId() , user.getTenantKey());
                // For a test request the commenter is switched to the current node operator before
                // @ reminders are built.
                if (currentOperate != null && currentOperate.getUserId() != 0) {
                    comment.setCommentor(OrgUtil.getSimpleEmployeeById(currentOperate.getUserId()));
                }
            }
            //处理@消息提醒
            RequestLogEntity logEntity = new RequestLogEntity();// 后续处理@消息时需要的动态,这里先用new

            // The log entity carries only the comment and request id that processAtMeComment
            // needs.
            logEntity.setComment(comment);
            logEntity.setRequestId(comment.getTargetId());
            commentUtil.processAtMeComment(logEntity, user1, comment.getId());
        } catch (Exception e) {
            logger.error("err", e);
        }
    }

    @Override
    public void commonDataReportMessage(Comment comment, List<Long> receiveDataReportMsgUserIds, SimpleEmployee user) {
        // Uses the framework's data-report message handling unchanged.
        super.commonDataReportMessage(comment, receiveDataReportMsgUserIds, user);
    }

    public void updateCommentTime(Long id, Long userId, EntityType module, Date currentTime, SimpleEmployee currentUser) {

    }

    @Deprecated
    public void dispatchUpdateFeedBackDateTime(long requestid, LocalDateTime dateTime, long userId, String tenantKey) {
        try {
            // Builds the same event as the overload below but without workflow id or request base
            // info.
            Map<String, Object> data = new HashMap<>();
            RequestOperateEventDataEntity operateEventDataEntity = new RequestOperateEventDataEntity();
            operateEventDataEntity.setRequestId(requestid);
            WeaUser user = new WeaUser();
            user.setUserId(userId);
            user.setTenantKey(tenantKey);
            operateEventDataEntity.setUser(user);
            data.put("lastCommonTime", dateTime);
            data.put("lastFeedbackOperator", userId);
            operateEventDataEntity.setData(data);
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.UPDATECOMMENT_END, operateEventDataEntity, data);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }

    public void dispatchUpdateFeedBackDateTime(LocalDateTime dateTime, UpdateFeedBackEntity updateFeedBackEntity) {
        try {
            long requestId = updateFeedBackEntity.getRequestId();
            // The request id becomes the sharding key before the event is dispatched.
            RequestShardingTableUtil.addSharingKey(requestId);
            long userId = updateFeedBackEntity.getUserId();
            String tenantKey = updateFeedBackEntity.getTenantKey();
            Map<String, Object> data = new HashMap<>();
            RequestBaseInfoEntity requestBaseInfo = updateFeedBackEntity.getRequestBaseInfo();
            RequestOperateEventDataEntity operateEventDataEntity = new RequestOperateEventDataEntity();
            operateEventDataEntity.setRequestId(requestId);
            // Workflow id falls back to 0 when create found no request row.
            operateEventDataEntity.setWorkflowId(requestBaseInfo == null ? 0L : requestBaseInfo.getWorkflowId());
            operateEventDataEntity.setRequestBaseInfo(requestBaseInfo);
            // The event user carries only id and tenant key, without other profile data.
            WeaUser user = new WeaUser();
            user.setUserId(userId);
            user.setTenantKey(tenantKey);
            operateEventDataEntity.setUser(user);
            // lastCommonTime is null when only the comment time was written, so listeners can tell
            // the two cases apart.
            data.put("lastCommonTime", dateTime);
            data.put("lastFeedbackOperator", userId);
            operateEventDataEntity.setData(data);
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.UPDATECOMMENT_END, operateEventDataEntity, data);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }

    @Override
    public void updateCommentRel(Comment comment) {
        super.updateCommentRel(comment);
    }

    private void sort(Page<Comment> page) {
        List<Comment> result = new ArrayList<>();
        List<List<Comment>> list = new ArrayList<>();
        List<Comment> commentList = page.getResult();
        //按评论对象分组,保持原有顺序
        commentList.stream()
                .collect(Collectors.groupingBy(Comment::getTargetId, LinkedHashMap::new, Collectors.toList()))
                .forEach((targetId, comments) -> list.add(comments));
        list.forEach(result::addAll);
        page.setResult(result);
    }

    public Page<Comment> commentQuery(CommentQueryParam queryParam, String tenantKey, Page<Comment> page) {
        // Returns the page untouched when the query or page is null or the tenant key is blank.
        if (null == queryParam || !StringUtils.isNotBlank(tenantKey) || null == page) {
            return page;
        }
        Comment comment = queryParam.getComment();
        List<Comment> commentList = commonCommentService.pageQuery(comment, page);
        if (commentList.size() > 0) {
            for (Comment comment1 : commentList) {

                // Rows with empty content get originContent, normalised through null2String, so
                // the list shows text.
                if (comment1.getContent() == null || comment1.getContent().equals("")) {
                    comment1.setContent(DataTransUtil.null2String(comment1.getOriginContent()));
                }
            }
        }

        return page;
    }

    /**
     * Maps the user to the classification value the DAO queries expect: 0 when protection is off,
     * 3 when on but the user has none, otherwise the user's own value, for example 2 stays 2.
     */
    private int getUserClassification(SimpleEmployee currentUser, boolean isOpenClassified) {
        if (!isOpenClassified) {
            return 0;
        }
        Integer classification = currentUser.getClassification();
        if (classification == null) {
            return 3;
        }
        return classification;
    }

    public void addWorkBlog(Comment comment) {
        try {
            // Nothing is sent for a null comment, or one marked not to push, as create does for
            // test requests.
            if (comment == null || !comment.getPushBlogMessage()) {
                return;
            }
            // A null comment type or type "save" (any case) is skipped, so only submitted comments
            // reach the activity queue.
            if (comment.getCommentType() == null || "save".equalsIgnoreCase(comment.getCommentType())) {
                return;
            }
            AsyncBean<BlogMqCommentMessage> asyncBean = new AsyncBean<>();
            BlogMqCommentMessage mqCommentMessage = new BlogMqCommentMessage();
            mqCommentMessage.setCreator(comment.getCommentor().getId());
            mqCommentMessage.setModule(comment.getModule());
            mqCommentMessage.setRefId(comment.getTargetId());
            mqCommentMessage.setTitle(comment.getTargetName());
            mqCommentMessage.setCommentId(comment.getId());
            mqCommentMessage.setType("comment");
            mqCommentMessage.setCreateTime(new Date());
            mqCommentMessage.setTenantKey(comment.getTenantKey());
            mqCommentMessage.setTargetId(comment.getTargetId());
            // @ links are attached only when present, leaving the field unset otherwise.
            if (CollectionUtil.isNotEmpty(comment.getAtLinkList())) {
                mqCommentMessage.setAtLinkList(comment.getAtLinkList());
            }
            // The activity content is originContent, the text create copies from content when
            // empty.
            mqCommentMessage.setContent(comment.getOriginContent());
            asyncBean.setMessage(mqCommentMessage);
            asyncBean.setQueue("blogMQCommentQueue");
            // Failures are logged and swallowed so comment creation is not affected.
            asyncClient.send(asyncBean);
        } catch (Exception e) {
            logger.error("推送工作动态失败", e);
        }
    }

    public Page<Comment> commentQueryWithCustomSql(Comment comment, WeaUser user, Page<Comment> page, String customSql) {
        // Delegates to the per-user service instance so the custom SQL query runs in that user's
        // context.
        RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        return service.commentQueryWithCustomSql(comment, page, customSql);
    }

}
