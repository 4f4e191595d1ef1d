// Stand-in for the platform's base comment service (comments of a module's targets); not this product's code.
// It stands here, not in stubs/, because its signature takes this part's CommentQueryParam.
package com.zalmevel.teams.service.comment;

import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.crm.CommentFilter;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Keeps the comments in memory; a module's comment service extends it. */
public abstract class AbstractExCommentServiceImpl {

    protected final List<Comment> comments = new CopyOnWriteArrayList<>();

    public Comment addComment(Comment comment) {
        comments.add(comment);
        return comment;
    }

    /** The comments of the query's target (and tenant), oldest first, cut to the page. */
    public Page<Comment> pageQuery(CommentQueryParam queryParam, String tenantKey, Page<Comment> page) {
        Long targetId = queryParam == null ? null : queryParam.getTargetId();
        List<Comment> all = comments.stream()
                .filter(c -> targetId == null || Objects.equals(targetId, c.getTargetId()))
                .filter(c -> tenantKey == null || c.getTenantKey() == null || tenantKey.equals(c.getTenantKey()))
                .collect(Collectors.toList());
        int size = page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        page.setResult(all.subList(from, Math.min(all.size(), from + size)));
        page.setTotalCount(all.size());
        return page;
    }
    /** The @-mentions stored for each object (a comment) id. */
    protected final Map<Long, List<AtLink>> atLinks = new ConcurrentHashMap<>();

    /** The data report messages handed over: the comment and the users it goes to. */
    protected final List<Object[]> dataReportMessages = new CopyOnWriteArrayList<>();

    /** Comments of the module (and tenant) where the user is @-mentioned, matching the keywords. */
    public int countCommentMeNum(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        return (int) comments.stream().filter(inModule(module, tenantKey)).filter(matches(commentKeywords))
                .filter(c -> mentions(c, userId)).count();
    }

    /** Replies (comments with a parent) to the user's comments in the module (and tenant), matching the keywords. */
    public int countReplayMeNum(Long userId, String commentKeywords, EntityType module, SimpleEmployee currentUser, String tenantKey) {
        return (int) comments.stream().filter(inModule(module, tenantKey)).filter(matches(commentKeywords))
                .filter(c -> isReplyTo(c, userId)).count();
    }

    /** The comments of the module's targets (and tenant). */
    public List<Comment> getByCommentorEntityIds(EntityType module, List<Long> entityIds, Long subTargetId, String tenantKey) {
        return comments.stream().filter(inModule(module, tenantKey))
                .filter(c -> entityIds == null || entityIds.contains(c.getTargetId())).collect(Collectors.toList());
    }

    /** The comments of the module's targets (and tenant) that the counts are made from. */
    public List<Comment> findCommentCount(EntityType module, List<Long> entityIds, Long subTargetId, CommentFilter commentFilter, String tenantKey) {
        return getByCommentorEntityIds(module, entityIds, subTargetId, tenantKey);
    }

    /** The module's comments (and tenant) that @-mention the user or reply to the user's comments, newest first. */
    public Page<Comment> pageUnreadCommentSearch(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        return toPage(comments.stream().filter(inModule(module, tenantKey)).filter(matches(commentKeywords))
                .filter(c -> mentions(c, userId) || isReplyTo(c, userId)).collect(Collectors.toList()), page);
    }

    /** The module's comments (and tenant) made by others than the user, matching the keywords, newest first. */
    public Page<Comment> pageComment(Long userId, String commentKeywords, String commentFilter, SimpleEmployee currentUser, EntityType module, String tenantKey, Page<Comment> page) {
        return toPage(comments.stream().filter(inModule(module, tenantKey)).filter(matches(commentKeywords))
                .filter(c -> c.getCommentor() == null || !Objects.equals(c.getCommentor().getId(), userId)).collect(Collectors.toList()), page);
    }

    public void createAtLink(String tenantKey, Long targetId, Long objectId, Long userId, Integer index, String atType) {
        AtLink atLink = new AtLink();
        atLink.setUserId(userId);
        atLink.setAtIndex(index);
        atLink.setAtType(atType);
        atLinks.computeIfAbsent(objectId, k -> new CopyOnWriteArrayList<>()).add(atLink);
    }

    public List<AtLink> getAtLinksByObjectIds(List<Long> objectIds) {
        List<AtLink> result = new ArrayList<>();
        if (objectIds != null) {
            objectIds.forEach(id -> result.addAll(atLinks.getOrDefault(id, new ArrayList<>())));
        }
        return result;
    }

    public Comment getById(Long id) {
        return comments.stream().filter(c -> Objects.equals(id, c.getId())).findFirst().orElse(null);
    }

    /** The latest comment of the module's target. */
    public Comment getByModuleAndId(EntityType module, Long targetId) {
        return comments.stream().filter(inModule(module, null)).filter(c -> Objects.equals(targetId, c.getTargetId()))
                .reduce((first, second) -> second).orElse(null);
    }

    public void commonDataReportMessage(Comment comment, List<Long> receiveDataReportMsgUserIds, SimpleEmployee user) {
        dataReportMessages.add(new Object[]{comment, receiveDataReportMsgUserIds, user});
    }

    /** Stores the comment again in place of the one with the same id. */
    public void updateCommentRel(Comment comment) {
        if (comment == null) {
            return;
        }
        comments.removeIf(c -> comment.getId() != null && Objects.equals(comment.getId(), c.getId()));
        comments.add(comment);
    }

    private Predicate<Comment> inModule(EntityType module, String tenantKey) {
        return c -> (module == null || c.getModule() == null || module.name().equals(c.getModule()))
                && (tenantKey == null || c.getTenantKey() == null || tenantKey.equals(c.getTenantKey()));
    }

    private Predicate<Comment> matches(String keywords) {
        return c -> keywords == null || keywords.isEmpty() || (c.getContent() != null && c.getContent().contains(keywords));
    }

    private boolean mentions(Comment comment, Long userId) {
        return comment.getAtLinkList() != null && comment.getAtLinkList().stream().anyMatch(a -> Objects.equals(userId, a.getUserId()))
                || getAtLinksByObjectIds(java.util.Collections.singletonList(comment.getId())).stream().anyMatch(a -> Objects.equals(userId, a.getUserId()));
    }

    private boolean isReplyTo(Comment comment, Long userId) {
        return comment.getParent() != null && comment.getParent().getCommentor() != null
                && Objects.equals(userId, comment.getParent().getCommentor().getId());
    }

    private Page<Comment> toPage(List<Comment> all, Page<Comment> page) {
        all.sort(Comparator.comparing(Comment::getAddTime, Comparator.nullsFirst(Comparator.naturalOrder())).reversed());
        int size = page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        page.setResult(all.subList(from, Math.min(all.size(), from + size)));
        page.setTotalCount(all.size());
        return page;
    }
}
