package com.zalmevel.workflow.engine.pathset.dao.emailapprove;

import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 督办催办配置dao
 */
@Component
@Mapper
public interface WfpRemindConfigDao {
    /**
     * 添加督办催办配置
     *
     * @param remindConfigEntity 督办催办配置对象
     * @return 影响行数
     */
    public long addRemindConfig(WfpRemindConfigEntity remindConfigEntity);

    /**
     * 查询督办催办配置
     *
     * @param workflowId 流程ID
     * @param tenantKey 租户标识
     * @return 已保存的督办催办配置
     */
    public WfpRemindConfigEntity getRemindConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 修改督办催办配置
     *
     * @param remindConfigEntity 督办催办配置对象
     * @return 影响行数
     */
    public long updateRemindConfig(WfpRemindConfigEntity remindConfigEntity);
}
