/*
 * MyBatis mapper for WfpForwardConfigEntity rows read and written per workflow within a tenant,
 * plus queries that list the workflow ids sharing a setting.
 */
package com.zalmevel.workflow.pathdef.path.dao.forwardconfig;

import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p> 表 CRUD操作</p>
 *
 */
@Mapper
public interface ForwardConfigDao {
    /**
     * The timestamp is bound as deleteTime, not updateTime as in the sibling mappers. The int is
     * the affected row count.
     */
    int deleteByWorkflowId(@Param("deleteTime") LocalDateTime deleteTime, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * The boolean is true when at least one row was inserted.
     */
    boolean insert(WfpForwardConfigEntity wfpForwardConfigEntity);

    WfpForwardConfigEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    boolean updateByWorkflowId(WfpForwardConfigEntity wfpForwardConfigEntity);

    /**
     *  获取设置禁止转发的工作流ID
     * @param tenantKey
     * @return
     */
    List<Long> getWorkflowIdsThatForbidIsOpen(@Param("tenantKey") String tenantKey);

    /**
     * 根据不同的条件查询设置相同的流程
     * @param tenantKey
     * @param belongType
     * @return
     */
    List<Long> getWorkflowIdsByBelongType(@Param("tenantKey") String tenantKey, @Param("belongType") int belongType);
}
