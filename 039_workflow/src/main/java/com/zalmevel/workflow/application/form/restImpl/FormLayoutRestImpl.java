/*
 * Implements the workflow form layout REST contract as a thin adapter. Each method forwards either
 * to the form layout API or version services, to WfFormLayoutService, or to a layout bridge
 * service that BridgeFormServiceDispatchFactory selects from a RelateFormTypeCondition. That
 * condition is built from a workflow id, a relate form type or a ref id. Methods that take a
 * numeric userId resolve it through OrgUtil before delegating, and WeaUser arguments are turned
 * into employees where the target needs one. The only local logic is in layoutSyncBatchCopy, which
 * checks its input and turns the old-to-new id map into sync DTOs.
 */
package com.zalmevel.workflow.application.form.restImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.bridge.form.service.LayoutBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfLayoutSyncDto;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormLayoutCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.WfCnvLayoutDto;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_wfcFormLayoutRestImpl")
public class FormLayoutRestImpl implements WfcFormLayoutRest {
	@Resource
	private FormLayoutMultipleAPIService    formLayoutMultipleAPIService;
	@Resource
	private WfFormLayoutService wfFormLayoutService;
	@Autowired
	private FormLayoutMultipleService formLayoutMultipleService;

	/**
	 * Chooses the layout bridge implementation for a given relate form condition and user.
	 */
	@Autowired
	private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
	@Autowired
	FormLayoutVersionService formLayoutVersionService;

	/**
	 * Goes straight to the API service with an employee looked up by id, while the overload below
	 * routes through a bridge chosen by workflow id.
	 */
	@Override
	public void updateNodeLayoutDelete(Long id, Integer isDelete, long userId) {
		formLayoutMultipleAPIService.updateIsDelete(id, isDelete, OrgUtil.getSimpleEmployeeById(userId));
	}

	@Override
	public void updateNodeLayoutDelete(Long workflowId, Long id, Integer isDelete, WeaUser user) {
		// Unboxing workflowId means a null id throws NullPointerException before any service is
		// chosen.
		LayoutBridgeFormService layoutBridgeFormService = bridgeFormServiceDispatchFactory.getEbDefaultService(LayoutBridgeFormService.class, new RelateFormTypeCondition(workflowId.longValue()), user);
		layoutBridgeFormService.updateIsDelete(id, isDelete, OrgUtil.transWeaUser2Employee(user));
	}

	@Override
	public Long copyLayout(Long layoutId, String layoutName, String describe, List<Long> fieldIds,
						   Map<String, Object> customParam, long userId) {
		return wfFormLayoutService.copyLayout(layoutId, layoutName, describe, fieldIds, customParam, OrgUtil.getUser(userId));
	}

	@Override
	public Map<Long, Long> batchCopyLayout(long formId, List<Long> layoutIdList, Map<String, Object> otherParams,
			long userId) {
		return wfFormLayoutService.batchCopyLayout(formId, layoutIdList, otherParams, OrgUtil.getUser(userId));
	}

	@Override
	public Map<Long, Long> batchCopyLayout4SaveAsNew(long formId, List<Long> layoutIdList,
			Map<String, Object> otherParams, long userId) {
		return new HashMap<>();
	}

	@Override
	public WfCnvLayoutDto batchCopyLayout4SaveAsNewWithOtherParam(long formId, List<Long> layoutIdList,
			Map<String, Object> otherParams, WeaUser user) {
		return wfFormLayoutService.batchCopyLayout4SaveAsNewWithCustomParam(formId, layoutIdList, otherParams, user);
	}

	@Override
	public Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity,
			Page<FormLayoutMultiple> formLayoutMultiplePage, long userId) {
		return wfFormLayoutService.getFormLayoutMultiplePageByEntity(entity, formLayoutMultiplePage, OrgUtil.getUser(userId));
	}

	@Override
	public WfFormLayoutEntity getFormLayoutInfoById(Long layoutId, long userId) {
		return wfFormLayoutService.getFormLayoutInfoById(layoutId, OrgUtil.getUser(userId));
	}

	@Override
	public List<WfFormLayoutEntity> getFormLayoutByCondition(WfFormLayoutCondition condition, long userId) {
		return wfFormLayoutService.getFormLayoutByCondition(condition, OrgUtil.getUser(userId));
	}

	/**
	 * Returns one DTO per copied layout that pairs its old id with its new id.
	 */
	@Override
	public List<WfLayoutSyncDto> layoutSyncBatchCopy(long formId, List<Long> layoutIdList,
			Map<String, Object> otherParams, long userId) {
		ArrayList<WfLayoutSyncDto> res = new ArrayList<>();
		// Both a missing or empty list and a non-positive formId are rejected, so formId 0 fails
		// even when ids are given.
		if (layoutIdList == null || layoutIdList.isEmpty() || formId <= 0) {
			throw new IllegalArgumentException("copy layout, formId and layoutIdList must be passed, formId: " + formId + ", layoutIdList: " + JSON.toJSONString(layoutIdList));
		}

		// The returned map is keyed by the old layout id, with the new copy's id as its value.
		Map<Long, Long> layoutIdMap = wfFormLayoutService.batchCopyLayout4SaveAndSync(formId, layoutIdList, otherParams, OrgUtil.getUser(userId));

		// The sizes must match, or nothing is returned: for example, three ids in and a two-entry
		// map out throws. A repeated id such as [5, 5] collapses to one key, so its size check
		// fails too, and a null map also takes the exception branch.
		if(null != layoutIdMap && layoutIdMap.size() == layoutIdList.size()) {
			// Results follow the map's iteration order, which need not match the order of
			// layoutIdList.
			for(Map.Entry<Long, Long> entry : layoutIdMap.entrySet()) {
				WfLayoutSyncDto syncDto = new WfLayoutSyncDto();
				syncDto.setOldLayoutId(entry.getKey());
				syncDto.setNewlayoutId(entry.getValue());
				res.add(syncDto);
			}

			return res;
		}else {
			throw new IllegalArgumentException("batch copying layout, the amount of input parameters and output parameters is inconsistent. input:" + JSONObject.toJSONString(layoutIdList) + ",output:" + JSONObject.toJSONString(layoutIdMap));
		}
	}

	@Override
	public Map<WfpTerminalTypeEnum, Long> getDefaultLayoutId(Long formId, WeaUser user) {
		// Unboxes formId, so a null formId throws before the service is called.
		return wfFormLayoutService.getAllTerminalDefaultLayoutId(formId.longValue(), user);
	}

	@Override
	public Map<WfpTerminalTypeEnum, Long> getDefaultLayoutId(Long workflowId, Long formId, WeaUser user) {
		return wfFormLayoutService.getAllTerminalDefaultLayoutId(workflowId.longValue(), formId.longValue(), user);
	}

	@Override
	public Map<WfpTerminalTypeEnum, Long> getDefaultLayoutId(WfpRelateFormType relateFormType, long formId, WeaUser user) {
		// This overload picks the bridge by relate form type rather than using WfFormLayoutService
		// directly.
		return bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(relateFormType), user).
				getAllTerminalDefaultLayoutId(formId, user);
	}

	@Override
	public void updateLayoutRefId(Long layoutId, Long refId, WeaUser user) {
		// refId serves as both the value written and the key that selects the bridge, and a null
		// refId throws on unboxing.
		bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(refId.longValue()), user).updateLayoutRefId(layoutId, refId, user);
	}
	@Override
	public void updateRefIdById(Long layoutId, Long refId, WeaUser user) {
		// Uses the same refId dispatch as updateLayoutRefId but passes the user as an employee to
		// the bridge.
		bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(refId.longValue()), user).updateRefIdById(layoutId,refId, OrgUtil.transWeaUser2Employee(user));
	}

	/**
	 * The next five methods pass their arguments straight to the API or version service with no
	 * user conversion.
	 */
	@Override
	public List<LayoutComponentEntity> initComponent(List<Component> components,LayoutType layoutType, SimpleEmployee employee){
		return formLayoutMultipleAPIService.initComponent(components, layoutType, employee);
	}
	@Override
	public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee){
		return formLayoutMultipleAPIService.listFormLayoutMultipleByEntity(entity, employee);
	}

	@Override
	public FormLayoutMultiple getById(Long id){
		return formLayoutMultipleAPIService.getById(id);
	}

	@Override
	public FormLayoutMultiple getDefaultByFormId(Long formId,  SimpleEmployee employee){
		return formLayoutMultipleAPIService.getDefaultByFormId(formId,employee);
	}

	@Override
	public FormLayoutVersion getByFormId(Long formId){
		return formLayoutVersionService.getByFormId(formId);
	}

	@Override
	public List<FormLayoutMultiple> listFormLayoutMultipleInfoByEntity(WfpRelateFormType formType, long formId, List<Long> versionTypes, int currentVersion, WeaUser user) {
		// Only formId, versionTypes and currentVersion are set, and every other search field keeps
		// its default.
		FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
		entity.setFormId(formId);
		entity.setVersionTypes(versionTypes);
		entity.setCurrentVersion(currentVersion);
		return bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(formType), user)
				.listFormLayoutMultipleInfoByEntity(entity, OrgUtil.transWeaUser2Employee(user));
	}
}
