/*
 * Inserts a list of node base records in one command. Each entity gets a fresh id, the current
 * time and the current tenant key, and is sent to the free-node or regular DAO according to its
 * id. The result holds "status" true once every entity has been processed. An exception from a DAO
 * stops the loop at that entity, and the remaining entities are not inserted.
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
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchAddNodeBaseCmd extends AbstractCommonCommand<Map<String,Object>>{

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     * Entities to insert; they are changed in place, so the caller's list holds the assigned ids
     * afterwards.
     */
    private List<WfpNodeBaseEntity> wfpNodeBaseEntityList;


    public DoBatchAddNodeBaseCmd(List<WfpNodeBaseEntity> wfpNodeBaseEntityList, WeaUser user){
        this.wfpNodeBaseEntityList=wfpNodeBaseEntityList;
        this.user=user;
    }

    public DoBatchAddNodeBaseCmd(){}

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        // Each entity is handled on its own with one DAO call, and no audit log entry or creator
        // is recorded for these inserts.
        for(WfpNodeBaseEntity wfpNodeBaseEntity: wfpNodeBaseEntityList){
            long id= IdGenerator.generate();
            // nodes of a request get a negative id, which NodeUtil.isFree recognizes
            if(wfpNodeBaseEntity.getRequestId()>0){
                id = -1*id;
            }
            wfpNodeBaseEntity.setId(id);
            wfpNodeBaseEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            // The tenant key comes from TenantUtil for the current context, not from the user
            // passed to the constructor.
            wfpNodeBaseEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
            // The routing check uses the final id, after any sign change above, so request nodes
            // reach the free-node DAO.
            if(NodeUtil.isFree(id)){
                freeNodeBaseDao.addNodeBaseInfo(wfpNodeBaseEntity);
            }else{
                nodeBaseDao.addNodeBaseInfo(wfpNodeBaseEntity);
            }
        }
        Map<String,Object> result=new HashMap<>();
        result.put("status",true);
        return result;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
