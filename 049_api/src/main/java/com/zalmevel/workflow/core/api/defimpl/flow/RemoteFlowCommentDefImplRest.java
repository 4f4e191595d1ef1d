/*
 * Implements RemoteFlowCommentService with fixed results and no side effects. Every query, page
 * and lookup returns null, every count returns 0, and countByUserId returns false. The void
 * methods for creating at-links, creating relevances and deleting by comment return without doing
 * anything. Nothing is stored, so a comment passed to create or updateComment never comes back.
 * Callers must null-check each result, including the Page from pageQuery, before they read records
 * from it.
 */
package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowCommentService;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RemoteFlowCommentDefImplRest implements RemoteFlowCommentService {
    @Override
    public Comment create(Comment comment) {
        // Returns null instead of the saved comment, so no generated id or stored fields reach the
        // caller.
        return null;
    }

    @Override
    public Page<Comment> pageQuery(Comment comment, Page<Comment> page, SimpleEmployee currentUser) {
        // The page argument is not filled either; the caller gets null rather than the page it
        // passed in.
        return null;
    }

    /**
     * 创建at消息
     *
     * @param atLink
     */
    @Override
    public void createAtLink(AtLink atLink) {

    }

    /**
     * at列表查询
     *
     * @param objectIds
     * @return
     */
    @Override
    public List<AtLink> getAtLinksByObjectIds(List<Long> objectIds, SimpleEmployee employee) {
        // No at-links are looked up for any objectIds list, empty or not; the result is null, not
        // an empty list.
        return null;
    }

    /**
     * 查询当前人在指定时间内，是否和某人有过协作信息
     *
     * @param userId
     * @param targetId
     * @return
     */
    @Override
    public boolean countByUserId(Long userId, Long targetId, Date date, SimpleEmployee currentUser) {
        // Answers false for every pair of users and any date, so each check comes out negative.
        return false;
    }

    @Override
    public List<Comment> queryFlowCommentorAndParents(List<Long> ids, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> queryByTargetId(String tenantKey, Long targetId, Long userId) {
        return null;
    }

    @Override
    public Comment getCommentById(Long id, SimpleEmployee currentUser) {
        // Finds nothing for any id; a null id is accepted and also yields null.
        return null;
    }

    /**
     * 更新评论
     *
     * @param comment
     */
    @Override
    public Comment updateComment(Comment comment, SimpleEmployee currentUser) {
        // Returns null instead of the updated comment; the argument is neither changed nor stored.
        return null;
    }


    /**
     * Creates no relevance records and gives no sign of that, since the method is void and throws
     * nothing.
     */
    @Override
    public void createCommentRelevanceBatch(List<SimpleRelevance> relevanceList, SimpleEmployee currentEmployee) {

    }

    /**
     * Deletes nothing for any commentId or targetId, null included, and returns normally.
     */
    @Override
    public void deleteByComment(Long commentId, Long targetId, SimpleEmployee currentUser) {

    }

    @Override
    public Map<Long, List<SimpleRelevance>> queryRelevanceByComment(List<Long> commentIdList, String tenantKey) {
        // Returns null rather than a map keyed by comment id, so a caller cannot look up a list
        // for any id.
        return null;
    }

    @Override
    public List<Comment> pageUnread(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    /**
     * Each unread, other, reply and watch count in this class returns 0 whatever the employee,
     * keywords or module. The matching page methods return null, not an empty list.
     */
    @Override
    public int countUnread(Long employeeId, String commentKeywords, String module, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageUnreadAll(Long employeeId, String commentKeywords, boolean flag, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countUnreadAll(Long employeeId, String commentKeywords, boolean flag, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageOther(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countOther(Long employeeId, String commentKeywords, String module, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageReply(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countReply(Long employeeId, String commentKeywords, String module, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageCharger(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageCreator(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageParticipants(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageWatch(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageSubordinatemodule(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageShare(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageMy(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageSubordinate(Long employeeId, String commentKeywords, String module, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    /**
     * The mainline variants take a targetId instead of a module, but they also ignore it and
     * return null.
     */
    @Override
    public List<Comment> pageMainlineWorkflow(Long employeeId, String commentKeywords, Long targetId, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageMainlineAll(Long employeeId, String commentKeywords, Long targetId, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageWatchUnread(Long employeeId, String commentKeywords, Page<Comment> page, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countWatch(Long employeeId, String commentKeywords, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public int countWatchUnread(Long employeeId, String commentKeywords, SimpleEmployee currentUser) {
        return 0;
    }

    /**
     * Unlike the other page methods, this one takes an employee list and a tenant key instead of a
     * current user; it also returns null.
     */
    @Override
    public List<Comment> pageQueryByEmployees(List<Long> employees, Long targetId, String tenantKey, Page<Comment> page) {
        return null;
    }
}
