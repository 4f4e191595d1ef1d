/*
 * Deletes the extend config of a free node for the user's tenant and returns the deleted-row count
 * under key "row".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeExtendConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteFreeNodeExtendConfigCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long nodeId;

    @Autowired
    FreeNodeExtendConfigDao freeNodeExtendConfigDao;

    public DeleteFreeNodeExtendConfigCmd(long  nodeId , WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // For a node that is not free, no DAO call is made and the result still holds "row" with
        // value 0.
        boolean isFree = NodeUtil.isFree(nodeId);
        Map<String, Object> result = new HashMap<>();
        long  row = 0;
        if( isFree){
            row = freeNodeExtendConfigDao.deleteFreeNodeExtendConfig(nodeId, user.getTenantKey() );
        }
        result.put("row", row);
        return result;
    }
}
