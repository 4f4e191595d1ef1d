/*
 * Gathers node base info for forecasting, nodes marked deleted included: all workflow nodes for
 * the tenant and language, followed by every free node of the request when requestId is non-zero.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeBaseListInfo4ForecastCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private long workflowId;
    private long requestId;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public GetNodeBaseListInfo4ForecastCmd(long workflowId, long requestId,WeaUser user){
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> nodeBaseList = nodeBaseDao.getAllNodeBaseContainDel(workflowId, user.getTenantKey(), user.getLanguageId());

        // A requestId of 0 skips the free-node query and returns workflow nodes only.
        if(requestId != 0){
            List<WfpNodeBaseEntity> freeNodeBaseList = freeNodeBaseDao.getAllFreeNodeBaseContainDel(requestId,user.getTenantKey());

            // Free nodes are appended onto the very list the workflow DAO returned, so that list
            // must be mutable, and workflow nodes come first in the result.
            nodeBaseList.addAll(freeNodeBaseList);
        }
        return nodeBaseList;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
