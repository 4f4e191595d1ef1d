/*
 * Stamps the given WfpTriSubMenuEntity with the current time as its update time, saves it through
 * TriSubMenuDao.addTriSubMenu, and returns the Long that this DAO call yields.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class AddTriSubMenuCmd extends AbstractCommonCommand<Long> {

	private WfpTriSubMenuEntity wfpTriSubMenuEntity;

    @Autowired
    private TriSubMenuDao triSubMenuDao;

    public AddTriSubMenuCmd(WfpTriSubMenuEntity wfpTriSubMenuEntity) {
        this.wfpTriSubMenuEntity = wfpTriSubMenuEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // The entity given to the constructor is changed in place, so the caller's own object also
        // carries the new update time after execute runs.
        wfpTriSubMenuEntity.setUpdateTime(LocalDateTime.now());
        return this.triSubMenuDao.addTriSubMenu(wfpTriSubMenuEntity);
    }
}
