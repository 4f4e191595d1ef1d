/*
 * Declares the import approval setting per workflow: a form for editing, one save call for both
 * new and edited entries, and lookups by workflow and user.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;

import java.util.List;

/**
 * 主要用来获取导入的审批表单控件实体
 */
public interface ImportApprovalService {
	/**
	 * 获取导入审批配置表单
	 */
	WeaForm getImportConfigForm(long workflowId);

	/**
	 * 新增/编辑流程导入审批配置
	 */
	Boolean saveImportConfig(WfpImportApprovalSetEntity importApprovalSetEntity);

	/**
	 * 获得流程导入的审批表单控件配置
	 *
	 * @param workflowId 流程ID
	 * @param user       WeaUser
	 */
	WfpImportApprovalSetEntity getWfpImportApprovalSetData(long workflowId, WeaUser user);

	/**
	 * Returns ids rather than entities for the given user.
	 */
	List<Long> getAllImportApprovalSetDatas(WeaUser user);

	boolean batchUpdDelType(List<Long> recordIds, Long delType, WeaUser user);
}
