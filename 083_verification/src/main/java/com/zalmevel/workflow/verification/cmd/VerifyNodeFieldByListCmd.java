/*
 * Checks a request's node fields against a list of selected conformance rules and reduces the
 * results to one Boolean. execute sorts the selected rule entries into ESB checks and rule-set
 * checks, loads the request's form data and system context through getRequestSysData, and sends
 * all of it in one batch call to the remote ConformanceSetRest service. The per-rule success flags
 * that come back are combined with the two prompt flags, the rule relation and each entry's
 * processType to give the result. Before the data is sent, getRequestSysData puts the request name
 * and level supplied by the caller over the stored system context values.
 */
package com.zalmevel.workflow.verification.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NfvBatchConditionDto;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerifyByListDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 校验节点字段是否满足选中的规则集
 **/
public class VerifyNodeFieldByListCmd extends PubConformanceCmd<Boolean> {

	/**
	 * Instance logger, used only to record JSON conversion failures in getRequestSysData.
	 */
	Logger logger = LoggerFactory.getLogger(VerifyNodeFieldByListCmd.class);

	/**
	 * 校验dto参数
	 */
	private NodeFieldVerifyByListDto nodeFieldVerifyByListDto;

	/**
	 * 当前用户
	 */
	private WeaUser user;

	/**
	 * Remote conformance service resolved through the RPC framework's workflow_engine group;
	 * execute calls batchVerificationConditions on it once per run that reaches the batch step.
	 */
	@RpcReference(group = "workflow_engine")
	ConformanceSetRest conformanceSetRest;


	/**
	 * 构造函数
	 * @param nodeFieldVerifyByListDto  nodeFieldVerifyByListDto nodeFieldVerifyByListDto
	 * @param user user user
	 */
	public VerifyNodeFieldByListCmd(NodeFieldVerifyByListDto nodeFieldVerifyByListDto, WeaUser user) {
		// Both values are kept as given and read later by execute and getRequestSysData; the DTO
		// is dereferenced there without a null check, so it must be non-null.
		this.nodeFieldVerifyByListDto = nodeFieldVerifyByListDto;
		this.user = user;
	}

	/**
	 * Returns false in two cases only. The first is when the rules count as passed and
	 * passPopUpPrompt is not 1. The second is when they count as failed, noPassPrompt is not 1 and
	 * every failed result matches a selected entry whose processType is 2. Every other path
	 * returns true, including an empty rule list and an empty remote result.
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {

		//租户id
		getTenantKey(user);

		List<Map<String, Object>> cptSetList = nodeFieldVerifyByListDto.getCptSetList();
		// Each prompt flag is on only when its value is exactly 1; any other number counts as off.
		boolean passPopUpPrompt = (nodeFieldVerifyByListDto.getPassPopUpPrompt() == 1);
		boolean noPassPrompt = (nodeFieldVerifyByListDto.getNoPassPrompt() == 1);
		// A ruleRelation of 1 lets one passing rule satisfy the whole list; any other value needs
		// every returned result to pass.
		int ruleRelation = nodeFieldVerifyByListDto.getRuleRelation();

		// With both prompts on, neither branch below can return false, so the rule split and the
		// remote call are skipped.
		if (passPopUpPrompt && noPassPrompt) {
			return true;
		}

		if (cptSetList != null && cptSetList.size() > 0) {

			List<Map<String, Long>> conditionMapList = new ArrayList<>();
			List<Map<String, Long>> esbIdList = new ArrayList<>();
			for (Map<String, Object> cptMap : cptSetList) {
				long conditionKey = DataTransUtil.getLongValue(cptMap.get("conditionKey"));
				int ruleType = DataTransUtil.getIntValue(cptMap.get("ruleType"));

				// Entries with a conditionKey of zero or below are dropped. ruleType 1 becomes an
				// ESB check that carries the request, node and workflow ids; any other type
				// becomes a rule-set check. Both kinds keep the entry's id as sourceId.
				if (conditionKey > 0) {

					if (ruleType == 1) {
						//esb
						Map<String, Long> map = new HashMap<>();
						map.put("esbId", conditionKey);
						map.put("requestId", DataTransUtil.getLongValue(nodeFieldVerifyByListDto.getRequestId()));
						map.put("nodeId", DataTransUtil.getLongValue(nodeFieldVerifyByListDto.getNodeId()));
						map.put("workflowId", DataTransUtil.getLongValue(cptMap.get("workflowId")));
						map.put("sourceId", DataTransUtil.getLongValue(cptMap.get("id")));
						esbIdList.add(map);
					} else {
						//规则集
						Map<String, Long> map = new HashMap<>();
						map.put("conditionKey", conditionKey);
						map.put("sourceId", DataTransUtil.getLongValue(cptMap.get("id")));
						conditionMapList.add(map);
					}
				}
			}

			// Form field values and system context values come from getRequestSysData; the
			// unchecked casts rely on it storing a List and a Map under these keys.
			Map<String, Object> requestSysData = getRequestSysData();
			List<WfFieldValueEntity> requestData = (List<WfFieldValueEntity>)requestSysData.get("requestData");
			Map<SystemContext, WfFieldValueEntity> systemContexts = (Map<SystemContext, WfFieldValueEntity>)requestSysData.get("systemContexts");

			NfvBatchConditionDto nfvBatchConditionDto = new NfvBatchConditionDto();
			nfvBatchConditionDto.setEsbIdMapList(esbIdList);
			nfvBatchConditionDto.setConditionMapList(conditionMapList);
			nfvBatchConditionDto.setRequestData(requestData);
			nfvBatchConditionDto.setSystemContents(systemContexts);

			// One remote call evaluates both lists; each returned DTO carries a success flag and
			// an id that the failure check below matches against the entries' id values.
			List<NfvBatchConditionDto> nfvBatchConditionDtoList = conformanceSetRest.batchVerificationConditions(nfvBatchConditionDto, user);

			if (nfvBatchConditionDtoList != null && nfvBatchConditionDtoList.size() > 0) {

				List<NfvBatchConditionDto> passCondtionLists = nfvBatchConditionDtoList.stream().filter(batchCondition -> batchCondition.isSuccess()).collect(Collectors.toList());

				// Example: three results with two successes count as passed only when ruleRelation
				// is 1; three of three pass under any relation.
				if ((passCondtionLists != null && passCondtionLists.size() == nfvBatchConditionDtoList.size()) || (ruleRelation == 1 && passCondtionLists.size() > 0)) {  //ruleRelation == 1 or
					// Passed with passPopUpPrompt off returns false; with it on, control falls
					// through to the final true.
					if (!passPopUpPrompt) {
						return false;
					}
				} else if (!noPassPrompt) {
					// Reached only when the rules failed and noPassPrompt is off.
					List<NfvBatchConditionDto> noPassCondtionLists = nfvBatchConditionDtoList.stream().filter(batchCondition -> !batchCondition.isSuccess()).collect(Collectors.toList());

					if (noPassCondtionLists != null && noPassCondtionLists.size() > 0) {
						int remindTypeCount = 0;
						for (NfvBatchConditionDto noPass : noPassCondtionLists) {
							long noPassId = noPass.getId();
							// A failed result counts when some selected entry has the same id and
							// a processType of 2; duplicate entries with that id still count it
							// only once.
							if (cptSetList.stream().filter(cptSet -> DataTransUtil.getLongValue(cptSet.get("id")) == noPassId && DataTransUtil.getIntValue(cptSet.get("processType")) == 2).findAny().isPresent()) {
								remindTypeCount++;
							}
						}
						// Returns false only when every failure has processType 2; a single
						// failure of another type leads to true. Example: failures with ids 7 and
						// 9, where only 7's entry has processType 2, give a count of 1 of 2 and so
						// true.
						if (remindTypeCount == noPassCondtionLists.size()) {
							return false;
						}
					}
				}
			}
		}

		// Also reached for an empty rule list and for a null or empty remote result.
		return true;
	}


	/**
	 * 根据requestId获取requestData、systemContents数据
	 * @return
	 */
	private Map<String, Object> getRequestSysData() {
		// Builds a map under allUnOperatorList, requestData and systemContexts from
		// GetRequestDataByRequestIdCmd, run through CommandExecutorUtil for the DTO's request and
		// node ids; execute reads only the last two keys.
		Map<String, Object> result = new HashMap<>();

		long requestId = DataTransUtil.getLongValue(nodeFieldVerifyByListDto.getRequestId());
		long nodeId = DataTransUtil.getLongValue(nodeFieldVerifyByListDto.getNodeId());
		//通过requestId查询requestData、systemContents数据
		Map<String, Object> tableFieldDatas = CommandExecutorUtil.execute(new GetRequestDataByRequestIdCmd(requestId, nodeId, user));
		List<WeaUser> allUnOperatorList = (List<WeaUser>)tableFieldDatas.get("allUnOperatorList");
		result.put("allUnOperatorList", allUnOperatorList);
		//表单字段数据
		List<WfFieldValueEntity> requestData = new ArrayList<>();
		// A JSON round trip turns the command's untyped value into typed entities; if conversion
		// throws, the error is logged and the empty list stays.
		try {
			requestData = JSON.parseObject(JSON.toJSONString(tableFieldDatas.get("requestData")), new TypeReference<List<WfFieldValueEntity>>() {});
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		result.put("requestData", requestData);
		//系统上下文数据
		List<WfpConformanceSetRpcEntity> systemContextsList = new ArrayList<>();
		try {
			systemContextsList = JSON.parseObject(JSON.toJSONString(tableFieldDatas.get("systemContents")), new TypeReference<List<WfpConformanceSetRpcEntity>>() {});
		} catch (Exception e) {
			logger.error("Exception", e);
		}
		Map<SystemContext, WfFieldValueEntity> systemContextWfFieldValueEntityMap = new HashMap<>();
		// Each system context is keyed by the SystemContext resolved from its sysCode; if two
		// entries resolve to the same constant, the later one replaces the earlier.
		if (systemContextsList != null && systemContextsList.size() > 0) {
			for (WfpConformanceSetRpcEntity wfpConformanceSet : systemContextsList) {
				SystemContext systemContext = SystemContext.getSystemContext(wfpConformanceSet.getSysCode());

				//以前端传参为准
				if (systemContext == SystemContext.REQ_REQUEST_NAME) {
					// A non-empty request name from the caller replaces the stored real value in
					// place; an empty or missing name keeps the stored value.
					String requestName = DataTransUtil.null2String(nodeFieldVerifyByListDto.getRequestName());
					if(!"".equals(requestName)) {
						WfFieldValueEntity wfFieldValueEntity = wfpConformanceSet.getWfFieldValueEntity();
						wfFieldValueEntity.setRealValue(requestName);
					}
				}
				if (systemContext == SystemContext.REQUEST_LEVEL) {
					int requestLevel = DataTransUtil.getIntValue(nodeFieldVerifyByListDto.getRequestLevel());
					WfFieldValueEntity wfFieldValueEntity = wfpConformanceSet.getWfFieldValueEntity();
					List<Map<String, String>> valueObj = wfFieldValueEntity.getValueObj();
					// The level is replaced only when the caller's level is above zero, valueObj
					// has a first element and that element's id differs. Example: a stored id of 1
					// and a caller level of 2 set realValue and id to 2 and value to the caller's
					// level name.
					if (requestLevel > 0 && valueObj != null && valueObj.size() > 0 && requestLevel != DataTransUtil.getIntValue(valueObj.get(0).get("id"))) {
						wfFieldValueEntity.setRealValue(DataTransUtil.null2String(requestLevel));
						valueObj.get(0).put("id", DataTransUtil.null2String(requestLevel));
						valueObj.get(0).put("value", DataTransUtil.null2String(nodeFieldVerifyByListDto.getRequestLevelName()));
						wfFieldValueEntity.setValueObj(valueObj);
					}
				}

				// The entity stored here is the same object adjusted above, so the overrides reach
				// the batch request.
				systemContextWfFieldValueEntityMap.put(systemContext, wfpConformanceSet.getWfFieldValueEntity());
			}
		}
		result.put("systemContexts", systemContextWfFieldValueEntityMap);

		return result;
	}

}
