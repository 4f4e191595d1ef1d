/*
 * Writes an "add workflow" log entry for a workflow created by save-as or save-as-new-version,
 * then records where that workflow came from and clears related caches. handler reloads the new
 * workflow's base info for the user's tenant and the current module. It fills in display fields on
 * that in-memory object, such as the description suffix, type name, subsidiary name, help doc
 * name, creator and version name, and uses it as the log's new values. After the log is written,
 * it runs AddBaseSourceCmd to link the new workflow to the old one, deletes the external form
 * cache and, when form range display is chosen, clears the whole form range cache.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.AddBaseSourceCmd;
import com.zalmevel.workflow.pathdef.path.constant.WfpSrcTypeEnum;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程另存为新版 基本信息日志钩子实现
 */
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true, afterExecute = true)
public class WfCnvBaseInfoLogHookImpl implements WfCnvHookHandler {

	private static Logger logger = LoggerFactory.getLogger(WfCnvBaseInfoLogHookImpl.class);

	@Autowired
	private BaseInfoDao baseInfoDao;
	@Autowired
	private TypeInfoDao typeInfoDao;
	@Autowired
	private WorkflowPathUtil workflowPathUtil;
	@Autowired
	private WfpExternalFormUtil wfpExternalFormUtil;
	@Autowired
	private WfFormRangeCacheUtil formRangeCacheUtil;

	@Override
	public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
		long oldWorkflowId = requestParams.getOldWorkflowId();
		long newWorkflowId = requestParams.getNewWorkflowId();
		WeaUser user = requestParams.getUser();
		SaveTypeEnum saveType = requestParams.getSaveType();

		WfpBaseInfoEntity newEntity = baseInfoDao.getBaseInfo(newWorkflowId, user.getTenantKey(), ModuleUtil.getModule());

		// A missing new record is only logged as an error, and true is returned so the conversion
		// is not failed because of logging.
		if (newEntity == null) {
			logger.error("流程存为新版WfCnvBaseInfoLogHookImpl钩子,记录日志异常,oldWorkflowId:" + oldWorkflowId + "==" + "newWorkflowId:" + newWorkflowId
					+ "==" + "saveType:" + saveType + "==" + "租户key:" + user.getTenantKey() + "==" + "module:" + ModuleUtil.getModule());
			return true;
		}

		// 流程主对象
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_ADD);
		// Concatenating with "" turns the id into text, and a null name into the text "null".
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setTargetName(newEntity.getWorkflowName() + "");
		logEntity.setOperateType(WfLogOperateType.ADD);
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79579, user.getLanguageId(), "添加审批流"));

		// 描述里面需要加由另存为新版创建
		String desc = DataTransUtil.null2String(newEntity.getWorkflowDesc());
		// With the default label text, a description "Leave" saved through a type named X becomes
		// "Leave(由X创建)". This method does not write the changed description back itself; it only
		// appears in the log's values.
		desc = desc + SystemEnv.getHtmlLabelName(184571,"(由") + saveType.getTypeName() + SystemEnv.getHtmlLabelName(184572,"创建)");
		newEntity.setWorkflowDesc(desc);

		// A type id of zero or below is shown with the "Other" label. A positive id with no
		// matching type record falls back to the id as text, so type 12 is shown as "12".
		if (newEntity.getWorkflowType() <= 0) {
			newEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634, user.getLanguageId(), "其它"));
		} else {
			WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(newEntity.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
			if (typeInfo != null) {
				newEntity.setWorkflowTypeName(typeInfo.getTypeName());
			} else {
				newEntity.setWorkflowTypeName(newEntity.getWorkflowType() + "");
			}
		}

		// The subsidiary name is resolved through the HRM organization browser format only for a
		// positive id; an empty result leaves the name unset.
		if (newEntity.getSubCompanyId() > 0) {
			List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION,
					Arrays.asList(newEntity.getSubCompanyId()), user.getTenantKey());
			if (format.size() > 0) {
				newEntity.setSubCompanyName(format.get(0).getName());
			}
		}

		if (newEntity.getHelpDoc() > 0) {
			workflowPathUtil.setHelpDocName(newEntity, user);
		}

		// 创建人姓名
		newEntity.setCreatorName(user.getUserName());
		/**
		 * 流程类型 新建：初始版本为V1
		 */
		int versionId = newEntity.getVersionId();
		// An unset version (zero or below) is logged as "V1"; version 3 is logged as "V3".
		if (versionId <= 0) {
			versionId = 1;
		}
		newEntity.setVersionName("V" + versionId);

		// The log stores the decorated entity, so every display field must be set before this
		// point.
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity, user);

		/**
		 * 流程类型 新建：来源路径信息
		 */
		WfpSrcTypeEnum typeEnum = saveType == SaveTypeEnum.NEWVERSION ? WfpSrcTypeEnum.NEWVERSION : WfpSrcTypeEnum.SAVE_AS;
		WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(oldWorkflowId, user.getTenantKey(), ModuleUtil.getModule());
		// The source record carries the old workflow's version id, read from a second base-info
		// lookup of the old workflow.
		CommandExecutorUtil.execute(new AddBaseSourceCmd(newWorkflowId, oldWorkflowId, typeEnum, oldEntity.getVersionId(), user));

		// 删除对外数据接口缓存
		wfpExternalFormUtil.deleteExternalFormCache(newWorkflowId, user);

		// 若是选择表单范围展示，删除整个缓存
		if (WfFormRangeCacheUtil.isChooseFormRangeByEntity(newEntity)) {
			formRangeCacheUtil.deleteCaChe(user);
		}
		return true;
	}

	@Override
	public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

	}

}
