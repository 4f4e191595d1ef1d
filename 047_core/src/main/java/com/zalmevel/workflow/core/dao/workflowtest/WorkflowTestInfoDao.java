/*
 * MyBatis mapper for requests that have workflow testing turned on. It lists their base info with
 * or without paging, collects their workflow ids and counts them, all from conditions the caller
 * builds with MyBatis-Plus. It also clears the test info of given request ids for a tenant,
 * stamping an update time.
 */
package com.zalmevel.workflow.core.dao.workflowtest;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowTestInfoDao {

    /**
     * 获取租户下所有打开流程测试的流程信息(带分页)
     * @param page 分页条件
     * @param requestBaseInfoQueryWrapper where条件
     * @return
     */
    List<RequestBaseInfoEntity> getAllTestRequestBaseInfo(@Param("page") Page<RequestBaseInfoEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> requestBaseInfoQueryWrapper );

    /**
     * 获取租户下所有打开流程测试的流程信息（不带分页）
     * @param requestBaseInfoQueryWrapper
     * @return
     */
    List<RequestBaseInfoEntity> getAllTestRequestBaseInfoNoPage(@Param("ew") QueryWrapper<Map<String, Object>> requestBaseInfoQueryWrapper);

    List<Long> getAllTestWorkflowIds(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    int getWorkflowTestInfoCount(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * MyBatis turns the affected row count into a Boolean, so the result is true only when at
     * least one row changed; the id list is bound as requestIds.
     */
    Boolean clearAllWorkflowTestInfo(@Param("updateTime") LocalDateTime updateTime, @Param("requestIds") List<Long> requestId, @Param("tenantKey") String tenantKey);
}
