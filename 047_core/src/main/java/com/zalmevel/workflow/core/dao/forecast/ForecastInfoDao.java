package com.zalmevel.workflow.core.dao.forecast;

import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ForecastInfoDao {

    int deleteByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("currentDate") LocalDateTime currentDate);
    List<ForecastInfoEntity> getForecastInfoEntity(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int updateForecastInfoDao(@Param("forecastInfoEntity") ForecastInfoEntity forecastInfoEntity);
    int updateForecastTypeByRequestId(@Param("forecastInfoEntity") ForecastInfoEntity forecastInfoEntity);
    int insertForecastInfoEntity(@Param("forecastInfoEntity") ForecastInfoEntity forecastInfoEntity);

}
