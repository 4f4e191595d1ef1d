/*
 * Loads base info for a set of node ids and returns it keyed by id as a string. Ids are split with
 * NodeUtil.isFree. Fixed ids go through NodeBaseDao, scoped by workflow, tenant and language, when
 * the four-argument constructor is used. With the ids-and-user constructor they go through
 * WfpComInfoUtil instead, and free ids always go through FreeNodeBaseDao by tenant. The
 * constructor thus fixes the lookup path through limitParam before execute delegates to
 * getNodeInfoMap, and diagnostic logging is switched on per tenant by LogTenantUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点信息
 */
public class GetNodeInfoMapCmd extends AbstractCommonCommand<Map<String, WfpNodeBaseEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GetNodeInfoMapCmd.class);
    private List<Long> allNodeids;
    private long workflowId;
    private long requestId;
    /**
     * true 使用参数中传入的流程ID去获取节点，
     * false 获取所有的节点
     */
    private boolean limitParam;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;
    public GetNodeInfoMapCmd(List<Long> allNodeids,long workflowId,long requestId,WeaUser user){
        this.allNodeids = allNodeids;
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
        this.limitParam = true;
    }
    public GetNodeInfoMapCmd(List<Long> allNodeids,WeaUser user){
        this.allNodeids = allNodeids;
        this.user = user;
        // workflowId and requestId keep their default 0 here; the comInfoUtil path taken when
        // limitParam is false does not read them.
        this.limitParam = false;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WfpNodeBaseEntity> execute(CommandContext commandContext) {
        return getNodeInfoMap();
    }

    private Map<String,WfpNodeBaseEntity> getNodeInfoMap(){
        // Checked once per call and reused for both log lines, so a tenant either gets both
        // messages or neither.
        boolean needPrint = logTenantUtil.needPrint(user.getTenantKey());


        if(needPrint){
            logger.info("dev----参数 allNodeids"+ JSON.toJSONString(allNodeids) +" limitParam:"+limitParam+" userName:"+user.getUserName() +"   userId:"+user.getUserId()  +"  getTenantKey:"+user.getTenantKey());
        }
        Map<String,WfpNodeBaseEntity> nodeInfoMap = new HashMap<>();
        List<WfpNodeBaseEntity> wfpNodeBaseEntityList = new ArrayList<>();
        List<Long> freeNodeIds = new ArrayList<>();
        List<Long> nodeIds = new ArrayList<>();
        // Holds the same fixed ids as nodeIds, typed as List<Object> for the WfpComInfoUtil call
        // on the unlimited path.
        List<Object> nodeIdsObj = new ArrayList<>();
        for(Long nodeId : allNodeids){
            if(NodeUtil.isFree(nodeId)){
                freeNodeIds.add(nodeId);
            }else{
                nodeIds.add(nodeId);
                nodeIdsObj.add(nodeId);
            }
        }
        if(nodeIds.size() > 0){
            if(limitParam){
                // Limited path: nodes must belong to workflowId and the user's tenant, and names
                // come in the user's language.
                wfpNodeBaseEntityList.addAll(nodeBaseDao.getNodeListByNodeIds(nodeIds,workflowId, user.getTenantKey(), user.getLanguageId()));
            }else{
                wfpNodeBaseEntityList.addAll(comInfoUtil.getWfpNodeBaseComInfoList(nodeIdsObj,user));
            }

        }
        if(freeNodeIds.size() > 0){
            wfpNodeBaseEntityList.addAll(freeNodeBaseDao.getNodeListByNodeIds(freeNodeIds,user.getTenantKey()));
        }
        if(needPrint) {
            logger.info("dev---所有节点list:" + wfpNodeBaseEntityList.size());
        }
        for(WfpNodeBaseEntity nodeBaseEntity : wfpNodeBaseEntityList){
            // Key is the id in decimal text, e.g. 1024L becomes "1024"; if two entities share an
            // id, the later one wins, and free nodes are added after fixed ones.
            nodeInfoMap.put(nodeBaseEntity.getId() + "",nodeBaseEntity);
        }


        return nodeInfoMap;
    }
}
