/*
 * Given a comment id, looks up the related id through findSecondIdLong (the main comment, per the
 * step comments) for the user's tenant. If one is found, it calls deleteCommentCount on that id,
 * stamped with the current time. It returns true whether or not a main id was found.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestDeleteCommentCmd extends AbstractCommand<Boolean> {

    Long commentId;

    public RequestDeleteCommentCmd(Long commentId, WeaUser user) {
        this.user = user;
        this.commentId = commentId;
    }

    @Autowired
    RequestCommentDao requestCommentDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        //1.获取主意见id
        Long secondIdLong = requestCommentDao.findSecondIdLong(commentId, user.getTenantKey());
        //2.处理主意见
        if (secondIdLong != null) {
            requestCommentDao.deleteCommentCount(secondIdLong, user.getTenantKey(), new java.sql.Timestamp(System.currentTimeMillis()));
        }
        return true;
    }
}
