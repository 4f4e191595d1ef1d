/*
 * MyBatis mapper over HrmOperatorSetEntity rows with a single save, a batch save, reads by group
 * detail, node, request or group, and two deletes keyed by request and tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmOperatorSetIsFreeDao {

    /**
     * Single insert returning a long count. The batch form below binds its list as
     * hrmOperatorSetList, not the hrmOperatorSetEntityList name used by the other operator
     * mappers.
     */
    long saveHrmOperatorSetIsFree(HrmOperatorSetEntity hrmOperatorSetEntity);

    List<HrmOperatorSetEntity> getHrmOperatorSetIsFreeList(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorSetIsFreeListByNodeId(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorSetIsFreeListByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorSetIsFreeListByGroupId(@Param("groupId") long groupId, @Param("tenantKey") String tenantKey);

    /**
     * Same name as HrmOperatorReqSetDao.deleteHrmOperatorReqSet, but takes no updateTime here. In
     * this mapper the NoDataSrc delete takes it, which is the reverse of that mapper.
     */
    boolean deleteHrmOperatorReqSet(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    long batchSaveHrmOperatorSetIsFree(@Param("hrmOperatorSetList") List<HrmOperatorSetEntity> hrmOperatorSetList);

    boolean deleteHrmOperatorReqSetNoDataSrc(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

}
