/*
 * Builds browser condition widgets for form fields. For each field whose browser info needs form
 * parameters, execute stores a WeaFormConditionItem keyed by the field id string.
 * getWeaFormConditionItem sets up a multi-select browser bean with a localized dialog title and
 * placeholder, first-page paging, and a JSON "formParam" carrying workflowId, module and fieldId.
 * getModule picks that module name. Only "workflowId" is read from params.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserInfo;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpFormParamCmd extends AbstractCommonCommand<Map<String, WeaFormConditionItem>> {
	private static Logger log = LoggerFactory.getLogger(WfpFormParamCmd.class);
	
	private WeaUser user;
	
	private List<WfFormFieldEntity> formfieldList = new ArrayList<WfFormFieldEntity>();
	
	private Map<String, Object> params = new HashMap<String, Object>();
	
	public WfpFormParamCmd(List<WfFormFieldEntity> formfieldList, Map<String, Object> params, WeaUser user) {
		super();
		this.formfieldList = formfieldList;
		this.params = params;
		this.user = user;
	}

	@Autowired
	WfpConditionFormUtil wfpFormUtil;
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, WeaFormConditionItem> execute(CommandContext commandContext) {
		
		Map<String, WeaFormConditionItem> formParamMap = new HashMap<String, WeaFormConditionItem>();
		
		// A null or empty field list gives an empty map.
		if(formfieldList != null && formfieldList.size() > 0) {
			
			for(WfFormFieldEntity field : formfieldList) {
				
				ConditionBrowserInfo browserInfo = ConditionBrowserInfo.getBrowserInfo(field.getFieldType());
				
				if(browserInfo != null && browserInfo.needFormParam()) {
					
					// Fields that share an id string overwrite earlier entries.
					formParamMap.put(DataTransUtil.null2String(field.getId()), getWeaFormConditionItem(field));
				}
			}
			
		}
		
		return formParamMap;

	}
	
	private WeaFormConditionItem getWeaFormConditionItem(WfFormFieldEntity field) {
		
		String browserName = field.getFieldType();
		
		ConditionBrowserType browserType = ConditionBrowserType.getConditionBrowserTypeByName(browserName);
		
		Map<String, Object> detailMap = new HashMap<String, Object>();
		
		detailMap.put("workflowId", params.get("workflowId"));
		
		detailMap.put("module", getModule(browserType));
		
		detailMap.put("fieldId", DataTransUtil.null2String(field.getId()));

		// Only FORMCOMPONENT fields add "source" = "advSearch" to the form parameters.
		if(browserType == ConditionBrowserType.FORMCOMPONENT) {
			detailMap.put("source", "advSearch");
		}

		String browserDetail = browserType.getBrowserDetail();
		String type = browserType.getBrowserSearchType();
		
		String variableType = DataTransUtil.null2String(ConditionValueOption.VARIABLE.getType());
		
		// The item's key joins the browser detail, "TextValueLeft" and the variable type string.
		WeaFormConditionItem item = new WeaFormConditionItem(browserType.getItemType(), variableType,
				browserDetail + "TextValueLeft" + variableType);
		
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		weaBrowserBean.setMultiple(true);
		weaBrowserBean.setModule(browserType.getModule());
		weaBrowserBean.setType(type);
		Map<Object, Object> dialogPropsParams = new HashMap<Object, Object>();
		
		//弹窗title
		ConditionBrowserInfo browserInfo = ConditionBrowserInfo.getBrowserInfo(browserName);
		// Not null here, because execute calls this method only for fields whose browser info was
		// found for the same field type.
		dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(browserInfo.getLabelId(), browserInfo.getLabelName()));
		weaBrowserBean.setBrowserDialogProps(dialogPropsParams);
		//placeholder
		Map<String, String> associativeProps = new HashMap<String, String>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);
		
		item.setBrowserBean(weaBrowserBean);
		
		item.setRequired(false);
		
		Map<String, Object> selectParams = new HashMap<String, Object>();
		
		// The detail map is passed on as a JSON string under "formParam", not as a nested map.
		JSONObject jsonObject = (JSONObject) JSONObject.toJSON(detailMap);
		
		selectParams.put("formParam", jsonObject.toJSONString());	
		
		Map<String, Object> customParam = new HashMap<String, Object>();
		
		customParam.put("workflowId", DataTransUtil.null2String(params.get("workflowId")));
		
		selectParams.put("layoutDetail", field.getLayoutDetail());
		
		selectParams.put("customParam", customParam);
		
		// The browser starts on page 1 with 10 rows per page.
		selectParams.put("current", 1);
		selectParams.put("pageSize", 10);	
		
		// The same selectParams map is passed to all three setters.
		item.getBrowserBean().setDataParams(selectParams);
		item.getBrowserBean().setCompleteParams(selectParams);
		item.getBrowserBean().setDestDataParams(selectParams);
		
		// EBUILDER browsers also get a fixed ebBusinessId request header and publishStatus "ALL".
		if(browserType == ConditionBrowserType.EBUILDER) {
			
			Map<String, Object> requestHeaderParams = new HashMap<String, Object>();
			requestHeaderParams.put("ebBusinessId", "10000000000000000");
			item.getBrowserBean().setRequestHeaderParams(requestHeaderParams);
			
			Map<String, String> commMap = new HashMap<String, String>();
			commMap.put("publishStatus", "ALL");
			item.getBrowserBean().setCommonParams(commMap);
		}
		
		return item;
	}
	
	/**
	 * EBUILDER returns ModuleUtil's module name and every other type returns "workflow". The
	 * bean's own module comes from browserType.getModule() instead.
	 */
	private String getModule(ConditionBrowserType browserType) {
		
		if(browserType == ConditionBrowserType.EBUILDER) {			
			return ModuleUtil.getModuleName();		
		}
		
		return "workflow";
	}


}
