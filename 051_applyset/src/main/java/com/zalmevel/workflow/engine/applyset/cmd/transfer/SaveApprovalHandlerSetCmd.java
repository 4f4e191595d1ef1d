/*
 * Saves the single approval handling setting for the current module and tenant. It inserts the
 * setting when none is stored yet and updates the stored one otherwise. execute looks up the
 * stored record, fills in the incoming entity's id, tenant and module plus either creation or
 * update data, and saves the operator name and operate type name as multilingual values keyed by
 * that id. It then writes the row through the DAO and records a change log that uses the stored
 * record as the old value. The command is built with the entity and the user, and its DAO and
 * multilingual helper are injected.
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.ApprovalHandleDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveApprovalHandlerSetCmd extends AbstractCommonCommand<Map<String, Object>>{
	
	
	/**
	 * Setting received from the caller; execute changes it in place, and the same object is then
	 * saved, used as the key source for translations, and logged as the new value.
	 */
	private WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity;
	
	@Autowired
	ApprovalHandleDao approvalHandleDao;
	
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	
	public SaveApprovalHandlerSetCmd(WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity, WeaUser user) {
		this.wfpApprovalHandleSetEntity = wfpApprovalHandleSetEntity;
		this.user = user;
	}
	public BizLogContext getLogContext() {
		return null;
	}
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// A null result selects the insert branch and any stored record selects the update branch;
		// the same result later becomes the log's old value.
		WfpApprovalHandleSetEntity approvalHandleSetInfo = approvalHandleDao.getApprovalHandleSetInfo(ModuleUtil.getModule(), user.getTenantKey());
		long row = -1;
		if (null == approvalHandleSetInfo) {
			// A positive id from the caller is kept, and zero or a negative value gets a generated
			// one. The id has to be set before saveMultiLangValue, which keys both translations by
			// it.
			if (wfpApprovalHandleSetEntity.getId() <= 0) {
				wfpApprovalHandleSetEntity.setId(IdGenerator.generate());
			}
			wfpApprovalHandleSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			wfpApprovalHandleSetEntity.setCreator(user.getUserId());
			wfpApprovalHandleSetEntity.setTenantKey(user.getTenantKey());
			wfpApprovalHandleSetEntity.setSdkModule(ModuleUtil.getModule());
			saveMultiLangValue(wfpApprovalHandleSetEntity);
			row = approvalHandleDao.addApprovalHandleSet(wfpApprovalHandleSetEntity);
		}else {
			// Takes the stored id, whatever the caller sent, so the update targets the existing
			// row and the translations land under the key they were first saved with.
			wfpApprovalHandleSetEntity.setId(approvalHandleSetInfo.getId());
			wfpApprovalHandleSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			wfpApprovalHandleSetEntity.setTenantKey(user.getTenantKey());
			wfpApprovalHandleSetEntity.setSdkModule(ModuleUtil.getModule());
			saveMultiLangValue(wfpApprovalHandleSetEntity);
			row = approvalHandleDao.updateApprovalHandleSet(wfpApprovalHandleSetEntity);
		}
		// The old value is the record read before the write, or null on first save, in which case
		// writeLog marks the entry as ADD instead of UPDATE.
		writeLog(this.wfpApprovalHandleSetEntity,approvalHandleSetInfo);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("row", row);
		return result;
	}
	
	/**
	 * Saves both translatable names, each under its own field constant, with the entity id turned
	 * into text; for example id 42 becomes the key "42".
	 */
	private void saveMultiLangValue(WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity) {
		//保存操作名称的多语言值
		WfpMultilangSetDto operatorNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName,wfpApprovalHandleSetEntity.getId()+"",wfpApprovalHandleSetEntity.getRnsOperatorName());
		wfpMultiLangUtil.saveMultiLangInputValue(operatorNameDto, user);
		//保存操作类型名称的多语言值
		WfpMultilangSetDto operteTypeNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName,wfpApprovalHandleSetEntity.getId()+"",wfpApprovalHandleSetEntity.getRnsOperateTypeName());
		wfpMultiLangUtil.saveMultiLangInputValue(operteTypeNameDto, user);
	}

	private void writeLog(WfpApprovalHandleSetEntity newValue, WfpApprovalHandleSetEntity oldValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();

		logEntity.setSmallType(WfpLogSmallType.APPLY_TRANSFERSET);
		// The id is read from the field rather than from newValue; when called from execute, both
		// refer to the same object.
		logEntity.setTargetId(wfpApprovalHandleSetEntity.getId()+"");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(65943L, "流转设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65943L, "流转设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}

}
