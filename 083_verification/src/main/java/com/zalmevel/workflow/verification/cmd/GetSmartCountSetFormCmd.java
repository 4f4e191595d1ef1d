/*
 * Builds the form for choosing the workflow of a smart count set, returning its data, items and
 * layout together. The workflow to show is chosen first: for an existing set the workflowId
 * argument wins over the id stored on the set, and for a new set workflowId wins over
 * listWorkflowId. The chosen workflow yields one id/name entry, named through WfpPathRest, and a
 * table name from GetTableNameByWorkflowIdCmd. Only the type "choseWorkflowName" adds anything to
 * the form. Its data keys "workflowId" and "tableName" match the item keys and the layout field
 * names.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartCountSetFormCmd extends PubConformanceCmd<WeaForm> {
	/**
	 * The form variant; it must not be null, because execute and the helpers switch on it.
	 */
	private String type;
	private long smartCountSetId;
	private long workflowId;
	private long listWorkflowId;
	@Autowired
	WfcSmartCountDao wfcSmartCountDao;
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;
	public GetSmartCountSetFormCmd(String type,long smartCountSetId,long workflowId,long listWorkflowId,WeaUser user){
		this.type = type;
		this.smartCountSetId = smartCountSetId;
		this.workflowId = workflowId;
		this.listWorkflowId = listWorkflowId;
		this.user = user;
	}
	@Override
	public WeaForm execute(CommandContext commandContext) {
		String tenantKey = this.getTenantKey(this.user);
		WeaForm weaForm = new WeaForm();
		//设置数据
		Map<String,Object> data = weaForm.getData();
		List<Map<String, Object>> workflowIds = new ArrayList<>();
		String tableName = "";
		// For an existing set, the workflow entry and table name are filled when workflowId or the
		// stored workflow id is positive. Otherwise workflowIds stays empty and tableName stays "".
		if(this.smartCountSetId > 0){
			// The stored set is used only when workflowId is not positive, and a null result is
			// handled by the check below.
			WfcSmartCountBase wfpSmartCountBase = this.wfcSmartCountDao.getSmartCountBase(this.smartCountSetId, tenantKey);
			//处理表单
			Map<String, Object> workflowIdMap = new HashMap<>();
			if(this.workflowId > 0 || (wfpSmartCountBase != null && wfpSmartCountBase.getWorkflowId() > 0)) {
				// workflowId beats the stored value: workflowId 7 with a stored 5 shows workflow
				// 7. When workflowId is 0 the stored 5 is used, and the condition above guarantees
				// the set was found.
				long workflowIdLong = workflowId > 0 ? workflowId : wfpSmartCountBase.getWorkflowId();
				workflowIdMap.put("id", DataTransUtil.null2String(workflowIdLong));
				String workflowName = wfpPathRest.getWorkflowName(workflowIdLong, this.user.getUserId());
				workflowIdMap.put("name", workflowName);
				workflowIds.add(workflowIdMap);
				tableName = this.getTableName(workflowIdLong);
			}
		} else {
			// With no set id, workflowId is tried before listWorkflowId; if both are 0 or the type
			// differs, nothing is filled.
			if("choseWorkflowName".equals(type) && workflowId > 0){
				Map<String, Object> workflowIdMap = new HashMap<>();
				workflowIdMap.put("id", DataTransUtil.null2String(workflowId));
				String workflowName = wfpPathRest.getWorkflowName(workflowId, this.user.getUserId());
				workflowIdMap.put("name", workflowName);
				workflowIds.add(workflowIdMap);
				tableName = this.getTableName(workflowId);
			} else if("choseWorkflowName".equals(type) && listWorkflowId > 0){
				Map<String, Object> workflowIdMap = new HashMap<>();
				workflowIdMap.put("id", DataTransUtil.null2String(listWorkflowId));
				String workflowName = wfpPathRest.getWorkflowName(listWorkflowId, this.user.getUserId());
				workflowIdMap.put("name", workflowName);
				workflowIds.add(workflowIdMap);
				tableName = this.getTableName(listWorkflowId);
			}
		}
		// Switching on a null String throws NullPointerException, so a non-null type is a
		// precondition here. Any value other than "choseWorkflowName" leaves the data map without
		// entries.
		switch (this.type){
			case "choseWorkflowName":
				data.put("workflowId", workflowIds);
				data.put("tableName", tableName);
				break;
			default:
				break;
		}
		weaForm.setData(data);
		Map<String, WeaFormItem> items = weaForm.getItems();
		this.getFormItems(items);
		weaForm.setItems(items);
		List<List<WeaFormLayout>> layout = weaForm.getLayout();
		this.getItemLayOut(layout);
		weaForm.setLayout(layout);
		return weaForm;
	}

	private String getTableName(long workflowId) {
		// Delegates to GetTableNameByWorkflowIdCmd through CommandExecutorUtil, using the current
		// user.
		return CommandExecutorUtil.execute(new GetTableNameByWorkflowIdCmd(workflowId, this.user));
	}

	/**
	 * Adds two rows, with ids "0" and "1", each holding one field: the workflow picker first, then
	 * the table name.
	 */
	private void getItemLayOut(List<List<WeaFormLayout>> layout){
		switch (this.type){
			case "choseWorkflowName":
				String workflowIdDesc = SystemEnv.getHtmlLabelName(61940,"选择审批流");
				List<WeaFormLayout> workflowIdLayouts = this.getLayouts("0",workflowIdDesc, new String[]{"workflowId"});
				layout.add(workflowIdLayouts);
				String tableNameDesc = SystemEnv.getHtmlLabelName(53779,"对应表单");
				List<WeaFormLayout> tableNameLayouts = this.getLayouts("1",tableNameDesc, new String[]{"tableName"});
				layout.add(tableNameLayouts);
				break;
			default:
				break;
		}
	}

	private void getFormItems(Map<String, WeaFormItem> items){
		switch (this.type){
			case "choseWorkflowName":
				this.getWorkflowFormItem(items);
				this.getTableFormItem(items);
				break;
			default:
				break;
		}
	}

	private void getWorkflowFormItem(Map<String, WeaFormItem> items){
		// A single-select, required browser for picking a workflow path.
		WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean pathBrowser = new WeaBrowserBean();
		pathBrowser.setType("workflowPathBrowser");
		pathBrowser.setMultiple(false);
		pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String,String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
		pathBrowser.setBrowserAssociativeProps(associativeProps);
		workflowIdItem.setBrowserBean(pathBrowser);
		workflowIdItem.setRequired(true);
		Map<String, Object> params = new HashMap<>();
		// The same params are set as the browser's data, complete and dest params.
		params.put("createPersonOrAllCompany","1");
		params.put("filterFreeForm", true);
		workflowIdItem.getBrowserBean().setDataParams(params);
		workflowIdItem.getBrowserBean().setCompleteParams(params);
		workflowIdItem.getBrowserBean().setDestDataParams(params);
		items.put("workflowId",workflowIdItem);
	}

	private void getTableFormItem(Map<String, WeaFormItem> items){
		// A CUSTOM item with no browser; its value comes from the "tableName" entry in the form
		// data.
		WeaFormItem tableNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("tableName", tableNameItem);
	}

	private List<WeaFormLayout> getLayouts(String id, String label, String[] items){
		List<WeaFormLayout> layouts = new ArrayList<>();
		WeaFormLayout weaFormLayout = new WeaFormLayout(id,label,items);
		// Every layout row built here uses a label span of 4.
		weaFormLayout.setLabelSpan(4);
		layouts.add(weaFormLayout);
		return layouts;
	}
}
