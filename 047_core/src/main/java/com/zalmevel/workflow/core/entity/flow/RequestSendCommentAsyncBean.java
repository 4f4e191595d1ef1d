package com.zalmevel.workflow.core.entity.flow;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Message body of the async comment sending: the comment and the user who wrote it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RequestSendCommentAsyncBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Comment comment;
    private WeaUser user;
}
