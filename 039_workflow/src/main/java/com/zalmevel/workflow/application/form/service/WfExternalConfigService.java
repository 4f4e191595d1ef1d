package com.zalmevel.workflow.application.form.service;

import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 表单设计外部联动service
 **/
public interface WfExternalConfigService {

    /**
     * 动态配置节点布局
     *
     * @param condition
     * @param user
     * @return
     */
    WfNodeLayoutCustomEntity configNodeLayoutSetting(FormManagerBaseCondition condition, WeaUser user);

    /**
     * 流程到界面的配置
     *
     * @param condition
     * @param user
     * @return
     */
    WfFlowPageCustomEntity configFlowPageSetting(FormManagerBaseCondition condition, WeaUser user);

    /**
     * 获取流程功能配置
     *
     * @param condition
     * @param user
     * @return
     */
    WorkflowFunConfig getWorkflowFunConfigs(FormManagerBaseCondition condition, WeaUser user);

    /**
     * 获取外部表单类型信息列表
     *
     * @param user
     * @return
     */
    List<WfExternalFormTypeInfoEntity> getExternalFormTypeInfoList(WeaUser user);
}
