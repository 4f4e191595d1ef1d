package com.zalmevel.basecommon.param;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * Carrier for a comment query: the target and module, the example comment, the keyword and
 * filter, paging, the current user and extra parameters.
 */
@Data
public class CommentQueryParam implements Serializable {

    private Long targetId;

    private EntityType module;

    private String objectId;

    private String objectModule;

    private Comment comment;

    private int datatype;

    private String commentKeywords;

    private String commentFilter;

    private Long userId;

    private SimpleEmployee currentUser;

    private String tenantKey;

    private int pageNo;

    private int pageSize;

    private boolean foldCommentList;

    private boolean queryChildren;

    private Map<String, Object> otherParam;
}
