/*
 * Fetches one page of comments that mention the user and runs the page's result list through a
 * series of enrichment steps before returning the same page object it was given. Tenant comes from
 * the constructor's user, while the user id used for the query and the security level comes from
 * queryParam. Classification settings are resolved first, then a filter wrapper is built and
 * handed with the page to the DAO, and every later step reads page.getResult(). A stopwatch is
 * started per stage, and the collected timings are logged once at the end.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.verification.util.WfSmartShowLogUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 分页获取@我的评论
 */
public class GetAtMeCommentCmd extends AbstractCommand<Page<Comment>> {
    private static Logger logger = LoggerFactory.getLogger(GetAtMeCommentCmd.class);
    /**
     * 密级工具类
     */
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
     * 系统评论查询条件对象
     */
    private CommentQueryParam queryParam;
    /**
     * 评论列表分页对象
     */
    private Page<Comment> page;

    /**
     * The user is stored in the field inherited from AbstractCommand, and execute reads the tenant
     * key and service scope from it.
     */
    public GetAtMeCommentCmd(CommentQueryParam queryParam, Page<com.zalmevel.teams.domain.comment.Comment> page, WeaUser user) {
        this.queryParam = queryParam;
        this.page = page;
        this.user = user;
    }

    @Override
    public Page<Comment> execute(CommandContext commandContext) {

        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("pageAtMeComment-start");

        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
        String tenantKey = user.getTenantKey();
        Long userId = queryParam.getUserId();
        //是否开启密级
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
        // The default resource security level is looked up only when classified protection is on
        // for the tenant; otherwise 0 is passed to the query.
        int defaultResourceSecLevel = isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(userId)) : 0;
        //设置用户的分类编码(userId,roleId...)
        int userClassification = commentUtil.getUserClassification(simpleEmployee, isOpenClassified);

        wfcStopWatch.startWatch("pageAtMeComment-QuerySql");
        // Auto-count is turned off, so no total is computed; hasNext is instead inferred from
        // whether the page came back full. For example, pageSize 20 with 20 results gives hasNext
        // true, and 13 results gives false.
        page.setAutoCount(false);
        // "atMe" selects the filter variant, and the resulting custom SQL segment is logged before
        // the query so the exact condition can be checked.
        QueryWrapper<Map<String, Object>> commentQueryWrapper = commentUtil.getCommentQueryWrapper(queryParam.getCommentFilter(), "atMe", tenantKey);
        logger.info("=====pageAtMeComment userId:{},tenantKey:{},customSql:{}", userId, tenantKey, commentQueryWrapper.getCustomSqlSegment());
        // The DAO receives the page object itself, and the following steps depend on it leaving
        // the rows in page.getResult().
        requestCommentDao.queryAtMeComment(userId, queryParam.getCommentKeywords(), tenantKey, page, userClassification, isOpenClassified, defaultResourceSecLevel, commentQueryWrapper);
        //机器人的逻辑
        commentUtil.handleRobotCommentor(simpleEmployee, page);


        wfcStopWatch.startWatch("pageAtMeComment-handleRequestLogInfo");
        commentUtil.handleRequestLogInfo(page.getResult(), tenantKey);

        wfcStopWatch.startWatch("pageAtMeComment-hideSignText");
        // The comment service is obtained through ServiceUtil for this user rather than injected,
        // so it is bound to the current user's context.
        RequestCommentServiceImpl service = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        service.hideSignText(page);

        //智能转发日志处理
        wfcStopWatch.startWatch("pageAtMeComment-getSmartShowLog");
        wfSmartShowLogUtil.getSmartShowLog(page.getResult(), user);

        wfcStopWatch.startWatch("pageAtMeComment-transIn18");
        requestLogUtil.transIn18ForUser(page.getResult(), tenantKey);

        wfcStopWatch.startWatch("historyVersionCommentFilterCmd");
        // The history-version filter runs through the command executor on the same page before
        // hasNext is computed, so hasNext is judged on the list as this command leaves it.
        CommandExecutorUtil.execute(new HistoryVersionCommentFilterCmd(page));
        //设置是否还有更多的下一页
        page.setHasNext(page.getResult().size() == page.getPageSize());

        wfcStopWatch.stopWatch();
        logger.info("=====pageAtMeComment userId:{},tenantKey:{},taskDetail:{}", userId, tenantKey, JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));

        return page;
    }
}
