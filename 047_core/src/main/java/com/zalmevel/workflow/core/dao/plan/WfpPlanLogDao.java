package com.zalmevel.workflow.core.dao.plan;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfpPlanLogDao {

    LocalDateTime getMaxCreateTime(@Param("configId") long configId, @Param("tenantKey") String tenantKey);
    List<Map<String,Object>> selectPlanLogFormByPage(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper, @Param("page") Page<Map<String, Object>> page);
    List<WfpPlanLogEntity> selectByTriggerFlagAndCreator(@Param("triggerFlag") Long triggerFlag, @Param("creator") Long creator, @Param("tenantKey") String tenantKey);
    Boolean delPlanLogByTriggerFlagAndCreator(@Param("triggerFlag") Long triggerFlag, @Param("creator") Long creator, @Param("currentDate") LocalDateTime currentDate, @Param("tenantKey") String tenantKey);
    List<WfpPlanLogEntity> selectWorkflowPlanLog(@Param("configId") long configId, @Param("tenantKey") String tenantKey);

    List<WfpPlanLogEntity> selectPlanLogFormDetailByPage(@Param("ew") QueryWrapper<WfpPlanLogEntity> queryWrapper, Page<WfpPlanLogEntity> page);
    int insertWfpPlanLog(@Param("logEntity") WfpPlanLogEntity logEntity);

    /** The log rows the wrapper selects (one page of them when page is given). */
    List<WfpPlanLogEntity> selectByCusCondition(@Param("page") Page<WfpPlanLogEntity> page, @Param("ew") QueryWrapper<WfpPlanLogEntity> queryWrapper);

    int updateById(@Param("et") WfpPlanLogEntity entity);
}
