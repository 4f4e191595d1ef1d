package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.FormDataStatusEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Set;

/**
 * 模块卡片表单接口
 * 
 */

public interface ModuleCardForm {

	/**
	 * 根据条件查询表单字段信息
	 * 
	 * @param condition
	 *            查询条件
	 * @param user
	 *            用户信息
	 * @return
	 */
	List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user);

	/**
	 * 根据条件查询字段内容
	 * 
	 * @param condition
	 *            查询条件
	 * @param user
	 *            用户信息
	 * @return
	 */
	List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user);

	/**
	 * 根据条件查询字段选项
	 * 
	 * @param condition
	 *            选项查询条件
	 * @param user
	 *            用户信息
	 * @return
	 */
	List<WfFieldOptionEntity> getFieldOptionByCondition(WfFormFieldCondition condition, WeaUser user);

	/**
	 * 根据条件查询表单信息
	 * 
	 * @param condition
	 *            条件
	 * @param user
	 *            用户信息
	 * @return 表单信息
	 */
	List<WfFormEntity> getFormListByCondition(WfFormCondition condition, WeaUser user);

	/**
	 * 创建表单数据
	 * 
	 * @param formData
	 *            表单数据实体对象
	 * @param user
	 *            用户信息
	 * @return 表单数据id
	 */
	Long createFormData(WfFormDataDto formData, WeaUser user);

	/**
	 * 修改表单数据
	 * 
	 * @param formData
	 *            表单实体对象
	 * @param user
	 *            用户信息
	 * @return 修改结果
	 */
	Boolean changeFormData(WfFormDataDto formData, WeaUser user);

	/**
	 * 获取明细表的表单数据最大明细值
	 * 
	 * @param formDataId
	 *            表单数据id
	 * @param detailTableId
	 *            明细表id
	 * @param user
	 *            用户信息
	 * @return 表单数据明细表的最大明细值
	 */
	long getDetailTableDataMaxIndex(Long formDataId, Long detailTableId, WeaUser user);

	/**
	 * 创建表单
	 * 
	 * @param formEntity
	 *            表单实体对象
	 * @param user
	 *            用户信息
	 * @return 表单id
	 */
	Long createForm(WfFormEntity formEntity, WeaUser user);

	/**
	 * 复制表单
	 * 
	 * @param condition
	 *            复制表单条件
	 * @param user
	 *            用户信息
	 * @return 复制后的表单
	 */
	WfFormEntity copyForm(CopyFormCondition condition, WeaUser user);

	/**
	 * 验证表单必填信息
	 * 
	 * @param check
	 *            表单权限验证实体对象
	 * @param user
	 *            用户信息
	 * @return 验证信息
	 */
	PermissionCheckResEntity requiredVerify(WfFormPermissionCondition check, WeaUser user);

	/*
	 * 业务跟分类，子类额外追加的表单的分类信息
	 */
	List<WfExternalFormInfoEntity> getExternalFormList(WeaUser user);

	/*
	 * 业务配置流程页面自定义组件
	 */
	WfFlowPageCustomEntity configFlowPageSetting(FormManagerBaseCondition baseCondition, WeaUser weaUser);

	/**
	 * 控制工作流配置信息
	 * 
	 * @param employee
	 *            用户信息
	 * @return 流程配置类
	 */
	WorkflowConfigEntity controlWorkflowConfig(SimpleEmployee employee);

	/**
	 * Returns the sub forms that match the condition. ModuleCardFormAbstract returns an empty list
	 * here, so modules that extend it and have no sub forms need not override this. Callers then
	 * get an empty list, not null.
	 */
	List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser user);

	/*
	 * 表单子类是否有自定义的可编辑字段
	 */
	PermissionCheckResEntity hasEditableField(WfFormPermissionCondition condition, WeaUser user);

	/**
	 * 变更表单数据状态
	 * @param dataIds
	 * @param formDataStatusEnum
	 * @param user
	 */
	void syncFormDataStatus(Set<Long> dataIds,FormDataStatusEnum formDataStatusEnum,WeaUser user);

	/**
	 * Returns value totals for the fields selected by the condition. The abstract base returns an
	 * empty list by default. This method and every method from requiredVerify onward have defaults
	 * in ModuleCardFormAbstract. The methods before requiredVerify have no default, so every
	 * module must implement them.
	 */
	List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user);
}
