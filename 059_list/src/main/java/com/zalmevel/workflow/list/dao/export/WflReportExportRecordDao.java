/*
 * MyBatis mapper for report export records. Insert and update take the entity directly, while the
 * other queries and the delete are passed a user id and tenant key.
 */
package com.zalmevel.workflow.list.dao.export;

import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>Description: 报表导出Dao</p>
 */
@Mapper
public interface WflReportExportRecordDao {
    List<WfrReportExportRecordEntity> selectListByCondition(@Param("exportDto") WfrReportExportRecordDTO exportDto);

    int insertReportExportRecord(WfrReportExportRecordEntity reportExportRecord);

    int updateReportExportRecord(WfrReportExportRecordEntity reportExportRecord);

    int deleteReportExportRecordById(@Param("ids") List<Long> ids, @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * reportTypeDetailId is a primitive int and lastExportId a primitive long, so neither can be
     * null, unlike the boxed reportTypeId and moduleType.
     */
    List<WfrReportExportRecordEntity> selectReportExportRecordsByUser(@Param("userId") long userId, @Param("reportTypeId") Long reportTypeId, @Param("reportTypeDetailId") int reportTypeDetailId,
                                                                      @Param("lastExportId") long lastExportId, @Param("pageSize") int pageSize, @Param("tenantKey") String tenantKey, @Param("moduleType") Integer moduleType);

    WfrReportExportRecordEntity selectReportExportRecordById(@Param("id") Long id, @Param("userId")  long userId, @Param("tenantKey") String tenantKey, @Param("moduleType") Integer moduleType);
}
