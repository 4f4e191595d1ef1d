package com.zalmevel.workflow.core.dao.flow.log;

import com.zalmevel.workflow.common.entity.core.flow.log.common.WfcCommonLogExtendEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcCommonLogExtendDao {

    List<WfcCommonLogExtendEntity> findByLogId(@Param("logIds") List<Long> logIds, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("wfcCommonLogExtendEntities") List<WfcCommonLogExtendEntity> wfcCommonLogExtendEntities);
}
