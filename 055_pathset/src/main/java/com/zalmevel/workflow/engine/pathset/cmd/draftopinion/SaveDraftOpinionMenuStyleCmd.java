/*
 * Saves the draft-opinion menu button font settings and each menu button's style, either for one
 * workflow (workflowId > 0) or for the global setting, then writes one audit log entry describing
 * the changes. execute reads the request map and updates the font row. It then loads the stored
 * style rows to decide, for each submitted row, whether to insert or update it, and syncs each
 * button's multilingual name. Before/after snapshots of the font settings and of the style list go
 * to writeLogForMenuStyle, which pairs rows by menuInfoId and logs only pairs that isUpdateEntity
 * reports as changed. That method reads the workflowId field set by execute, so it must run after
 * execute has filled it.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionMenuStyleDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveDraftOpinionMenuStyleCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	/**
	 * Raw request map; execute reads workflowId, menuFont, fontSize and tableDatas from it.
	 */
	private Map<String, Object> request;
	
	@Autowired
	private WfpDraftOpinionMenuStyleDao wfpDraftOpinionMenuStyleDao;
	
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;
	
	@Autowired WfpComInfoUtil comInfoUtil;
	
	@Autowired
	WfpDraftOpinionUtil wfpDraftOpinionUtil;
	
	@Autowired
	private BaseCache baseCache;
	
	/**
	 * Filled at the start of execute rather than in the constructor; workflowId is read again by
	 * writeLogForMenuStyle to choose the log type and target.
	 */
	String tenantKey;
	int sdkModule; // 模块类型
	long workflowId;
	
	public SaveDraftOpinionMenuStyleCmd(Map<String, Object> request, WeaUser user) {
		this.request = request;
		this.user = user;
	}
	
	/**
	 * Returns no log context; the audit entry for this command is built and written by
	 * writeLogForMenuStyle instead.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> resultMap = new HashMap<>();
		tenantKey = user.getTenantKey();
		sdkModule = ModuleUtil.getModuleType().getType();
		// A missing workflowId becomes an empty string before conversion, and every later branch
		// treats workflowId > 0 as the per-workflow case and anything else as the global case.
		workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(request.get("workflowId")));
		String menuFont = DataTransUtil.null2String(request.get("menuFont"));
		// Only the text before the first "/" is parsed, so "14/x" yields 14, and a value without
		// "/" is parsed whole.
		int fontSize = DataTransUtil.getIntValue(DataTransUtil.null2String(request.get("fontSize")).split("/")[0]);
		List<Map<String, Object>> tableDatas = (List<Map<String, Object>>) request.get("tableDatas");
		
		// 日志初始化
		WfpDraftOpinionEntity draftOpinionEntity = new WfpDraftOpinionEntity();
		// Filled from the DAO below; if it stays null it is replaced with defaults before logging.
		WfpDraftOpinionEntity oldvalue = null;
		WfpDraftOpinionEntity newValue = new WfpDraftOpinionEntity();
		List<DraftOpinionMenuStyleEntity> oldValueList = null;
		List<DraftOpinionMenuStyleEntity> newValueList = new ArrayList<DraftOpinionMenuStyleEntity>();
		
		// 保存拟签意见操作菜单按钮字体
		draftOpinionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		draftOpinionEntity.setMenuFont(menuFont);
		draftOpinionEntity.setMenuFontSize(fontSize);
		draftOpinionEntity.setTenantKey(tenantKey);
		draftOpinionEntity.setSdkModule(sdkModule);
		// Snapshot of the submitted font settings taken before setWorkflowid, so the logged new
		// value never carries the workflow id.
		BeanUtils.copyProperties(draftOpinionEntity, newValue);
		if(workflowId > 0){
			// 记录旧值
			oldvalue = wfpDraftOpinionMenuStyleDao.getCustomDraftOpinionSetByWorkflowId(tenantKey,0, sdkModule, workflowId);
			draftOpinionEntity.setWorkflowid(workflowId);
			// The font row is written here, before tableDatas is checked, so it is saved even when
			// the response below reports "failed".
			wfpDraftOpinionMenuStyleDao.updateCustomDraftOpinionSet(draftOpinionEntity);
		}else{
			// 记录旧值
			// No stored global row gives null here; the 12/12 defaults below then stand in for it.
			oldvalue = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionSet(tenantKey,0, sdkModule);
			// The global branch also clears the cached global draft-opinion config so that later
			// reads see the new font.
			wfpDraftOpinionMenuStyleDao.updateGlobalDraftOpinionSet(draftOpinionEntity);	
			// 清除拟签意见全局参数缓存
			baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),
					"APPLYSET_DRAFT_OPINION_CONFIG", user.getTenantKeyLower());
		}
		
		// 设置菜单样式日志
		List<Long> existMenuIdList = new ArrayList<Long>();
		List<DraftOpinionMenuStyleEntity> menuStyleEntityList;
		if(workflowId > 0){
			menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getCustomDraftOpinionMenuStyleSetByWorkflowId(tenantKey, 0, sdkModule, workflowId); 
		}
		else{
			menuStyleEntityList = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionMenuStyleSet(tenantKey, 0, sdkModule);
		}
		
		// Ids of the rows already stored for this scope; a submitted row whose multilang targetId
		// is not among them is inserted under a new id, otherwise it is updated in place.
		existMenuIdList = menuStyleEntityList.stream().map(WfpDraftOpinionMenuStyleEntity::getId).collect(Collectors.toList());
		if(oldvalue == null){
			oldvalue = new WfpDraftOpinionEntity();
			oldvalue.setMenuFont("12");
			oldvalue.setMenuFontSize(12);
		}
		oldValueList = menuStyleEntityList;
		if(CollectionUtils.isEmpty(oldValueList)){
			// With no stored rows, the default menu list stands in as the old values, so the first
			// save is still compared and logged against something.
			oldValueList = CommandExecutorUtil.execute(new GetDefaultDraftOpinionMenuStyleListCmd());
		}
		oldValueList = wfpDraftOpinionUtil.filterMenuStyleList(oldValueList,user);
		
		// Loads each old row's multilingual name into inputValue, keyed by the row id, so
		// isUpdateEntity can compare it with the submitted inputValue.
		for (DraftOpinionMenuStyleEntity entity : oldValueList){
			entity.setInputValue(wfpMultiLangUtil.getMutiLangValue(
					WfpMultiLangTableFieldConfEnum.wfp_draft_opinion_menu_name,
					entity.getId() + "",user));				
		}
				
		// 保存拟签意见操作菜单按钮样式
		if (tableDatas != null && tableDatas.size() > 0){
			
			for (Map<String, Object> tableData : tableDatas) {
				WfpDraftOpinionMenuStyleEntity menuStyleEntity = new WfpDraftOpinionMenuStyleEntity();
				int menuInfoId = DataTransUtil.getIntValue(DataTransUtil.null2String(tableData.get("menuInfoId")));
				// String concatenation turns a missing key into the text "null" rather than
				// failing.
				String menuName = tableData.get("menuName") + "";
				String menuKey = tableData.get("menuKey") + "";
				String menuColor = tableData.get("menuColor") + "";
				String menuFontColor = tableData.get("menuFontColor") + "";
				String menuBorderColor = tableData.get("menuBorderColor") + "";
				int menuOrderNum = DataTransUtil.getIntValue(tableData.get("menuOrderNum"));
				// The multilang payload is round-tripped through JSON to bind the untyped map to
				// WfpMultilangSetDto; its targetId, inputValue and tablefield drive the
				// insert/update choice and the name sync.
				String jsonString = JSON.toJSONString(tableData.get("menuNameMultilang"));
				WfpMultilangSetDto multilangSetDto = JSON.parseObject(jsonString, WfpMultilangSetDto.class);
				
				long targetId = DataTransUtil.getLongValue(multilangSetDto.getTargetId());
				String menuCustomName = multilangSetDto.getInputValue();
				String tableField = multilangSetDto.getTablefield();
	
				if (!existMenuIdList.contains(targetId)) {
					DraftOpinionMenuStyleEntity newValueEntity = new DraftOpinionMenuStyleEntity();
					long id = IdGenerator.generate();
					menuStyleEntity.setId(id);
					menuStyleEntity.setCreator(user.getUserId());
					menuStyleEntity.setCreateTime(DateTimeUtil.getCurrentDate());
					menuStyleEntity.setTenantKey(tenantKey);
					menuStyleEntity.setSdkModule(sdkModule);
					menuStyleEntity.setDeleteType(0);
					// Defaults to global; the workflow branch just below overrides it to 0 and
					// stores the workflow id.
					menuStyleEntity.setIsGlobal(1);
					menuStyleEntity.setMenuInfoId(menuInfoId);
					// The stored menuName is the custom multilingual input, while the log copy at
					// the next step gets the raw menuName from the request instead.
					menuStyleEntity.setMenuName(menuCustomName);
					menuStyleEntity.setMenuKey(menuKey);
					menuStyleEntity.setMenuColor(menuColor);
					menuStyleEntity.setMenuFontColor(menuFontColor);
					menuStyleEntity.setMenuBorderColor(menuBorderColor);
					menuStyleEntity.setMenuOrderNum(menuOrderNum);
					if(workflowId > 0){
						menuStyleEntity.setIsGlobal(0);
						menuStyleEntity.setWorkflowid(workflowId);
					}
					BeanUtils.copyProperties(menuStyleEntity, newValueEntity);
					newValueEntity.setMenuName(menuName);
					newValueEntity.setInputValue(multilangSetDto.getInputValue());
					newValueList.add(newValueEntity);
					wfpDraftOpinionMenuStyleDao.insertDraftOpinionMenuStyle(menuStyleEntity);
					// Multilingual name is synced under the freshly generated id, matching the id
					// used when reading names back for old rows.
					wfpMultiLangUtil.syncInputValueToMultiLang(tableField, id, menuCustomName, user);
					
				} else {
					DraftOpinionMenuStyleEntity newValueEntity = new DraftOpinionMenuStyleEntity();
					menuStyleEntity.setId(targetId);
					menuStyleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
					menuStyleEntity.setTenantKey(tenantKey);
					menuStyleEntity.setSdkModule(sdkModule);
					menuStyleEntity.setMenuInfoId(menuInfoId);
					menuStyleEntity.setMenuName(menuCustomName);
					menuStyleEntity.setMenuKey(menuKey);
					menuStyleEntity.setMenuColor(menuColor);
					menuStyleEntity.setMenuFontColor(menuFontColor);
					menuStyleEntity.setMenuBorderColor(menuBorderColor);
					menuStyleEntity.setMenuOrderNum(menuOrderNum);
					if(workflowId > 0){
						menuStyleEntity.setWorkflowid(workflowId);
					}
					// Updates the existing row by targetId; creator, create time, delete type and
					// isGlobal are not set here.
					wfpDraftOpinionMenuStyleDao.updateDraftOpinionMenuStyleById(menuStyleEntity);
					wfpMultiLangUtil.syncInputValueToMultiLang(tableField, targetId, menuCustomName, user);
					
					BeanUtils.copyProperties(menuStyleEntity, newValueEntity);
					newValueEntity.setMenuName(menuName);
					newValueEntity.setInputValue(multilangSetDto.getInputValue());
					newValueList.add(newValueEntity);
				}
				
			}
			
			// newValue is still the font snapshot taken before the DAO writes; oldvalue is the
			// stored row or the 12/12 defaults.
			writeLogForMenuStyle(oldvalue,newValue,oldValueList,newValueList);
			resultMap.put("status", "success");
		}
		else {
			// An empty or absent tableDatas leaves every style row untouched and writes no log.
			resultMap.put("status", "failed");
			resultMap.put("errorInfo", SystemEnv.getHtmlLabelName(
					210795, "未接收到需要保存的数据信息"));
		}
		
		return resultMap;
	}

	/**
	 * @Description 记录拟签意见操作菜单按钮样式&字体设置日志
	 * @param oldValue
	 * @param newValue
	 * @param oldValueList
	 * @param newValueList
	 */
	private void writeLogForMenuStyle(WfpDraftOpinionEntity oldValue, WfpDraftOpinionEntity newValue, 
								List<DraftOpinionMenuStyleEntity> oldValueList, List<DraftOpinionMenuStyleEntity> newValueList){
		// Without both snapshots nothing is logged.
		if(oldValue == null || newValue == null){
			return;
		}
		// && binds tighter than ||, so this reads as (both lists non-empty) or font changed or
		// font size changed.
		if (!CollectionUtils.isEmpty(oldValueList)
				&& !CollectionUtils.isEmpty(newValueList)
				|| ! oldValue.getMenuFont().equals(newValue.getMenuFont())
				|| oldValue.getMenuFontSize() != newValue.getMenuFontSize()) {
			WfpDraftOpinionEntity newValueCopy = new WfpDraftOpinionEntity();
			BeanUtils.copyProperties(newValue, newValueCopy);
			// 重组oldValue,newValue
			BeanUtils.copyProperties(oldValue, newValue);
			newValue.setMenuFont(newValueCopy.getMenuFont());
			newValue.setMenuFontSize(newValueCopy.getMenuFontSize());

			// Both lists are sorted by menuInfoId and then paired by position; only the first
			// min(old, new) pairs are compared, e.g. 3 old and 2 new rows compare 2 pairs.
			Collections.sort(oldValueList, (entity1, entity2) -> (int) (entity1.getMenuInfoId() - entity2.getMenuInfoId()));
			Collections.sort(newValueList, (entity1, entity2) -> (int) (entity1.getMenuInfoId() - entity2.getMenuInfoId()));

			List<DraftOpinionMenuStyleEntity> beUpdatedValueList = new ArrayList<>();
			List<DraftOpinionMenuStyleEntity> updateValueList = new ArrayList<>();

			oldValueList = oldValueList == null ? new ArrayList<>() : oldValueList;

			for(int i = 0; i < oldValueList.size() && i < newValueList.size(); i ++) {
				DraftOpinionMenuStyleEntity oldValueEntity = oldValueList.get(i);
				DraftOpinionMenuStyleEntity newValueEntity = newValueList.get(i);
				if (isUpdateEntity(oldValueEntity, newValueEntity)) {
					// Copies the new name onto the old entry so the name field does not show up as
					// a difference in the log; this changes the entry inside oldValueList.
					oldValueEntity.setMenuName(newValueEntity.getMenuName());
					beUpdatedValueList.add(oldValueList.get(i));
					updateValueList.add(newValueList.get(i));
				}
			}
			// Entering the block only because both lists were non-empty does not log anything
			// unless a pair or the font actually changed.
			if (updateValueList.size() < 1
					&& oldValue.getMenuFont().equals(newValue.getMenuFont())
					&& oldValue.getMenuFontSize() == newValue.getMenuFontSize()) {
				return;
			}

			WfpLogEntity logEntity = new WfpLogEntity();
			logEntity.setOperateType(WfLogOperateType.UPDATE);
			// Per-workflow changes are logged under the workflow id as target; global changes use
			// another small type and pass an empty id.
			if(workflowId > 0){
				logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION);
				logEntity.setTargetId(workflowId + "");
				logEntity.setTargetName(SystemEnv.getHtmlLabelName(176557,"操作按钮样式设置"));
				for (DraftOpinionMenuStyleEntity menuStyleEntity : beUpdatedValueList) {
					logEntity.setOldValues(
							menuStyleEntity, 
							SystemEnv.getHtmlLabelName(194474,
									"拟签意见操作菜单按钮样式"), 
							menuStyleEntity.getMenuInfoId() + "",
							workflowId + "", 
							true);
				}
				for (DraftOpinionMenuStyleEntity menuStyleEntity : updateValueList) {
					logEntity.setNewValues(
							menuStyleEntity, 
							SystemEnv.getHtmlLabelName(194474,
									"拟签意见操作菜单按钮样式"), 
							menuStyleEntity.getMenuInfoId() + "",
							workflowId + "",
							true);
				}
			}else{
				logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNCOMMENTSET);
				logEntity.setTargetName(SystemEnv.getHtmlLabelName(176557,"操作按钮样式设置"));
				for (DraftOpinionMenuStyleEntity menuStyleEntity : beUpdatedValueList) {
					logEntity.setOldValues(
							menuStyleEntity,
							SystemEnv.getHtmlLabelName(194474,
									"拟签意见操作菜单按钮样式"),
							menuStyleEntity.getMenuInfoId() + "",
							"",
							true);
				}
				for (DraftOpinionMenuStyleEntity menuStyleEntity : updateValueList) {
					logEntity.setNewValues(
							menuStyleEntity, 
							SystemEnv.getHtmlLabelName(194474,
									"拟签意见操作菜单按钮样式"), 
							menuStyleEntity.getMenuInfoId() + "",
							"",
							true);
				}
			}
			
			// The font before/after snapshot is added to the same log entity, so one write covers
			// both the font and the button style changes.
			logEntity.setOldValues(oldValue);
			logEntity.setNewValues(newValue);
			WfpLogCommonUtil.writeLog(logEntity,user);
		}
	}

	/**
	 * @Description 比对旧Entity和新Entity是否一致
	 * @param oldEntity
	 * @param newEntity
	 * @return
	 */
	private boolean isUpdateEntity(DraftOpinionMenuStyleEntity oldEntity, DraftOpinionMenuStyleEntity newEntity) {
		// Returns true at the first differing field in this order: background colour, font colour,
		// border colour, order number, multilingual name.
		String oldInputValue = oldEntity.getInputValue();
		String newInputValue = newEntity.getInputValue();
		if(! oldEntity.getMenuColor().equals(newEntity.getMenuColor())){
			return true;
		}
		else if(! oldEntity.getMenuFontColor().equals(newEntity.getMenuFontColor())){
			return true;
		}
		else if(! oldEntity.getMenuBorderColor().equals(newEntity.getMenuBorderColor())){
			return true;
		}
		else if(oldEntity.getMenuOrderNum() != newEntity.getMenuOrderNum()){
			return true;
		}
		else if(! oldInputValue.equals(DataTransUtil.null2String(newInputValue))){
			return true;
		}
		return false;
	}
}
