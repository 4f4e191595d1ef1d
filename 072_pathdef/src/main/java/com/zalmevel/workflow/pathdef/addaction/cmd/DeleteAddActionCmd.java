/*
 * Deletes the selected add-action records of one workflow and keeps dependent data in step. The
 * ids come from the VO's delList and are filtered by trigger type unless the type is ALL. For each
 * record it first removes the field mapping of FIELD_MAPPING actions, then writes an operate-log
 * entry, then deletes the record by id. After the loop it sends the workflow's remaining action
 * flow ids to the ESB approve-trigger service. It then clears the workflow/object pre-cache. Every
 * path returns an empty map.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.esb.api.dto.EsbSaveApproveTriggerDTO;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.addaction.DeleteAddActionVO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionCacheUtil;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteAddActionCmd extends AbstractCommonCommand<Map<String, Object>> {
	
    private static Logger log = LoggerFactory.getLogger(DeleteAddActionCmd.class);
	
	/**
	 * Request data: delList, triggerType, workflowId and objId are all read from it.
	 */
	DeleteAddActionVO deleteAddActionVO;

	/**
	 * Resolved once per execute, so every log entry of one call carries the same object name along
	 * with the VO's objId.
	 */
	private String targetName;
	
	@Autowired
	AddActionDao addActionDao;
	@Autowired
    FieldMappingUtil fieldMappingUtil;
	@RpcReference
    EsbActionFlowRest esbActionFlowRest;
	@Autowired
	WfpNodeUtil wfpNodeUtil;
	@Autowired
    AddActionUtil addActionUtil;
    @Autowired
    AddActionCacheUtil addActionCacheUtil;
	
	public DeleteAddActionCmd(DeleteAddActionVO deleteAddActionVO, WeaUser user) {
		this.deleteAddActionVO = deleteAddActionVO;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		List<String> delList = deleteAddActionVO.getDelList();
		// An empty selection returns at once, without the ESB sync or the cache removal.
		if(CollectionUtils.isEmpty(delList)) {
			return new HashMap<>();
		}
		List<AddActionEntity> addActionEntityByIds = new ArrayList<>();
		
		// 全部
		if(deleteAddActionVO.getTriggerType().equals(TriggerTypeEnum.ALL.getType())) {
			// For ALL a null trigger type is passed, so the DAO applies no trigger filter; the
			// other branch converts the type string to its enum.
			addActionEntityByIds = addActionDao.getAddActionEntityByIdsNew(deleteAddActionVO.getWorkflowId(), null, user.getTenantKey(), delList);
		// 不是全部
		} else {
			addActionEntityByIds = addActionDao.getAddActionEntityByIdsNew(deleteAddActionVO.getWorkflowId(), TriggerTypeEnum.getTriggerTypeEnum(deleteAddActionVO.getTriggerType()), user.getTenantKey(), delList);			
		}
		
        // LINK requests are named after the node link, or null when the link is gone; all other
        // trigger types use the node name.
        if (TriggerTypeEnum.getTriggerTypeEnum(deleteAddActionVO.getTriggerType()) == TriggerTypeEnum.LINK) {
            NodeLinkServiceImpl nodeLinkService = ServiceUtil.getService(NodeLinkServiceImpl.class, user);
            WfpNodeLinkEntity link = nodeLinkService.getLinkById(deleteAddActionVO.getObjId());
            targetName = link == null ? null : link.getLinkName();
        }else {
        	targetName = wfpNodeUtil.getNodeNameById(deleteAddActionVO.getObjId(), user);
        }

	    for (AddActionEntity addActionEntity : addActionEntityByIds) {
	        // The field mapping is removed by the record's action id before the record itself is
	        // logged and deleted.
	        if (addActionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
	            fieldMappingUtil.deleteFieldMapping(addActionEntity.getActionId(), user);
	        }

            AddActionLogEntity addActionLogEntity = new AddActionLogEntity();
            addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
            addActionLogEntity.setActionName(addActionEntity.getActionName());
            addActionLogEntity.setActionType(addActionEntity.getActionType());
            addActionLogEntity.setActionId(addActionEntity.getActionId());
            addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(),addActionEntity.getTriggerType()));
            addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
            addActionLogEntity.setOpen(addActionEntity.getOpen());
            addActionLogEntity.setAsync(addActionEntity.getAsync());
            addActionLogEntity.setPubaction(addActionEntity.getPubaction());
            addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
            addActionLogEntity.setEventType(addActionEntity.getEventType());
            // The log id is the request's objId, not a value taken from each record.
            addActionLogEntity.setId(deleteAddActionVO.getObjId());
            addActionLogEntity.setObjName(targetName);
            addActionUtil.writeOperateLog(addActionLogEntity,null);
            // Records are deleted one at a time by id, scoped to the request's workflow and the
            // user's tenant.
            addActionDao.deleteAddActionById(addActionEntity.getId(), deleteAddActionVO.getWorkflowId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
	    }

	    //删除之后，同步审批触发器的动作流数据
	    try {
	        // Reads back the action flow ids still on the workflow after the deletes, so the full
	        // remaining set is sent, not the removed ids.
	        Set<Long> actionIds = addActionDao.getAllActionFlowByWorkflowId(deleteAddActionVO.getWorkflowId(),user.getTenantKey());
	        EsbSaveApproveTriggerDTO esbSaveApproveTriggerDTO = new EsbSaveApproveTriggerDTO();
            esbSaveApproveTriggerDTO.setModule(ModuleUtil.getModuleName());
            esbSaveApproveTriggerDTO.setActionIds(new ArrayList<>(actionIds));
            esbSaveApproveTriggerDTO.setTenantKey(user.getTenantKey());
            esbSaveApproveTriggerDTO.setWorkflowId(deleteAddActionVO.getWorkflowId());
            esbActionFlowRest.saveApproveTrigger(esbSaveApproveTriggerDTO);
        }catch (Exception e){
	        log.error("err",e);
        }

		// Runs after the deletes so the next read rebuilds the cache from the remaining records.
		addActionCacheUtil.removePreCache(deleteAddActionVO.getWorkflowId(),deleteAddActionVO.getObjId());
		return new HashMap<>();
	}

	/**
	 * No business log context is supplied; records are logged one by one in execute.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

}
