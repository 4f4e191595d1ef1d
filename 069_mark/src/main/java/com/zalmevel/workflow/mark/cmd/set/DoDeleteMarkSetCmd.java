/*
 * Deletes the mark settings of one workflow. The constructor keeps the entity and user. execute
 * passes the entity's workflow id, the user's tenant key and the current time to
 * deleteMarkSetByWorkflowId.
 */
package com.zalmevel.workflow.mark.cmd.set;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 删除标记设置
 */
public class DoDeleteMarkSetCmd extends AbstractCommonCommand<Boolean> {

    //主要参数：批注标记管理信息
    /**
     * 批注标记管理信息
     */
    private MarkSetEntity markSetEntity;

    @Autowired
    MarkSetDao markSetDao;

    /**
     * Only the workflow id of this entity is read later; its other fields play no part in the
     * delete.
     */
    public DoDeleteMarkSetCmd(MarkSetEntity markSetEntity, WeaUser user) {
        this.markSetEntity = markSetEntity;
        this.user = user;
    }

    public DoDeleteMarkSetCmd() {
    }

    /**
     * The timestamp is taken when execute runs, not when the command is built. The tenant key is
     * read from the stored user.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        //删除标记
        return markSetDao.deleteMarkSetByWorkflowId(markSetEntity.getWorkflowId(), user.getTenantKey(), LocalDateTime.now());
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
