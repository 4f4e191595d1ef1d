/*
 * Looks up the start node a free-flow request was created with. It asks the DAO for the request's
 * free nodes of type START under the user's tenant, and returns the first match or null when there
 * is none. The no-argument constructor leaves requestId at 0 and user unset, so those must be set
 * another way before execute.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFreeCreateNodeBaseByRequestIdCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
    private long requestId;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public GetFreeCreateNodeBaseByRequestIdCmd(long requestId, WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }

    public GetFreeCreateNodeBaseByRequestIdCmd(){
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> wfpNodeBaseEntityList = freeNodeBaseDao.getNodeBaseInfoByRequestIdAndNodeType(requestId, WfpNodeType.START.getType(), user.getTenantKey());
        // A null or empty result both give null; when several START nodes match, only the first in
        // DAO order is used.
        if(wfpNodeBaseEntityList!=null && wfpNodeBaseEntityList.size()>0){
            return wfpNodeBaseEntityList.get(0);
        }else {
            return null;
        }
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
