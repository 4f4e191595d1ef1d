/*
 * Saves one node sign configuration, inserting it when its id is negative and updating it
 * otherwise. The write goes to the free-node DAO or the regular DAO, chosen by whether
 * NodeUtil.isFree reports the entity's node as free. The constructor captures the entity and the
 * acting user. execute then stamps the tenant key, timestamps and creator from that user onto the
 * same entity before writing. It returns a map holding the DAO's count under "row", or null for a
 * free node whose requestId is 0.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点加前加签配置保存
 */
public class UpdateNodeSignConfigCmd extends AbstractCommonCommand<Map<String,Object>> {

    /**
     * Mutated in place by execute: id, tenant key, timestamps and creator are written onto this
     * caller-supplied object.
     */
    private WfpNodeSignConfigEntity wfpNodeSignConfigEntity;

    @Autowired
    NodeSignConfigDao nodeSignConfigDao;

    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;

    public UpdateNodeSignConfigCmd(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, WeaUser weaUser) {
        this.wfpNodeSignConfigEntity = wfpNodeSignConfigEntity;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        // Supplies no business log context for this command.
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        boolean isFree = NodeUtil.isFree(wfpNodeSignConfigEntity.getNodeId());
        // A free node with requestId 0 ends here with no write and a null result, so callers must
        // handle null rather than a map.
        if(isFree && wfpNodeSignConfigEntity.getRequestId()==0){
            return null;
        }
        // The tenant key always comes from the constructing user, replacing any value the entity
        // arrived with.
        this.wfpNodeSignConfigEntity.setTenantKey(user.getTenantKey());
        long row = 0;
        // A negative id marks a new record; for example id -1 receives a fresh IdGenerator id,
        // creator set to the user's id, and create and update times from two separate
        // getCurrentDate calls.
        if(wfpNodeSignConfigEntity.getId()<0){
            wfpNodeSignConfigEntity.setId(IdGenerator.generate());
            wfpNodeSignConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeSignConfigEntity.setCreator(user.getUserId());
            if(NodeUtil.isFree(wfpNodeSignConfigEntity.getNodeId())){
                row = freeNodeSignConfigDao.addSignConfig(wfpNodeSignConfigEntity);
            }else{
                row = nodeSignConfigDao.addSignConfig(wfpNodeSignConfigEntity);
            }
        }else{
            // The update path refreshes only updateTime, leaving id, creator and createTime as the
            // entity carries them.
            wfpNodeSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            if(NodeUtil.isFree(wfpNodeSignConfigEntity.getNodeId())){
                row = freeNodeSignConfigDao.updateSignConfig(wfpNodeSignConfigEntity);
            }else {
                row = nodeSignConfigDao.updateSignConfig(wfpNodeSignConfigEntity);
            }
        }
        Map<String,Object> result = new HashMap<>();
        // row holds whatever count the chosen DAO returned, and stays 0 only if that DAO returned
        // 0.
        result.put("row", row);
        return result;
    }
}
