package com.zalmevel.workflow.pathdef.global.dao;

import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeTaskEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Log of the upgrade task runs (wfp_upgrade_task).
 */
@Mapper
public interface WfpUpgradeTaskDao {

    int insert(WfpUpgradeTaskEntity entity);

    /** The live log rows of the task for the tenant, newest first. */
    List<WfpUpgradeTaskEntity> selectByTaskId(@Param("taskId") int taskId, @Param("tenantKey") String tenantKey);
}
