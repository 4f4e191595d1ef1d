// Stand-in for the platform's base comment service (comments of a module's targets); not this product's code.
// It stands here, not in stubs/, because its signature takes this part's CommentQueryParam.
package com.zalmevel.teams.service.comment;

import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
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
}
