/*
 * MyBatis mapper for per-user or per-tenant chart dimension records. It provides insert, delete,
 * update and read operations keyed by user id, tenant key or both. Updates take the new dimension
 * int and a caller-supplied Timestamp.
 */
package com.zalmevel.workflow.core.dao.chartdimension;

import com.zalmevel.workflow.core.entity.chartdimension.ChartDimensionDataEntity;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ChartDimensionDao {
	/**
	 * The single unannotated entity lets the SQL refer to its properties directly by name.
	 */
	long addChartDimensionDataEntity(ChartDimensionDataEntity chartDimensionDataEntity);
	/**
	 * Delete and update methods return long affected-row counts.
	 */
	long deleteChartDimensionDataEntityByUserid(@Param("userId") long userId);
	long deleteChartDimensionDataEntityByTenantKey(@Param("tenantKey") String key);
	long deleteChartDimensionDataEntityByUseridAndTenantKey(@Param("userId") long userId, @Param("tenantKey") String tenantKey);
	long updateChartDimensionDataEntityByTenantKey(@Param("tenantKey") String tenantKey, @Param("dimension") int dimension, @Param("updateTime") Timestamp updateTime);
	long updateChartDimensionDataEntityByUserId(@Param("userId") long userId, @Param("dimension") int dimension, @Param("updateTime") Timestamp updateTime);
	long updateChartDimensionDataEntityByUserIdAndTenantKey(@Param("userId") long userId, @Param("tenantKey") String tenantKey, @Param("dimension") int dimension, @Param("updateTime") Timestamp updateTime);
	/**
	 * Single-row result: null when absent, and TooManyResultsException if more than one row
	 * matches.
	 */
	ChartDimensionDataEntity getChartDimensionDataEntityByUserId(@Param("userId") long userId);
	List<ChartDimensionDataEntity> getChartDimensionDataEntityByTenantKey(@Param("tenantKey") String tenantKey);
	List<ChartDimensionDataEntity> getChartDimensionDataEntityByUseridAndTenantKey(@Param("userId") long userId, @Param("tenantKey") String tenantKey);

	/**
	 * Boxed Integer, so a missing row comes back as null rather than failing as an int would.
	 */
	Integer getDimensionByUserId(@Param("userId") long userId);
	Integer getDimensionByUserIdAndTenantKey(@Param("userId") long userId,@Param("tenantKey") String tenantKey);
}
