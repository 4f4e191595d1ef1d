/*
 * Copies multilingual settings from the old workflow to the new one created by a save operation.
 * handler collects the ids, the save type and the user from the request. It also gathers every id
 * mapping the conversion has built so far: nodes, multilingual keys, context ids, condition keys
 * and form fields. All of these go into one CopyMultilangForNewVersionCmd run through
 * CommandExecutorUtil.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.multilang.cmd.CopyMultilangForNewVersionCmd;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvCopyMultilangHookImpl implements WfCnvHookHandler {

	private static Logger logger = LoggerFactory.getLogger(WfCnvCopyMultilangHookImpl.class);

	@Override
	public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
		long oldWorkflowId = requestParams.getOldWorkflowId();
		long newWorkflowId = requestParams.getNewWorkflowId();
		Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
		SaveTypeEnum saveType = requestParams.getSaveType();
		WeaUser user = requestParams.getUser();
		Map<Long, Long> multiLangMap = requestParams.getMultiLangMap();
		Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
		Map<Long, Long> conditionMapping = requestParams.getConditionKeyMapping();
		WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
		// Without form conversion data, an empty field mapping is passed, so the command never
		// gets a null field map from this line.
		Map<Long, Long> fieldIdMapping = wfCnvFormEntity != null ? wfCnvFormEntity.getFieldIdMapping() : new HashMap<>();
		// The condition key mapping is passed to the command but is not part of this log line.
		logger.info("流程存为新版WfCnvCopyFormHookImpl钩子执行，"
				+ "newWorkflowId：" + newWorkflowId + "==" + "oldWorkflowId:" + oldWorkflowId + "==" + "nodeIdMapping:" + nodeIdMapping + "=="
				+ "multiLangMap:" + multiLangMap + "==" + "saveType:" + saveType + "==" + "userid:" + user.getUserId() + "=="
				+ "contextIdMapping:" + contextIdMapping + "==" + "fieldIdMapping:" + fieldIdMapping);
		// The command result is returned as the hook result.
		return CommandExecutorUtil.execute(new CopyMultilangForNewVersionCmd(oldWorkflowId, newWorkflowId, nodeIdMapping,
				multiLangMap, contextIdMapping, fieldIdMapping,conditionMapping, saveType, user));
	}

	/**
	 * The body is empty, so rollback leaves any copied multilingual data in place.
	 */
	@Override
	public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

	}
}
