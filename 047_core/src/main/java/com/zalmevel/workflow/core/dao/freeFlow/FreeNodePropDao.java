package com.zalmevel.workflow.core.dao.freeFlow;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FreeNodePropDao {

    WfcFreeNodePropEntity findByForkEndNodeId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    WfcFreeNodePropEntity findByNodeId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    void takeBackUpdateBatch(@Param("props") List<Map<String, Object>> props, @Param("tenantKey") String tenantKey);
    List<Long> findIdByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    List<WfcFreeNodePropEntity> findAllPropByTarget(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int deleteByIds(@Param("deleteNodePropIds") List<Long> deleteNodePropIds, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("p3") LocalDateTime p3);
    List<WfcFreeNodePropEntity> findByTargetId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    WfcFreeNodePropEntity findRootNodeProp(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    WfcFreeNodePropEntity findById(@Param("requestId") long requestId, @Param("nextGroupId") long nextGroupId, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("insertFreeNodePropList") List<WfcFreeNodePropEntity> insertFreeNodePropList);
    int batchUpdate(@Param("updateFreeNodePropList") List<WfcFreeNodePropEntity> updateFreeNodePropList);
    int updateDeleteTypeByFreePathId(@Param("id") long id, @Param("reqeustId") long reqeustId, @Param("tenantKey") String tenantKey);

    List<WfcFreeNodePropEntity> findByNodeIds(@Param("requestId") long requestId, @Param("toList") List<Long> toList, @Param("tenantKey") String tenantKey);
}
