/*
 * Attaches folded child comments to a list of already loaded workflow comments when the query asks
 * for a folded list that includes children or has data type 3. execute checks the query flags,
 * then asks RequestCommentDao which comments of the request have children. loadChildrenComments
 * turns those keys into lookup maps, fetches the children of each eligible comment through
 * compressChildrenComments and sets them on the parent. All fetched children are then gathered
 * into one list and enriched in order: attachments, vote status per comment, relevance through a
 * page wrapper, then user data. The comments, page, query, user and authority fields are set by a
 * constructor and shared by every step.
 */
package com.zalmevel.workflow.core.cmd.comment;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.BooleanUtil;

import com.zalmevel.basecommon.comment.service.UpvoteService;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.upvote.UpvoteStatus;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

public class CompressAllChildrenCommentCmd extends AbstractCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Data type value that, like the query-children flag, lets execute go past its second check.
     */
    private final int subRequestDataType = 3;
    List<Comment> comments;
    Page<Comment> page;
    CommentQueryParam queryParam;
    @Autowired
    NewCommonCommentServiceImpl newCommonCommentService;
    @Lazy
    @Autowired
    private UpvoteService upvoteService;
    @Autowired
    RequestLogUtil requestLogUtil;
    @Autowired
    private RequestCommentDao requestCommentDao;
    Long commentId;
    RequestUserAuthorityDataEntity userAuth;

    public CompressAllChildrenCommentCmd(List<Comment> comments, CommentQueryParam queryParam, WeaUser user, RequestUserAuthorityDataEntity userAuth) {
        this.comments = comments;
        // Children are fetched one page at a time, and every parent here uses the first page of
        // ten entries.
        this.page = new Page(1, 10);
        this.queryParam = queryParam;
        this.user = user;
        this.userAuth = userAuth;
    }

    /**
     * Same set-up as the first constructor, with the comments, query, user and authority taken
     * from the running data holder.
     */
    public CompressAllChildrenCommentCmd(RequestCommentRunningDataEntity runningData) {
        this.comments = runningData.getComments();
        this.page = new Page(1, 10);
        this.queryParam = runningData.getQueryParam();
        this.user = runningData.getUser();
        this.userAuth = runningData.getUserAuth();

    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Each early exit returns null rather than false, so a caller gets true only after
        // children were attached.
        if (!queryParam.isFoldCommentList()) {
            return null;
        }
        int datatype = queryParam.getDatatype();
        logger.info("compressAllChildrenComments:userid:{},datatype:{}", user, datatype);
        // Goes on only when children were requested or the data type is 3; for example, data type
        // 2 without the children flag stops here.
        if (!(queryParam.isQueryChildren() || datatype == subRequestDataType)) {
            return null;
        }
        if (CollectionUtil.isEmpty(comments)) {
            return null;
        }

        if (Objects.isNull(page)) {
            page = new Page(1, 10);
        }

        // One query for the whole request returns the comments that have children, so the
        // per-comment queries below can be tied to known parents.
        List<WfcCommentEntity> childrenCommentKeys = requestCommentDao.queryChildrenCommentKey(userAuth.getRequestId(), user.getTenantKey());
        if (CollectionUtil.isEmpty(childrenCommentKeys)) {
            return null;
        }
        loadChildrenComments(childrenCommentKeys);
        return true;
    }

    private void loadChildrenComments(List<WfcCommentEntity> childrenCommentKeys) {
        Iterator commentIterator = comments.iterator();
        List commentList = new ArrayList();
        // Two key sets are built from the child keys: the ids of their parents and their positive
        // second ids. Values are always true, and a duplicate key is stored once.
        Map<Long, Boolean> childCommentKeyMap = new HashMap();
        Map<Long, Boolean> secondChildCommentKeyMap = new HashMap();
        for (WfcCommentEntity comment : childrenCommentKeys) {
            Comment parent = comment.getParent();
            if (parent != null && !childCommentKeyMap.containsKey(parent.getId())) {
                childCommentKeyMap.put(parent.getId(), true);
            }
            Long secondId = comment.getSecondId();
            if (secondId != null && secondId > 0) {
                if (!secondChildCommentKeyMap.containsKey(secondId)) {
                    secondChildCommentKeyMap.put(secondId, true);
                }
            }
        }
        while (commentIterator.hasNext()) {
            Comment comment = (Comment) commentIterator.next();
            // Top-level comments, and child comments flagged as included, fetch their own children
            // by id. Other comments may only fetch by second id, and only when the query data type
            // is 2.
            if (Objects.isNull(comment.getParent()) || (comment.getParent() != null && BoolTransUtil.toBool(comment.getIsInclude()))) {
                if (BooleanUtil.isFalse(childCommentKeyMap.get(comment.getId()))) {
                    continue;
                }
                // Always asks for the first page of ten, and passes false to select the non-second
                // query in the DAO.
                List comments1 = this.compressChildrenComments(comment.getId(), this.page, false);
                Iterator childIterator = comments1.iterator();
                // Second ids are cleared on the fetched children and then on the parent, so in
                // this branch the result carries no second-level link.
                while (childIterator.hasNext()) {
                    Comment comment1 = (Comment) childIterator.next();
                    if (comment1 instanceof WfcCommentEntity) {
                        WfcCommentEntity comObj = (WfcCommentEntity) comment1;
                        comObj.setSecondId(null);
                    }

                }
                if (comment instanceof WfcCommentEntity) {
                    WfcCommentEntity comObj = (WfcCommentEntity) comment;
                    comObj.setSecondId(null);
                }

                comment.setChildren(comments1);
                // Children are both nested under their parent and collected flat, so the
                // enrichment below runs once over all of them.
                commentList.addAll(comments1);
            } else {
                if (queryParam.getDatatype() == 2) {
                    WfcCommentEntity wfcComment = (WfcCommentEntity) comment;
                    // Skips comments without a second id. Otherwise the second id, not the comment
                    // id, is the key for the lookup, and isSecond is true.
                    if (wfcComment.getSecondId() == null || BooleanUtil.isFalse(secondChildCommentKeyMap.get(wfcComment.getSecondId()))) {
                        continue;
                    }
                    List comments1 = this.compressChildrenComments(wfcComment.getSecondId(), this.page, true);

                    comment.setChildren(comments1);
                    commentList.addAll(comments1);
                }
            }
        }
        // queryCommentRelevance takes a page, so the flat list is wrapped in a fresh page. Its
        // result is the same list, whose objects are also nested in the parents.
        Page childPage = new Page();
        childPage.setResult(commentList);
        newCommonCommentService.completeAllCommentAttachments(commentList);
        this.loadAllVoteStatus(commentList, user.getUserId(), this.user.getTenantKey());
        newCommonCommentService.queryCommentRelevance(this.user.getTenantKey(), childPage);
        // User data is loaded one comment at a time, after attachments, votes and relevance.
        Iterator resultIterator = commentList.iterator();
        while (resultIterator.hasNext()) {
            Comment comment = (Comment) resultIterator.next();
            String userDatas = newCommonCommentService.getUserDatas(comment.getId(), comment.getTenantKey());
            comment.setUserData(userDatas);
        }

    }

    /**
     * Returns null for a null id, and a null page falls back to the first page of ten. The request
     * id from the user authority scopes the DAO query.
     */
    public List<Comment> compressChildrenComments(Long commentId, Page<Comment> page, boolean isSecond) {
        if (Objects.isNull(commentId)) {
            return null;
        }
        if (Objects.isNull(page)) {
            page = new Page(1, 10);
        }
        return requestCommentDao.queryPressCommentList(commentId, userAuth.getRequestId(), page, user.getTenantKey(), isSecond);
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
     * Runs only when both an employee id and a tenant key are present; otherwise the comment's
     * vote status is left unchanged.
     */
    private void loadVoteStatus(Comment comment, String tenantKey, Long employeeId) {
        if (!Objects.isNull(employeeId) && !Objects.isNull(tenantKey)) {
            Boolean upvoted = null;
            Boolean downvoted = null;
            int upvote_count = 0;
            int downvote_count = 0;
            Object employees = new ArrayList();

            // The five service calls run in order in one try block. If one throws, the values
            // already fetched are kept and the rest keep their defaults. For example, a failure on
            // the downvote count leaves that count at 0 and the voter list empty, while upvoted
            // and downvoted stay as fetched.
            try {
                upvoted = this.upvoteService.voted(employeeId, comment.getId(), true, tenantKey);
                // A null answer from the service counts as not voted.
                upvoted = Objects.nonNull(upvoted) ? upvoted : false;
                downvoted = this.upvoteService.voted(employeeId, comment.getId(), false, tenantKey);
                downvoted = Objects.nonNull(downvoted) ? downvoted : false;
                upvote_count = this.upvoteService.getVotesCount4ComponentId(comment.getId(), true, tenantKey);
                downvote_count = this.upvoteService.getVotesCount4ComponentId(comment.getId(), false, tenantKey);
                // Voters are fetched for upvotes only.
                employees = this.upvoteService.getVoters4ComponentId(comment.getId(), true, tenantKey);
            } catch (Exception e) {
                logger.error("CompressAllChildrenCommentCmd,loadVoteStatus", e);
            }

            UpvoteStatus upvoteStatus = new UpvoteStatus(upvoted, downvoted, upvote_count, downvote_count, (List) employees);
            comment.setUpvoteStatus(upvoteStatus);
        }
    }
}
