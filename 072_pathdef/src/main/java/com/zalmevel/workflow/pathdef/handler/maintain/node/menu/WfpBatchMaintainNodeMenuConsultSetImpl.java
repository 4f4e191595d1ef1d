/*
 * Batch-maintains the opinion consult settings of workflow nodes. doGetCfg tells the base handler
 * to write two form switches into the allow_modify and allow_multi_consult columns of
 * wfp_node_consult, with nodeid as the condition column. doGetLayout builds the matching form, and
 * both switches start off. doSaveLayout hands the save to the base handler first and only then
 * deletes the NODE_CONSULT cache entry and reports success.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_MENU_CONSULT_SET, enable = true,
		desc = "节点设置-操作菜单设置-意见征询设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuConsultSetImpl extends WfpBatchMaintainBaseHandler {

	private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuConsultSetImpl.class);
	
	@Autowired
	private BaseCache baseCache;

	/**
	 * Builds a new config on each call, so callers never share or change one another's table
	 * mapping.
	 */
	public WfpMaintainLayoutConfigEntity doGetCfg(
			WfpMaintainBaseParamsEntity requestParams) {
		WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
		//覆盖更新配置
		cfg.setCheckAddOrUpdate(true);
		//覆盖更新条件字段取值
		cfg.setConditionColumn("nodeid");
		
		//维护元素与数据库字段映射
		WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_consult");
		// The keys must be the same item keys that doGetLayout puts in the form. If one side is
		// renamed without the other, that field has no column to be written to.
		Map<String,String> dbFieldMap = new HashMap<String, String>();
		//表单元素与数据库字段映射
		dbFieldMap.put("allowModify", "allow_modify");
		dbFieldMap.put("allowMultiConsult", "allow_multi_consult");
		table.setDbFieldMap(dbFieldMap);
		cfg.setTableConfig(table);
		
		return cfg;
	}

	@Override
	public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
		//动态表单组件最外层
		WeaForm weaForm = new WeaForm();

		// SWITCH items hold booleans, and the data defaults below start both switches at false.
		WeaFormItem allowModifyItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("allowModify", allowModifyItem);

		WeaFormItem allowMultiConsultItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("allowMultiConsult", allowMultiConsultItem);

		//初始值
		weaForm.getData().put("allowModify", false);
		weaForm.getData().put("allowMultiConsult", false);
		
		//动态表单组件的布局
		List<WeaFormLayout> layouts1 = new ArrayList<WeaFormLayout>();
		// Each switch gets its own layout list, so the form shows two one-item groups with ids "1"
		// and "2". Each label comes from a label id plus the literal text passed with it.
		layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(86039L, "允许修改表单"), new String[]{"allowModify"}));
		List<WeaFormLayout> layouts2 = new ArrayList<WeaFormLayout>();
		layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86040L, "允许多级征询"), new String[]{"allowMultiConsult"}));

		weaForm.getLayout().add(layouts1);
		weaForm.getLayout().add(layouts2);

		return weaForm;
	}

	@Override
	public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
			WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
		// The base save runs first. If it throws, the exception propagates, so the cache entry is
		// not deleted and no response is built.
		super.doSaveLayout(layoutDataEntity, layoutConfig);
		// Runs after the write, so the NODE_CONSULT entry under the module cache key does not keep
		// consult settings older than the rows just saved.
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_CONSULT");
		// The map returned by the base save is discarded, and any call that reaches here reports
		// result true with the success label.
		Map<String,Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
	}

}
