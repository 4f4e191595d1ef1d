/*
 * Fetches one page of comments in which the current user is mentioned, fills in extra data on
 * them, and returns the same Page object the caller passed in. execute first checks whether
 * classified protection is on for the tenant. It then builds the advanced-filter wrapper and has
 * the DAO fill the page. Every later step reads or changes page's result, so the DAO query has to
 * run first. A stop watch marks each stage, and its timings are logged just before returning.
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
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.verification.util.WfSmartShowLogUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: 提到我的</p>
 */
public class GetMineAtCommentCmd extends AbstractCommand<Page<Comment>> {
    private static Logger logger = LoggerFactory.getLogger(GetMineAtCommentCmd.class);
    /**
     * Supplies the keywords and the advanced comment filter that execute reads.
     */
    private CommentQueryParam queryParam;
    /**
     * Caller's page: the DAO fills it, the later steps change it, and execute returns it as the
     * result.
     */
    private Page<Comment> page;

    @Autowired
    WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    private WfSmartShowLogUtil wfSmartShowLogUtil;
    @Autowired
    RequestCommentDao requestCommentDao;
    @Autowired
    NewCommonCommentServiceImpl newCommonCommentService;
    @Autowired
    CommentUtil commentUtil;
    @Autowired
    RequestLogUtil requestLogUtil;


    /**
     * user is a field inherited from AbstractCommand; execute reads its tenant key and user id.
     */
    public GetMineAtCommentCmd(CommentQueryParam queryParam, Page<Comment> page,WeaUser user) {
        this.queryParam = queryParam;
        this.page = page;
        this.user = user;
    }

    @Override
    public Page<Comment> execute(CommandContext commandContext) {
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("GetMineAtCommentCmd-start");
        String tenantKey = user.getTenantKey();
        SimpleEmployee currUser = OrgUtil.transWeaUser2Employee(user);
        //分级控制
        boolean isOpenClassifiedProtection = wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
        // With protection off, the level passed to the query is 0 and the default resource level
        // is never looked up.
        int infoItemSecLevel = isOpenClassifiedProtection ? wfSecLevelUtil.getDefaultResourceSecLevel(user) : 0;
        wfcStopWatch.startWatch("GetMineAtCommentCmd-QuerySql");
        // Total counting is off for this query, so hasNext is estimated from the page size at the
        // end of execute.
        this.page.setAutoCount(false);
        //高级筛选条件
        QueryWrapper<Map<String, Object>> customSql = commentUtil.getCommentQueryWrapper(queryParam.getCommentFilter(), "mineAt",tenantKey);
        logger.info("=====GetMineAtCommentCmd userId:{},tenantKey:{},customSql:{}",user.getUserId(),tenantKey,customSql.getCustomSqlSegment());
        // Fills page's result with comments mentioning this user id, narrowed by keywords, user
        // classification, security level, module name and the custom filter.
        requestCommentDao.queryMineAtComment(user.getUserId(), queryParam.getCommentKeywords(), tenantKey, page, commentUtil.getUserClassification(currUser, isOpenClassifiedProtection), isOpenClassifiedProtection, infoItemSecLevel, ModuleUtil.getModuleName(), customSql);
        commentUtil.handleRobotCommentor(currUser,page);
        wfcStopWatch.startWatch("GetMineAtCommentCmd-handleRequestLogInfo");
        commentUtil.handleRequestLogInfo(page.getResult(),tenantKey);
        wfcStopWatch.startWatch("GetMineAtCommentCmd-hideSignText");
        // The service is looked up for this user instead of being injected, and then hides sign
        // text on the page's comments.
        RequestCommentServiceImpl requestCommentService = ServiceUtil.getService(RequestCommentServiceImpl.class, user);
        requestCommentService.hideSignText(page);
        // The per-comment steps below take this list, while processAttachments and
        // queryCommentRelevance take the page itself.
        List<Comment> listRsult = page.getResult();
        wfcStopWatch.startWatch("GetMineAtCommentCmd-transIn18ForUser");
        //根据当前用户国际化语言转换
        requestLogUtil.transIn18ForUser(listRsult, tenantKey);
        wfcStopWatch.startWatch("GetMineAtCommentCmd-processAttachments");
        newCommonCommentService.processAttachments(page, ModuleUtil.getModuleType().getEntityType(), user.getTenantKey());
        wfcStopWatch.startWatch("GetMineAtCommentCmd-loadVoteStatus");
        commentUtil.loadVoteStatus(listRsult, tenantKey, user.getUserId());
        wfcStopWatch.startWatch("GetMineAtCommentCmd-queryCommentRelevance");
        newCommonCommentService.queryCommentRelevance(tenantKey, page);
        wfcStopWatch.startWatch("GetMineAtCommentCmd-handleUserData");
        commentUtil.handleUserData(listRsult);
        wfcStopWatch.startWatch("GetMineAtCommentCmd-getSmartShowLog");
        //智能显示减模
        wfSmartShowLogUtil.getSmartShowLog(listRsult, user);
        // A full page is taken to mean more may follow: with page size 20, 20 results set hasNext
        // true and 19 set it false, and an exactly full last page also reports true.
        page.setHasNext(page.getResult().size()==page.getPageSize());
        logger.info("=====GetMineAtCommentCmd userId:{},tenantKey:{},taskDetail:{}",user.getUserId(),tenantKey,JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        return page;
    }

}
