package com.zalmevel.workflow.engine.pathset.dao.watermark;

import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 水印设置 DAO
 */
@Mapper
public interface WaterMarkDao {

    WfpWaterMarkEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    List<WfpWaterMarkEntity> selectByWorkflowIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    int insert(WfpWaterMarkEntity entity);

    /** Updates the non-null fields of the row with the entity's id. */
    int updateByPrimaryKeySelective(WfpWaterMarkEntity entity);

    /** Sets the watermark text of the entity's workflow. */
    int updateWmTextByWorkflowId(WfpWaterMarkEntity entity);
}
