/*
 * MyBatis mapper over request base data: a bulk security-level and validity update scoped by
 * schema and tenant, plus a lookup of one request's stored level.
 */
package com.zalmevel.workflow.application.seclevel.dao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestBaseSecLevelDao {

    int updateRequestBaseSecLevel(@Param("schema") String schema, @Param("seclevel")Integer seclevel, @Param("secValidity")String secValidity, @Param("tenantKey")String tenantKey);

    /**
     * Boxed result; WfSecLevelUtil treats null as no stored level and falls back to the public
     * level.
     */
    Integer findRequestSecLevelByRequestId(@Param("schema") String schema, @Param("requestId")long requestId);
}
