/*
 * Writes new order values for free nodes of one request in a single DAO call, from a map of node
 * id to order. Any exception is logged and reported as false; success returns true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新节点顺序
 **/
public class UpdateNodeOrderCmd extends AbstractCommonCommand<Boolean>
{
    private static Logger logger = LoggerFactory.getLogger(UpdateNodeOrderCmd.class);

    /**
     * Maps node id to its new order, for example {1001: 1, 1002: 2}, and is handed to the DAO as
     * is.
     */
    private Map<Long,Integer> orderMap;

    /**
     * Passed with the user's tenant key to the order update.
     */
    private long requestId;

    private long workflowId;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public UpdateNodeOrderCmd(Map<Long, Integer> orderMap, long workflowId, long requestId, WeaUser user)
    {
        this.orderMap = orderMap;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user =user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try
        {
            // The whole map goes in one call, with requestId and the tenant key.
            freeNodeBaseDao.batchUpdateNodeOrder(orderMap, requestId, user.getTenantKey());
        }
        catch (Exception e)
        {
            logger.error("err",e);
            return false;
        }
        return true;
    }
}
