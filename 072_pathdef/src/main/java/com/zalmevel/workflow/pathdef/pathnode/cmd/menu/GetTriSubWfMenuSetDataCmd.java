/*
 * Loads the stored sub-workflow trigger menu settings for one node menu, looked up by its node id,
 * sub-workflow set id and the user's tenant key, and returns the record as is.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * 获取子流程触发menu 设置信息
 * 
 */
public class GetTriSubWfMenuSetDataCmd extends AbstractCommand<WfpTriSubMenuEntity> {

    private WfpNodeMenuEntity nodeMenu;

    @Autowired
    private TriSubMenuDao triSubMenuDao;

    /**
     * The user is kept only to supply the tenant key in execute.
     */
    public GetTriSubWfMenuSetDataCmd(WfpNodeMenuEntity nodeMenu, WeaUser user) {
        this.nodeMenu = nodeMenu;
        this.user = user;
    }

    @Override
    public WfpTriSubMenuEntity execute(CommandContext commandContext) {
        // Unlike GetTriSubWfMenuSetCmd, this command leaves the creation and update times set on
        // the returned entity.
        return triSubMenuDao.getTriSubMenu(nodeMenu.getNodeId(), nodeMenu.getSubwfsetid(), user.getTenantKey());
    }
    
}
