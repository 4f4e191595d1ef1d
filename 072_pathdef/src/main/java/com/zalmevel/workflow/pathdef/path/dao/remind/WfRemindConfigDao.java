package com.zalmevel.workflow.pathdef.path.dao.remind;

import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * @description: 流程提醒-流程级提醒配置
 **/
@Component
@Mapper
public interface WfRemindConfigDao {
    /**
     * 新增流程级提醒
     * @param entity
     * @return
     */
    boolean addRemindConfig(WfpRemindConfigEntity entity);

    /**
     * 查询流程级提醒配置
     * @param workflowId
     * @return
     */
    WfpRemindConfigEntity getRemindConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 更新流程级提醒
     * @param entity
     * @return
     */
    boolean updateRemindConfig(WfpRemindConfigEntity entity);

    /**
     * 删除流程级提醒
     * @param workflowId
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteRemindConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 更新是否自定义内容
     * @param workflowId
     * @param isCurstomContent
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean updateCustomContent(@Param("workflowId") long workflowId, @Param("isCustomContent") int isCurstomContent, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

}
