package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;

import java.util.List;

/**
 * 流程计划配置服务
 * 流程自动刷新等设置的更新数据
 */
public interface WfpPlanConfigService {
    /**
     * 更新流程开关控制(流程自动刷新)
     * 编辑的根据开关控制
     *
     * @return WfpPlanConfigEntity
     */
    public WfpPlanConfigEntity updateWorkflowPlanConfig(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user);

    /**
     * 新增流程开关控制(流程自动刷新)
     *
     * @return WfpPlanConfigEntity
     */
    public WfpPlanConfigEntity addWfpPlanConfig(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user);

    /**
     * 删除流程自动刷新开关控制
     *
     * @return Long
     */
    public Long deleteWfpPlanConfig(long workflowId, WeaUser user);

    /**
     * 编辑流程自动刷新回传表单数据
     *
     * @param workflowId user
     * @return WeaForm
     */
    public WeaForm getWfpPlanConfigForm(long workflowId, WeaUser user);

    /**
     * 更新流程开关控制 流程自动刷新
     * 更新控制和设置的
     *
     * @return WfpPlanConfigEntity
     */
    public WfpPlanConfigEntity updateWorkflowPlanSwitch(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user);

    /**
     * 获取流程自动刷新开关配置列表
     *
     * @param bounceStart 流程刷新开启或关闭
     * @param wfIds       流程ID
     * @param bounceWay   刷新时间基准
     * @param moduleType  模块类型
     * @return List<WfpPlanConfigEntity>
     */
    public List<WfpPlanConfigEntity> getWfpPlanConfigEntitys(String bounceStart, String wfIds, long bounceWay, ModuleType moduleType);

    /**
     * 根据流程ID，获取对应开关配置
     *
     * @param workflowId  流程ID
     * @param configuType 流程自动刷新
     * @param moduleType  模块类型
     * @return WfpPlanConfigEntity
     */
    public WfpPlanConfigEntity getPlanConfigById(long workflowId, String configuType, ModuleType moduleType);
}
