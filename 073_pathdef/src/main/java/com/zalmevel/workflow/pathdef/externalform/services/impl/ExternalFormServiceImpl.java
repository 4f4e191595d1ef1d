/*
 * Implements the external form service by turning most calls into a command run on the inherited
 * commandExecutor. Each command is built with the inherited user, and its result is returned
 * mostly unchanged. On top of that, the class checks input, parses comma-separated id lists into
 * Long lists, copies DTO properties onto entities with Spring BeanUtils, and reports outcomes as
 * WfGlobalUtil result maps. Form creation runs the add command first and only then stores
 * multilingual names against the new id. The RPC config lookups by form id and by workflow id also
 * expand stored URL and API parameter strings into maps through analyseParams.
 */
package com.zalmevel.workflow.pathdef.externalform.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.cmd.AddExternalFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.AddExternalFormDisplayCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.BatchDeleteDisplayCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.BatchDeleteExternalFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.EnableCustomUrlCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.EnableExternalFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GeExternalFormDisplayListCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GeExternalFormListCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetBatchDeleteListCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetConfigByNodeIdCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetExternalFormByIdCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetExternalFormByWfIdCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetExternalFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetExternalFormRefCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.GetExternalFormSeacrhCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.InitConnectorCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.JudgeExternalSystemHasDataCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.JudgeIsExternalFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.SaveExternalFormConfigCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.SyncExternalFormDisplayCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.UpdateExternalFormCmd;
import com.zalmevel.workflow.pathdef.externalform.cmd.UpdateExternalFormDisplayCmd;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormConfigDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDTO;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDisplayDTO;
import com.zalmevel.workflow.pathdef.externalform.services.ExternalFormService;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ExternalFormServiceImpl extends WeaService implements
		ExternalFormService {
	private static Logger log = LoggerFactory.getLogger(ExternalFormServiceImpl.class);

	/**
	 * Shared helper for type info, multilingual names, reference checks and parameter parsing; it
	 * is injected by Spring, so the service has to be a container-managed bean for this field to
	 * be set.
	 */
	@Autowired
	private WfpExternalFormUtil externalFormUtil;

	@Override
	public WeaTable getFormList(Map<String, Object> params) {
		return commandExecutor.execute(new GeExternalFormListCmd(
				params, user));
	}

	/**
	 * Passes -1 as the form id together with true and the chosen type id; getEditForm uses the
	 * opposite combination, a real id with false and -1 as the type.
	 */
	@Override
	public WeaForm getAddForm(long typeId) {
		return commandExecutor.execute(new GetExternalFormCmd(-1,
				true, user, typeId));
	}

	/**
	 * The result map always carries an "id" entry as a string: "-1" when the name is missing or
	 * the add command returns null, otherwise the new entity's id, so a new id of 42 gives "42".
	 */
	@Override
	public Map<String, Object> addForm(WfpExternalFormDTO formDTO) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (formDTO.getFormName() == null) {
			result = WfGlobalUtil.getParamsExceptionResult();
			result.put("id", "-1");
			return result;
		}
		WfpExternalFormEntity wfpExternalFormEntity = new WfpExternalFormEntity();
		// BeanUtils copies matching properties by name; appendTypeInfo then adds type details from
		// the DTO before the entity is saved.
		BeanUtils.copyProperties(formDTO, wfpExternalFormEntity);
		externalFormUtil.appendTypeInfo(formDTO, wfpExternalFormEntity);
		WfpExternalFormEntity newEntity = commandExecutor
				.execute(new AddExternalFormCmd(wfpExternalFormEntity, user));
		if (newEntity == null) {
			result = WfGlobalUtil.getSaveFailedResult();
			result.put("id", "-1");
			return result;
		}
		// Multilingual names are stored only after the add succeeds, because they are keyed by the
		// id that the add command produced.
		externalFormUtil.handleMultiLang(formDTO.getFormNameMultiLang(),
				newEntity.getId(), newEntity.getFormName(),
				WfpMultiLangTableFieldConfEnum.wfp_external_form, user);
		result = WfGlobalUtil.getSaveSuccessResult();
		result.put("id", newEntity.getId() + "");
		return result;
	}

	@Override
	public WeaForm getEditForm(long formId) {
		return commandExecutor.execute(new GetExternalFormCmd(formId,
				false, user, -1));
	}

	@Override
	public Boolean editForm(WfpExternalFormDTO formDTO) {
		return commandExecutor.execute(new UpdateExternalFormCmd(
				formDTO, user));
	}

	@Override
	public Map<String, Object> enable(long formId, boolean enable) {
		return commandExecutor
				.execute(new EnableExternalFormCmd(formId, enable, user));
	}

	/**
	 * A single delete reuses the batch command with a one-element list, so single and batch
	 * deletes follow the same rules.
	 */
	@Override
	public Map<String, Object> deleteForm(long formId) {
		return commandExecutor
				.execute(new BatchDeleteExternalFormCmd(
						Arrays.asList(formId), user));
	}

	@Override
	public WeaTable<Map<String, Object>> getBatchDeleteList(
			Map<String, Object> params) {
		return commandExecutor
				.execute(new GetBatchDeleteListCmd(params, user));
	}

	@Override
	public WeaSearchCondition getBatchDeleteSearch() {
		WeaSearchCondition result = commandExecutor
				.execute((new GetExternalFormSeacrhCmd(user)));
		// getSearchCondition uses the same search command; only this variant tags the result with
		// a condition id for the batch-delete screen.
		result.setConditionId("external_form_delete_SearchCondition");
		return result;
	}

	@Override
	public Map<String, Object> batchDeleteForm(String deleteIdStr) {
		if (deleteIdStr == null) {
			return WfGlobalUtil.getParamsExceptionResult();
		}
		// Each comma-separated piece is trimmed and parsed, so "3, 5" becomes [3, 5]; an empty or
		// non-numeric piece makes Long.parseLong throw NumberFormatException before the delete
		// command runs.
		List<Long> deleteIds = Arrays.stream(deleteIdStr.split(",")).map(x -> {
			return Long.parseLong(x.trim());
		}).collect(Collectors.toList());
		return commandExecutor
				.execute(new BatchDeleteExternalFormCmd(deleteIds, user));
	}

	@Override
	public WeaTable<Map<String, Object>> getReferences(
			Map<String, Object> params) {
		return (WeaTable) commandExecutor.execute(new GetExternalFormRefCmd(
				params, user));
	}

	@Override
	public Map<String, Object> getDisplayList(long workflowId, long nodeId) {
		return commandExecutor
				.execute(new GeExternalFormDisplayListCmd(workflowId, nodeId,
						user));
	}

	/**
	 * Creates one display record per referenced node; the workflow id must be positive and
	 * refNodes non-empty, otherwise a parameter-exception result comes back and nothing is added.
	 */
	@Override
	public Map<String, Object> addDisplay(WfpExternalFormDisplayDTO displayDTO) {
		String refNodeStr = DataTransUtil.null2String(displayDTO.getRefNodes());
		if (displayDTO.getWorkflowId() > 0 && !refNodeStr.isEmpty()) {
			List<Long> nodeIds = Arrays.stream(refNodeStr.split(","))
					.map(x -> {
						return Long.parseLong(x.trim());
					}).collect(Collectors.toList());
			for (long nodeId : nodeIds) {
				// Non-positive node ids are skipped, so refNodes "3, 0,5" adds displays for nodes
				// 3 and 5 only; success is returned once the loop ends.
				if (nodeId <= 0) {
					continue;
				}
				WfpExternalFormDisplayEntity displayEntity = new WfpExternalFormDisplayEntity();
				// A fresh entity per node keeps each add separate; the node id copied from the DTO
				// is replaced by the current loop value.
				BeanUtils.copyProperties(displayDTO, displayEntity);
				displayEntity.setNodeId(nodeId);
				displayEntity.setUrlPcLog(displayDTO.getUrlPcLog());
				displayEntity.setUrlMobileLog(displayDTO.getUrlMobileLog());
				commandExecutor.execute(new AddExternalFormDisplayCmd(
						displayEntity, user));
			}
			return WfGlobalUtil.getSaveSuccessResult();
		} else {
			return WfGlobalUtil.getParamsExceptionResult();
		}
	}

	/**
	 * Single-node variant of addDisplay: it needs a positive workflow id and node id, and unlike
	 * addDisplay it reports a save failure when the add command returns null.
	 */
	@Override
	public Map<String, Object> addNodeDisplay(
			WfpExternalFormDisplayDTO displayDTO) {
		if (displayDTO.getWorkflowId() > 0 && displayDTO.getNodeId() > 0) {
			WfpExternalFormDisplayEntity displayEntity = new WfpExternalFormDisplayEntity();
			BeanUtils.copyProperties(displayDTO, displayEntity);
			displayEntity.setUrlPcLog(displayDTO.getUrlPcLog());
			displayEntity.setUrlMobileLog(displayDTO.getUrlMobileLog());
			WfpExternalFormDisplayEntity newEntity = commandExecutor
					.execute(new AddExternalFormDisplayCmd(displayEntity, user));
			if (newEntity == null) {
				return WfGlobalUtil.getSaveFailedResult();
			}
			return WfGlobalUtil.getSaveSuccessResult();
		} else {
			return WfGlobalUtil.getParamsExceptionResult();
		}
	}

	@Override
	public Map<String, Object> editDisplay(WfpExternalFormDisplayDTO displayDTO) {
		return commandExecutor
				.execute(new UpdateExternalFormDisplayCmd(displayDTO, user));
	}

	@Override
	public Boolean deleteDisplay(long workflowId, long deleteId) {
		return commandExecutor.execute(new BatchDeleteDisplayCmd(
				workflowId, Arrays.asList(deleteId), user));
	}

	/**
	 * Returns false without running any command when the workflow id is not positive or the id
	 * string is null; otherwise the ids are parsed as in batchDeleteForm.
	 */
	@Override
	public Boolean batchDeleteDisplay(long workflowId, String deleteIdStr) {
		if (workflowId > 0 && deleteIdStr != null) {
			List<Long> deleteIds = Arrays.stream(deleteIdStr.split(","))
					.map(x -> {
						return Long.parseLong(x.trim());
					}).collect(Collectors.toList());
			return commandExecutor.execute(new BatchDeleteDisplayCmd(
					workflowId, deleteIds, user));
		}
		return false;
	}

	@Override
	public WfpExternalFormEntity getConfigByIdRpc(long externalFormId) {
		// The true flag is passed here and in getConfigByWfIdRpc; both results then go through
		// analyseParams, which getConfigByNodeIdRpc does not do.
		WfpExternalFormEntity entity = commandExecutor
				.execute(new GetExternalFormByIdCmd(externalFormId, true, user));
		analyseParams(entity);
		return entity;
	}

	@Override
	public WfpExternalFormEntity getConfigByWfIdRpc(long workflowId) {
		WfpExternalFormEntity entity = commandExecutor
				.execute(new GetExternalFormByWfIdCmd(workflowId, true, user));
		analyseParams(entity);
		return entity;
	}

	@Override
	public WfpExternalFormEntity getConfigByNodeIdRpc(long workflowId,
			long nodeId) {
		return commandExecutor
				.execute(new GetConfigByNodeIdCmd(workflowId, nodeId, user));
	}

	@Override
	public Boolean hasRef(long externalFormId) {
		return externalFormUtil.formHasRef(externalFormId, user);
	}

	@Override
	public Map<String, Object> getToken(Map<String, Object> params) {
		log.info("getToken=params" + params);
		Map<String, Object> result = new HashMap<>();
		result.put("token", "sqweqbqwojeboqwjbejoqwebjqbwoeb");
		return result;
	}

	/**
	 * Returns a fixed list of two field descriptions with ids "11" and "22"; the second is marked
	 * as a detail field and carries two tags in its comma-separated tagStr.
	 */
	@Override
	public List<Map<String, Object>> getFormFields(Map<String, Object> params) {
		log.info("getFormFields=params" + params);
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
		Map<String, Object> field1 = new HashMap<>();
		field1.put("id", "11");
		field1.put("name", "文本类型字段");
		field1.put("isDetail", false);
		field1.put("tagStr", "WF_TEXT");
		Map<String, Object> field2 = new HashMap<>();
		field2.put("id", "22");
		field2.put("name", "数值类型明细字段");
		field2.put("isDetail", true);
		field2.put("tagStr", "WF_TEXT,WF_NUMBER");
		
		result.add(field1);
		result.add(field2);
		return result;
	}

	@Override
	public List<Map<String, Object>> getFormFieldValue(Map<String, Object> params) {
		log.info("getFormFieldValue=params" + params);
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
		// A blank fieldIds value returns an empty list; ids are not trimmed after the split, so
		// "11, 22" matches "11" but yields " 22" with an empty value.
		String fieldIds = DataTransUtil.null2String(params.get("fieldIds")).trim();
		if (fieldIds.isEmpty()) {
			return result;
		}
		List<String> fieldIdList = Arrays.asList(fieldIds.split(","));
		for (String fieldId : fieldIdList) {
			Map<String, Object> fieldValue = new HashMap<String, Object>();
			String realValue = "";
			boolean detail = false;
			// Only ids "11" and "22" get values; "22" is also flagged as detail with rowIndex 1,
			// and any other id comes back with an empty realValue and detail false.
			if ("11".equals(fieldId)) {
				realValue = "主表-文本字段的值";
			} else if ("22".equals(fieldId)) {
				realValue = "100";
				detail = true;
				fieldValue.put("rowIndex", 1);
			}
			fieldValue.put("id", fieldId);
			fieldValue.put("realValue", realValue);
			fieldValue.put("detail", detail);
			result.add(fieldValue);
		}
		
		return result;
	}

	@Override
	public Boolean saveConfig(WfpExternalFormConfigDTO configDTO) {
		return commandExecutor.execute(new SaveExternalFormConfigCmd(
				configDTO, user));
	}

	@Override
	public Boolean enableCustomUrl(long workflowId, boolean enable) {
		return commandExecutor.execute(new EnableCustomUrlCmd(
				workflowId, enable, user));
	}

	@Override
	public Map<String, Object> syncDisplay(long workflowId, long id,
			String nodeIds, int syncType) {
		return commandExecutor
				.execute(new SyncExternalFormDisplayCmd(workflowId, id,
						nodeIds, syncType, user));
	}

	@Override
	public Map<String, Object> initConnector(long connectorId) {
		return commandExecutor
				.execute(new InitConnectorCmd(connectorId, user));
	}

	@Override
	public WeaSearchCondition getSearchCondition() {
		return commandExecutor
				.execute(new GetExternalFormSeacrhCmd(user));
	}

	@Override
	public Boolean hasData(long workflowId) {
		return commandExecutor
				.execute(new JudgeExternalSystemHasDataCmd(workflowId, user));
	}

	@Override
	public boolean isExternalForm(long workflowId) {
		return (boolean) commandExecutor
				.execute(new JudgeIsExternalFormCmd(workflowId, user));
	}

	/**
	 * Fills the entity's urlParamsMap and apiParamsMap in place by parsing its urlParams and
	 * apiParams strings; a null entity is returned unchanged, and callers rely on the mutation
	 * rather than on the return value.
	 */
	private WfpExternalFormEntity analyseParams(WfpExternalFormEntity entity) {
		if (entity == null) {
			return entity;
		}
		// url参数解析成map
		Map<String, String> urlParamsMap = externalFormUtil.analyseParamas(
				entity.getUrlParams(), user);
		entity.setUrlParamsMap(urlParamsMap);

		Map<String, String> apiParamsMap = externalFormUtil.analyseParamas(
				entity.getApiParams(), user);
		entity.setApiParamsMap(apiParamsMap);
		
		return entity;
	}
}
