/*
 * Lists the common comments stored for the command's user.
 */
package com.zalmevel.workflow.list.cmd.comment;

import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.WfcCommonCommentDao;

import java.util.List;

import javax.annotation.Resource;

public class GetCommonCommentCmd extends AbstractCommand<List<CommonCommentEntity>> {

    @Resource
    private WfcCommonCommentDao wfcCommonCommentDao;

    public GetCommonCommentCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<CommonCommentEntity> execute(CommandContext commandContext) {

        // Only the user id is passed to the DAO, so the result is scoped to that user alone.
        return wfcCommonCommentDao.getCommonComment(user.getUserId());
    }
}
