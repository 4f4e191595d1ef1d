package com.zalmevel.workflow.pathdef.path.dao.titleconfig;

import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Title-level (urgency display) rows of a workflow (table wfp_listtitle_level).
 */
@Mapper
public interface ListtitleLevelDao {

    int batchInsert(@Param("list") List<WfpListtitleLevelEntity> list);

    int updateBatch(@Param("list") List<WfpListtitleLevelEntity> list);

    List<WfpListtitleLevelEntity> selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    int deleteByWorkflowId(@Param("updateTime") LocalDateTime updateTime, @Param("workflowId") long workflowId,
                           @Param("tenantKey") String tenantKey);
}
