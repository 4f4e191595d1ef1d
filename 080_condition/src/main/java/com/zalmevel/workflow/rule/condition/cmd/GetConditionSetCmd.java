/*
 * Loads or creates the condition map base for a rule source and returns its settings, with
 * permission flags, for a condition-set editor. The constructor reads source, sourceId,
 * conditionKey and readOnly from params and gets the service manager for that source from
 * ConditionServiceFactory4Workflow. execute first computes rights, then finds the map base through
 * ConditionDao by condition key or by source id. If none is found, it saves a new base with the
 * AND relation through ConditionSetManager. The assembled info map then goes to the source's
 * getConditionSet for the final result. dao and conditionSetUtil are injected by Spring, and
 * execute depends on both.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionPermissionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetConditionSetCmd extends AbstractCommonCommand<Map<String, Object>> {
	private ConditionSource source;
	private long sourceId;
	private long conditionKey;
	private WeaUser user;
	private String tenantKey;
	private Map<String, Object> params;
	/**
	 * This is the browser type given to the WeaBrowserBean placed in the result.
	 */
	private final static String conditionMapBrowserType = "conditionMapBrowser";
	private ConditionRightEntity rightEntity;
	/**
	 * When true, the add, delete and edit rights are reported as false and hasQuote is not
	 * offered; the view right is unaffected.
	 */
	private boolean readOnly = false;

	@Autowired
	ConditionDao dao;

	/**
	 * All three service fields are filled from the same factory call with the same source, so that
	 * return value serves both as a ConditionServiceManager and as a ConditionPermissionService.
	 */
	ConditionServiceManager etService;

    ConditionServiceManager conditionSourceTrans;
    
    ConditionPermissionService permissionService;
	@Autowired
	private ConditionSetUtil conditionSetUtil;

	public GetConditionSetCmd(Map<String, Object> params, WeaUser user) {
		this.source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
		this.sourceId = DataTransUtil.getLongValue(params.get("sourceId"));
		this.conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));
		// Boolean.parseBoolean yields true only for "true" in any letter case, so any other value
		// leaves readOnly false.
		this.readOnly = Boolean.parseBoolean(DataTransUtil.null2String(params.get("readOnly")));
		this.user = user;
		// user must not be null here. The tenant key it supplies scopes every dao lookup made in
		// execute.
		this.tenantKey = user.getTenantKey();
		this.params = params;
		this.etService = ConditionServiceFactory4Workflow.getConditionServiceManager(this.source);
        this.conditionSourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager(this.source);
        this.permissionService = ConditionServiceFactory4Workflow.getConditionServiceManager(this.source);
	}

	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * This gets its own permission service for the given source and fills rightEntity from params
	 * and user. execute calls it first because the right flags below read rightEntity.
	 */
	private void initRight(ConditionSource source){
		ConditionPermissionService permissionService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
		this.rightEntity = permissionService.hasRuleRight(params, user);
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {

		initRight(this.source);
		// isFirst stays true only if no existing base is found, and it triggers creating and
		// saving a base further down.
		boolean isFirst = true;
		MapBaseEntity mapBase = new MapBaseEntity();
		Map<String, Object> mapBaseInfo = new HashMap<String, Object>();
		if (sourceId > 0) {
			// This local conditionKey shadows the field, so in the branch where sourceId is
			// positive, the key comes from the source service and the params value is ignored.
			Long conditionKey = DataTransUtil.getLongValue(conditionSourceTrans.getConditionKey(source,sourceId));
			if (conditionKey != null && conditionKey > 0) {
				mapBase = dao.getConditionMapBaseEntity(conditionKey,tenantKey);
				if (mapBase != null) {
					// 已有条件映射时，存在映射记录才标记有数据
					List<Long> mapIdList = dao.getMapIdList(mapBase.getId(),tenantKey);
					if(mapIdList.size() > 0){
						mapBaseInfo.put("haveData", true);
					}
					isFirst = false;
				} else {
					// If the key has no base yet, conditionCheck decides whether to fall back to
					// the base found by sourceId. Otherwise a new entity keeps the resolved key as
					// its id, so the later save creates the base under that key instead of a
					// generated one.
					if (etService.conditionCheck(conditionKey, source, sourceId, user)) {
						mapBase = dao.getMapBaseBySourceId(sourceId,tenantKey);
						mapBaseInfo.put("haveData", true);
						isFirst = false;
					} else {
						mapBase = new MapBaseEntity();
						mapBase.setId(conditionKey);
					}
				}
			} else {
				// With no key from the source service, the base is looked up by sourceId. haveData
				// then comes from conditionSetUtil rather than from the count of map ids.
				mapBase = dao.getMapBaseBySourceId(sourceId,tenantKey);
				if (mapBase != null) {
					mapBaseInfo.put("haveData", conditionSetUtil.haveData(mapBase.getId(),user));
					isFirst = false;
				} else {
					mapBase = new MapBaseEntity();
				}
			}
		} else {
			// These three sources get a new sourceId when none is given: -1 if the newSource param
			// parses as true, otherwise a generated id. mapBase stays fresh, so isFirst stays
			// true.
			if (this.source == ConditionSource.LINK || this.source == ConditionSource.PUBLIC_OPERATOR || this.source == ConditionSource.TRIGGER) {
				if(params.containsKey("newSource")  && Boolean.parseBoolean(DataTransUtil.null2String(params.get("newSource")))){
					sourceId = -1;
				}else{
					sourceId = IdGenerator.generate();		//初始化新的sourceId
				}
			} else {
				// Other sources use the conditionKey taken from params.
				if (conditionKey > 0) {
					mapBase = dao.getConditionMapBaseEntity(conditionKey,tenantKey);
					if (mapBase != null) {
						mapBaseInfo.put("haveData", conditionSetUtil.haveData(mapBase.getId(),user));
						isFirst = false;
					}
				}
			}
		}
		// Example: source LINK, sourceId 0, no newSource param. sourceId is generated, the empty
		// entity's id is not above zero so it gets a generated id too, and the base is saved with
		// AND, the tenant, the sourceId and the source.
		if (isFirst) {
			mapBaseInfo.put("haveData", false);
			if (DataTransUtil.getLongValue(mapBase.getId()) <= 0) {
				mapBase.setId(IdGenerator.generate());
			}
			mapBase.setTenantKey(tenantKey);
			mapBase.setRelation(ConditionRelation.AND);
			mapBase.setSourceId(sourceId);
			mapBase.setSource(source);

			new ConditionSetManager(dao, user).saveMapBase(mapBase);
		}

		// mapBaseId and conditionKey both carry the base id as strings. sourceId reflects any
		// value assigned above.
		mapBaseInfo.put("mapBaseId", mapBase.getId() + "");
		mapBaseInfo.put("conditionKey", mapBase.getId() + "");
		mapBaseInfo.put("sourceId", sourceId + "");
		mapBaseInfo.put("source", source.getType());
		mapBaseInfo.put("relation", mapBase.getRelation().getType());
		mapBaseInfo.put("detailTable", params.get("detailTable"));
		mapBaseInfo.put("detailTableId", params.get("detailTableId"));
		mapBaseInfo.put("conditionMapBrowserBean", new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), conditionMapBrowserType));
		mapBaseInfo.put("templateTokenId", DataTransUtil.null2String(params.get("templateTokenId")));

		mapBaseInfo.put("viewRight",rightEntity.isViewRight());
		// readOnly masks only the add, delete and edit rights.
		mapBaseInfo.put("addRight",rightEntity.isAddRight() && !this.readOnly);
		mapBaseInfo.put("deleteRight",rightEntity.isDeleteRight()  && !this.readOnly);
		mapBaseInfo.put("editRight",rightEntity.isEditRight() && !this.readOnly);
		// An absent hasQuote param counts as true; a present one must parse as true.
		boolean hasQuote = params.get("hasQuote") == null || Boolean.parseBoolean(DataTransUtil.null2String(params.get("hasQuote")));
		// hasQuote is set only when all of these hold: quoting is allowed, verifyPubSet passes,
		// the module type is WORKFLOW, at least one right is granted, the command is not
		// read-only, and workflowId is not -99999999.
		if(hasQuote && permissionService.verifyPubSet(user) && ModuleUtil.getModuleType() == ModuleType.WORKFLOW
		&& (rightEntity.isViewRight()
		||rightEntity.isAddRight()
		||rightEntity.isDeleteRight()
		||rightEntity.isEditRight()
		) && !this.readOnly && DataTransUtil.getLongValue(params.get("workflowId")) !=-99999999l){
			mapBaseInfo.put("hasQuote",true);
		}
		// hasVar is checked only for LINK or OPERATOR sources that have data and whose params
		// contain both belongScene and belongSceneId. containsKey accepts those keys even when
		// their values are null.
		if(Boolean.parseBoolean(DataTransUtil.null2String(mapBaseInfo.get("haveData")))
				&& (this.source == ConditionSource.LINK || this.source == ConditionSource.OPERATOR)
				&& params.containsKey("belongScene") && params.containsKey("belongSceneId")){
			mapBaseInfo.put("hasVar",conditionSetUtil.checkHasVariableByConditionKey(mapBase.getId(),user));
		}
		// The source's service manager builds the final result from the info map together with the
		// original params.
		return conditionSourceTrans.getConditionSet(mapBaseInfo, params, user);

	}

}
