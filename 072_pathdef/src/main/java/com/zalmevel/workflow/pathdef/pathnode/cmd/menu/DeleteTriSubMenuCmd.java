/*
 * Passes one subwfsetId, the current date and the user's tenant key to
 * TriSubMenuDao.deleteTriSubMenu, and returns that call's Boolean result as the command result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteTriSubMenuCmd extends AbstractCommonCommand<Boolean>{

    private long subwfsetId;

    @Autowired
    private TriSubMenuDao triSubMenuDao;

    public DeleteTriSubMenuCmd(long subwfsetId,WeaUser user) {
        this.subwfsetId = subwfsetId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The date is read when execute runs, not when the command is built.
        return triSubMenuDao.deleteTriSubMenu(subwfsetId, DateTimeUtil.getCurrentDate(),user.getTenantKey());
    }
}
