/*
 * Replaces references to an old ESB action flow with a new one across a workflow's configured
 * actions. execute validates the ids, loads the workflow's action bindings that use the old id,
 * and fetches the new flow's name. For each binding it writes an operation log pairing a before
 * snapshot with an after snapshot. It then performs a single DAO update that swaps the action id
 * on every matching row. The user is resolved in the constructor, and execute depends on it for
 * the tenant key throughout.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.base.entity.designer.ApplicationEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.ChangeActionParamDto;
import com.zalmevel.workflow.common.dto.addaction.ChangeActionResultDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 替换脚本
 */
public class ChangeActionCmd extends AbstractCommand<ChangeActionResultDto> {

	/**
	 * Records per-binding failures while the loop carries on with the remaining bindings.
	 */
	private static  Logger log = LoggerFactory.getLogger(ChangeActionCmd.class);

	/**
	 * Supplies the workflow, old and new action ids, and the user id for this command.
	 */
	private ChangeActionParamDto changeActionParamDto;

	@RpcReference
    EsbActionFlowRest esbActionFlowRest;
	@Autowired
	AddActionDao addActionDao;

	@Autowired
	AddActionUtil addActionUtil;

	@Autowired
    WfpNodeUtil wfpNodeUtil;
	
	public ChangeActionCmd(ChangeActionParamDto changeActionParamDto) {
		this.changeActionParamDto = changeActionParamDto;
		// The user is looked up before execute validates userId, so it reflects whatever id was
		// passed in.
		this.user = OrgUtil.getUser(changeActionParamDto.getUserId());
	}
	
	@Override
	public ChangeActionResultDto execute(CommandContext commandContext) {
		ChangeActionResultDto changeActionResultDto  = new ChangeActionResultDto();
		// Any non-positive id returns a result carrying only the tip text, without setting
		// success.
		if (changeActionParamDto.getWorkflowId() <= 0 || changeActionParamDto.getNewActionId() <=0 
				|| changeActionParamDto.getOldActionId() <= 0 || changeActionParamDto.getUserId()<=0){
			changeActionResultDto.setTipInfo("params is invalid");
			return changeActionResultDto;
		}
		List<AddActionEntity> addActionEntityByActionId = addActionDao.getAddActionEntityByActionIds(changeActionParamDto.getWorkflowId(), user.getTenantKey(), java.util.Collections.singletonList(changeActionParamDto.getOldActionId()));
		// No binding uses the old id, so there is nothing to replace; this counts as success and
		// skips the update.
		if (CollectionUtils.isEmpty(addActionEntityByActionId)){
			changeActionResultDto.setSuccess(true);
			return changeActionResultDto;
		}
		//获取新脚本名称
		WeaResult<ApplicationEntity>  weaResult = esbActionFlowRest.getActionFlowById(changeActionParamDto.getNewActionId(), user.getTenantKey());
		// The new flow's name becomes the suffix of each rewritten display name.
		String esbName = weaResult.getData().getName();
		for (AddActionEntity addActionEntity : addActionEntityByActionId){
			// Each binding gets its own try block, so one failure loses only that binding's log.
			try {
				//新增操作日志
				AddActionLogEntity addActionLogEntity = new AddActionLogEntity();
				// The log is keyed by the bound link or node id.
				addActionLogEntity.setId(addActionEntity.getObjId());
				String objName = null;
				//获取出口或节点的名称
				if (addActionEntity.getTriggerType() == TriggerTypeEnum.LINK){
					objName =ServiceUtil.getService(NodeLinkServiceImpl.class,user).getLinkById(addActionEntity.getObjId()).getLinkName();
				}else{
					objName = wfpNodeUtil.getNodeNameById(addActionEntity.getObjId(),user);
				}
				addActionLogEntity.setObjName(objName);
				addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
				addActionLogEntity.setActionName(addActionEntity.getActionName());
				addActionLogEntity.setActionType(addActionEntity.getActionType());
				addActionLogEntity.setActionId(addActionEntity.getActionId());
				// The stored execute time is converted by AddActionUtil according to the trigger
				// type before being logged.
				addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(),addActionEntity.getTriggerType()));
				addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
				addActionLogEntity.setOpen(addActionEntity.getOpen());
				addActionLogEntity.setAsync(addActionEntity.getAsync());
				addActionLogEntity.setPubaction(addActionEntity.getPubaction());
				addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
				addActionLogEntity.setEventType(addActionEntity.getEventType());

				//获取替换后addactionName
				String newAddActionName ;
				// Names that already use the split marker keep their prefix; for example,
				// "Approve//##split##//OldFlow" becomes "Approve".
				if (addActionEntity.getActionName().contains("//##split##//")) {
					newAddActionName = addActionEntity.getActionName().split("//##split##//")[0];
				}else{
					// Without the marker, the name is cut before its last '(' (position taken in
					// the raw name); a name with no '(' throws here and is caught below.
					newAddActionName = AddActionUtil.getActionName(addActionEntity.getActionName()).substring(0,addActionEntity.getActionName().lastIndexOf('('));
				}

				// Continuing the example, the result is "Approve//##split##//" followed by the new
				// flow name.
				newAddActionName = newAddActionName +"//##split##//"+esbName;

				AddActionLogEntity newAddActionLogEntity = new AddActionLogEntity();
				// The after snapshot starts as a copy of the binding's matching properties; only
				// the name and action id are then replaced.
				BeanUtils.copyProperties(addActionEntity,newAddActionLogEntity);

				newAddActionLogEntity.setActionName(newAddActionName);
				newAddActionLogEntity.setActionId(changeActionParamDto.getNewActionId());
				// The old and new snapshots are written as one operation log entry.
				addActionUtil.writeOperateLog(addActionLogEntity,newAddActionLogEntity );
			}catch (Exception e){
				String logMessage = "ChangeActionCmd error json:"+JSON.toJSONString(changeActionParamDto);
				log.error(logMessage,e);
			}
		}

		// A single bulk update swaps old for new on all matching rows of this workflow and tenant,
		// stamped with the current date, even when some logs failed.
		addActionDao.updateChangeActionId(changeActionParamDto.getWorkflowId(), DateTimeUtil.getCurrentDate(),user.getTenantKey(),changeActionParamDto.getOldActionId(),changeActionParamDto.getNewActionId());

		changeActionResultDto.setSuccess(true);
		return changeActionResultDto;
	}
}
