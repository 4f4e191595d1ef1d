/*
 * Saves nothing and reads the workflow-to-document settings of one workflow into a DTO for
 * display. The stored entity comes from the module cache when an entry exists for the workflow id.
 * Otherwise it comes from the DAO for the user's tenant. An empty entity is used when neither
 * source yields one. Matching properties are copied into the DTO. The document-manager multi-data
 * key is turned into formatted user browser entries. The document property rows for the chosen
 * save directory mode are attached.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetWorkflowToDocDataCmd extends AbstractCommonCommand<WfpWorkflowToDocDto> {
	@Autowired
	WfpWorkflowToDocDao wfpWorkflowToDocDao;

	@Autowired
	private BaseCache baseCache;

	@Autowired
	WfpTodocDocPropDao wfpTodocDocPropDao;

	/**
	 * Workflow whose settings are read; it is used as a string for the cache key and as a number
	 * for the DAO and property queries.
	 */
	long workflowId;

	long nodeId;

	public DoGetWorkflowToDocDataCmd(long workflowId,long nodeId, WeaUser user) {
		this.user = user;
		this.workflowId = workflowId;
		this.nodeId = nodeId;
	}

	/**
	 * Returns null, so this read supplies no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpWorkflowToDocDto execute(CommandContext commandContext) {
		String tenantKey = user.getTenantKey();
		//从缓存中获取数据，如果有缓存，直接获取
		WfpWorkflowToDocEntity workflowToDocEntity;
		// The cache entry is addressed by the module key, the fixed name WORKFLOW_TO_DOC and the
		// workflow id as text; DoUpdateWorkflowToDocCmd writes under the same three parts after a
		// successful update.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", DataTransUtil.null2String(workflowId))){
			Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", DataTransUtil.null2String(workflowId));
			workflowToDocEntity = (WfpWorkflowToDocEntity) obj;
		}
		else{
			// Cache miss: the row is read from the database, filtered by the user's tenant key.
			workflowToDocEntity = wfpWorkflowToDocDao.queryByWorkflowId(workflowId, tenantKey);
		}
		// With no stored settings, an empty entity lets the copy and the getters below run, so the
		// DTO comes back with default values instead of null.
		if (null == workflowToDocEntity) {
			workflowToDocEntity = new WfpWorkflowToDocEntity();
		}
		WfpWorkflowToDocDto wfpWorkflowToDocDto = new WfpWorkflowToDocDto();
		// Spring copies properties with matching names from entity to DTO; the display fields set
		// below are filled after this copy.
		BeanUtils.copyProperties(workflowToDocEntity, wfpWorkflowToDocDto);
		//将ID转化为名称显示
		Long hrmMultiKey = workflowToDocEntity.getFileManagerSelectBrowser();
		// A key that is null, zero or negative means no managers were saved, so the resource
		// browser value stays unset.
		if(hrmMultiKey != null && hrmMultiKey > 0){
		//获取人员
			List<Long> errRemindUserArrayList = MultiDataUtilNew.getData(hrmMultiKey, MultiDataSceneEnum.WFP_TODOC_HRM, user);
			List<BrowserDataDto> browserDataDtos = HrmBrowserDataFormat.format(
					HrmBrowserTypeEnums.RESOURCE,
					errRemindUserArrayList,
					user.getTenantKey());
			wfpWorkflowToDocDto.setHrmResourceBroswerValue(browserDataDtos);
		}

		//查询文档属性配置
		WfpTodocDocPropEntity entity = new WfpTodocDocPropEntity();
		List<WfpTodocDocPropEntity> wfpTodocDocPropEntities = new ArrayList<>();
		// Mode 0 looks properties up by the fixed folder id with option type 0 via
		// queryAllByCondition; any other mode looks them up by the related form field id with
		// option type 1 via getDocPropByCondition.
		if (workflowToDocEntity.getSaveDirectorySelect() == 0) {
			entity.setFolderId(workflowToDocEntity.getSaveDirectoryBrowser());
			entity.setTenantKey(user.getTenantKey());
			entity.setOptionType(0);
			entity.setWorkflowId(workflowId);
			wfpTodocDocPropEntities = wfpTodocDocPropDao.queryAllByCondition(entity);
		}
		else {
			entity.setReleateFieldId(workflowToDocEntity.getSaveDirectoryOptionValue());
			entity.setTenantKey(user.getTenantKey());
			entity.setOptionType(1);
			entity.setWorkflowId(workflowId);
			wfpTodocDocPropEntities = wfpTodocDocPropDao.getDocPropByCondition(entity);

		}
		wfpWorkflowToDocDto.setWfpTodocDocPropEntityList(wfpTodocDocPropEntities);
		return wfpWorkflowToDocDto;
	}


}
