package com.zalmevel.workflow.mark.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 标记日志表
 */
@Mapper
@Component
public interface MarkLogDao {

    /**
     * 获取标记日志列表
     *
     * @param page
     * @param queryWrapper
     * @return
     */
    List<MarkLogEntity> getMarkLogByList(@Param("page") Page<MarkLogEntity> page,
                                         @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * 获取标记日志总条数
     *
     * @param queryWrapper
     * @return
     */
    int getMarkLogCount(@Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    /**
     * 批量添加日志记录信息
     *
     * @param markLogEntityList
     * @return
     */
    boolean addMarkLogList(@Param("markLogEntityList") List<MarkLogEntity> markLogEntityList);

    /**
     * 更新标记日志信息
     *
     * @param markDefId
     * @param requestId
     * @param workflowMark
     * @param markGenerateContent
     * @return
     */
    Boolean updateMarkByCondition(@Param("markDefId") long markDefId,
                                  @Param("requestId") long requestId,
                                  @Param("workflowMark") String workflowMark,
                                  @Param("markGenerateContent") String markGenerateContent,
                                  @Param("updateTime") LocalDateTime updateTime,
                                  @Param("tenantKey") String tenantKey);

    /**
     * 根据tenantKey获取流程日志记录
     *
     * @param tenantKey
     * @return
     */
    @Deprecated
    MarkLogEntity getMarkLogByTenantKey(@Param("tenantKey") String tenantKey);

}
