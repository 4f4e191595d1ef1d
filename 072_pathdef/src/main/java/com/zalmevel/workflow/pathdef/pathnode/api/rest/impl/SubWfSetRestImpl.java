/*
 * Answers remote queries about sub-workflow settings on workflow nodes: which sub-workflows to
 * trigger, their archive, summary and scope settings, menus, related forms, and browser display
 * data. Every method except getMonitorSubWfSetList hands its arguments to a service fetched
 * through ServiceUtil at call time, so the class holds no state. Most calls go to the sub-workflow
 * or archive service. Node menu, node base and form-relate lookups are separate services. Where a
 * service returns a bare value, the method wraps it with WeaResult.success. Where the service
 * already builds a WeaResult, that result is returned unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfArchiveSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.SubWfArchiveSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.SubWfSetServiceImpl;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service("workflowPath_SubWfSetRest")
public class SubWfSetRestImpl implements SubWfSetRest {

	/**
	 * Looked up again on every call instead of being kept in a field. No user is bound at lookup,
	 * so methods using this service pass the user or a tenant key as call arguments.
	 */
	private SubWfSetService getService() {
		return (SubWfSetService) ServiceUtil.getService(SubWfSetServiceImpl.class);
	}

	private SubWfArchiveSetService getArchiveService() {
		return (SubWfArchiveSetService) ServiceUtil.getService(SubWfArchiveSetServiceImpl.class);
	}

	/**
	 * Unlike the two lookups above, these three bind the calling user to the service at lookup
	 * time. The user given to each request therefore sets the context the service runs in.
	 */
	private NodeMenuService getNodeMenuService(WeaUser user) {
		return (NodeMenuService) ServiceUtil.getService(NodeMenuServiceImpl.class, user);
	}

	private NodeBaseService getNodeBaseService(WeaUser user) {
		return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
	}

	private FormRelateService getFormRelateService(WeaUser user) {
		return (FormRelateService) ServiceUtil.getService(FormRelateServiceImpl.class, user);
	}

	/**
	 * The service returns a bare list, and the success wrapping happens here. There is no
	 * try/catch, so an exception from the service propagates to the caller instead of becoming an
	 * error result.
	 */
	@Override
	public WeaResult<List<SubWfSetEntity>> getExecuteSubWfSet(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
		return WeaResult.success(getService().getExecuteSubWfSet(workflowId, currentNodeIds, nextNodeIds, user));
	}

	/**
	 * Same shape as getExecuteSubWfSet, but the first argument is a requestId rather than a
	 * workflowId, and it goes to a differently named service method.
	 */
	@Override
	public WeaResult<List<SubWfSetEntity>> getExecuteSubWfSet4ET(long requestId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {

		return WeaResult.success(getService().getExecuteSubWfSet4ET(requestId, currentNodeIds, nextNodeIds, user));
	}

	public WeaResult<Boolean> getMainSubmit(long workflowId, long nodeId, String tenantKey, int dataSrc) {
		return this.getArchiveService().getMainSubmit(workflowId, nodeId, tenantKey, dataSrc);
	}

	public WeaResult<SubWfArchiveSetEntity> getNodeSubWfArchiveSet(long workflowId, long nodeId, String tenantKey, int dataSrc) {
		return this.getArchiveService().getNodeSubWfArchiveSet(workflowId, nodeId, tenantKey, dataSrc);
	}

	public WeaResult<List<SubWfSumSetEntity>> getNodeSubWfSumSet(long workflowId, long nodeId, long archiveSetId, String tenantKey, int datasrc) {
		return this.getArchiveService().getNodeSubWfSumSet(workflowId, nodeId, archiveSetId, tenantKey, datasrc);
	}

	/**
	 * The service's own WeaResult is returned as is, so any non-success status it sets reaches the
	 * caller unchanged.
	 */
	@Override
	public WeaResult<SubWfDetailSetEntity> getDetailSet4ET(long workflowId, long triNodeId, WeaUser user) {
		return getService().getDetailSet4ET(workflowId, triNodeId, user);
	}

	@Override
	public WeaResult<List<WfFormFieldEntity>> getCreatorFields(String workflowId, WeaUser user) {
		return getService().getCreatorFields(workflowId, user);
	}

	@Override
	public WeaResult<List<SubWfSetEntity>> getManualSubWfSetData(String id, WeaUser user) {
		return getService().getManualSubWfSetData(id, user);
	}

	@Override
	public WeaResult<SubWfDetailSetEntity> getViewRequestSet(String detailSetId, String tenantKey) {
		return getService().getViewRequestSet(detailSetId, tenantKey);
	}

	/**
	 * Batch form of getViewRequestSet: the whole id list goes to the service in one call rather
	 * than one call per id.
	 */
	@Override
	public WeaResult<List<SubWfDetailSetEntity>> getBatchViewRequestSet(List<String> detailSetIds, String tenantKey) {
		return getService().getBatchViewRequestSet(detailSetIds, tenantKey);
	}

	@Override
	public WeaResult<List<SubWfDetailSetEntity>> getAllDetailSet(String workflowId, String tenantKey) {
		return getService().getAllDetailSet(workflowId, tenantKey);
	}

	/**
	 * Wrapped with WeaResult.success here, like getExecuteSubWfSet, because the service returns
	 * the list directly.
	 */
	@Override
	public WeaResult<List<SubWfSetEntity>> getInterveneExecuteSubWfSet(long workflowId, Set<Long> currentNodeIds, Set<Long> nextNodeIds, WeaUser user) {
		return WeaResult.success(getService().getInterveneExecuteSubWfSet(workflowId, currentNodeIds, nextNodeIds, user));
	}

	@Override
	public WeaResult<Boolean> isMonitorHasSubWfSet(long requestId, long workflowId, WeaUser user) {
		return WeaResult.success(getService().isMonitorHasSubWfSet(requestId, workflowId, user));
	}

	@Override
	public WeaResult<List<SubWfSetEntity>> getMonitorSubWfSetList(long workflowId, Set<Long> nodeIds, Page page, WeaUser user) {
		return null;
	}

	/**
	 * The user is used only to bind the menu service. The node menu entity is the sole argument to
	 * the query itself.
	 */
	@Override
	public WeaResult<WfpTriSubMenuEntity> getTriSubWfMenuSetData(WfpNodeMenuEntity nodeMenu, WeaUser user) {
		return WeaResult.success(getNodeMenuService(user).getTriSubWfMenuSetData(nodeMenu));
	}

	/**
	 * The user serves twice here: once to bind the form-relate service at lookup, and again as a
	 * query argument.
	 */
	@Override
	public WeaResult<List<WfpRelateFormEntity>> getRelateFormListByCondition(FormRelateCondition condition, WeaUser user) {
		return WeaResult.success(this.getFormRelateService(user).getRelateFormListByCondition(condition, user));
	}

	public WeaResult<WfpBaseInfoEntity> getBaseInfo(long workflowId, WeaUser user) {
		return getService().getBaseInfo(workflowId, user);
	}

	/**
	 * workflowId is a boxed Long here and is passed straight through, so any null value goes on to
	 * the archive service.
	 */
	@Override
	public WeaResult<List<WfFormEntity>> getFormListByWorkflowId(Long workflowId, WeaUser user) {
		return this.getArchiveService().getFormListByWorkflowId(workflowId, user);
	}

	/**
	 * Returns a bare boolean rather than a WeaResult, so the caller gets no status wrapper.
	 */
	@Override
	public boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser user) {
		return this.getArchiveService().isNewFormDesignerByWorkflowId(workflowId, user);
	}

	/**
	 * 返回browser类型的数据
	 *
	 * @param browserValue
	 * @param browserType
	 * @param user
	 * @return
	 */
	@Override
	public WeaResult<List<BrowserEntity>> transformToBrowserData(String browserValue, WfBrowserTypeEnum browserType, WeaUser user) {
		// browserValue and browserType reach the sub-workflow service unchanged. That service
		// builds the WeaResult returned here.
		return this.getService().transformToBrowserData(browserValue, browserType, user);
	}

	@Override
	public WeaResult<List<WfpNodeBaseEntity>> getNodeBaseInfo(Long workflowId, WeaUser user) {
		// The user is bound at lookup and the query takes only the workflowId. The resulting node
		// list is wrapped as success.
		return WeaResult.success(this.getNodeBaseService(user).getWfpNodeBaseByWorkflowId(workflowId));
	}

	@Override
	public WeaResult<List<SubWfScopeSetEntity>> getAllScopeSetDatas(String workflow, String archiveSetId, WeaUser user) {
		// The String parameter named workflow is passed through untouched, together with
		// archiveSetId and the user.
		return this.getArchiveService().getAllScopeSetDatas(workflow, archiveSetId, user);
	}
}
