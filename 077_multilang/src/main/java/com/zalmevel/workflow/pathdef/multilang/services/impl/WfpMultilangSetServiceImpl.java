/*
 * Implements the multilingual settings service as a thin layer over commands. Most methods build
 * one command from their arguments and the user inherited from WeaService. They run it through the
 * inherited commandExecutor and return its result unchanged. Reads, saves, syncs, id replacement,
 * copying, form-name conversion and batch lookup all follow this path, so the data access happens
 * inside the command classes.
 */
package com.zalmevel.workflow.pathdef.multilang.services.impl;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.multilang.cmd.ConvertEtFormNameCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultiLangByTargetIdsAndTablefieldCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultiLangInputValueCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultilangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.ReplaceTargetIdCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.SaveMultilangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.SaveMultilangInputValueCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.SyncMultilangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.services.WfpMultilangSetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WfpMultilangSetServiceImpl extends WeaService implements WfpMultilangSetService {

	@Override
	public MultilangsetBean queryCache(String tablefield, int langId, String target_id) {
		return null;
	}

	@Override
	public Map<String, Object> querySet(WfpMultilangCommonParam wfpMultilangCommonParam) {
		return commandExecutor.execute(new GetMultilangDataCmd(wfpMultilangCommonParam,this.user));
	}

	@Override
	public Map<String, Object> saveSet(WfpMultilangSetDto multilangSetDto) {
		return commandExecutor.execute(new SaveMultilangDataCmd(multilangSetDto,this.user));
	}

	@Override
	public MultilangsetBean queryMultiLangInputValue(String tablefield, String target_id) {
		return commandExecutor.execute(new GetMultiLangInputValueCmd(tablefield, target_id, user));
	}
	
	@Override
	public Map<String, Object> saveMultiLangInputValue(String tablefield, String target_id, String inputValue) {
		return commandExecutor.execute(new SaveMultilangInputValueCmd(tablefield, target_id, inputValue, user));
	}
	
	@Override
	public boolean syncMultilangData(String tablefield, String target_id, List<Long> syncTargetIds) {
		return commandExecutor.execute(new SyncMultilangDataCmd(tablefield, target_id, syncTargetIds, user));
	}

	@Override
	public boolean replaceTargetId(String tablefield, long target_id, long new_target_id) {
		// The command takes the old and new ids first and the field name last, so the arguments
		// are reordered rather than passed in interface order.
		return commandExecutor.execute(new ReplaceTargetIdCmd( target_id, new_target_id, tablefield, user));
	}

	/**
	 * Copying is a sync to a one-element target list: copying target 42 to 57 runs the sync
	 * command with source "42" and targets [57].
	 */
	@Override
	public boolean copyMultilangByTargetId(String tablefield, long target_id, long new_target_id) {
		List<Long> syncTargetIds = new ArrayList<Long>();
		syncTargetIds.add(new_target_id);
		// String concatenation turns the long source id into the string form the sync command
		// expects, so 42 becomes "42".
		return commandExecutor.execute(new SyncMultilangDataCmd(tablefield, "" + target_id, syncTargetIds, user));
	}


	@Override
	public Map<String, Object> convertEtFormNameCmd() {
		return commandExecutor.execute(new ConvertEtFormNameCmd(user));
	}

	@Override
	public Map<Long, WfpMultiLangSetEntity> getMultiLangByTargetIdsAndTablefield(List<Long> targetIds, WfpMultiLangTableFieldConfEnum tableFieldConfEnum) {
		// The enum is passed through as given, and the command's result comes back as settings
		// keyed by target id.
		return commandExecutor.execute(new GetMultiLangByTargetIdsAndTablefieldCmd(targetIds, tableFieldConfEnum, user));
	}
}
