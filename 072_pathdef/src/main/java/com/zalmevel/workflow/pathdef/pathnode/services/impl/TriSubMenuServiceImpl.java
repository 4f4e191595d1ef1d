/*
 * Exposes the trigger-subprocess menu operations by wrapping each set of arguments in a command
 * object, handing it to the inherited commandExecutor and returning its result unchanged. Both
 * lookups go through GetTriSubMenuInfoCmd: one passes a node id and a subwfset id, the other a
 * subwfset id only.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.AddTriSubMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DeleteTriSubMenuCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetTriSubMenuCountCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetTriSubMenuInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.TriSubMenuService;

/**
 * 触发子流程按钮管理服务类
 *
 */
public class TriSubMenuServiceImpl extends WeaService implements TriSubMenuService {
    @Override
    public long addTriSubMenu(WfpTriSubMenuEntity wfpTriSubMenuEntity) {

        AddTriSubMenuCmd addTriSubMenuCmd = new AddTriSubMenuCmd(wfpTriSubMenuEntity);
        // The returned long comes straight from AddTriSubMenuCmd, and no checks are made on the
        // entity here.
        return commandExecutor.execute(addTriSubMenuCmd);
    }

    @Override
    public boolean deleteTriSubMenu(long subwfsetId, WeaUser user) {

        DeleteTriSubMenuCmd deleteTriSubMenuCmd = new DeleteTriSubMenuCmd(subwfsetId, user);
        return commandExecutor.execute(deleteTriSubMenuCmd);
    }

    @Override
    public WfpTriSubMenuEntity getTriSubMenu(long nodeid, long subwfsetid, WeaUser user) {

        GetTriSubMenuInfoCmd getTriSubMenuInfoCmd = new GetTriSubMenuInfoCmd(nodeid, subwfsetid, user);
        return commandExecutor.execute(getTriSubMenuInfoCmd);
    }

    @Override
    public int getTriMenuCount(long nodeId, WeaUser user) {
        // The count is whatever GetTriSubMenuCountCmd yields for this node and user.
        GetTriSubMenuCountCmd getTriSubMenuCountCmd = new GetTriSubMenuCountCmd(nodeId, user);
        return commandExecutor.execute(getTriSubMenuCountCmd);
    }

    @Override
    public WfpTriSubMenuEntity getTriSubMenuBySub(long subwfsetid, WeaUser user) {

        // Passes -1L as the node id to GetTriSubMenuInfoCmd when only the subwfset id is known,
        // whereas getTriSubMenu passes a real node id.
        GetTriSubMenuInfoCmd getTriSubMenuInfoCmd = new GetTriSubMenuInfoCmd(-1L, subwfsetid, user);
        return commandExecutor.execute(getTriSubMenuInfoCmd);
    }

}
