package com.zalmevel.workflow.engine.pathset.dao.shunt;

import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 并行分流设置 DAO
 */
@Mapper
public interface ParallelShuntConfigDao {

    WfpParallelShuntConfigEntity getParallelShuntConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    long addParallelShuntConfig(WfpParallelShuntConfigEntity entity);

    long updateParallelShuntConfig(WfpParallelShuntConfigEntity entity);
}
