/*
 * MyBatis mapper for per-request operator settings stored as HrmOperatorSetEntity rows. It offers
 * a batch save, reads by groupDetailId, by request, or by request and node, and three deletes,
 * each scoped to one request and tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmOperatorReqSetDao {

    /**
     * One batch insert over the list bound as hrmOperatorSetEntityList, returning the affected-row
     * count as a long.
     */
    long saveBatchHrmOperatorReqSet(@Param("hrmOperatorSetEntityList") List<HrmOperatorSetEntity> hrmOperatorSetEntityList);

    List<HrmOperatorSetEntity> getHrmOperatorReqSetList(@Param("groupDetailId") long groupDetailId, @Param("tenantKey") String tenantKey);

    /**
     * Unlike deleteHrmOperatorReqSetNoDataSrc, this also receives a caller-chosen updateTime.
     */
    boolean deleteHrmOperatorReqSet(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorReqSetListByRequestId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<HrmOperatorSetEntity> getHrmOperatorReqSetListByReqId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    boolean deleteHrmOperatorReqSetNoDataSrc(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * Narrows the request delete to one group detail and node. The parameter is spelled
     * groupdetailId with a lower-case d, and the statement must use that spelling.
     */
    boolean deleteHrmOperatorReqSetByNodeId(@Param("requestId") long requestId, @Param("groupdetailId") long groupdetailId, @Param("nodeId") long nodeId,
		    @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

}
