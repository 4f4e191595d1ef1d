/*
 * Builds and inserts a new save-as-document configuration for a workflow from a DTO. execute
 * copies the DTO's matching properties onto a fresh entity and stamps it with a generated ID,
 * timestamps, creator and tenant. It then turns the selected document types into flags, resolves
 * the save directory and its display name, and stores the chosen document managers behind a
 * multi-data key. Next it looks up the cover field's name and writes an ADD audit log. After the
 * insert it caches the entity on success so DoGetTodocConfigCmd can find it, syncs the folder
 * reference, and returns the DAO's affected-row count.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpFolderReferenceType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.util.WfpSyncFolderReferenceUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpTodocBaseServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoAddWorkflowToDocCmd extends AbstractCommonCommand<Integer> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	@Autowired
	WfpWorkflowToDocDao wfpWorkflowToDocDao;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	private BaseCache baseCache;
	@RpcReference
	private RemoteBrowserService remoteBrowserService;
	@Autowired
	WfpFormUtil wfpformutil;

	WfpWorkflowToDocDto wfpWorkflowToDocDto;
	
	@Autowired
	private WfpSyncFolderReferenceUtil wfpSyncFolderReferenceUtil;


	public DoAddWorkflowToDocCmd(WfpWorkflowToDocDto workflowToDocDto, WeaUser user) {
		this.wfpWorkflowToDocDto = workflowToDocDto;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Integer execute(CommandContext commandContext) {
		long workflowId = wfpWorkflowToDocDto.getWorkflowId();
		WfpWorkflowToDocEntity workflowToDocEntity = new WfpWorkflowToDocEntity();
		BeanUtils.copyProperties(wfpWorkflowToDocDto, workflowToDocEntity);
		// The ID is generated here after copying, so any ID carried by the DTO is replaced.
		workflowToDocEntity.setId(IdGenerator.generate());
		workflowToDocEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		workflowToDocEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		workflowToDocEntity.setCreator(user.getUserId());
		workflowToDocEntity.setTenantKey(user.getTenantKey());
		workflowToDocEntity.setDeleteType(0);
		List<String> docTypeList = wfpWorkflowToDocDto.getDocTypes();

		/*
		 * 根据选择的存档类型设置对应标记
		 */
		for (String docType : docTypeList) {
			// Each selected type is compared with the enum's type number as a decimal string.
			// Unknown values are ignored, and repeated values set the same flag to 1 again; this
			// loop never clears a flag.
			if(docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.ONLINE.getType()))){
				workflowToDocEntity.setOnlineHtml(1);
			} else if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINEHTML.getType()))){
				workflowToDocEntity.setOfflineHtml(1);
			} else if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINPDF.getType()))){
				workflowToDocEntity.setPdf(1);
			} else if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.FORMATTACH.getType()))) {
				workflowToDocEntity.setFormAttachment(1);
			}

		}
		/*
		 * 保存目录浏览框数据
		 */
		List<Map<String, Object>> saveDirectoryBrowserValue = wfpWorkflowToDocDto.getSaveDirectoryBrowserValue();
		// Only the first selected directory is used, so [{"id":"55"}, {"id":"60"}] stores 55; with
		// an empty list the entity keeps whatever the property copy left there.
		if (!saveDirectoryBrowserValue.isEmpty()) {
			Map<String, Object> map = saveDirectoryBrowserValue.get(0);
			long directorId = DataTransUtil.getLongValue(map.get("id"));
			workflowToDocEntity.setSaveDirectoryBrowser(directorId);
		}
		// The lookup runs even when no directory was selected, using the entity's current value;
		// the display name comes from the first entry under the "folder" key, if there is one.
		Map<String, List<BrowserEntity>> map = this.getService()
				.getDirectoryById(workflowToDocEntity.getSaveDirectoryBrowser());
		List<BrowserEntity> result = new ArrayList<>();
		if (!map.isEmpty()) {
			result = map.get("folder");
			if (result != null && result.size() > 0) {
				BrowserEntity browserEntity = result.get(0);
				workflowToDocEntity.setSaveDirectoryOptionShowValue(browserEntity.getContent());
			}
		}
		/*
		 * 文档管理浏览框数据
		 */
		List<BrowserDataDto> hrmsBrowserData = wfpWorkflowToDocDto.getFileManagerSelectBrowserValue();
		// 文档管理多人力资源存表
		List<Long> ids = new ArrayList<Long>();
		// Each selected person's string ID is converted to a long before being stored as
		// multi-data for this workflow.
		for (BrowserDataDto usersBrowserData : hrmsBrowserData) {
			String id = usersBrowserData.getId();
			ids.add(DataTransUtil.getLongValue(id));
		}
		long hrmMultiKey = MultiDataUtilNew.addData(workflowId, ids, MultiDataSceneEnum.WFP_TODOC_HRM, user);
		// A positive key means the people were stored; the display value then holds only the first
		// selected person's name.
		if (hrmMultiKey > 0) {
			workflowToDocEntity.setFileManagerSelectBrowser(hrmMultiKey);
			workflowToDocEntity.setHrmResourceShowValue(hrmsBrowserData.get(0).getName());
		}
		// 需要插入文档封面字段获取名称
		long fileCoverFieldValue = workflowToDocEntity.getFileCoverFieldValue();
		// getService resolves the service for the session user from OrgUtil, not for this
		// command's user field.
		WfFormFieldEntity newCoverFieldCnName = getService().getCNNameById(fileCoverFieldValue, user);
		if (newCoverFieldCnName != null) {
			workflowToDocEntity.setFileCoverFieldShowValue(newCoverFieldCnName.getName());
		}
		// The audit log is written before the insert, so it records the new values even if the
		// insert affects no rows.
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.WFP_TODOC);
		logEntity.setTargetId(workflowId + "");
		WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
		logEntity.setTargetName(baseInfoEntity.getWorkflowName());
		logEntity.setOperateType(WfLogOperateType.ADD);
		logEntity.setOldValues(null);
		logEntity.setNewValues(workflowToDocEntity);
		WfpLogUtil.writeLog(logEntity);

		// 保存数据
		int daoResult = wfpWorkflowToDocDao.insert(workflowToDocEntity);
		// DoGetTodocConfigCmd reads this cache entry before the database, keyed by
		// "WORKFLOW_TO_DOC" and the workflow ID as a string. It holds the same entity that was
		// inserted above.
		if (daoResult > 0) {
			baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", workflowId + "", workflowToDocEntity);
		}
		//同步引用关系
		wfpSyncFolderReferenceUtil.syncFolderReference(workflowId, WfpFolderReferenceType.wfToDocFolder, workflowToDocEntity.getSaveDirectoryBrowser(), null, user);
		// The folder-reference sync above runs regardless of the insert result, and the caller
		// gets the raw affected-row count.
		return daoResult;
	}
	private WfpTodocBaseServiceImpl getService() {
		WeaUser user = OrgUtil.getCurrentUser();
		return ServiceUtil.getService(WfpTodocBaseServiceImpl.class, user);
	}
}
