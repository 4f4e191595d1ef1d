package com.zalmevel.workflow.core.dao.forecast;

import com.zalmevel.workflow.common.entity.forecast.ForecastOperatorEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ForecastOperatorDao {

    int deleteByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    List<ForecastOperatorEntity> listForecastOperatorEntityByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<ForecastOperatorEntity> listForecastOperatorEntityByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    Long listForecastOperatorId(@Param("lastRecord") Long lastRecord, @Param("tenantKey") String tenantKey);
    int insertForecastOperatorEntityBatch(@Param("forecastOperatorEntities") List<ForecastOperatorEntity> forecastOperatorEntities);

}
