/*
 * Creates, for one connector, each HTTP interface defined by ConnectorActionEnum that the
 * connector lacks, and returns a success or failure result map. execute lists the connector's
 * interfaces and matches their definition addresses against the user's URL prefix plus each action
 * URL. For each missing action it puts the base, definition, request, response and condition
 * sections into one JSON payload, saves it and sets its status. The response builder fills a
 * per-action map of data child rows that the condition builder reads, so responses must be built
 * first. A non-positive id from the condition save or the interface save ends the run.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.api.rest.EsbConnectorRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.pathdef.externalform.constant.ConnectorActionEnum;
import com.zalmevel.workflow.pathdef.externalform.constant.RequestGroupEnum;
import com.zalmevel.workflow.pathdef.externalform.constant.ResponseGroupEnum;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitConnectorCmd extends AbstractCommonCommand<Map<String, Object>> {
	private static Logger log = LoggerFactory.getLogger(InitConnectorCmd.class);

	/**
	 * Connector whose interfaces are created; execute rejects a value of zero or below before any
	 * remote call.
	 */
	private long connectorId;

	@RpcReference
	private EsbConnectorRest connectorRest;

	@RpcReference
	private EsbActionFlowRest esbActionFlowRest;

	@Autowired
	private ExternalFormUtil externalFormUtil;

	/**
	 * Stores the connector id and puts the caller into the user field inherited from the command
	 * base; that user supplies the tenant key and user id for every remote call.
	 */
	public InitConnectorCmd(long connectorId, WeaUser user) {
		this.connectorId = connectorId;
		this.user = user;
	}

	public BizLogContext getLogContext() {

		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		if (connectorId <= 0) {
			return WfGlobalUtil.getParamsExceptionResult();
		}

		// Every exception in the loop ends here and yields the failed result, including those
		// thrown for a non-positive interface or condition id; interfaces saved in earlier
		// iterations are not removed.
		try {
			// 获取连接器下面的接口
			WeaResult<List<Map>> interfaceResult = connectorRest.getInterfaceByConnectorId(user.getTenantKey(), connectorId, new HashMap());
			// 接口信息
			List<String> urlList = new ArrayList<>();
			// A null result or null data list leaves urlList empty, so every action is then
			// treated as missing and created.
			if (interfaceResult != null && interfaceResult.getData() != null) {
				// 遍历接口，看是否已经定义了
				for (Map item : interfaceResult.getData()) {
					if (item.get("definition") != null) {
						// The definition is cast to fastjson's JSONObject, so an entry whose
						// definition has another type throws ClassCastException and the run ends
						// with the failed result.
						JSONObject definition = (JSONObject) item.get("definition");
						urlList.add(DataTransUtil.null2String(definition.get("address")));
					}
				}
			}
			// 前缀
			String preFixUrl = externalFormUtil.getPreFixUrl(user);
			// Each action is checked on its own: for example, if only the token address already
			// exists, the token action is skipped and the remaining actions are created.
			for (ConnectorActionEnum actionEnum : ConnectorActionEnum.values()) {
				if (urlList.contains(preFixUrl + actionEnum.getUrl())) {
					log.info("连接器初始化接口，跳过:" + preFixUrl + actionEnum.getUrl());
					// 接口已经存在
					continue;
				}
				// 未找到，则进行生成
				Map<String, Object> saveParams = new HashMap<>();
				saveParams.put("base", getBaseInfo(actionEnum));
				saveParams.put("definition", getDefination(actionEnum, preFixUrl));
				saveParams.put("request", getRequestInfo(actionEnum));
				// 前端生成的id
				Map<ConnectorActionEnum, Long> frontIdMap = new HashMap<>();
				for (ConnectorActionEnum value : ConnectorActionEnum.values()) {
					frontIdMap.put(value, IdGenerator.generate());
				}

				// 缓存各接口data下的子项
				Map<ConnectorActionEnum, List<Map<String, Object>>> dataChildMap = new HashMap<>();
				// getResponseInfo must run before getCondition because it stores the current
				// action's data child rows in dataChildMap, which getConditionChildInfo attaches
				// to the condition; in the reverse order those children would be null.
				saveParams.put("response", getResponseInfo(actionEnum, frontIdMap, dataChildMap));
				// getCondition already saves a condition remotely, so that condition exists even
				// if the interface save below fails.
				saveParams.put("condition", getCondition(actionEnum, frontIdMap, dataChildMap));

				saveParams.put("interfaceId", 0);
				saveParams.put("step", "condition");
				saveParams.put("type", "http");
				JSONObject jsonObject = new JSONObject(saveParams);
				log.info("连接器:" + connectorId + "初始化接口前:" + user.getUserId() + "=" + user.getTenantKey());
				WeaResult<Map<String, Object>> weaResult = connectorRest.saveParamsByJson(user.getTenantKey(), user.getUserId(), "http", jsonObject);
				log.info("连接器:" + connectorId + "初始化接口后：" + weaResult.getData());
				// A null data map throws here and the catch turns it into the failed result; a
				// non-positive interfaceId aborts the run.
				long interfaceId = DataTransUtil.getLongValue(weaResult.getData().get("interfaceId"));
				if (interfaceId <= 0) {
					throw new Exception("连接器初始化接口失败！");
				}
				// 启用
				WeaResult<Boolean> enableResult = connectorRest.changeInterfaceStatus(user.getTenantKey(), interfaceId, 0);
				log.info("连接器:" + connectorId + "发布接口：" + interfaceId + "结果:" + enableResult.getData());

			}


			return WfGlobalUtil.getSuccessResult(SystemEnv.getHtmlLabelName(75925, "初始化成功！"));
		} catch (Exception e) {
			log.error("Exception", e);
		}

		return WfGlobalUtil.getFailedResult(SystemEnv.getHtmlLabelName(75926, "初始化失败！"));

	}

	/**
	 * Names and describes the interface with the action's description, which null2String turns
	 * into an empty string when null, and ties it to this connector through systemPk, the
	 * connector id rendered as a string.
	 */
	private Map<String, Object> getBaseInfo(ConnectorActionEnum actionEnum) {
		Map<String, Object> base = new HashMap<>();
		base.put("description", DataTransUtil.null2String(actionEnum.getDesc()));
		base.put("groupPk", "");
		base.put("interfaceId4multy", "");
		base.put("interfaceType", "http");
		base.put("name", DataTransUtil.null2String(actionEnum.getDesc()));
		base.put("systemPk", connectorId + "");
		return base;
	}

	/**
	 * The address built here must equal the string execute compares against, so that a later run
	 * sees this interface as existing and skips it.
	 */
	private Map<String, Object> getDefination(ConnectorActionEnum actionEnum, String prefix) {
		Map<String, Object> definition = new HashMap<>();
		definition.put("address", prefix + DataTransUtil.null2String(actionEnum.getUrl()));
		definition.put("requestMethod", DataTransUtil.null2String(actionEnum.getMethod()));
		return definition;
	}


	/**
	 * Produces one table per RequestGroupEnum value in enum order, with displayOrder 0, 1, 2 and
	 * so on; only the BODY table gets parameters and a JSON customData, and the others stay empty.
	 */
	private Map<String, Object> getRequestInfo(ConnectorActionEnum actionEnum) {
		Map<String, Object> request = new HashMap<>();
		request.put("id", IdGenerator.generate() + "");
		request.put("mappingId", IdGenerator.generate() + "");
		List<Map<String, Object>> tables = new ArrayList<>();
		int index = 0;
		for (RequestGroupEnum groupEnum : RequestGroupEnum.values()) {
			Map<String, Object> group = new HashMap<>();
			group.put("deleteIds", new ArrayList<>());
			group.put("displayOrder", index);
			group.put("expandRowKeys", new ArrayList<>());
			group.put("name", groupEnum.getName());
			group.put("primaryKey", IdGenerator.generate() + "");
			group.put("tableData", getRequestTableData(actionEnum, groupEnum));
			group.put("tableId", IdGenerator.generate() + "");

			if (groupEnum == RequestGroupEnum.BODY) {
				group.put("customData", "{\"dataType\":\"application/json\",\"details\":false}");
			}
			index++;
			tables.add(group);
		}
		request.put("tables", tables);
		return request;
	}

	/**
	 * The rows accumulate by action, for example 1 row for GET_TOKEN, 4 for GET_FILEDS and 7 for
	 * any other action; no row is required.
	 */
	private List<Map<String, Object>> getRequestTableData(ConnectorActionEnum actionEnum, RequestGroupEnum groupEnum) {
		List<Map<String, Object>> tableData = new ArrayList<>();
		if (groupEnum != RequestGroupEnum.BODY) {
			return tableData;
		}

		//get_token				userId
		tableData.add(getRequestBodyParam("userId", "用户id", false));
		if (actionEnum == ConnectorActionEnum.GET_TOKEN) {
			return tableData;
		}

		//get_fileds	userId workflowId externalFormId token
		tableData.add(getRequestBodyParam("workflowId", "工作流id", false));
		tableData.add(getRequestBodyParam("externalFormId", "外部表单id", false));
		tableData.add(getRequestBodyParam("token", "token", false));
		if (actionEnum == ConnectorActionEnum.GET_FILEDS) {
			return tableData;
		}

		//其余接口	再加 requestId dataId fieldIds
		tableData.add(getRequestBodyParam("requestId", "流程id", false));
		tableData.add(getRequestBodyParam("dataId", "外部表单数据id", false));
		tableData.add(getRequestBodyParam("fieldIds", "外部表单字段id", false));
		return tableData;
	}

	/**
	 * Builds a first-level string attribute row whose name fills paramKey and paramName; each
	 * ...DisabledValue key repeats its value, and each call draws a new id.
	 */
	private Map<String, Object> getRequestBodyParam(String name, String desc, boolean required) {
		Map<String, Object> bodyParam = new HashMap<>();
		bodyParam.put("canClick", false);
		bodyParam.put("dataType", "attribute");
		bodyParam.put("dataTypeDisabled", true);
		bodyParam.put("dataTypeDisabledValue", "attribute");
		bodyParam.put("floor", 1);
		bodyParam.put("id", IdGenerator.generate() + "");
		bodyParam.put("newData", true);
		bodyParam.put("paramKey", name);
		bodyParam.put("paramName", name);
		bodyParam.put("paramNameDisabledValue", name);
		bodyParam.put("paramType", "string");
		bodyParam.put("paramTypeDisabledValue", "string");
		bodyParam.put("required", required);
		bodyParam.put("requiredDisabledValue", required);
		bodyParam.put("showName", desc);
		bodyParam.put("showNameDisabledValue", desc);
		return bodyParam;
	}

	/**
	 * For the BODY group of every action except GET_TOKEN, one id is generated and placed in
	 * expandRowKeys; the same value becomes the data row's id and each child's parentId. Other
	 * groups and the token body keep -1 and an empty list.
	 */
	private Map<String, Object> getResponseInfo(ConnectorActionEnum actionEnum, Map<ConnectorActionEnum, Long> frontIdMap, Map<ConnectorActionEnum, List<Map<String, Object>>> dataChildMap) {
		Map<String, Object> response = new HashMap<>();
		response.put("id", IdGenerator.generate() + "");
		response.put("mappingId", IdGenerator.generate() + "");
		List<Map<String, Object>> tables = new ArrayList<>();
		int index = 0;
		for (ResponseGroupEnum groupEnum : ResponseGroupEnum.values()) {
			Map<String, Object> group = new HashMap<>();
			group.put("deleteIds", new ArrayList<>());
			group.put("displayOrder", index);
			// body中data节点的展开行id
			List<String> expandRowKeys = new ArrayList<>();
			long expandRowKey = -1;
			if (groupEnum == ResponseGroupEnum.BODY && actionEnum != ConnectorActionEnum.GET_TOKEN) {
				expandRowKey = IdGenerator.generate();
				expandRowKeys.add(expandRowKey + "");
			}
			group.put("expandRowKeys", expandRowKeys);
			group.put("name", groupEnum.getName());
			group.put("primaryKey", IdGenerator.generate() + "");
			group.put("tableData", getResponseTableData(actionEnum, groupEnum, expandRowKey, frontIdMap, dataChildMap));
			group.put("showDelete", true);
			group.put("tableId", IdGenerator.generate() + "");
			index++;
			tables.add(group);
		}
		response.put("tables", tables);
		return response;
	}


	/**
	 * GET_TOKEN's body holds one required token row whose id is the action's frontId. Other
	 * actions get code, data, msg and status rows followed by the data children, so the same child
	 * maps appear both nested under data and as flat rows.
	 */
	private List<Map<String, Object>> getResponseTableData(ConnectorActionEnum actionEnum, ResponseGroupEnum groupEnum, long expandRowKey, Map<ConnectorActionEnum, Long> frontIdMap, Map<ConnectorActionEnum, List<Map<String, Object>>> dataChildMap) {
		List<Map<String, Object>> tableData = new ArrayList<>();
		if (groupEnum != ResponseGroupEnum.BODY) {
			return tableData;
		}
		//get_token						token
		if (actionEnum == ConnectorActionEnum.GET_TOKEN) {
			Map<String, Object> tokenParam = getResponseBodyParam("token", "token", true, "attribute", "string", 1, "token", -1);
			tokenParam.put("id",frontIdMap.get(actionEnum));
			tableData.add(tokenParam);
			return tableData;
		}

		//其余接口						code data msg status
		tableData.add(getResponseBodyParam("code", "", false, "attribute", "int", 1, "code", -1));
		Map<String, Object> dataParam = getResponseBodyParam("data", "", true, "node", "json", 1, "data[]", -1);
		// appendDataParam then replaces this id with expandRowKey.
		dataParam.put("id",frontIdMap.get(actionEnum));
		List<Map<String, Object>> children = getChildren(expandRowKey, actionEnum);
		dataParam = appendDataParam(dataParam, expandRowKey, children);
		// Stored for getConditionChildInfo, which attaches this same list to the condition's
		// custom field.
		dataChildMap.put(actionEnum, children);
		tableData.add(dataParam);
		tableData.add(getResponseBodyParam("msg", "", false, "attribute", "string", 1, "msg", -1));
		tableData.add(getResponseBodyParam("status", "", false, "attribute", "boolean", 1, "status", -1));
		//children
		tableData.addAll(children);

		return tableData;
	}

	/**
	 * Turns the data row into an expandable parent array node; the id set here must match each
	 * child's parentId and the entry in expandRowKeys.
	 */
	private Map<String, Object> appendDataParam(Map<String, Object> dataParam, long expandRowKey, List<Map<String, Object>> children) {
		dataParam.put("id", expandRowKey);
		dataParam.put("isParent", true);
		dataParam.put("arrs", true);
		dataParam.put("arrsDisabledValue", true);
		dataParam.put("canClick", true);
		dataParam.put("dataTypeDisabled", false);

		dataParam.put("children", children);
		return dataParam;
	}

	//data子项
	private List<Map<String, Object>> getChildren(long parentId, ConnectorActionEnum actionEnum) {
		List<Map<String, Object>> children = new ArrayList<>();
		switch (actionEnum) {
			case GET_FILEDS: {
				//id name tagStr isDetail
				children.add(getResponseBodyParam("id", "字段id", true, "node", "string", 2, "data.id", parentId));
				children.add(getResponseBodyParam("name", "字段名称", true, "node", "string", 2, "data.name", parentId));
				children.add(getResponseBodyParam("tagStr", "字段标签集合", true, "node", "string", 2, "data.tagStr", parentId));
				children.add(getResponseBodyParam("isDetail", "是否明细字段", true, "node", "string", 2, "data.isDetail", parentId));
				break;
			}
			case GET_FILEDS_VALUE: {
				//id realValue detail rowIndex
				children.add(getResponseBodyParam("id", "字段id", true, "node", "string", 2, "data.id", parentId));
				children.add(getResponseBodyParam("realValue", "字段值", true, "node", "string", 2, "data.realValue", parentId));
				children.add(getResponseBodyParam("detail", "是否明细字段", true, "node", "string", 2, "data.detail", parentId));
				children.add(getResponseBodyParam("rowIndex", "明细行", true, "node", "string", 2, "data.rowIndex", parentId));
				break;
			}
			default:
				break;
		}

		return children;
	}

	private Map<String, Object> getResponseBodyParam(String name, String desc, boolean required, String dataType, String paramType, int floor, String paramKey, long parentId) {
		Map<String, Object> bodyParam = new HashMap<>();
		bodyParam.put("canClick", false);
		bodyParam.put("dataType", dataType);
		bodyParam.put("dataTypeDisabled", true);
		bodyParam.put("dataTypeDisabledValue", dataType);
		bodyParam.put("floor", floor);
		// parentId is written only for rows below the first level that have a positive parent, so
		// top-level rows, whose callers pass -1, carry none.
		if (floor > 1 && parentId > 0) {
			bodyParam.put("parentId", parentId + "");
		}
		bodyParam.put("id", IdGenerator.generate() + "");
		bodyParam.put("newData", true);
		bodyParam.put("paramKey", paramKey);
		bodyParam.put("paramName", name);
		bodyParam.put("paramNameDisabledValue", name);
		bodyParam.put("paramType", paramType);
		bodyParam.put("paramTypeDisabledValue", paramType);
		bodyParam.put("required", required);
		bodyParam.put("requiredDisabledValue", required);
		bodyParam.put("showName", desc);
		bodyParam.put("showNameDisabledValue", desc);
		return bodyParam;
	}

	/**
	 * Makes two remote calls in order: it fetches a mapping base id, then saves the condition
	 * built on it. A non-positive conditionId throws, which ends the command with the failed
	 * result; only the saved id is returned, as a string under conditionId.
	 */
	private Map<String, Object> getCondition(ConnectorActionEnum actionEnum, Map<ConnectorActionEnum, Long> frontIdMap, Map<ConnectorActionEnum, List<Map<String, Object>>> dataChildMap) throws Exception {
		Map<String, Object> condition = new HashMap<>();
		long conditionId = -1;
		//1生成条件id
		WeaResult conditionResult = esbActionFlowRest.getConditionMapBaseId(user.getTenantKey());
		long mapBaseId = DataTransUtil.getLongValue(conditionResult.getData());
		//2生成条件内容
		Map<String, Object> saveParams = new HashMap<>();
		saveParams.put("mapBaseId", mapBaseId + "");
		saveParams.put("source", 8);
		saveParams.put("relation", 1);
		saveParams.put("isEdit", false);
		saveParams.put("childrens", getConditionChildInfo(actionEnum, frontIdMap, dataChildMap));

		JSONObject jsonObject = new JSONObject(saveParams);
		log.info("连接器:" + connectorId + "saveConditionByJson前");
		WeaResult<Map<String, Object>> weaResult = connectorRest.saveConditionByJson(user.getTenantKey(), user.getUserId(), jsonObject);
		log.info("连接器:" + connectorId + "saveConditionByJson后：" + weaResult.getData());
		conditionId = DataTransUtil.getLongValue(weaResult.getData().get("conditionId"));
		if (conditionId <= 0) {
			throw new Exception("生成条件id失败！");
		}

		condition.put("conditionId", conditionId + "");
		return condition;
	}

	/**
	 * Returns a list with exactly one condition entry. GET_TOKEN targets responseBody.token as a
	 * string field, and GET_FILEDS and GET_FILEDS_VALUE target the responseBody.data[] array as a
	 * browser field carrying the data children. Any other action gets only the common keys, with
	 * no paramKey in config.
	 */
	private List<Map<String, Object>> getConditionChildInfo(ConnectorActionEnum actionEnum, Map<ConnectorActionEnum, Long> frontIdMap, Map<ConnectorActionEnum, List<Map<String, Object>>> dataChildMap) {
		List<Map<String, Object>> childrens = new ArrayList<>();
		Map<String, Object> children = new HashMap<>();
		children.put("dataValueId", "");
		children.put("elementValue1Id", "");
		children.put("elementValue2Id", "");
		children.put("expressionBaseId", "");
		//customFieldType部分
		Map<String, Object> customFieldType = new HashMap<>();
		Map<String, Object> config = new HashMap<>();
		config.put("comId", "");
		config.put("multKey", "");
		config.put("multName", "");
		config.put("paramType", "string");
		if (actionEnum == ConnectorActionEnum.GET_TOKEN) {
			children.put("StringCompareOptionLeft", "14");
			//token.
			customFieldType.put("canClick", false);
			config.put("paramKey", "token");
			config.put("parentName", "token.");
			customFieldType.put("dataType", "attribute");
			customFieldType.put("dataTypeDisabled", true);
			customFieldType.put("dataTypeDisabledValue", "attribute");
			customFieldType.put("fieldType", "string");
			customFieldType.put("formulaType", "string");
			customFieldType.put("name", "token");
			customFieldType.put("paramKey", "token");
			customFieldType.put("paramName", "token");
			customFieldType.put("paramNameDisabledValue", "token");
			customFieldType.put("paramType", "string");
			customFieldType.put("paramTypeDisabledValue", "string");
			customFieldType.put("parentName", "token.");
			customFieldType.put("showName", "token");
			customFieldType.put("showNameDisabledValue", "token");
			customFieldType.put("value", "responseBody.token");
		} else if (actionEnum == ConnectorActionEnum.GET_FILEDS || actionEnum == ConnectorActionEnum.GET_FILEDS_VALUE) {
			children.put("BrowserCompareOptionLeft", "14");
			//data[].
			customFieldType.put("arrs", true);
			customFieldType.put("arrsDisabledValue", true);
			customFieldType.put("canClick", true);
			config.put("paramKey", "data[]");
			config.put("parentName", "data[].");
			customFieldType.put("dataType", "node");
			customFieldType.put("dataTypeDisabled", false);
			customFieldType.put("dataTypeDisabledValue", "node");
			customFieldType.put("fieldType", "browser");
			customFieldType.put("formulaType", "json");
			customFieldType.put("isParent", true);
			customFieldType.put("name", "data");
			customFieldType.put("paramKey", "data[]");
			customFieldType.put("paramName", "data");
			customFieldType.put("paramNameDisabledValue", "data");
			customFieldType.put("paramType", "json");
			customFieldType.put("paramTypeDisabledValue", "json");
			customFieldType.put("parentName", "data[].");
			customFieldType.put("value", "responseBody.data[]");
			customFieldType.put("children", dataChildMap.get(actionEnum));
		}

		customFieldType.put("config", config);
		customFieldType.put("floor", 1);
		// Links the condition field to the response through the action's frontId; for GET_TOKEN
		// this matches the token row's id.
		customFieldType.put("frontId", frontIdMap.get(actionEnum) + "");
		customFieldType.put("id", IdGenerator.generate() + "");
		customFieldType.put("newData", true);
		customFieldType.put("required", true);
		customFieldType.put("requiredDisabledValue", true);
		customFieldType.put("selectType", "-1");
		customFieldType.put("source", "");
		customFieldType.put("type", "3");

		children.put("customFieldType", customFieldType);
		childrens.add(children);
		return childrens;
	}
}
