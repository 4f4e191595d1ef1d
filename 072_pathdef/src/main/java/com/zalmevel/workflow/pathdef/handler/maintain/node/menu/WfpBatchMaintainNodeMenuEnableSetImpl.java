/*
 * Batch-maintains node operation menus: whether each menu is enabled, its custom name and its
 * default sign text. doGetCfg maps menuType, enable, customName and defaultSign onto
 * wfp_node_menu, with nodeid as the condition column. doGetLayout builds a menu-type select, drops
 * DING when the base settings disallow it, and sends per-type flags and freshly generated
 * multilingual ids in customParameters. doSaveLayout refuses a submission that has none of the
 * three setting fields. Otherwise it saves through the base handler, syncs the custom name and
 * default sign multilingual data to every saved primary key, and also writes the archive
 * flow-control flag for the archive menu. Last, it clears the NODE_MENU cache.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_MENU_ENABLE, enable = true,
		desc = "节点设置-操作菜单设置-启用/自定义名称，批量维护实现类")
public class WfpBatchMaintainNodeMenuEnableSetImpl extends WfpBatchMaintainBaseHandler {

	private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuEnableSetImpl.class);
	
	@Autowired
	private WfpEngineNodeUtil wfpEngineNodeUtil;

	@Autowired
	private BaseCache baseCache;
	
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	
	/**
	 * The same config is the layoutConfig that doSaveLayout receives for the first base save. The
	 * flow-control write there builds its own config.
	 */
	public WfpMaintainLayoutConfigEntity doGetCfg(
			WfpMaintainBaseParamsEntity requestParams) {
		WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
		//覆盖更新配置
		cfg.setCheckAddOrUpdate(true);
		//覆盖更新条件字段取值
		cfg.setConditionColumn("nodeid");
		
		//维护元素与数据库字段映射
		WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_menu");
		// "enable" goes to useable and "customName" goes to title. doSaveLayout reuses the same
		// "enable" value for wfp_node_flowcontrol when the menu type is "arichive".
		Map<String,String> dbFieldMap = new HashMap<String, String>();
		//表单元素与数据库字段映射
		dbFieldMap.put("menuType", "menutype");
		dbFieldMap.put("enable", "useable");
		dbFieldMap.put("customName", "title");
		dbFieldMap.put("defaultSign", "default_sign");
		table.setDbFieldMap(dbFieldMap);
		cfg.setTableConfig(table);
		
		return cfg;
	}

	@Override
	public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
		// This user only loads the base settings. Option labels below take their language from
		// OrgUtil.getCurrentUser() instead.
		WeaUser user = requestParams.getUser();

		BaseSetServiceImpl applyBaseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
		WfpApplyBaseSetEntity baseSetInfo = applyBaseSetService.getBaseSetInfo(user, false);
		// Only a value of 0 hides the DING menu type. Any other value keeps it.
		int allowDing = baseSetInfo.getAllowDing();
		
		
		//动态表单组件最外层
		WeaForm weaForm = new WeaForm();
		//表单组件items定义(所有基础表单控件,将每一种控件与前端的key值对应)
		Map<String, WeaFormItem> items = weaForm.getItems();
		//操作菜单下拉
		WeaFormItem menuTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		// The option list and both attribute maps are keyed by the menu type string. They only
		// cover types that pass the DING filter.
		List<WeaFormOption> menuTypeList = new ArrayList<WeaFormOption>();
        // defaultSingAttr records, per type, whether the type is in
        // WfpButtonStaticVariable.defaultSignMenu. menuAttr records, per type, the
        // canSetMenuUseable result. Both go to the client through customParameters.
        Map<String, Object> defaultSingAttr = new HashMap<String, Object>();
        Map<String, Object> menuAttr = new HashMap<String, Object>();

		for(WfpMenuType item : wfpEngineNodeUtil.getBatchMaintainNodeMenuType()){
			
			//未允许钉钉时隐藏钉钉审批
			if(allowDing==0 && item.getType().equals("DING")){
				// Skipping here comes before every put, so DING also stays out of menuAttr and
				// defaultSingAttr.
				continue;
			}
			
			// The option value is the raw type string. The label is looked up by the type's label
			// id in the current user's language, with the type title passed alongside.
			WeaFormOption option = new WeaFormOption(item.getType(), SystemEnv.getHtmlLabelName(item.getLabelId(), 
					OrgUtil.getCurrentUser().getLanguageId(),
					item.getTitle()));
			menuTypeList.add(option);

			//是否可切换启用
			 menuAttr.put(item.getType(), wfpEngineNodeUtil.canSetMenuUseable(item));

			//是否可配置默认签字意见
			defaultSingAttr.put(item.getType(), WfpButtonStaticVariable.defaultSignMenu.contains(item));
 		}		
		// The select is marked required, since every saved row is tied to one menu type.
		menuTypeItem.setOptions(menuTypeList);
		menuTypeItem.setRequired(true);

		items.put("menuType", menuTypeItem);
		WeaFormItem enableItem = new WeaFormItem(WeaFormItemType.SWITCH);
		items.put("enable", enableItem);		
		// customName and defaultSign are CUSTOM items. The ids they work with are put into
		// customParameters further down.
		WeaFormItem customNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("customName", customNameItem);
		WeaFormItem defaultSignItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		items.put("defaultSign", defaultSignItem);

		//默认值
		Map<String, Object> data = weaForm.getData();
		// A new form starts with no menu chosen, the switch off and both texts empty.
		data.put("menuType", "");
		data.put("enable", false);
		data.put("customName", "");
		data.put("defaultSign", "");
		
		//动态表单组件的布局
		List<List<WeaFormLayout>> layout = weaForm.getLayout();
		//选择操作菜单
		List<WeaFormLayout> menuTypeLayouts = new ArrayList<>();
		// Four one-item layout groups are added in order, with ids "0" to "3": menu type, enable,
		// custom name and default sign.
		WeaFormLayout menuTypeLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(115235L, "选择操作菜单"), new String[]{"menuType"});
		menuTypeLayouts.add(menuTypeLayout);
		layout.add(menuTypeLayouts);
		//是否启用
		List<WeaFormLayout> enableLayouts = new ArrayList<>();
		WeaFormLayout enableLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(107L, "启用"), new String[]{"enable"});
		enableLayouts.add(enableLayout);
		layout.add(enableLayouts);
		//自定义名称
		List<WeaFormLayout> customNameLayouts = new ArrayList<>();
		WeaFormLayout customNameLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(64929L, "自定义名称"), new String[]{"customName"});
		customNameLayouts.add(customNameLayout);
		layout.add(customNameLayouts);
		//默认签字意见
        List<WeaFormLayout> defaultSignLayouts = new ArrayList<>();
        WeaFormLayout defaultSignLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(58116L, "默认签字意见"), new String[]{"defaultSign"});
        defaultSignLayouts.add(defaultSignLayout);
        layout.add(defaultSignLayouts);

		Map<String, Object> customParameters = new HashMap<>();
		customParameters.put("menuAttr", menuAttr);
		customParameters.put("defaultSingAttr", defaultSingAttr);

		// A new id is generated on every layout request. doSaveLayout reads a key of the same
		// name, multiLangId, from otherParams.
		customParameters.put("multiLangId", IdGenerator.generate() + "");
		// The default sign DTO starts with its own generated id and an empty value. doSaveLayout
		// reads a targetId from an otherParams map under the same "defaultSign" key.
		customParameters.put("defaultSign", new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, IdGenerator.generate() + "","",false));

		weaForm.setCustomParameters(customParameters);

		return weaForm;
	}

	@Override
	public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
			WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
		Map<String,Object> result = new HashMap<String, Object>();
		// If enable, customName and defaultSign are all null, the method returns a map holding
		// only msg, with no result key. Nothing is saved and the cache is not touched. menuType
		// alone does not pass this check.
		if(layoutDataEntity.getFormDatas().get("enable")==null && layoutDataEntity.getFormDatas().get("customName")==null
				&& layoutDataEntity.getFormDatas().get("defaultSign")==null){
			result.put("msg", SystemEnv.getHtmlLabelName(184632L, "没有维护设置项，请检查提交参数！"));
			return result;
		}

		Map<String, Object> otherParams = layoutDataEntity.getOtherParams();
		Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
		// This is read before the base save. The cast is unchecked, so a non-map value here throws
		// a ClassCastException.
		Map<String, Object> defaultSingSetCusNameMap = null;
		if(otherParams != null && otherParams.get("defaultSign") != null) {
			defaultSingSetCusNameMap = (Map<String, Object>)otherParams.get("defaultSign");
		}


		// The code below expects resultMap to carry an "allPrimaryKeys" list whenever customName
		// or defaultSign was submitted, because size() is called on it.
		Map<String, Object> resultMap = super.doSaveLayout(layoutDataEntity, layoutConfig);

		// containsKey counts a key sent with a null value. For example, {enable:true,
		// customName:null} passes the null guard through enable and still sets isSaveCustomName to
		// true.
		Map<String, Object> savedDatas = layoutDataEntity.getFormDatas();
		boolean isSaveCustomName = false;
		boolean isSaveDefaultSign = false;
		if(savedDatas.containsKey("customName")){
			isSaveCustomName = true;
		}
		if(savedDatas.containsKey("defaultSign")){
			isSaveDefaultSign = true;
		}


		List<Long> allPrimaryKeys = (List<Long>) resultMap.get("allPrimaryKeys");
		if(isSaveCustomName && layoutDataEntity.getOtherParams() != null){
			// The id is converted with getLongValue. The sync below runs only when the id is above
			// 0 and at least one primary key was saved.
			long multiLangId = DataTransUtil.getLongValue(layoutDataEntity.getOtherParams().get("multiLangId"));
			if(multiLangId > 0 && allPrimaryKeys.size() > 0){

				log.info("===xyz====批量维护WfpBatchMaintainNodeMenuEnableSetImpl同步多语言设置multiLangId："+multiLangId+"===allPrimaryKeys:"+allPrimaryKeys+"==userId:"+layoutDataEntity.getUser().getUserId());

				// Applies the multilingual custom name under this id to every saved primary key.
				wfpEngineNodeUtil.syncMenuLang(multiLangId,allPrimaryKeys,layoutDataEntity.getUser());
			}
		}

		//看看要不要刷新默认签字意见
		if(isSaveDefaultSign && allPrimaryKeys.size() > 0){
			WeaUser user = layoutDataEntity.getUser();
			if(defaultSingSetCusNameMap != null){
				try {
					// The DTO stores the submitted defaultSign text under targetId; null2String
					// turns a null value into a string first. The saved text is then synced from
					// targetId to all saved keys.
					long targetId = DataTransUtil.getLongValue(defaultSingSetCusNameMap.get("targetId"));

					WfpMultilangSetDto defaultSignCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, targetId+"", DataTransUtil.null2String(formDatas.get("defaultSign")));

					wfpMultiLangUtil.saveMultiLangInputValue(defaultSignCusName, user);

					log.info("=========批量维护WfpBatchMaintainNodeMenuEnableSetImpl同步多语言设置targetid："+targetId+ "===allNodeIds："+allPrimaryKeys+"===userId:"+user.getUserId());
					wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, targetId, allPrimaryKeys,user);
				}catch (Exception e){
					// Any failure in saving or syncing is only logged at info level. The method
					// still goes on to the archive write and reports success.
					log.info("=========批量维护WfpBatchMaintainNodeMenuEnableSetImpl同步多语言失败=========:" + e);
				}
			}
		}

		//如果是归档 再操作节点配置表
		String menuType = DataTransUtil.null2String(layoutDataEntity.getFormDatas().get("menuType"));
		if("arichive".equals(menuType)){
			// This second config is built on the spot. It writes the same "enable" value into
			// allow_archive of wfp_node_flowcontrol, matched by nodeid, from the same submitted
			// entity.
			WfpMaintainLayoutConfigEntity config = new WfpMaintainLayoutConfigEntity();
			
			//覆盖更新配置
			config.setCheckAddOrUpdate(true);
			//覆盖更新条件字段取值
			config.setConditionColumn("nodeid");
		
			//维护元素与数据库字段映射
			WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_flowcontrol");
			Map<String,String> dbFieldMap = new HashMap<String, String>();
			//表单元素与数据库字段映射
			dbFieldMap.put("enable", "allow_archive");
			table.setDbFieldMap(dbFieldMap);
			config.setTableConfig(table);
			super.doSaveLayout(layoutDataEntity, config);
		}
		
		// This runs on every path that gets past the null guard, including when the multilingual
		// sync failed.
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");
		
		// resultMap is not returned. The caller always gets result true and the success label.
		Map<String,Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
	}

}
