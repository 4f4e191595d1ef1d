/*
 * Updates a mark setting. The entity kept at construction is passed whole to the DAO's
 * updateMarkSet, and its Boolean result is returned.
 */
package com.zalmevel.workflow.mark.cmd.set;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 更新标记设置
 */
public class DoUpdateMarkSetCmd extends AbstractCommonCommand<Boolean> {

    //主要参数：批注标记管理信息
    /**
     * 批注标记管理信息
     */
    private MarkSetEntity markSetEntity;

    @Autowired
    MarkSetDao markSetDao;

    /**
     * Unlike the add command, no id or tenant key is assigned here, so the entity goes to the DAO
     * exactly as given.
     */
    public DoUpdateMarkSetCmd(MarkSetEntity markSetEntity, WeaUser user) {
        this.markSetEntity = markSetEntity;
        this.user = user;
    }

    public DoUpdateMarkSetCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return markSetDao.updateMarkSet(markSetEntity);//更新标记设置
    }

}
