// Stand-in for the platform's NewCommonCommentServiceImpl; not this product's code.
package com.zalmevel.basecommon.comment.service.impl;

import com.zalmevel.teams.core.orm.mybatis.Page;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import com.zalmevel.basecommon.comment.service.NewCommonCommentService;
import com.zalmevel.teams.domain.comment.Comment;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

/** Keeps the comments in memory, by id, and in table comment (db/schema-044_comment.sql), where 047 reads a request's comments. */
@Service
public class NewCommonCommentServiceImpl implements NewCommonCommentService {

    private final Map<Long, Comment> comments = new ConcurrentHashMap<>();
    /** The deleted comments (the comment recycle bin), by id. */
    private final Map<Long, Comment> deleted = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** The platform's comments are rows of the table comment, which the workflow's own SQL joins. */
    @org.springframework.beans.factory.annotation.Autowired(required = false)
    private org.springframework.jdbc.core.JdbcTemplate jdbc;

    @Override
    public Comment save(Comment comment) {
        if (comment.getId() == null || comment.getId() <= 0) {
            comment.setId(ids.incrementAndGet());
        }
        comments.put(comment.getId(), comment);
        if (jdbc != null) {
            Long commentor = comment.getCommentor() == null ? null : comment.getCommentor().getId();
            jdbc.update("INSERT INTO comment (id, module, target_id, parent, commentor, content, origin_content, im_at_content, comment_type, add_time, "
                            + "tenant_key, delete_type, root_id, is_include, client, creator, create_time, update_time) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, NOW(), NOW()) ON DUPLICATE KEY UPDATE content = VALUES(content), "
                            + "origin_content = VALUES(origin_content), im_at_content = VALUES(im_at_content), comment_type = VALUES(comment_type), update_time = NOW()",
                    comment.getId(), comment.getModule() == null ? "" : comment.getModule(), comment.getTargetId(),
                    comment.getParent() == null ? null : comment.getParent().getId(), commentor, comment.getContent(), comment.getOriginContent(),
                    comment.getImAtContent(), comment.getCommentType(), comment.getAddTime() != null ? comment.getAddTime() : new java.util.Date(),
                    comment.getTenantKey() == null ? "" : comment.getTenantKey(), comment.getRootId(), comment.getIsInclude(), comment.getClient(), commentor);
        }
        return comment;
    }

    @Override
    public void delete(long commentId, String tenantKey) {
        Comment comment = comments.get(commentId);
        if (comment != null && Objects.equals(comment.getTenantKey(), tenantKey)) {
            deleted.put(commentId, comments.remove(commentId));
            if (jdbc != null) {
                jdbc.update("UPDATE comment SET delete_type = 1, update_time = NOW() WHERE id = ? AND tenant_key = ?", commentId, tenantKey);
            }
        }
    }

    @Override
    public String getUserDatas(Long commentId, String tenantKey) {
        return userDatas(commentId == null ? null : comments.get(commentId), tenantKey);
    }

    private static String userDatas(Comment comment, String tenantKey) {
        if (comment == null || !Objects.equals(comment.getTenantKey(), tenantKey)) {
            return null;
        }
        // the users the comment names (@), a JSON list: empty when it names none
        return comment.getUserData() == null ? "[]" : comment.getUserData();
    }

    @org.springframework.beans.factory.annotation.Autowired(required = false)
    private com.zalmevel.teams.service.relevance.CommonRelevanceService commonRelevanceService;

    @org.springframework.beans.factory.annotation.Autowired(required = false)
    private com.zalmevel.eteams.file.client.remote.FileClientService fileClientService;

    @Override
    public Page<Comment> queryCommentRelevance(String tenantKey, Page<Comment> page) {
        if (page != null && commonRelevanceService != null) {
            for (Comment comment : page.getResult()) {
                comment.setRelevanceList(commonRelevanceService.queryRelevanceByOneComment(Collections.singletonList(comment.getId()), tenantKey));
            }
        }
        return page;
    }

    @Override
    public Page<Comment> queryCommentRelevance(String tenantKey, Page<Comment> page, String deleteType) {
        return queryCommentRelevance(tenantKey, page);
    }

    @Override
    public List<Comment> completeAllCommentAttachments(List<Comment> comments) {
        if (comments != null && fileClientService != null) {
            for (Comment comment : comments) {
                comment.setAttachments(fileClientService.queryByCommentId(comment.getId()));
            }
        }
        return comments;
    }

    @Override
    public Page<Comment> processAttachments(Page<Comment> page, Object module, String tenantKey) {
        if (page != null) {
            completeAllCommentAttachments(page.getResult());
        }
        return page;
    }

    @Override
    public String getUserDatas(long commentId, String tenantKey, String deleteType) {
        return userDatas(deleted.containsKey(commentId) ? deleted.get(commentId) : comments.get(commentId), tenantKey);
    }

    @Override
    public boolean deleteComment(Comment comment, String tenantKey) {
        if (comment == null || comment.getId() == null || !comments.containsKey(comment.getId())) {
            return false;
        }
        delete(comment.getId(), tenantKey);
        return !comments.containsKey(comment.getId());
    }

    @Override
    public Comment create(Comment comment, com.zalmevel.teams.domain.user.SimpleEmployee user) {
        if (comment.getCommentor() == null) {
            comment.setCommentor(user);
        }
        if (comment.getAddTime() == null) {
            comment.setAddTime(new java.util.Date());
        }
        return save(comment);
    }

    @Override
    public List<Comment> pageQuery(Comment example, Page<Comment> page) {
        List<Comment> all = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (example != null && example.getTargetId() != null && !Objects.equals(example.getTargetId(), comment.getTargetId())) {
                continue;
            }
            if (example != null && example.getTenantKey() != null && !Objects.equals(example.getTenantKey(), comment.getTenantKey())) {
                continue;
            }
            all.add(comment);
        }
        all.sort(java.util.Comparator.comparing(Comment::getId));
        int size = page == null || page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = page == null ? 0 : Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        List<Comment> result = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        if (page != null) {
            page.setResult(result);
            page.setTotalCount(all.size());
        }
        return result;
    }

    /** Saves the comment made in the given domain (the commented object); sendMsg is not used here. */
    public Comment create(Comment comment, com.zalmevel.basecommon.comment.entity.CommentBaseDomainEntity domain, boolean sendMsg) {
        if (comment.getTargetId() == null && domain != null) {
            comment.setTargetId(domain.getId());
        }
        if (comment.getTenantKey() == null && domain != null) {
            comment.setTenantKey(domain.getTenantKey());
        }
        if (comment.getAddTime() == null) {
            comment.setAddTime(new java.util.Date());
        }
        return save(comment);
    }

    /** The relevances (links to other objects) of the comment are kept with the stored comment. */
    public void processCommentRelevance(Comment comment, com.zalmevel.teams.domain.user.SimpleEmployee employee) {
        if (comment.getId() != null && comments.containsKey(comment.getId())) {
            comments.get(comment.getId()).setRelevanceList(comment.getRelevanceList());
        }
    }

    /** Records the attachments (origin attachment ids) of the comment. */
    public void updateAssociate(Comment comment, String originAttachment) {
        comment.setOrigin_attachment(originAttachment);
        if (comment.getId() != null && comments.containsKey(comment.getId())) {
            comments.get(comment.getId()).setOrigin_attachment(originAttachment);
        }
    }

    /** Fills the comment's user data from the stored comment. */
    public void setCommentUserData(Comment comment) {
        Comment stored = comment.getId() == null ? null : comments.get(comment.getId());
        if (stored != null && comment.getUserData() == null) {
            comment.setUserData(stored.getUserData());
        }
    }

    /** The search-index messages sent for comments: module, target id, tenant, operation, comment id. */
    private final List<Object[]> indexMessages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Tells the search index that the comment of the target changed (op: add, update, delete ...). */
    public void sendCommentMQMessage(String module, String targetId, String tenantKey,
                                     com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum op, Long commentId) {
        indexMessages.add(new Object[]{module, targetId, tenantKey, op, commentId});
    }

    public List<Object[]> getIndexMessages() {
        return indexMessages;
    }
}
