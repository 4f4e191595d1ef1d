/*
 * MyBatis mapper for OperatorExcludeSetEntity rows. It has one batch save, four deletes by a
 * single or listed operatorSetId or groupId, and two reads by a list of operator set ids. Each
 * delete receives a caller-chosen updateTime next to the tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperatorExcludeSetDao {

    /**
     * Bound as operatorExcludeSetEntityList; true when the insert affects at least one row.
     */
    boolean saveBatchOperatorExcludeSet(@Param("operatorExcludeSetEntityList") List<OperatorExcludeSetEntity> operatorExcludeSetEntityList);

    /**
     * The name mentions a group detail, but the id is bound as operatorSetId, and the statement
     * must use that name.
     */
    boolean deleteOperatorExcludeSetByGroupDetailId(@Param("operatorSetId") long operatorSetId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorExcludeSetByGroupDetailIds(@Param("operatorSetIds") List<Long> operatorSetIds, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorExcludeSetByGroupId(@Param("groupId") long groupId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    boolean deleteOperatorExcludeSetByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * Takes Long ids, while the method below takes the same list as strings, so the statement
     * receives string values there.
     */
    List<OperatorExcludeSetEntity> getOperatorExcludeSetEntityListByOperatorSetIds(@Param("operatorSetIds") List<Long> operatorSetIds, @Param("tenantKey") String tenantKey);


    /** The exclude settings of the given operator sets. */
    List<OperatorExcludeSetEntity> getOperatorExcludeSetByOperatorSetIds(@Param("operatorSetIds") List<String> operatorSetIds, @Param("tenantKey") String tenantKey);
}
