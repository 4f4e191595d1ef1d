/*
 * Declares MyBatis mapper methods to add, read, update and delete the withdraw configuration of
 * one workflow within a tenant.
 */
package com.zalmevel.workflow.pathdef.path.dao.withdraw;

import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WithdrawConfigDao {

    long addWithdrawConfig(WfpWithdrawConfigEntity entity);
    /**
     * The primitive id rules out null, and a read that finds no row yields null.
     */
    WfpWithdrawConfigEntity getWithdrawConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
    long updateWithdrawConfig(WfpWithdrawConfigEntity entity);
    long deleteWithdrawConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
}
