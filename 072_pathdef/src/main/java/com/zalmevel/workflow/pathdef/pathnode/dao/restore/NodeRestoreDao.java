/*
 * Declares MyBatis mapper operations keyed by node id and tenant key: three variants that act on a
 * node with more fields supplied each time (name, then name and type, both with a caller-given
 * update time), and two counts of a node name, one within a workflow and one within a workflow
 * segment. The SQL lives in mapped statements that read the arguments through the @Param names.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.restore;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface NodeRestoreDao {

    long restoreWfpNode(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    long restoreWfpNodeAndUpdateName(@Param("nodeId") long nodeId,
                                     @Param("nodeName") String nodeName,
                                     @Param("tenantKey") String tenantKey,
                                     @Param("updateTime") LocalDateTime localDateTime);

    long restoreWfpNodeAndUpdate(@Param("nodeId") long nodeId,
                                 @Param("nodeName") String nodeName,
                                 @Param("nodeType") int nodeType,
                                 @Param("tenantKey") String tenantKey,
                                 @Param("updateTime") LocalDateTime localDateTime);

    int getCountsByWorkflowId(@Param("workflowId") long workflowId,
                              @Param("nodeName") String nodeName,
                              @Param("tenantKey") String tenantKey);

    int getCountsBySegmentId(@Param("workflowId") long workflowId,
                             @Param("segmentId") long segmentId,
                             @Param("nodeName") String nodeName,
                             @Param("tenantKey") String tenantKey);


}
