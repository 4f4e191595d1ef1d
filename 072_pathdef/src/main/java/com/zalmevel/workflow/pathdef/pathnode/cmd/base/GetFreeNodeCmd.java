/*
 * Returns every free node stored for one request, limited to the current user's tenant; execute
 * passes requestId to a private helper that calls FreeNodeBaseDao.getFreeNode.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFreeNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {


    private long requestId;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetFreeNodeCmd(long requestId, WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        return getFreeNodeList(requestId);
    }


    /**
     * The parameter shadows the requestId field, but execute passes the field, so both hold the
     * same value; the tenant key comes from the inherited user set in the constructor.
     */
    private List<WfpNodeBaseEntity> getFreeNodeList(long requestId) {
        return freeNodeBaseDao.getFreeNode(requestId, user.getTenantKey());
    }


}
