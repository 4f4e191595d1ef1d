/*
 * Saves a workflow request log entry through CommentUtil.createComment and answers with a comment.
 * The two constructors pick the path. Given request parameter data, execute builds a new log of
 * type OTHER from the request ids and the comment's at-content. Given an existing log, it fills in
 * missing or owner fields. The user and params set in the constructor are passed on to
 * createComment.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.CommentUtil;

import java.time.LocalDateTime;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CreateRequestCommentCmd extends AbstractCommand<WeaResult<Comment>> {
    private static final Logger logger = LoggerFactory.getLogger(CreateRequestCommentCmd.class);
    RequestParamDataEntity paramData;
    @Autowired
    CommentUtil commentUtil;
    RequestLogEntity requestLogEntity;

    public CreateRequestCommentCmd(RequestParamDataEntity paramData, WeaUser user) {
        this.paramData = paramData;
        this.user = user;
        this.params = paramData.getAllRequestParams();
    }


    public CreateRequestCommentCmd(RequestLogEntity requestLogEntity, WeaUser user) {
        this.requestLogEntity = requestLogEntity;
        // This path has no request parameters, so createComment gets an empty map.
        this.params = new HashMap<>();
        this.user = user;
    }


    @Override
    public WeaResult<Comment> execute(CommandContext commandContext) {
        // On the existing-log path this empty comment is what gets returned.
        Comment comment = new Comment();
        LocalDateTime nowdate = LocalDateTime.now();
        if (requestLogEntity != null) {
            // Type and operate time are kept when already set, while tenant, create time, creator
            // and user type are always overwritten.
            if (requestLogEntity.getLogType() == null) {
                requestLogEntity.setLogType(RequestLogTypeEnum.OTHER);
            }
            requestLogEntity.setTenantKey(user.getTenantKey());
            if (requestLogEntity.getOperateDatetime() == null) {
                requestLogEntity.setOperateDatetime(nowdate);
            }
            requestLogEntity.setCreateTime(nowdate);
            requestLogEntity.setCreator(user.getUserId());
            // Ids of zero or below are treated as unset and get a generated id.
            if (requestLogEntity.getId() <= 0) {
                requestLogEntity.setId(IdGenerator.generate());
            }
            requestLogEntity.setUsertype(0);
        } else {
            comment = paramData.getComment();
            // The new log is stored in the field, so running execute again on the same command
            // takes the existing-log branch.
            requestLogEntity = new RequestLogEntity(
                    IdGenerator.generate(),
                    paramData.getRequestId(),
                    paramData.getWorkflowId(),
                    paramData.getUserCurrentNodeId(),
                    RequestLogTypeEnum.OTHER,
                    user.getUserId(),
                    0,
                    false,
                    0L,
                    nowdate,
                    "",
                    comment.getImAtContent(),
                    paramData.getClientType(),
                    "",
                    "",
                    "",
                    "",
                    user.getTenantKey(),
                    nowdate);

        }
        commentUtil.createComment(requestLogEntity, user, this.params);
        // On the parameter path the returned comment is the one taken from the request data.
        return WeaResult.success(comment);
    }
}
