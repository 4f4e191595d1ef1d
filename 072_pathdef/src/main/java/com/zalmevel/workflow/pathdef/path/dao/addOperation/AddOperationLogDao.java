/*
 * MyBatis mapper that reads rule-configuration log data. Every query filters by tenant key and
 * also takes a schema name, so the caller chooses the schema that is read.
 */
package com.zalmevel.workflow.pathdef.path.dao.addOperation;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AddOperationLogDao {

    public List getRuleConfigLog(@Param("entityId") long entityId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    public List<String> getRuleConfigExtRuleLog(@Param("configId") long configId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    public List<String> getRuleConfigExtNodeLog(@Param("configId") long configId, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

    /**
     * entityIds is a single String, not a list, so the caller must join the ids beforehand.
     */
    public List getRuleCondition(@Param("entityIds") String entityIds, @Param("tenantKey") String tenantKey, @Param("schema") String schema);

}
