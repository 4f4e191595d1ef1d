/*
 * Persists the detail rows of limit-time reminder settings through a MyBatis mapper. Rows are
 * inserted, updated, and fetched by id or by their main record. Batches are soft-removed by
 * setting a delete type and an update time rather than being deleted.
 */
package com.zalmevel.workflow.pathdef.path.dao.limittime.remind;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimePathDto;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 数据操作
 */
@Mapper
public interface WfpLimitTimeDtDao {
    boolean insert(WfpLimitTimeDt entity);

    boolean update(WfpLimitTimeDt entity);

    WfpLimitTimeDt selectByIdAndTenantKey(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * The Page argument lets MyBatis-Plus pagination bound the rows read for one mainid within a
     * tenant.
     */
    List<WfpLimitTimeDt> getWfpLimitTimeDtList(Page<OvertimeRemindEntity> page, @Param("mainid") long mainid, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID批量更新删除类型以及更新时间
     *
     * @param deleteType
     * @param updateTime
     * @param remindIds
     * @param tenantKey
     * @return
     */
    boolean batchDeleteByIdAndTKey(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("remindIds") List remindIds, @Param("tenantKey") String tenantKey);

    /**
     * Returns the user group ids tied to the given reminder ids within one tenant.
     */
    List<Long> getOvertimeRemindUserGroupIds(@Param("remindIdList") List<Long> remindIdList, @Param("tenantKey") String tenantKey);


    /**
     * 获取所有 催办提醒设置
     */
    List<LimitTimePathDto> getAllEnabledLimitTimeInfo();

    /**
     * 获取催办对象折合的提醒设置主数据下的 列表
     *
     * @param mainid
     * @param tKey
     * @return
     */
    List<WfpLimitTimeDt> getListByMainidAndTkey(@Param("mainid") long mainid, @Param("tenantKey") String tKey);
}
