/*
 * MyBatis mapper that inserts, updates and loads the sign-contract configuration of a workflow,
 * with the lookup scoped by tenantKey.
 */
package com.zalmevel.workflow.core.dao.signContract;

import com.zalmevel.workflow.common.entity.signContract.SignContractConfig;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SignContractDao {
    void addConfig(SignContractConfig config);

    void updateConfig(SignContractConfig config);

    SignContractConfig getByWorkflowId(@Param("form") long workflowId, @Param("tenantKey") String tenantKey);
}
