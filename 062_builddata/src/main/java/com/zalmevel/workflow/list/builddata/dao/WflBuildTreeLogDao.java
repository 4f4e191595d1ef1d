package com.zalmevel.workflow.list.builddata.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.requestlist.tree.cache.RequestListCacheTreeLogEntity;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 列表树缓存日志 (wfl_cache_tree_log)
 */
@Mapper
public interface WflBuildTreeLogDao {

    int addLog(@Param("log") RequestListCacheTreeLogEntity logEntity);

    int delTreeLog(@Param("updateTime") LocalDateTime updateTime, @Param("ew") QueryWrapper<RequestListCacheTreeLogEntity> ew);

    int updateCacheStatus(@Param("updateTime") LocalDateTime updateTime, @Param("logStatus") int logStatus, @Param("ew") QueryWrapper<RequestListCacheTreeLogEntity> ew);

    List<RequestListCacheTreeLogEntity> selTreeLog(@Param("ew") QueryWrapper<RequestListCacheTreeLogEntity> ew);
}
