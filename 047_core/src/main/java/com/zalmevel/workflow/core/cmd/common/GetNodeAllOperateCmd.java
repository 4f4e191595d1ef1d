/*
 * Returns the operate records of one node of a request, read through OperateDao in the user's
 * tenant, and never returns null.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取某节点的所有操作人
 *
 */
public class GetNodeAllOperateCmd extends AbstractCommand<List<OperateEntity>> {

    private long requestId;
    private long nodeId;
    private Map<String, Object> otherParams;
    
    /**
     * user must be non-null, since execute reads its tenant key.
     */
    public GetNodeAllOperateCmd(long requestId, long nodeId, Map<String, Object> otherParams, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.otherParams = otherParams;
        this.user = user;
    }

    @Autowired
    OperateDao operateDao;

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
    	List<OperateEntity> operatedDataByNode = operateDao.findOperatedDataByNode(requestId, nodeId, user.getTenantKey());
        // A null DAO result is replaced by a new empty ArrayList so callers can iterate without a
        // null check, and a non-null list is returned as is.
        if(operatedDataByNode==null){
            return new ArrayList<OperateEntity>();
        }
        return operatedDataByNode;
    }
}
