/*
 * Serves one page of the folded children of a single comment, wrapped in a WeaResult. execute
 * checks the comment id from the query parameter and loads the stored comment to learn its target
 * request id and whether to look up by second-level link. compressChildrenComments then queries
 * that page and fills in attachments, vote status, relevance, user data and operation names. The
 * page object is built in execute, passed through the DAO and relevance calls, and is what the
 * result returns.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.basecommon.comment.service.UpvoteService;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.upvote.UpvoteStatus;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * 用于获取折叠的流程和子流程评论
 */
public class CompressChildrenCommentCmd extends AbstractCommand<WeaResult> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    NewCommonCommentServiceImpl newCommonCommentService;
    @Lazy
    @Autowired
    private UpvoteService upvoteService;
    @Autowired
    private RequestCommentDao requestCommentDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestLogUtil requestLogUtil;
    private CommentQueryParam queryParam;

    public CompressChildrenCommentCmd(CommentQueryParam queryParam, WeaUser user) {
        this.queryParam = queryParam;
        this.user = user;
    }


    @Override
    public WeaResult execute(CommandContext commandContext) {
        Comment comment = queryParam.getComment();
        if (comment == null) {
            // A missing comment or id fails with the generic message, while an id of zero or below
            // gets an empty success page.
            return WeaResult.fail("err");
        }
        Long commentId = comment.getId();
        if (commentId == null) {
            return WeaResult.fail("err");
        }
        int pageSize = queryParam.getPageSize();
        int pageNo = queryParam.getPageNo();
        // Page number and size come straight from the query; for example, page 2 with size 10.
        Page<Comment> page = new Page(pageNo, pageSize);
        if (commentId == null || commentId <= 0) {
            return WeaResult.success(page);
        }
        WfcCommentEntity commentById = requestCommentDao.findCommentById(commentId, user.getTenantKey());
        if (commentById == null) {
            return WeaResult.success(page);
        }
        // A comment not flagged as included (isInclude 0) that has a second id is looked up by
        // second-level link. Every other comment uses the plain child query.
        if (commentById != null && commentById.getIsInclude() == 0 && commentById.getSecondId() != null) {
            // The returned list is not used here; execute answers with the page it passed in.
            this.compressChildrenComments(commentId, commentById, page, true);

        } else {
            this.compressChildrenComments(commentId, commentById, page, false);
        }
        return WeaResult.success(page);
    }

    public List<Comment> compressChildrenComments(Long commentId, WfcCommentEntity commentById, Page<Comment> page, boolean isSecond) {
        if (Objects.isNull(commentId)) {
            return null;
        }
        String tenantKey = user.getTenantKey();
        if (Objects.isNull(page)) {
            page = new Page(1, 10);
        }
        // The stored comment's target id serves as the request id for the DAO query.
        List<Comment> comments = requestCommentDao.queryPressCommentList(commentId, commentById.getTargetId(), page, tenantKey, isSecond);
        newCommonCommentService.completeAllCommentAttachments(comments);
        this.loadAllVoteStatus(comments, user.getUserId(), tenantKey);
        // Relevance is loaded through the page, not through the returned list.
        newCommonCommentService.queryCommentRelevance(tenantKey, page);

        for (Comment comment : comments) {
            if (comment instanceof WfcCommentEntity) {
                // Only the plain query clears second ids; second-level results keep them for the
                // caller.
                if (!isSecond) {
                    WfcCommentEntity comObj = (WfcCommentEntity) comment;
                    comObj.setSecondId(null);
                }
            }
            String userDatas = newCommonCommentService.getUserDatas(comment.getId(), comment.getTenantKey());
            comment.setUserData(userDatas);
        }
        //处理操作
        RequestShardingTableUtil.addSharingKey(commentById.getTargetId());
        // Stays after the sharding-key call on the same target id. The workflow id it yields is
        // passed to getCommentOperateName, which works on the list that is returned.
        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(commentById.getTargetId(), user.getTenantKey());
        requestLogUtil.getCommentOperateName(comments, commentById.getTargetId(), this.user.getTenantKey(), this.user, byRequestId.getWorkflowId());
        return comments;
    }

    private void loadAllVoteStatus(List<Comment> comments, Long employeeId, String tenantKey) {
        if (!Objects.isNull(comments) && !comments.isEmpty()) {
            Iterator commentIterator = comments.iterator();

            while (commentIterator.hasNext()) {
                Comment comment = (Comment) commentIterator.next();
                this.loadVoteStatus(comment, tenantKey, employeeId);
            }

        }
    }

    /**
     * Same handling as in the folded-list command: any value not fetched before an exception keeps
     * its default. The error is logged twice, once with the stack trace and once with only the
     * message.
     */
    private void loadVoteStatus(Comment comment, String tenantKey, Long employeeId) {
        if (!Objects.isNull(employeeId) && !Objects.isNull(tenantKey)) {
            Boolean upvoted = null;
            Boolean downvoted = null;
            int upvote_count = 0;
            int downvote_count = 0;
            Object employees = new ArrayList();

            try {
                upvoted = this.upvoteService.voted(employeeId, comment.getId(), true, tenantKey);
                upvoted = Objects.nonNull(upvoted) ? upvoted : false;
                downvoted = this.upvoteService.voted(employeeId, comment.getId(), false, tenantKey);
                downvoted = Objects.nonNull(downvoted) ? downvoted : false;
                upvote_count = this.upvoteService.getVotesCount4ComponentId(comment.getId(), true, tenantKey);
                downvote_count = this.upvoteService.getVotesCount4ComponentId(comment.getId(), false, tenantKey);
                employees = this.upvoteService.getVoters4ComponentId(comment.getId(), true, tenantKey);
            } catch (Exception e) {
                logger.error("CompressAllChildrenCommentCmd,loadVoteStatus", e);
                logger.error(e.getMessage());
            }

            UpvoteStatus upvoteStatus = new UpvoteStatus(upvoted, downvoted, upvote_count, downvote_count, (List) employees);
            comment.setUpvoteStatus(upvoteStatus);
        }
    }
}
