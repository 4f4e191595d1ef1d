/*
 * MyBatis mapper with a single query whose four arguments bind by their @Param names; its result
 * is a boxed Integer, so it can be null.
 */
package com.zalmevel.workflow.pathdef.global.dao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpApplySaveCopyAsDao {
    Integer getSaveCopyDetails(@Param("pathName") String pathName,@Param("workflowtype") String workflowtype,
                    @Param("tenantKey") String tenantKey, @Param("belongType") String belongType);
}
