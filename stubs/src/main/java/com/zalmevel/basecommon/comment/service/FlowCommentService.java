// Stand-in for the platform's FlowCommentService (com.zalmevel.basecommon.comment.service); not this product's code.
package com.zalmevel.basecommon.comment.service;

import com.zalmevel.teams.domain.comment.Comment;
public interface FlowCommentService {

    void deleteSecondComment(Comment comment);
}
