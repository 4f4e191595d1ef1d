/*
 * Implements the remote flow comment service as a Spring bean. Comment creation is delegated to
 * NewCommonCommentService, with the comment's own commentor passed as the acting user. The
 * remaining query, count, update and delete operations do no work. They return fixed values (null,
 * zero, false or an empty list) or return at once, and none of them reads its arguments.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowCommentService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_RemoteFlowCommentService")
public class RemoteFlowCommentRestImpl implements RemoteFlowCommentService {

    /**
     * Returns null and leaves the supplied page untouched.
     */
    @Override
    public Page<Comment> pageQuery(Comment queryComment, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public void createAtLink(AtLink atLink) {

    }

    /**
     * Unlike the other list queries here, returns a new empty list rather than null, so callers
     * can iterate it directly.
     */
    @Override
    public List<AtLink> getAtLinksByObjectIds(List<Long> list, SimpleEmployee currentUser) {
        return new ArrayList<>();
    }

    /**
     * Answers false for every user, request and start date.
     */
    @Override
    public boolean countByUserId(Long userId, Long requestId, Date startDate, SimpleEmployee currentUser) {
        return false;
    }

    @Override
    public List<Comment> queryFlowCommentorAndParents(List<Long> list, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> queryByTargetId(String targetType, Long targetId, Long currentSystemId) {
        return null;
    }

    /**
     * getCommentById and updateComment both return null, so an update hands no saved comment back
     * to the caller.
     */
    @Override
    public Comment getCommentById(Long commentId, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public Comment updateComment(Comment comment, SimpleEmployee currentUser) {
        return null;
    }

    /**
     * Batch relevance creation and comment deletion return immediately without touching their
     * arguments.
     */
    @Override
    public void createCommentRelevanceBatch(List<SimpleRelevance> relevanceList, SimpleEmployee currentEmployee) {

    }

    @Override
    public void deleteByComment(Long commentId, Long targetId, SimpleEmployee currentUser) {

    }

    @Override
    public Map<Long, List<SimpleRelevance>> queryRelevanceByComment(List<Long> commentIds, String tenantKey) {
        return null;
    }

    /**
     * The unread, other, reply, role-based and watch queries below return null for pages and 0 for
     * counts regardless of filters. Callers must therefore handle a null page alongside a zero
     * count.
     */
    @Override
    public List<Comment> pageUnread(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countUnread(Long userId, String keywords, String isMobile, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageUnreadAll(Long userId, String keywords, boolean isQueryUnread, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countUnreadAll(Long userId, String keywords, boolean containRead, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageOther(Long othreCommentorId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countOther(Long othreCommentorId, String keywords, String isMobile, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageReply(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countReply(Long userId, String keywords, String isMobile, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public List<Comment> pageCharger(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageCreator(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageParticipants(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageWatch(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageSubordinatemodule(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageShare(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageMy(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageSubordinate(Long userId, String keywords, String isMobile, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    /**
     * The mainline queries likewise return null for any workflow, mainline or creator id given.
     */
    @Override
    public List<Comment> pageMainlineWorkflow(Long userId, String keywords, Long workflowId, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageMainlineAll(Long createForId, String keywords, Long mainlineId, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public List<Comment> pageWatchUnread(Long userId, String keywords, Page<Comment> comPage, SimpleEmployee currentUser) {
        return null;
    }

    @Override
    public int countWatch(Long userId, String keywords, SimpleEmployee currentUser) {
        return 0;
    }

    @Override
    public int countWatchUnread(Long userId, String keywords, SimpleEmployee currentUser) {
        return 0;
    }

    /**
     * Returns null for any employee list, target and tenant, and does not fill the given page.
     */
    @Override
    public List<Comment> pageQueryByEmployees(List<Long> employees, Long targetId, String tenantKey, Page<Comment> page) {
        return null;
    }
    /**
     * Comment service used by create; no other method here touches it.
     */
    @Autowired
    NewCommonCommentService commonCommentService;

    /**
     * Passes comment.getCommentor() as the acting user, so a null comment raises
     * NullPointerException before the service is reached. The service's returned comment is handed
     * straight back.
     */
    @Override
    public Comment create(Comment comment) {
        return commonCommentService.create(comment , comment.getCommentor());
    }

}
