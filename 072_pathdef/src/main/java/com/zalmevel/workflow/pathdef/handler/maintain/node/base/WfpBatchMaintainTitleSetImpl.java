/*
 * Batch-maintenance handler for the node title-display setting, tied to the NODE_BASE_TITLE_SET
 * card. doGetCfg tells the base handler to write the form key showTitle into the show_title column
 * of wfp_node, matching rows by id. doGetLayout builds a one-field custom form whose custom
 * parameters come from GetNodeShowTitleSetFormCmd. doSaveLayout lets the base handler write the
 * rows first. It then uses the primary keys returned by that write to save and sync the
 * multilingual title text.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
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
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetNodeShowTitleSetFormCmd;

import dm.jdbc.util.IDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_BASE_TITLE_SET,
		enable = true, desc = "节点设置-基础设置-标题显示设置，批量维护实现类")
public class WfpBatchMaintainTitleSetImpl extends WfpBatchMaintainBaseHandler {
	
	private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainTitleSetImpl.class);
	
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	
	@Override
	public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
		// With add-or-update checking on and "id" as the condition column, the base handler
		// decides per row whether to insert or update, using id as the key.
		WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
		cfg.setCheckAddOrUpdate(true);
		cfg.setConditionColumn("id");
		
		WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node");
		Map<String,String> dbFieldMap = new HashMap<String, String>();
		// Only keys in this map reach the table, so showTitle is the sole column this card writes;
		// the key must match the form item and data keys used in doGetLayout.
		dbFieldMap.put("showTitle","show_title");
		table.setDbFieldMap(dbFieldMap);
		
		
		cfg.setTableConfig(table);
		return cfg;
 }
	
	@Override
	public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
		// The command is given workflowId -1 and a newly generated id as nodeId; its returned map
		// becomes the form's custom parameters below.
		Map<String, Object> params = new HashMap<>();
		params.put("workflowId", -1L);
		params.put("nodeId", IdGenerator.generate()+"");
		
		Map<String, Object> result = CommandExecutorUtil.execute(new GetNodeShowTitleSetFormCmd(params, OrgUtil.getCurrentUser()));
		
		WeaForm weaForm = new WeaForm();
		weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(57813, "全选")));
		
		Map<String, WeaFormItem> items = weaForm.getItems();
		// The single CUSTOM item is registered under showTitle and starts with an empty string in
		// the form data.
		WeaFormItem defaultSignItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("showTitle", defaultSignItem);
		
		Map<String, Object> data = weaForm.getData();
		data.put("showTitle","");
		
				
		List<List<WeaFormLayout>> layout = weaForm.getLayout();
		List<WeaFormLayout> defaultSignLayouts = new ArrayList<>();;
		// The layout row refers to the item by the key showTitle, so renaming one key means
		// renaming it in the items, data and layout together.
		WeaFormLayout defaultSignLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(57447, "标题显示设置"),  new String[]{"showTitle"});
		defaultSignLayouts.add(defaultSignLayout);
		
		layout.add(defaultSignLayouts);
		 
		HashMap<String, Object> customParameters = new HashMap<String, Object>();
		
		customParameters.put("showTitle", IDGenerator.generate()+"");
		
		// The command result, not the local customParameters map, is what the form carries to the
		// client.
		weaForm.setCustomParameters(result);
		
		return weaForm;
	}
	
	@Override
	public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
			WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
		Map<String, Object>  otherParams = layoutDataEntity.getOtherParams();
		Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
		
		Map<String, Object> response = new HashMap<>();
		try {
			Map<String, Object> titleSetCusNameMap = null;
			// otherParams.showTitle is expected to be a map carrying targetId; a value of another
			// type fails the cast and ends in the catch block, which reports a failed save.
			if(otherParams.get("showTitle") !=null){
				titleSetCusNameMap = (Map<String, Object>) otherParams.get("showTitle");
			}
			
			// Rows are written before any multilingual work, because the sync step needs the
			// primary keys of every node this save touched.
			Map<String, Object> resultMap =super.doSaveLayout(layoutDataEntity, layoutConfig);
			List<Long> allPrimaryKeys = (List<Long>)resultMap.get("allPrimaryKeys");
			// Multilingual data is handled only when the save touched at least one row and the
			// client sent showTitle in otherParams; otherwise only the plain column is saved.
			if(allPrimaryKeys.size() > 0){
				WeaUser user = layoutDataEntity.getUser();
					
				if(titleSetCusNameMap !=null){
					long targetId = DataTransUtil.getLongValue(titleSetCusNameMap.get("targetId"));
					// The edited title text from formDatas is stored against targetId for the
					// wfp_node_show_title field.
					WfpMultilangSetDto showTitleCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_show_title, targetId+"",DataTransUtil.null2String(formDatas.get("showTitle")));
					wfpMultiLangUtil.saveMultiLangInputValue(showTitleCusName, user);
					log.info("======批量维护WfpBatchMaintainTitleSetImpl同步done多语言设置targetId："+targetId +"===allNodeIds:"+allPrimaryKeys+"==userId:"+user.getUserId());
					// syncMultilangData receives targetId and the full key list, so one stored
					// multilingual value is applied across all affected nodes.
					wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_show_title, targetId, allPrimaryKeys, user);
					
				}
			}
			response.put("result", true);
			response.put("msg", SystemEnv.getHtmlLabelName(53537,"保存成功！"));
			return response;
		} catch (Exception e) {
			// Any exception, including one from the base write, yields result false with the
			// failure message instead of propagating.
			log.error("批量维护，标题显示异常,错误信息为:{}",e);
			response.put("result", false);
			response.put("msg", SystemEnv.getHtmlLabelName(53781,"保存失败！"));
		}
		return response;
	}
	
	
}
