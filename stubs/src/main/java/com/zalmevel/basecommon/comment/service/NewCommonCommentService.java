// Stand-in for the platform's NewCommonCommentService; not this product's code.
package com.zalmevel.basecommon.comment.service;

import com.zalmevel.teams.core.orm.mybatis.Page;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import com.zalmevel.teams.domain.comment.Comment;

/** The comment service: stores comments with their user data (JSON). */
public interface NewCommonCommentService {

    /** Stores the comment (a new id when it has none) and hands it back. */
    Comment save(Comment comment);

    /** Removes the comment of the tenant. */
    void delete(long commentId, String tenantKey);

    /** The user data (JSON list of the users the comment names; [] when none) of the comment, or null when there is no such comment. */
    String getUserDatas(Long commentId, String tenantKey);

    /** Fills the relevances (linked objects) of the comments of the page. */
    Page<Comment> queryCommentRelevance(String tenantKey, Page<Comment> page);

    /** Same as queryCommentRelevance(tenantKey, page); the delete type does not narrow it. */
    Page<Comment> queryCommentRelevance(String tenantKey, Page<Comment> page, String deleteType);

    /** Fills the attachments of the comments. */
    List<Comment> completeAllCommentAttachments(List<Comment> comments);

    /** Fills the attachments of the comments of the page. */
    Page<Comment> processAttachments(Page<Comment> page, Object module, String tenantKey);

    /** Same as getUserDatas(commentId, tenantKey), for a comment that may have been deleted (its delete type). */
    String getUserDatas(long commentId, String tenantKey, String deleteType);

    /** Removes the comment; whether it was removed. */
    boolean deleteComment(Comment comment, String tenantKey);

    /** Stores a new comment made by the user and hands it back. */
    Comment create(Comment comment, com.zalmevel.teams.domain.user.SimpleEmployee user);

    /** The stored comments of the example's target (and tenant), oldest first, cut to the page. */
    List<Comment> pageQuery(Comment example, Page<Comment> page);
}
