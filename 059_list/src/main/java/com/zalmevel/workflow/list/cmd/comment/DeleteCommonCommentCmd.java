/*
 * Deletes one common comment by id through the DAO and reports whether any row was affected.
 */
package com.zalmevel.workflow.list.cmd.comment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.WfcCommonCommentDao;

import javax.annotation.Resource;

public class DeleteCommonCommentCmd extends AbstractCommand<Boolean> {

    @Resource
    private WfcCommonCommentDao wfcCommonCommentDao;

    private Long id;

    public DeleteCommonCommentCmd(Long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        int i = wfcCommonCommentDao.deleteCommonComment(id);
        // The result is false when the DAO reports zero rows, for example when the id does not
        // exist.
        return i > 0;
    }
}
