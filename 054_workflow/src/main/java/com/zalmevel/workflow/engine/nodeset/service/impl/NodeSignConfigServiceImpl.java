/*
 * Reads and writes a workflow node's sign configuration and reshapes it into RPC DTOs. The add,
 * get, form, update and save methods pass the entity, DTO or ids to a command run by
 * commandExecutor, together with the inherited user. The RPC getters load entities with
 * GetNodeSignConfigCmd or GetBatchNodeSignConfigCmd and convert them: enum values through getCode,
 * flags through BoolTransUtil, and comma-separated operate-type strings into lists. The
 * single-node getters filter operate types through OperationTypeUtil using the stored select
 * value, while the batch getter splits the stored strings unfiltered.
 */
package com.zalmevel.workflow.engine.nodeset.service.impl;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.AddNodeSignConfigCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.GetBatchNodeSignConfigCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.GetNodeSignConfigCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.GetNodeSignConfigFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.SaveNodeSignConfigCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.UpdateNodeSignConfigCmd;
import com.zalmevel.workflow.engine.nodeset.entity.sign.dto.WfpNodeSignConfigDTO;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class NodeSignConfigServiceImpl extends WeaService implements NodeSignConfigService {
	@Autowired
	private OperationTypeUtil operationTypeUtil;

	@Override
	public Map<String, Object> addSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity) {
		// Uses the inherited user rather than a parameter, as do the other command-delegating
		// methods without a user argument.
		return commandExecutor.execute(new AddNodeSignConfigCmd(wfpNodeSignConfigEntity, user));
	}

	@Override
	public WfpNodeSignConfigEntity getSignConfig(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetNodeSignConfigCmd(workflowId, nodeId, user));
	}

	@Override
	public WeaForm getSignConfigForm(long workflowId, long nodeId) {
		return commandExecutor.execute(new GetNodeSignConfigFormCmd(workflowId, nodeId, user));
	}

	@Override
	public Map<String, Object> updateSignConfig(WfpNodeSignConfigEntity wfpNodeSignConfigEntity) {
		return commandExecutor.execute(new UpdateNodeSignConfigCmd(wfpNodeSignConfigEntity, user));
	}

	@Override
	public Map<String, Object> deleteSignConfig(long workflowId, long nodeId) {
		return null;
	}

	@Override
	public Boolean saveSignConfig(WfpNodeSignConfigDTO wfpNodeSignConfigDTO) {
		// Takes a DTO, unlike add and update which take the entity, and returns the command's
		// Boolean unchanged.
		return commandExecutor.execute(new SaveNodeSignConfigCmd(wfpNodeSignConfigDTO, user));
	}

	@Override
	public WfpNodeSignConfigOperateRpcDto getSignConfigOperateType(long workflowId, long nodeId, WeaUser user) {
		WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto = new WfpNodeSignConfigOperateRpcDto();
		// The user parameter shadows the inherited field, so the caller's user drives both loading
		// and filtering. The entity is dereferenced directly, so the command must return one.
		WfpNodeSignConfigEntity wfpNodeSignConfigEntity = commandExecutor.execute(new GetNodeSignConfigCmd(workflowId, nodeId, user));
		// mustInput stays unset on the DTO when the entity has none.
		if(null != wfpNodeSignConfigEntity.getMustInput()){
			wfpNodeSignConfigOperateRpcDto.setMustInput(wfpNodeSignConfigEntity.getMustInput().getCode());
		}
		// Null and empty strings both give an empty list, because "".split(",") would yield a
		// one-element list holding an empty string. A non-empty value is first filtered for
		// "nodeSign" with the select value, and the filter's output is then split. Arrays.asList
		// yields a fixed-size list, while the empty branch yields a growable ArrayList.
		if(null != wfpNodeSignConfigEntity.getInputOperateType() && !"".equals(wfpNodeSignConfigEntity.getInputOperateType())){
			wfpNodeSignConfigOperateRpcDto.setInputOperateType(Arrays.asList(
					operationTypeUtil.filterOperationTypeStrByOption("nodeSign", DataTransUtil.null2String(wfpNodeSignConfigEntity.getInputOperateType()), DataTransUtil.getIntValue(wfpNodeSignConfigEntity.getInputOperateTypeSelect()), user).split(",")));
		}else{
			wfpNodeSignConfigOperateRpcDto.setInputOperateType(new ArrayList<>());
		}
		if(null != wfpNodeSignConfigEntity.getSignOperateType() && !"".equals(wfpNodeSignConfigEntity.getSignOperateType())){
			// Signature operate types go through the same handling under the "mustSignature"
			// option.
			wfpNodeSignConfigOperateRpcDto.setSignOperateType(Arrays.asList(
					operationTypeUtil.filterOperationTypeStrByOption("mustSignature", DataTransUtil.null2String(wfpNodeSignConfigEntity.getSignOperateType()), DataTransUtil.getIntValue(wfpNodeSignConfigEntity.getSignOperateTypeSelect()), user).split(",")));
		}else{
			wfpNodeSignConfigOperateRpcDto.setSignOperateType(new ArrayList<>());
		}
		return wfpNodeSignConfigOperateRpcDto;
	}

	@Override
	public WfpNodeSignConfigRpcDto getSignConfigInfo(long workflowId, long nodeId, WeaUser user) {
		// Copies ids, enum codes and flags into the RPC DTO. The entity is dereferenced directly,
		// so the command must return one.
		WfpNodeSignConfigRpcDto wfpNodeSignConfigRpcDto = new WfpNodeSignConfigRpcDto();
		WfpNodeSignConfigEntity wfpNodeSignConfigEntity = commandExecutor.execute(new GetNodeSignConfigCmd(workflowId, nodeId, user));
		wfpNodeSignConfigRpcDto.setWorkflowId(wfpNodeSignConfigEntity.getWorkflowId());
		wfpNodeSignConfigRpcDto.setNodeId(wfpNodeSignConfigEntity.getNodeId());
		wfpNodeSignConfigRpcDto.setRequestId(wfpNodeSignConfigEntity.getRequestId());
		if(null != wfpNodeSignConfigEntity.getMustInput()){
			wfpNodeSignConfigRpcDto.setMustInput(wfpNodeSignConfigEntity.getMustInput().getCode());
		}
		wfpNodeSignConfigRpcDto.setHideInput(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getHideInput()));
		wfpNodeSignConfigRpcDto.setMustSignature(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getMustSignature()));
		// Only null is skipped here. An empty string still goes through the filter and split,
		// unlike in getSignConfigOperateType.
		if(null != wfpNodeSignConfigEntity.getInputOperateType()){
			wfpNodeSignConfigRpcDto.setInputOperateType(Arrays.asList(
					operationTypeUtil.filterOperationTypeStrByOption("nodeSign", DataTransUtil.null2String(wfpNodeSignConfigEntity.getInputOperateType()), DataTransUtil.getIntValue(wfpNodeSignConfigEntity.getInputOperateTypeSelect()), user).split(",")));
		}else{
			wfpNodeSignConfigRpcDto.setInputOperateType(new ArrayList<>());
		}
		if(null != wfpNodeSignConfigEntity.getSignOperateType()){
			wfpNodeSignConfigRpcDto.setSignOperateType(Arrays.asList(
					operationTypeUtil.filterOperationTypeStrByOption("mustSignature", DataTransUtil.null2String(wfpNodeSignConfigEntity.getSignOperateType()), DataTransUtil.getIntValue(wfpNodeSignConfigEntity.getSignOperateTypeSelect()), user).split(",")));
		}else{
			wfpNodeSignConfigRpcDto.setSignOperateType(new ArrayList<>());
		}
		wfpNodeSignConfigRpcDto.setHideArea(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getHideArea()));
		wfpNodeSignConfigRpcDto.setViewRangeSelect(wfpNodeSignConfigEntity.getViewrangeSelect());
		// The stored view range is turned into browser entries of type PATH_NODE for this user,
		// instead of the raw string list that the batch method produces.
		List<BrowserEntity> value = WfBrowserDataUtil.transformToBrowserData(wfpNodeSignConfigEntity.getViewRange(), WfBrowserTypeEnum.PATH_NODE, user);
		wfpNodeSignConfigRpcDto.setViewRange(value);
		wfpNodeSignConfigRpcDto.setNotSeeEachOther(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getNotSeeEachOther()));
		wfpNodeSignConfigRpcDto.setFeedback(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getFeedback()));
		wfpNodeSignConfigRpcDto.setNullNotFeedback(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getNullNotFeedback()));
		wfpNodeSignConfigRpcDto.setViewTypeSelect(wfpNodeSignConfigEntity.getViewTypeSelect());
		wfpNodeSignConfigRpcDto.setViewType(wfpNodeSignConfigEntity.getViewType());
		return wfpNodeSignConfigRpcDto;
	}

	@Override
	public List<WfpNodeSignConfigOperateRpcDto> getBatchNodeSignOperateType(long workflowId, List<Long> nodeIds, WeaUser user) {
		List<WfpNodeSignConfigOperateRpcDto> wfpNodeSignConfigOperateRpcDtoList = new ArrayList<>();
		// The output has one DTO per entity the command returns, so its size follows the command's
		// result rather than nodeIds.
		List<WfpNodeSignConfigEntity> nodeSignConfigList = commandExecutor.execute(new GetBatchNodeSignConfigCmd(workflowId, nodeIds, user));
		for(WfpNodeSignConfigEntity wfpNodeSignConfigEntity : nodeSignConfigList) {
			WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto = new WfpNodeSignConfigOperateRpcDto();
			wfpNodeSignConfigOperateRpcDto.setNodeId(wfpNodeSignConfigEntity.getNodeId());
			if (null != wfpNodeSignConfigEntity.getMustInput()) {
				wfpNodeSignConfigOperateRpcDto.setMustInput(wfpNodeSignConfigEntity.getMustInput().getCode());
			}
			wfpNodeSignConfigOperateRpcDto.setHideArea(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getHideArea()));
			// A null view range becomes "", and an empty range gives an empty list rather than
			// [""]. For example, "3,5" gives ["3","5"], kept as strings.
			String viewRange = null == wfpNodeSignConfigEntity.getViewRange() ? "" : wfpNodeSignConfigEntity.getViewRange();
			wfpNodeSignConfigOperateRpcDto.setViewrangeSelect(wfpNodeSignConfigEntity.getViewrangeSelect());
			List<String> rangeNodeIds = new ArrayList<>();
			if(!"".equals(viewRange)) rangeNodeIds = Arrays.asList(viewRange.split(","));
			wfpNodeSignConfigOperateRpcDto.setViewRange(rangeNodeIds);
			wfpNodeSignConfigOperateRpcDto.setNotSeeEachOther(BoolTransUtil.toBool(wfpNodeSignConfigEntity.getNotSeeEachOther()));
			// Unlike the single-node getters, the operate types here are split as stored, with no
			// OperationTypeUtil filtering. Null or empty values still give an empty list.
			if(null != wfpNodeSignConfigEntity.getInputOperateType() && !"".equals(wfpNodeSignConfigEntity.getInputOperateType())){
				wfpNodeSignConfigOperateRpcDto.setInputOperateType(Arrays.asList(wfpNodeSignConfigEntity.getInputOperateType().split(",")));
			}else{
				wfpNodeSignConfigOperateRpcDto.setInputOperateType(new ArrayList<>());
			}
			if(null != wfpNodeSignConfigEntity.getSignOperateType() && !"".equals(wfpNodeSignConfigEntity.getSignOperateType())){
				wfpNodeSignConfigOperateRpcDto.setSignOperateType(Arrays.asList(wfpNodeSignConfigEntity.getSignOperateType().split(",")));
			}else{
				wfpNodeSignConfigOperateRpcDto.setSignOperateType(new ArrayList<>());
			}
			wfpNodeSignConfigOperateRpcDto.setViewTypeSelect(wfpNodeSignConfigEntity.getViewTypeSelect());
			wfpNodeSignConfigOperateRpcDto.setViewType(wfpNodeSignConfigEntity.getViewType());
			wfpNodeSignConfigOperateRpcDtoList.add(wfpNodeSignConfigOperateRpcDto);
		}
		return wfpNodeSignConfigOperateRpcDtoList;
	}
}
