/*
 * Looks up one WfpTriSubMenuEntity for a subwfset id within the user's tenant. The lookup uses the
 * set id alone when the node id is -1, and otherwise uses the node and set ids together.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTriSubMenuInfoCmd extends AbstractCommonCommand<WfpTriSubMenuEntity> {
    private long nodeId;
    private long subwfsetId;
    @Autowired
    private TriSubMenuDao triSubMenuDao;
    public GetTriSubMenuInfoCmd(long nodeId,long subwfsetId, WeaUser user){
        this.nodeId=nodeId;
        this.subwfsetId=subwfsetId;
        super.user=user;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpTriSubMenuEntity execute(CommandContext commandContext) {
        //如果根据子流程梳理Id获取
        if(this.nodeId == -1){
           // A node id of -1 means the node is ignored and the entry is found by subwfsetId only.
           return triSubMenuDao.getTriSubMenuBySub(this.subwfsetId, super.user.getTenantKey());
        }else{
            // Any other node id, including 0, is matched together with subwfsetId.
            return triSubMenuDao.getTriSubMenu(this.nodeId, this.subwfsetId, super.user.getTenantKey());
        }
    }
}
