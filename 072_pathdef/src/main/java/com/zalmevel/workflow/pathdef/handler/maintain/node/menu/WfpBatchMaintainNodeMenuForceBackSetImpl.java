/*
 * Batch-maintains the forced takeback settings of workflow nodes. doGetLayout reuses the node
 * flow-control form built by GetNodeFlowControlFormCmd and passes it through maintainUtil.filter
 * with the single item name takebackType. doSaveLayout turns the submitted takebackType string
 * into the two booleans that doGetCfg maps to before_takeback and after_tackback in
 * wfp_node_flowcontrol, with nodeid as the condition column. It then leaves the write to the base
 * handler.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol.GetNodeFlowControlFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_MENU_FORCE_BACK_SET, enable = true,
		desc = "节点设置-操作菜单设置-强制收回设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuForceBackSetImpl extends WfpBatchMaintainBaseHandler {

	private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuForceBackSetImpl.class);
	
	@Autowired
	private WfpBatchMaintainUtil maintainUtil;
	
	/**
	 * Only beforeTakeback and afterTackback have columns here. The form's takebackType item has
	 * none, which is why doSaveLayout converts it first.
	 */
	public WfpMaintainLayoutConfigEntity doGetCfg(
			WfpMaintainBaseParamsEntity requestParams) {
		WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
		//覆盖更新配置
		cfg.setCheckAddOrUpdate(true);
		//覆盖更新条件字段取值
		cfg.setConditionColumn("nodeid");
		
		//维护元素与数据库字段映射
		WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_flowcontrol");
		Map<String,String> dbFieldMap = new HashMap<String, String>();
		//表单元素与数据库字段映射
		dbFieldMap.put("beforeTakeback", "before_takeback");
		dbFieldMap.put("afterTackback", "after_tackback");
		table.setDbFieldMap(dbFieldMap);
		cfg.setTableConfig(table);
		
		return cfg;
	}

	@Override
	public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
		// The command is given the fixed arguments -1L and -999L and the current user. It is not
		// given the request parameters.
		WeaForm oldForm = CommandExecutorUtil.execute(new GetNodeFlowControlFormCmd(-1L,-999L,OrgUtil.getCurrentUser()));

		// The only item name passed to the filter is takebackType.
		String[] itemNames = new String[1];
        itemNames[0] = "takebackType";
		oldForm = maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
		return oldForm;
	}

	@Override
	public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
			WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
		Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
		// When takebackType is missing or null, the form data reaches the base save unchanged.
		if(formDatas.get("takebackType")!=null) {
			// Each flag is a substring test on the whole string. For example, "1,2" gives true and
			// true, "2" gives false and true, and "" gives false and false.
			String takebackType = DataTransUtil.null2String(formDatas.get("takebackType"));
			formDatas.put("beforeTakeback", takebackType.contains("1"));
			formDatas.put("afterTackback", takebackType.contains("2"));
			// takebackType is removed after conversion, so only the two mapped keys stand for it
			// in formDatas.
			formDatas.remove("takebackType");	
		}
		// The base handler's result map is returned as it is. No cache entry is cleared here.
		return super.doSaveLayout(layoutDataEntity, layoutConfig);
	}

}
