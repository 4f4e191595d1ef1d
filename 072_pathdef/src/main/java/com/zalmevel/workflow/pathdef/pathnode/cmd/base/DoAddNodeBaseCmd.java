/*
 * Inserts a single node base record and logs its creation. Before the insert it fills in the id,
 * creator, tenant key and creation time from the current user, and assigns an order position when
 * none is given. NodeUtil.isFree(id) selects the storage: the free-node DAO orders nodes within
 * their request, the regular DAO within their workflow. The caller's entity instance is changed in
 * place and returned, so the caller sees the assigned id and order.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddNodeBaseCmd extends AbstractCommonCommand<WfpNodeBaseEntity>{

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;


    private WfpNodeBaseEntity wfpNodeBaseEntity;

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {

        // A new id is always generated, but when requestId > 0 the id already on the entity
        // replaces it, so request nodes must arrive with their id set.
        long id= IdGenerator.generate();
        if(wfpNodeBaseEntity.getRequestId()>0){
            id = wfpNodeBaseEntity.getId();
        }
        wfpNodeBaseEntity.setId(id);
        wfpNodeBaseEntity.setCreator(user.getUserId());
        wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
        wfpNodeBaseEntity.setCreateTime(DateTimeUtil.getCurrentDate());

        if(NodeUtil.isFree(id)){
            // An orderId of zero or less counts as unset, and the node is placed after the current
            // maximum in its request: a maximum of 3.0 gives 4.0, and no existing nodes (null)
            // gives 0.0.
            if(wfpNodeBaseEntity.getOrderId()<=0){
                Float maxOrderId=freeNodeBaseDao.getMaxOrderIdByRequestId(wfpNodeBaseEntity.getRequestId(),user.getTenantKey());
                if(null==maxOrderId){
                    maxOrderId=0F;
                }else{
                    maxOrderId=maxOrderId+1F;
                }
                wfpNodeBaseEntity.setOrderId(maxOrderId);
            }
            freeNodeBaseDao.addNodeBaseInfo(wfpNodeBaseEntity);
        }else{
            if(wfpNodeBaseEntity.getOrderId()<=0){
                // Same ordering rule, but the maximum is taken over the nodes of the workflow
                // rather than of the request.
                Float maxOrderId=nodeBaseDao.getMaxOrderIdByWorkflowId(wfpNodeBaseEntity.getWorkflowId(),user.getTenantKey());
                if(null==maxOrderId){
                    maxOrderId=0F;
                }else{
                    maxOrderId=maxOrderId+1F;
                }
                wfpNodeBaseEntity.setOrderId(maxOrderId);
            }
            nodeBaseDao.addNodeBaseInfo(wfpNodeBaseEntity);
        }

        // A null old value marks this log entry as a creation.
        WfpNodeUtil.writeNodeBaseLog(null, wfpNodeBaseEntity);
        return wfpNodeBaseEntity;
    }

    public DoAddNodeBaseCmd(WfpNodeBaseEntity wfpNodeBaseEntity, WeaUser user){
        this.wfpNodeBaseEntity=wfpNodeBaseEntity;
        this.user=user;
    }

    public DoAddNodeBaseCmd(){}

    public BizLogContext getLogContext() {
        return null;
    }
}
