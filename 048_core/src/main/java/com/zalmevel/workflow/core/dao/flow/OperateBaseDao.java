package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Reads a request's operator rows (who works on which node).
 */
@Mapper
public interface OperateBaseDao {

    /**
     * The operator rows of the request for the given users and, when viewDirectUnderTodo is 1, for their
     * direct subordinates' to-dos too.
     */
    List<OperateEntity> findByAllUnderling(@Param("requestId") long requestId, @Param("userIds") List<Long> userIds,
                                           @Param("tenantKey") String tenantKey, @Param("viewDirectUnderTodo") int viewDirectUnderTodo);

    /**
     * The operator rows of the request for the given users.
     */
    List<OperateEntity> findByAllBeLongUserIds(@Param("requestId") long requestId, @Param("userIds") List<Long> userIds,
                                               @Param("tenantKey") String tenantKey);

    /**
     * The operator rows of the requests at any of the nodes (the requests have flowed to them).
     */
    List<OperateEntity> findFlowToNode(@Param("requestIds") Set<String> requestIds, @Param("nodeIds") List<String> nodeIds,
                                       @Param("tenantKey") String tenantKey);
}
