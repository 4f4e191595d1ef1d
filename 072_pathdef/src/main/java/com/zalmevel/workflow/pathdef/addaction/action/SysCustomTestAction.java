/*
 * Builds a JSON definition for an action flow and saves it through the remote action flow service.
 * The flow has a custom trigger and a single code action. init loads the action's detail rows,
 * then starts from the base DTO made by createSaveDto. It adds the trigger built by
 * createApproveTriggerEvent from those rows and the action list from createActions. It returns the
 * generated flow id only when the save reports code 200. Every id in the payload comes fresh from
 * IdGenerator, so each call produces a new, independent flow.
 */
package com.zalmevel.workflow.pathdef.addaction.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.util.Util;
import com.zalmevel.esb.api.dto.EsbSaveActionFlowResultDTO;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.base.entity.designer.ApplicationEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionDetailEntity;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.addaction.dao.SysCustomActionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysCustomTestAction extends SysAction {
	/**
	 * Remote proxy used only to save the assembled flow JSON.
	 */
	@RpcReference
	EsbActionFlowRest esbActionFlowRest;
	/**
	 * Supplies the detail rows (parameters) of a custom action, scoped by tenant.
	 */
	@Autowired
	SysCustomActionDao sysCusDao;

	@Override
	public long init(SysCustomActionEntity sysCustomAction, WeaUser user) throws Exception {
		// Detail rows drive the trigger's input tables, so they are loaded before any JSON is
		// built.
		List<SysCustomActionDetailEntity> sysCustomActionDetails = sysCusDao.getSysCustomActionDetail(sysCustomAction.getId(), user.getTenantKey());
		JSONObject esbSaveActionFlowDTO = createSaveDto("workflow", user);
		// Replaces the placeholder name from createSaveDto with the action's localized label.
		esbSaveActionFlowDTO.put("name", SystemEnv.getHtmlLabelName(sysCustomAction.getLabelId(), sysCustomAction.getLabelName()));
		// The flow id is read back from the DTO so the trigger's appId and the returned value
		// match the saved flow.
		long appid = Util.getLongValue(esbSaveActionFlowDTO.get("id"));
		esbSaveActionFlowDTO.put("event", createApproveTriggerEvent(appid, sysCustomActionDetails));
		esbSaveActionFlowDTO.put("actions",  createActions());
		
		// Nothing is persisted locally; the remote save is the single side effect.
		WeaResult<EsbSaveActionFlowResultDTO> result = esbActionFlowRest.saveActionFlowByJson(esbSaveActionFlowDTO);
		
		// Any code other than 200 turns into an exception carrying the service message, so callers
		// never get an id for an unsaved flow.
		if(result.getCode() == 200){
			return appid;
		}else{
			throw new Exception(result.getMsg());
		}
	}
	
	/**
	 * Sets a fresh flow id, the user as operator, the tenant and version 1 with the flow enabled;
	 * callers must overwrite the placeholder name.
	 */
	public JSONObject createSaveDto(String moudle, WeaUser user) {
		JSONObject saveActionFlowDTO = new JSONObject();
		saveActionFlowDTO.put("id", IdGenerator.generate());
		saveActionFlowDTO.put("name", "test");
		saveActionFlowDTO.put("operator", user.getUserId());
		saveActionFlowDTO.put("operatorId", user.getUserId());
		saveActionFlowDTO.put("tenantKey", user.getTenantKey());
		saveActionFlowDTO.put("version", 1);
		saveActionFlowDTO.put("startUsing", true);
		// An empty module string falls back to "workflow"; any other value, including null, is
		// passed through unchanged.
		saveActionFlowDTO.put("moduleKey", "".equals(moudle) ? "workflow" : moudle);
		return saveActionFlowDTO;
	}
	
	/**
	 * Builds an enabled application entity with a fresh id; init runs first so the setters below
	 * override its defaults.
	 */
	public ApplicationEntity createApplication(String name, String description){
		ApplicationEntity application = new ApplicationEntity();
		application.init();
		application.setId(IdGenerator.generate());
		application.setName(name);
		application.setDescription(description);
		application.setStatus("start_using");
		return application;
	}


	/**
	 * The event's data array holds exactly one component, whose value is the input table layout
	 * built from the detail rows.
	 */
	public JSONObject createApproveTriggerEvent(long appid, List<SysCustomActionDetailEntity> sysCustomActionDetails) {
		JSONObject event = new JSONObject();
		event.put("id", IdGenerator.generate());
		event.put("type", "CustomTrigger");
		event.put("name", "自定义触发");
		event.put("iconColor", "#68a5ff");
		event.put("icon", "Icon-user-defined-triggering-mcolor");
		JSONArray data = new JSONArray();
		event.put("data", data);
		data.add(getComponent("customData", getCustomData(appid, sysCustomActionDetails)));
		return event;
	}

	/**
	 * Produces one table entry per distinct table, each listing its field definitions, all tied to
	 * the flow by appId.
	 */
	private Object getCustomData(long appid, List<SysCustomActionDetailEntity> sysCustomActionDetails) {
		Map<String, Object> customDataMap = new HashMap<>();
		List<Map<String, Object>> tableList = new ArrayList<>();
		customDataMap.put("tableList", tableList);
		customDataMap.put("formType", "input");
		customDataMap.put("appId", appid);
		
		//按照 detailOrder 分组
		Map<Integer, List<SysCustomActionDetailEntity>> sysCustomActionDetailsMap = new HashMap<>();
		for(SysCustomActionDetailEntity actionDetail: sysCustomActionDetails){
			boolean isMain = actionDetail.isMain();
			// Main-table rows are grouped under key 0 and detail rows under their detailOrder, so
			// key 0 is reserved for the main table.
			int detailOrder = isMain ? 0 : actionDetail.getDetailOrder();
			if(!sysCustomActionDetailsMap.containsKey(detailOrder)){
				sysCustomActionDetailsMap.put(detailOrder, new ArrayList<>());
			}
			sysCustomActionDetailsMap.get(detailOrder).add(actionDetail);
		}
		
		// HashMap iteration order is unspecified, so tableList order is not guaranteed; orderNum
		// carries the intended order instead.
		for(Iterator<Map.Entry<Integer, List<SysCustomActionDetailEntity>>> it = sysCustomActionDetailsMap.entrySet().iterator(); it.hasNext();){
		   Map.Entry<Integer, List<SysCustomActionDetailEntity>> entry = it.next();
		   int detailOrder = entry.getKey();
		   // isMain is recovered from the grouping key. For example, rows A and B marked main plus
		   // C with detailOrder 2 yield a main table holding A and B and a detail table numbered 2
		   // holding C.
		   boolean isMain = detailOrder == 0;
			
			Map<String, Object> tableMap = new HashMap<>();
			tableList.add(tableMap);
			
			tableMap.put("id", IdGenerator.generate());
			tableMap.put("formid", IdGenerator.generate());
			tableMap.put("isMain", isMain);
			// Detail tables get the detail-table label followed by their order number, so order 2
			// shows as that label plus "2".
			tableMap.put("showName", isMain ? SystemEnv.getHtmlLabelName(63188L, "主表") : SystemEnv.getHtmlLabelName(63187L, "明细表") + detailOrder);
			tableMap.put("orderNum", detailOrder);
			List<Map<String, Object>> fieldsList = new ArrayList<>();
			tableMap.put("fields", fieldsList);
			List<SysCustomActionDetailEntity> details = entry.getValue();
			// Each detail row becomes one field, copying its parameter metadata and receiving a
			// fresh id.
			for(SysCustomActionDetailEntity actionDetail : details){
				Map<String, Object> fieldMap = new HashMap<>();
				fieldsList.add(fieldMap);
				
				fieldMap.put("id", IdGenerator.generate());
				fieldMap.put("paramType", actionDetail.getParamType());
				fieldMap.put("isRequired", actionDetail.isRequired());
				fieldMap.put("isArray", actionDetail.isArray());
				fieldMap.put("showName", actionDetail.getShowName());
				fieldMap.put("orderNum", actionDetail.getOrderNum());
				fieldMap.put("paramName", actionDetail.getParamName());
				fieldMap.put("fieldComments", actionDetail.getFieldComments());
			}
		}
		
		return customDataMap;
	}

	/**
	 * Wraps a value in the fieldName/fieldValue pair shape used by every entry in the data arrays.
	 */
	public JSONObject getComponent(String fieldName, Object fieldValue) {
		JSONObject component = new JSONObject();
		component.put("fieldName", fieldName);
		component.put("fieldValue", fieldValue);
		return component;
	}
	
	/**
	 * Returns a list holding exactly one serverless action whose data components all use fixed
	 * settings.
	 */
	private List<JSONObject> createActions(){
		List<JSONObject> actions = new ArrayList<>();
		JSONObject action = new JSONObject();
		action.put("id", IdGenerator.generate());
		action.put("name", "实现类:111");
		action.put("type", "ServerlessAction");
		action.put("icon", "Icon-codeblock");
		JSONArray data = new JSONArray();
		action.put("data", data);
		// Each getCustomOutputData call builds a new map, so address, customData and instructions
		// do not share one instance.
		data.add(getComponent("address", getCustomOutputData()));
		data.add(getComponent("customData", getCustomOutputData()));
		data.add(getComponent("codeType", "customAction"));
		data.add(getComponent("instructions", getCustomOutputData()));
		actions.add(action);
		return actions;
	}
	
	/**
	 * Describes one "response" output table in the esb module, with source table "0" and group and
	 * display order both 0.
	 */
	private Object getCustomOutputData() {
		Map<String, Object> customOutputData = new HashMap<>();
		customOutputData.put("type", "SETTING");
		customOutputData.put("moduleKey", "esb");
		
		List<Map<String, Object>> tables = new ArrayList<>();
		customOutputData.put("tables", tables);
		
		Map<String, Object> table = new HashMap<>();
		tables.add(table);
		
		table.put("name", "response");
		table.put("sourceTable", "0");
		table.put("groupId", 0);
		table.put("displayOrder", 0);
		
		return customOutputData;
	}
}
