/*
 * Saves the flow settings of the current tenant and module. It inserts a new record when none is
 * stored and updates the stored one otherwise, then writes one change-log entry for each settings
 * group that differs and clears the cached copy. execute first copies the incoming entity into one
 * log DTO per group: operator read, intervene, assigned flow, entrust, operation time calculation,
 * comment display and force end. It builds the matching old DTOs from the stored record only in
 * the update branch and leaves them null on first save. Each group is then checked through
 * FlowSetUtil or the local forceEndIsChanged, and logged with its own log type and label.
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FlowSetDao;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpAssignFlowSetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpCcCommentDisplaySetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpEntrustSetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpFlowInterveneLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpForceEndLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpOperTimeCalmethodSetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpOperatorReadSetLogDTO;
import com.zalmevel.workflow.engine.applyset.util.transfer.FlowSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveFlowSetCmd extends AbstractCommonCommand<Map<String, Object>> {

	/**
	 * Incoming settings; execute sets the tenant, module and audit fields on this object, plus a
	 * new id when inserting, before writing it.
	 */
	private WfpFlowSetEntity wfpFlowSetEntity;
	
	@Autowired
	private FlowSetDao flowSetDao;
	
	@Autowired
	private FlowSetUtil flowSetUtil;
	
	@Autowired
	BaseCache baseCache;

	public SaveFlowSetCmd(WfpFlowSetEntity wfpFlowSetEntity, WeaUser user) {
		this.wfpFlowSetEntity = wfpFlowSetEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		long row = -1;
		// The stored record, or null if this tenant and module have none. It decides insert versus
		// update and is the only source of the old log values.
		WfpFlowSetEntity flowSetInfo = flowSetDao.getFlowSetInfo(user.getTenantKey(), ModuleUtil.getModule());
		//操作者可读取设置
		WfpOperatorReadSetLogDTO operatorReadSetNewLogDTO = new WfpOperatorReadSetLogDTO();
		// The new-value DTOs are built from the request before the branch, so they hold what is
		// being saved in both the insert and the update case.
		operatorReadSetNewLogDTO.setTargetReadOperator(wfpFlowSetEntity.getTargetReadOperator());
		operatorReadSetNewLogDTO.setDirectReadOperator(wfpFlowSetEntity.getDirectReadOperator());
		operatorReadSetNewLogDTO.setAddStepReadOperator(wfpFlowSetEntity.getAddStepReadOperator());
		operatorReadSetNewLogDTO.setInterveneReadOperator(wfpFlowSetEntity.getInterveneReadOperator());
		//干预
		WfpFlowInterveneLogDTO interveneNewValue = new WfpFlowInterveneLogDTO();
		interveneNewValue.setInterveneKeepTrace(wfpFlowSetEntity.getInterveneKeepTrace());
		interveneNewValue.setAutoDoneIntervene(wfpFlowSetEntity.getAutoDoneIntervene());
		//指定流转设置
		WfpAssignFlowSetLogDTO assignFlowSetNewValue = new WfpAssignFlowSetLogDTO(wfpFlowSetEntity.getAssignFlowView());
		//委托设置
		WfpEntrustSetLogDTO entrustSetNewLogDTO = new WfpEntrustSetLogDTO(wfpFlowSetEntity.getAgentInTodo());
		//流程操作耗时计算方式设置
		WfpOperTimeCalmethodSetLogDTO operTimeCalmethodSetNewLogDTO = new WfpOperTimeCalmethodSetLogDTO(wfpFlowSetEntity.getOperTimeCalmethod());
		//意见显示方式设置组合新值
		WfpCcCommentDisplaySetLogDTO ccCommentDisplaySetNewLogDTO = new WfpCcCommentDisplaySetLogDTO(wfpFlowSetEntity.getCcCommentDisplay());
		ccCommentDisplaySetNewLogDTO.setJoinSignCommentDisplay(wfpFlowSetEntity.getJoinSignCommentDisplay());
		ccCommentDisplaySetNewLogDTO.setMinusApprovalCommentDisplay(wfpFlowSetEntity.getMinusApprovalCommentDisplay());
		//强制结束
		WfpForceEndLogDTO forceEndNewValue = new WfpForceEndLogDTO();
		forceEndNewValue.setAutoDoneForceEnd(wfpFlowSetEntity.getAutoDoneForceEnd());
		
		
		// The old DTOs stay null on first save. The log writers record ADD for a null old value,
		// and forceEndIsChanged treats it as a change.
		WfpOperatorReadSetLogDTO operatorReadSetOldLogDTO = null;
		WfpFlowInterveneLogDTO interveneOldValue = null;
		WfpAssignFlowSetLogDTO assignFlowSetOldValue = null;
		WfpEntrustSetLogDTO entrustSetOldLogDTO = null;
		WfpOperTimeCalmethodSetLogDTO operTimeCalmethodSetOldLogDTO = null;
		WfpCcCommentDisplaySetLogDTO ccCommentDisplaySetOldLogDTO = null;
		WfpForceEndLogDTO forceEndOldValue = null;
		if (null == flowSetInfo) {
			// A new record always gets a generated id, whatever id the request carried.
			wfpFlowSetEntity.setId(IdGenerator.generate());
			wfpFlowSetEntity.setCreator(user.getUserId());
			wfpFlowSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			wfpFlowSetEntity.setTenantKey(user.getTenantKey());
			wfpFlowSetEntity.setSdkModule(ModuleUtil.getModule());
			row = flowSetDao.addFlowSet(wfpFlowSetEntity);
		}else {
			// No id or creator is copied from the stored record here; the entity goes to
			// updateFlowSet with the id and fields the request carried, plus the update time,
			// tenant and module set here.
			wfpFlowSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			wfpFlowSetEntity.setTenantKey(user.getTenantKey());
			wfpFlowSetEntity.setSdkModule(ModuleUtil.getModule());
			// 记录日志，得到oldValue
			operatorReadSetOldLogDTO = new WfpOperatorReadSetLogDTO();
			// Each old DTO mirrors its new counterpart field by field, using the stored record, so
			// every change check compares the same set of fields.
			operatorReadSetOldLogDTO.setTargetReadOperator(flowSetInfo.getTargetReadOperator());
			operatorReadSetOldLogDTO.setDirectReadOperator(flowSetInfo.getDirectReadOperator());
			operatorReadSetOldLogDTO.setAddStepReadOperator(flowSetInfo.getAddStepReadOperator());
			operatorReadSetOldLogDTO.setInterveneReadOperator(flowSetInfo.getInterveneReadOperator());
			
			interveneOldValue = new WfpFlowInterveneLogDTO();
			interveneOldValue.setInterveneKeepTrace(flowSetInfo.getInterveneKeepTrace());
			interveneOldValue.setAutoDoneIntervene(flowSetInfo.getAutoDoneIntervene());
			
			assignFlowSetOldValue = new WfpAssignFlowSetLogDTO(flowSetInfo.getAssignFlowView());
			
			entrustSetOldLogDTO = new WfpEntrustSetLogDTO();
			entrustSetOldLogDTO.setAgentInTodo(flowSetInfo.getAgentInTodo());
			
			operTimeCalmethodSetOldLogDTO = new WfpOperTimeCalmethodSetLogDTO();
			operTimeCalmethodSetOldLogDTO.setOperTimeCalmethod(flowSetInfo.getOperTimeCalmethod());
			
			ccCommentDisplaySetOldLogDTO = new WfpCcCommentDisplaySetLogDTO();
			ccCommentDisplaySetOldLogDTO.setCcCommentDisplay(flowSetInfo.getCcCommentDisplay());
			ccCommentDisplaySetOldLogDTO.setJoinSignCommentDisplay(flowSetInfo.getJoinSignCommentDisplay());
			ccCommentDisplaySetOldLogDTO.setMinusApprovalCommentDisplay(flowSetInfo.getMinusApprovalCommentDisplay());
			
			// flowSetInfo is not passed to updateFlowSet, so the force-end old DTO built below
			// still reads the values loaded before the write.
			row = flowSetDao.updateFlowSet(wfpFlowSetEntity);
			
			forceEndOldValue = new WfpForceEndLogDTO();
			forceEndOldValue.setAutoDoneForceEnd(flowSetInfo.getAutoDoneForceEnd());
		}
		//操作者可读取设置
		if(flowSetUtil.operatorSetIsChanged(operatorReadSetNewLogDTO,operatorReadSetOldLogDTO)) {
			writeLog(operatorReadSetNewLogDTO, operatorReadSetOldLogDTO);
		}
		//干预
		if(flowSetUtil.interveneSetIsChanged(interveneNewValue,interveneOldValue)) {
			writeInterveneLog(interveneNewValue,interveneOldValue);
		}
		//指定流转设置
		if(flowSetUtil.assignFlowSetIsChanged(assignFlowSetNewValue,assignFlowSetOldValue)) {
			writeAssignFlowLog(assignFlowSetNewValue,assignFlowSetOldValue);
		}
		//委托设置
		if(flowSetUtil.entrustSetIsChange(entrustSetNewLogDTO,entrustSetOldLogDTO)) {
			writeEntrustLog(entrustSetNewLogDTO, entrustSetOldLogDTO);
		}
		//流程操作耗时计算方式设置
		if(flowSetUtil.operTimeCalmethodSetIsChange(operTimeCalmethodSetNewLogDTO,operTimeCalmethodSetOldLogDTO)) {
			writeOperCalLog(operTimeCalmethodSetNewLogDTO, operTimeCalmethodSetOldLogDTO);
		}
		//意见显示方式设置
		if(flowSetUtil.ccCommentDisplaySetIsChange(ccCommentDisplaySetNewLogDTO,ccCommentDisplaySetOldLogDTO)) {
			writeCommentSettingLog(ccCommentDisplaySetNewLogDTO, ccCommentDisplaySetOldLogDTO);
		}
		// Force end uses the local check, with the old value as the first argument. For example,
		// on first save the old value is null, so the check returns true and writeForceEndLog
		// writes an ADD entry.
		if(forceEndIsChanged(forceEndOldValue,forceEndNewValue)) {
			writeForceEndLog(forceEndOldValue, forceEndNewValue);
		}
		//清除缓存
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLY_FLOW_SET", user.getTenantKeyLower());
		
		// row is whatever addFlowSet or updateFlowSet returned; both branches overwrite the
		// initial -1 before this point.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("row", row);
		return result;
	}
	
	/**
	 * Logs the operator read group. It skips when both values are null, labels target and
	 * description through SystemEnv with a fallback text, marks ADD when there is no old value and
	 * UPDATE otherwise, and passes both DTOs to WfpLogCommonUtil. The other group writers follow
	 * this shape with their own small type and label.
	 */
	private void writeLog(WfpOperatorReadSetLogDTO newValue, WfpOperatorReadSetLogDTO oldValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_OPERATORREAD);
		// The target id is the tenant key because these settings are looked up by tenant and
		// module rather than by an id of their own.
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(152147L, "操作者读取设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(152147L, "操作者读取设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
	private void writeInterveneLog(WfpFlowInterveneLogDTO newValue, WfpFlowInterveneLogDTO oldValue) {
		// Same shape as writeLog, under the intervene small type and label.
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_INTERVENE);
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(158157L, "干预设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(158157L, "干预设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
	//指定流转设置
	private void writeAssignFlowLog(WfpAssignFlowSetLogDTO newValue, WfpAssignFlowSetLogDTO oldValue) {
		// Same shape as writeLog, under the assigned-flow small type and label.
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.APPLY_ASSIGNFLOWSET);
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(87872L, "指定流转设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(87872L, "指定流转设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	//委托设置
	private void writeEntrustLog(WfpEntrustSetLogDTO newValue, WfpEntrustSetLogDTO oldValue) {
		// Same shape as writeLog, under the entrust small type and label.
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.APPLY_ENTRUST_SET);
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(28980L, "委托设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(28980L, "委托设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}

	//流程操作耗时计算方式设置
	private void writeOperCalLog(WfpOperTimeCalmethodSetLogDTO newValue, WfpOperTimeCalmethodSetLogDTO oldValue) {
		// Same shape as writeLog, under the operation time calculation small type and label.
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.APPLY_OPERCAL_SET);
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(222553L, "流程操作耗时计算方式设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(222553L, "流程操作耗时计算方式设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
	// 记录意见显示方式设置的old值和new值
	private void writeCommentSettingLog(WfpCcCommentDisplaySetLogDTO newValue, WfpCcCommentDisplaySetLogDTO oldValue) {
		// Same shape as writeLog, under the comment display small type and label; the DTOs carry
		// the cc, join-sign and minus-approval display values together, so one entry covers all
		// three.
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.APPLY_CCCOMMENT_SET);
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(247322L, "意见显示方式设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(247322L, "意见显示方式设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	//强制结束设置是否改变
	private boolean forceEndIsChanged(WfpForceEndLogDTO oldValue, WfpForceEndLogDTO newValue) {
		// A missing old value counts as a change, so a first save always logs the force-end group.
		if (oldValue == null) {
			return true;
		}
		if(newValue!=null) {
			// Only a differing autoDoneForceEnd counts as a change. A null newValue with a stored
			// old value returns false, and so does an equal value.
			if(newValue.getAutoDoneForceEnd()!=oldValue.getAutoDoneForceEnd()) {
				return true;
			}
		}
		return false;
	}
	//强制结束设置日志
	private void writeForceEndLog(WfpForceEndLogDTO oldValue, WfpForceEndLogDTO newValue) {
		// Unlike the other writers, this one takes the old value first, sets no operate
		// description, and passes the user to WfpLogCommonUtil.writeLog.
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_FORCE_END);
		logEntity.setTargetId(user.getTenantKey());
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(269572L, "强制结束设置"));
		// As in the other writers, a null old value, meaning first save, gives ADD and a stored
		// one gives UPDATE.
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity,user);
	}
}
