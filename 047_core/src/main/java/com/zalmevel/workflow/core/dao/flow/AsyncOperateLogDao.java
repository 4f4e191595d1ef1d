package com.zalmevel.workflow.core.dao.flow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AsyncOperateLogDao {

    int update(@Param("asyncOperateLog") RequestAsyncOperateLogEntity asyncOperateLog);
    int insert(@Param("asyncOperateLog") RequestAsyncOperateLogEntity asyncOperateLog);
    int batchInsert(@Param("asyncLogList") List<RequestAsyncOperateLogEntity> asyncLogList);
    List<RequestAsyncOperateLogEntity> findAsyncLogByBatchNumPage(@Param("page") com.baomidou.mybatisplus.extension.plugins.pagination.Page<Long> page, @Param("queryWrapper") QueryWrapper<Map<String, Object>> queryWrapper);
    List<RequestAsyncOperateLogEntity> findFailLogByBatchNum(@Param("id") long id, @Param("tenantKey") String tenantKey);
    int getCountByBatchNum(@Param("id") long id, @Param("code") int code, @Param("tenantKey") String tenantKey);
    int batchDelete(@Param("p0") List<Long> p0, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    List<RequestAsyncOperateLogEntity> findByBatchNumber(@Param("page") Page page, @Param("userId") Long userId, @Param("batchMark") long batchMark, @Param("tenantKey") String tenantKey);
    List<Long> findRequestIdsByBatchNumber(@Param("userId") Long userId, @Param("batchMark") long batchMark, @Param("tenantKey") String tenantKey);
    RequestAsyncOperateLogEntity findLastSubmitFailLog(@Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<RequestAsyncOperateLogEntity> findOperateAsyncByBatchNum(@Param("batchNumber") Long batchNumber, @Param("tenantKey") String tenantKey);

}
