/*
 * Gathers the data a conformance check needs for one request at one node and returns it as a map
 * with three keys. "requestData" holds the request's values for every field context the rule sets
 * reference, each flattened into a map of plain entries. "systemContents" holds the request's
 * system contexts, and "allUnOperatorList" holds the users at the node who have not yet operated.
 * The first two lookups are each guarded, so a failure is logged and leaves an empty or partial
 * list; the third is not guarded.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class GetRequestDataByRequestIdCmd extends PubConformanceCmd<Map<String, Object>> {
	Logger logger = LoggerFactory.getLogger(GetRequestDataByRequestIdCmd.class);
	private long requestId;
	private long nodeId;
	private WeaUser user;
	/**
	 * The rule sets whose field contexts are fetched; the deprecated constructor leaves this null.
	 */
	private List<Map<String, Object>> ruleSetList;
	@RpcReference(group = "workflow_engine")
	ConformanceSetRest conformanceSetRest;
	@Qualifier(value = "workflow_wfcContextRestImpl")
	@Autowired
	WfcContextRest wfcContextRest;
	@Qualifier(value = "workflowCore_WfcOperateDataRest")
	@Autowired
	WfcOperateDataRest wfcOperateDataRest;
	@Qualifier(value = "workflowCore_WfcRequestBaseDataRest")
	@Autowired
	WfcRequestBaseDataRest wfcRequestBaseDataRest;

	/**
	 * Leaves ruleSetList null, so context ids are then requested for a null rule-set list.
	 */
	@Deprecated
	public GetRequestDataByRequestIdCmd(long requestId, long nodeId, WeaUser user){
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public GetRequestDataByRequestIdCmd(long requestId, long nodeId, List<Map<String, Object>> ruleSetList, WeaUser user){
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.ruleSetList = ruleSetList;
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		this.getTenantKey(this.user);
		Map<String, Object> result = new HashMap<>();
		List<Map<String, Object>> wfFieldValueMapList = new ArrayList<Map<String, Object>>();
		List<WfFieldValueEntity> wfFieldValueList = new ArrayList<WfFieldValueEntity>();
		try {
			// Context ids come from the rule sets, so only the fields the rules reference are
			// fetched, not the whole form.
			List<Long> allContextIds = conformanceSetRest.getAllFieldContext(ruleSetList, this.user);
			wfFieldValueList = wfcContextRest.getContextValueByContextIds(requestId, allContextIds, this.user);
			// If an exception is thrown partway through, the maps already added stay in the list
			// and are still returned under "requestData".
			for(WfFieldValueEntity wfFieldValue : wfFieldValueList) {
				Map<String, Object> wfFieldMap = new HashMap<String, Object>();
				// Id-like values (id, contextId, detailTableId, detailRowDataId) are turned into
				// strings with DataTransUtil.null2String; the other values are stored as the
				// entity returns them.
				wfFieldMap.put("id",DataTransUtil.null2String(wfFieldValue.getId()));
				wfFieldMap.put("contextId", DataTransUtil.null2String(wfFieldValue.getContextId()));
				wfFieldMap.put("name", wfFieldValue.getName());
				wfFieldMap.put("realValue", wfFieldValue.getRealValue());
				wfFieldMap.put("valueObj", wfFieldValue.getValueObj());
				wfFieldMap.put("value", wfFieldValue.getValue());
				wfFieldMap.put("idValues", wfFieldValue.getIdValues());
				wfFieldMap.put("detail", wfFieldValue.getDetail());
				wfFieldMap.put("detailTableId", DataTransUtil.null2String(wfFieldValue.getDetailTableId()));
				wfFieldMap.put("detailRowDataId", DataTransUtil.null2String(wfFieldValue.getDetailRowDataId()));
				wfFieldMap.put("rowIndex", wfFieldValue.getRowIndex());
				wfFieldMap.put("tags", wfFieldValue.getTags());
				wfFieldMap.put("otherParams", wfFieldValue.getOtherParams());
				wfFieldValueMapList.add(wfFieldMap);
			}
		} catch (Exception e) {
			logger.error("err", e);
		}
		result.put("requestData", wfFieldValueMapList);
		List<WfpConformanceSetRpcEntity> sysContentCodeList = new ArrayList<>();
		try {
			// A failure here is logged and the empty list is kept, so "systemContents" is always
			// present in the result.
			sysContentCodeList = this.wfcOperateDataRest.getSystemContexts(this.requestId, this.user);
		} catch (Exception e) {
			logger.error("err", e);
		}
		result.put("systemContents", sysContentCodeList);
		// Not inside a try block, so an exception from this lookup propagates out of execute and
		// no map is returned.
		List<WeaUser> allUnOperatorList = wfcRequestBaseDataRest.findAllUnOperatedByNode(requestId, nodeId, user);
		result.put("allUnOperatorList", allUnOperatorList);
		return result;
	}
}
