/*
 * MyBatis mapper with two parallel bulk updates that write a security level and validity into
 * to-do and done operation records for one tenant, with the table schema passed in as a parameter.
 */
package com.zalmevel.workflow.application.seclevel.dao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestTodoDoneSecLevelDao {
    int updateOperateTodoSec(@Param("schema") String schema, @Param("seclevel")Integer seclevel, @Param("secValidity")String secValidity, @Param("tenantKey")String tenantKey);

    int updateOperateDoneSec(@Param("schema") String schema, @Param("seclevel")Integer seclevel, @Param("secValidity")String secValidity, @Param("tenantKey")String tenantKey);

}
