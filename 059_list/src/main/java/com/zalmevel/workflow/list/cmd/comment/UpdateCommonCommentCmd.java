/*
 * Updates a common comment through the DAO with the entity exactly as the caller built it.
 */
package com.zalmevel.workflow.list.cmd.comment;

import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.WfcCommonCommentDao;

import javax.annotation.Resource;

public class UpdateCommonCommentCmd extends AbstractCommand<CommonCommentEntity> {

    @Resource
    private WfcCommonCommentDao wfcCommonCommentDao;

    private CommonCommentEntity commonCommentEntity;

    public UpdateCommonCommentCmd(CommonCommentEntity commonCommentEntity, WeaUser user) {
        this.commonCommentEntity = commonCommentEntity;
        this.user = user;
    }

    @Override
    public CommonCommentEntity execute(CommandContext commandContext) {

        // Unlike the create command, no fields are stamped here, so the creator, tenant, and times
        // are whatever the caller supplied.
        wfcCommonCommentDao.updateCommonComment(commonCommentEntity);

        // The input entity is returned whatever the DAO reports, so a missed update is not visible
        // to the caller.
        return commonCommentEntity;
    }
}
