package com.zalmevel.workflow.menu.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;

import javax.annotation.Resource;

/**
 * 删除菜单: marks the user's menus of the target id as deleted; true when one was.
 */
public class DeleteMenuCmd extends AbstractCommonCommand<Boolean> {

    @Resource
    private WorkFlowMenuDao flowMenuDao;

    private Long targetId;

    public DeleteMenuCmd(Long targetId, WeaUser user) {
        this.targetId = targetId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (targetId == null || targetId <= 0) {
            throw new RuntimeException("invalid params");
        }
        return flowMenuDao.deleteFlowMenu(targetId, user.getTenantKey(), user.getUserId(), DateTimeUtil.getCurrentDate()) > 0;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
