package com.zalmevel.workflow.pathdef.api.rest.fieldmapping;

import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * @Description 字段映射配置商家组件的一些调用
 */
public interface WfpFmComponentRest  {
    /**
     * 判断是否是新表单设计器
     */
    boolean isNewFormDesigner(Long formId,long userObject);
    /**
     * 获取字段的选择项
     * @param condition
     * @param userObject
     * @return
     */
    List<WfFieldOptionEntity> getFieldOptions(WfFormFieldCondition condition, long userObject);
    /**
     * 根据条件 获取字段
     * @param condition
     * @param userObject
     * @return
     */
    List<WfFormFieldEntity> getFormFieldByCondition(WfFormFieldCondition condition, long userObject);

    /**
     * 获取第1个关联表单
     * @param workflowId
     * @return
     */
    WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser weaUser);

    /**
     * 三合一 根据兼容的formid 获取layoutId
     * @param wfId
     * @param formId
     * @return
     */
    long getLayoutIdByFormId(long wfId, long formId);

    /**
     * 三合一 根据兼容的layoutId 获取字段映射配置
     * @param sourceLayoutId
     * @param layoutId
     * @return
     */
    List<WfpFieldMappingEntity> getFieldMappingConfig(long sourceLayoutId, long layoutId);

    /**
     * 三合一 根据路径id 获取字段映射配置
     * @param workflowId
     * @param weaUser
     * @return
     */
    List<WfpFieldMappingEntity> getFieldMappingConfig(long workflowId,WeaUser weaUser);

    /**
     * 根据条件 获取明细
     * @param condition
     * @param weaUser
     * @return
     */
    List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition, WeaUser weaUser);
}
