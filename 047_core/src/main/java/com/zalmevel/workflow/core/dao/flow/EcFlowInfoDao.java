/*
 * Declares one MyBatis statement that binds an id list as list with a tenant key and returns a
 * boxed Integer.
 */
package com.zalmevel.workflow.core.dao.flow;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface EcFlowInfoDao {
    Integer deleteByIds(@Param("list") List<Long> ids, @Param("tenantKey") String tenantKey);
}
