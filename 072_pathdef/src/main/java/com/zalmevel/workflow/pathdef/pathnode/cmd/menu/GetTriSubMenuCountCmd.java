/*
 * Returns how many rows triSubMenuDao.getMenuCount reports for one node within the user's tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点已配置的子流程梳理按钮条数
 */
public class GetTriSubMenuCountCmd extends AbstractCommonCommand<Integer> {
    private long nodeId;
    @Autowired
    TriSubMenuDao triSubMenuDao;
    public GetTriSubMenuCountCmd(long nodeId,WeaUser user){
        this.nodeId=nodeId;
        super.user=user;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // The tenant key comes from the user, so the user passed to the constructor must be
        // non-null.
        return triSubMenuDao.getMenuCount(this.nodeId,super.user.getTenantKey());
    }
}
