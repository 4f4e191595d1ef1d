/*
 * Creates a common comment for the current user: execute stamps the creation time, creator, owner
 * and tenant from the user, zeroes the source, delete, and frequency flags, and inserts the entity
 * through the DAO.
 */
package com.zalmevel.workflow.list.cmd.comment;

import com.zalmevel.workflow.common.entity.core.flow.CommonCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.WfcCommonCommentDao;

import java.time.LocalDateTime;

import javax.annotation.Resource;

public class CreateCommonCommentCmd extends AbstractCommand<CommonCommentEntity> {

    private CommonCommentEntity commonCommentEntity;

    @Resource
    private WfcCommonCommentDao wfcCommonCommentDao;

    public CreateCommonCommentCmd(CommonCommentEntity commonCommentEntity, WeaUser user) {
        this.commonCommentEntity = commonCommentEntity;
        // The user field is inherited from AbstractCommand.
        this.user = user;
    }

    @Override
    public CommonCommentEntity execute(CommandContext commandContext) {

        // These values overwrite anything the caller set on the entity, so ownership and tenant
        // always come from the command's user.
        commonCommentEntity.setCreateTime(LocalDateTime.now());
        commonCommentEntity.setCreator(user.getUserId());
        commonCommentEntity.setDataSrc(0);
        commonCommentEntity.setDeleteType(0);
        commonCommentEntity.setFrequency(0);
        commonCommentEntity.setTenantKey(user.getTenantKey());
        commonCommentEntity.setUserId(user.getUserId());
        wfcCommonCommentDao.createCommonComment(commonCommentEntity);
        // The same entity instance is returned, including the fields set here.
        return commonCommentEntity;
    }
}
