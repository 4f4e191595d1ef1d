package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;

/**
 * Parallel shunt config of one workflow: the raw entity, its editing form for a user, and saving
 * it with a Boolean result.
 */
public interface ParallelShuntConfigService {

    /**
     * 查询流程并行分流配置
     *
     * @param wfId 流程ID
     * @return WfpParallelShuntConfigEntity 并行分流配置
     */
    WfpParallelShuntConfigEntity getParallelShuntConfig(long wfId);

    /**
     * 获取并行分流表单
     *
     * @param wfId 流程ID
     * @param user 用户
     * @return WeaForm
     */
    WeaForm getParallelShuntConfigForm(long wfId, WeaUser user);

    /**
     * 保存并行分流设置
     *
     * @param config 并行分流配置实体
     * @param user   用户
     * @return 保存结果
     */
    Boolean saveParallelShuntConfig(WfpParallelShuntConfigEntity config, WeaUser user);
}
