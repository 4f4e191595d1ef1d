/*
 * Stores OneByOneHrmEntity rows for a request, grouped by groupDetailId and also addressable by
 * row id. Pending operators are read per node. A group's extra operator ids are written and read
 * as a single string through updateMoreOperatorIds and queryMoreOperatorIds.
 */
package com.zalmevel.workflow.core.dao.flow;

import java.util.Map;

import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 逐一签字分割产生的流运处理人实体仓储
 */
@Mapper
public interface OneByOneHrmDao {

    int batchInsert(List<OneByOneHrmEntity> list);

    int batchUpdate(List<OneByOneHrmEntity> list);

    List<OneByOneHrmEntity> queryPendingOperatorIds(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    /**
     * The receiveOperatorIds value is one String, not a list, so callers must encode the ids into
     * it themselves. It is written to the row found by requestId and groupDetailId.
     */
    int updateMoreOperatorIds(@Param("requestId") long requestId, @Param("groupDetailId") long groupDetailId, @Param("receiveOperatorIds") String receiveOperatorIds, @Param("tenantKey") String tenantKey);

    /**
     * Returns that same encoded string form, or null when no row has the requestId and
     * groupDetailId, so callers must handle null before parsing.
     */
    String queryMoreOperatorIds(@Param("requestId") long requestId, @Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    List<OneByOneHrmEntity> findAllInfoByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    OneByOneHrmEntity findById(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * Selects rows by groupDetailIds, which are group keys, whereas the method below selects by
     * row ids. Both take String[] ids and, unlike FlowInfoDao's version, neither takes a
     * preDeleteType.
     */
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("groupDetailIds") String[] groupDetailIds, @Param("updateTime") LocalDateTime updateTime, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey);

    int updateDelTypeByRequestIdById(@Param("requestId") long requestId, @Param("ids") String[] ids, @Param("updateTime") LocalDateTime updateTime, @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey);

    /**
     * This is the batch form of updateMoreOperatorIds: each entity in the list carries its own
     * values, read through the default list name.
     */
    int updateBatchMoreOperatorIds(List<OneByOneHrmEntity> oneByOneHrmEntities);

    /**
     * Has the same keys as the other delAddDataByOperateLogId methods in this package and returns
     * the affected-row count.
     */
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
}
