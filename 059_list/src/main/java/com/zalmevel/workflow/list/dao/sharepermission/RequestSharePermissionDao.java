/*
 * Declares a MyBatis mapper query that takes request ids and a tenant key and returns a list of
 * Long ids.
 */
package com.zalmevel.workflow.list.dao.sharepermission;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestSharePermissionDao {

    List<Long> getImSourceIdList(@Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

}
