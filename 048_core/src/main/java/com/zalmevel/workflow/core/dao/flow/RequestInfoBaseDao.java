/*
 * MyBatis mapper that reads a request's base info entity, or its mark string, by request id,
 * scoped to the given tenant key.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestInfoBaseDao {

    public RequestBaseInfoEntity findByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    public String findRequestMarkByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

}
