package com.zalmevel.workflow.core.dao.requestLog;


import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestLogDao {

    RequestLogEntity getRequestLogDetail(@Param("logId") long logId, @Param("tenantKey") String tenantKey);
    RequestLogEntity getCommonLogById(@Param("id") long id, @Param("tenantKey") String tenantKey);
    RequestLogEntity getFlowLogById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<RequestLogEntity> getRequestLogList(Page<RequestLogEntity> page, @Param("ew") QueryWrapper queryWrapper);
    List<RequestLogEntity> getDefineLog(Page<RequestLogEntity> page, @Param("ew") QueryWrapper queryWrapper);

    /** Writes the large fields of a flow log row (params compressed). */
    int updateBigParam(@Param("id") long id, @Param("params") String params, @Param("result") String result,
                       @Param("redocontext") String redocontext, @Param("cancelcontext") String cancelcontext,
                       @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
