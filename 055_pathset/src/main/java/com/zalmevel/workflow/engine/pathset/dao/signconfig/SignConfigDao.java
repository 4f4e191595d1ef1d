package com.zalmevel.workflow.engine.pathset.dao.signconfig;

import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 签字意见设置 DAO
 */
@Mapper
public interface SignConfigDao {

    WfpSignConfigEntity getPathSignConfigInfo(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    List<WfpSignConfigEntity> getBatchSignConfig(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    long addPathSignConfig(WfpSignConfigEntity entity);

    long updatePathSignConfig(WfpSignConfigEntity entity);
}
