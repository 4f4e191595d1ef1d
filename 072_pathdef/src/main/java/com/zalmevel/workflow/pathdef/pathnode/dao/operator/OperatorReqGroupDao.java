/*
 * MyBatis mapper for OperatorGroupEntity rows tied to a request: one save that takes the entity
 * alone, so its statement reads the entity's properties by name, and two deletes by requestId.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>正文流程分组表</p>
 */
@Mapper
public interface OperatorReqGroupDao {


    /**
     *保存正文流程分组
     * @param operatorGroupEntity
     * @return long
     */
    long saveOperatorReqGroup(OperatorGroupEntity operatorGroupEntity);

    /**
     * 根据requestId删除正文流程分组
     * @param requestId 请求id
     * @return boolean
     */
    boolean deleteOperatorReqGroupByRequestId(@Param(value = "requestId") long requestId,
                                              @Param(value = "updateTime") LocalDateTime updateTime,
                                              @Param(value = "tenantKey") String tenantKey);

    /**
     * Same requestId delete as the one above, but given no updateTime. For an update or delete
     * statement, the boolean is true only when at least one row was affected.
     */
    boolean deleteOperatorReqGroupByRequestIdNoDataSrc(@Param(value = "requestId") long requestId,
                                                       @Param(value = "tenantKey") String tenantKey);


}
