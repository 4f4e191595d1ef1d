/*
 * MyBatis mapper for the reads that robot processing needs: the operate rows of a request,
 * workflow and node, the tenants to run scheduled work for, the designated interveners of a node,
 * and the latest operate time on a node.
 */
package com.zalmevel.workflow.core.dao.robot;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RobotDao {

    List<OperateEntity> selectRobotOperate(@Param("requestId") long requestId, @Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * 查询需要执行定时任务的租户
     *
     * @return 租户list
     */
    List<String> selectRobotTenantKey(@Param("tenantKey") String tenantKey);

    /**
     * 查询指定干预人
     *
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    List<Long> selectDesignatedIntervenersUser(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /***
     * 获取同一个节点上一次操作时间
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @return
     */
    LocalDateTime selectNodeMaxOperateDateTime(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}
