/*
 * Deletes every add-action record tied to one action flow id, either across the user's tenant or
 * only within the given workflows. Before anything is deleted, it writes one operate-log entry per
 * matched record through AddActionUtil. Each entry gets a display name: the workflow name for
 * public actions, otherwise the link name or node name of the record's object. Names are cached in
 * a local map so repeated ids are looked up once. The lookup and the delete branch on the same
 * workflowIds test, so both cover the same scope, and execute returns true on every path that
 * completes.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.alibaba.nacos.common.utils.StringUtils;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowOrderDao;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through a CommandContext; the user field it assigns comes from
 * AbstractCommonCommand.
 */
public class DeleteAddActionByActionIdCmd extends AbstractCommonCommand<Boolean> {

    // 动作流的id
    private long id;
    /**
     * Optional scope: null or empty means every workflow of the tenant, while a non-empty list
     * limits both the lookup and the delete to these workflow ids.
     */
    private List<Long> workflowIds;

    @Autowired
    ActionFlowMappingDao actionFlowMappingDao;
    @Autowired
    AddActionDao actionDao;
    @Autowired
    ActionFlowOrderDao actionFlowOrderDao;
    @Autowired
    AddActionUtil addActionUtil;
    @Autowired
    WfpNodeUtil wfpNodeUtil;

    /**
     * @param id 动作流的id 
     * @param user
     */
    public DeleteAddActionByActionIdCmd(long id,WeaUser user) {
        this.id = id;
        this.user = user;
    }
    
    /**
     * Same as the two-argument constructor, but scoped to workflowIds; a null or empty list gives
     * the unscoped behaviour.
     */
    public DeleteAddActionByActionIdCmd(long id,List<Long> workflowIds,WeaUser user) {
        this.id = id;
        this.workflowIds = workflowIds;
        this.user = user;
    }

    private static Logger log = LoggerFactory.getLogger(DeleteAddActionByActionIdCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) { 
        // Records are loaded first so each one can be logged before the delete.
        List<AddActionEntity> oldAddActionEntity;
        if(CollectionUtils.isEmpty(workflowIds)){
           oldAddActionEntity = actionDao.getAddActionEntityActionId(id, user.getTenantKey());
        }else{
           oldAddActionEntity = actionDao.getAddActionByWorkflowIdAndActionId(workflowIds,id,user.getTenantKey());
        }
        // When no record matches, nothing is logged or deleted and the call still reports success.
        if(CollectionUtils.isEmpty(oldAddActionEntity)){return true;}
        // Both services are resolved once for this user, before the loop, and reused for every
        // record.
        BaseSetServiceImpl baseInfoService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        NodeLinkServiceImpl linkInfoService = ServiceUtil.getService(NodeLinkServiceImpl.class, user);
        // Caches display names by id so each id is looked up once; workflow ids and object ids
        // share this one map, and an empty string marks an id whose lookup found nothing.
        Map<Long,String> idsMap = new HashMap<>();
        for(AddActionEntity addActionEntity:oldAddActionEntity){
            AddActionLogEntity addActionLogEntity=  new AddActionLogEntity();
            addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
            addActionLogEntity.setActionName(addActionEntity.getActionName());
            // The action type and action id are fixed to ACTION_FLOW and the command's flow id,
            // whatever the stored record holds.
            addActionLogEntity.setActionType(AddActionTypeEnum.ACTION_FLOW);
            addActionLogEntity.setActionId(id);
            addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(),addActionEntity.getTriggerType()));
            addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
            addActionLogEntity.setOpen(addActionEntity.getOpen());
            addActionLogEntity.setAsync(addActionEntity.getAsync());
            addActionLogEntity.setPubaction(addActionEntity.getPubaction());
            addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
            addActionLogEntity.setEventType(addActionEntity.getEventType());
            // Provisional: the log id is overwritten below with the workflow id or the object id.
            addActionLogEntity.setId(addActionEntity.getId());
            addActionLogEntity.setTargetName(addActionEntity.getActionName());
            // A null pubaction counts as false, so such records take the node/link branch.
            if(addActionEntity.getPubaction()!=null && addActionEntity.getPubaction()){
               if(idsMap.get(addActionEntity.getWorkflowId()) == null ){
                   WfpBaseInfoEntity baseInfo = baseInfoService.getBaseInfo(addActionEntity.getWorkflowId());
                   if(baseInfo == null){
                       idsMap.put(addActionEntity.getWorkflowId(),"");
                       // Only this record's log entry is skipped; the record is still removed by
                       // the scope-wide delete after the loop.
                       continue;
                   }else{
                       idsMap.put(addActionEntity.getWorkflowId(),baseInfo.getWorkflowName());
                   }
               }
               addActionLogEntity.setId(addActionEntity.getWorkflowId());
               addActionLogEntity.setObjName(idsMap.get(addActionEntity.getWorkflowId()));
            }else{
                if(idsMap.get(addActionEntity.getObjId()) == null ){
                    // LINK triggers are named after the node link, and every other trigger type
                    // after the node, looked up through wfpNodeUtil.
                    if(addActionEntity.getTriggerType() == TriggerTypeEnum.LINK){
                        WfpNodeLinkEntity nodeLinkEntity = linkInfoService.getLinkById(addActionEntity.getObjId());
                        if(nodeLinkEntity == null){
                            idsMap.put(addActionEntity.getObjId(),"");
                        }else{
                            idsMap.put(addActionEntity.getObjId(),nodeLinkEntity.getLinkName());
                        }
                    }else{
                        String nodeName = wfpNodeUtil.getNodeNameById(addActionEntity.getObjId(),user);
                        idsMap.put(addActionEntity.getObjId(),nodeName);
                    }
                }
                addActionLogEntity.setId(addActionEntity.getObjId());
                // A missing or empty cached name is written as "", so objName is never null on
                // this branch.
                if(StringUtils.isNotEmpty(idsMap.get(addActionEntity.getObjId()))){
                   addActionLogEntity.setObjName(idsMap.get(addActionEntity.getObjId()));
                }else{
                   addActionLogEntity.setObjName("");
                }

            }
            // Each entry is written before the delete below runs.
            addActionUtil.writeOperateLog(addActionLogEntity,null);
        }
        // Same branch as the lookup at the top, so exactly the scope that was logged is deleted;
        // the two DAO methods take the date and the tenant key in different argument positions.
        if(CollectionUtils.isEmpty(workflowIds)){
            actionDao.deleteAddActionByActionId(id, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }else{
            actionDao.deleteAddActionByWfIdsAndActionId(workflowIds, id, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        }
        return true;
    }

    /**
     * No business log context is supplied; this command's logging is the per-record
     * writeOperateLog calls in execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
