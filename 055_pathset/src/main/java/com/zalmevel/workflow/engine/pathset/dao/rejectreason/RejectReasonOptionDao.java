/*
 * MyBatis mapper for the option list behind the reason parameters of transfer and return actions.
 * Options are read for one sdk module within a tenant, as paged browser data, by a caller-built
 * QueryWrapper with no paging, or by a list of ids. Deletes work either by whole tenant or by
 * selected ids. The selected-id delete also passes an update time to its statement. Inserts go in
 * as a list, while updates go one entity at a time.
 */
package com.zalmevel.workflow.engine.pathset.dao.rejectreason;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 转办退回操作-理由参数-选项 - dao
 */
@Mapper
public interface RejectReasonOptionDao {

    /**
     * 根据租户key获取模块类型下所有的选项
     *
     * @param sdkModule
     * @return
     */
    List<WfpRejectReasonOptionEntity> getRejectReasonOptionList(@Param("sdkModule") int sdkModule,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据前端参数获取数据(浏览框)
     *
     * @param queryWrapper
     * @return
     */
    List<WfpRejectReasonOptionEntity> getRejectReasonOptionBrowserData(Page<WfpRejectReasonOptionEntity> page,
        @Param("ew") QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper);

    /**
     * 根据queryWrapper获取原因选项配置信息
     *
     * @param queryWrapper
     * @return
     */
    List<WfpRejectReasonOptionEntity> getRejectReasonOptionByQueryWrapper(@Param("ew") QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper);

    /**
     * 根据id集合和租户key获取原因选项
     *
     * @param usedIds
     * @param tenantKey
     * @return
     */
    List<WfpRejectReasonOptionEntity> getRejectReasonOptionListByIds(@Param("ids") List<Long> usedIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据tenantKey删除数据
     * @param tenantKey
     * @return
     */
    long deleteRejectReasonOption(@Param("tenantKey") String tenantKey);

    /**
     * 根据ids删除选项
     *
     * @param ids
     * @param tenantKey
     * @param updateTime
     * @return
     */
    long deleteSelectedOption(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey,
        @Param("updateTime") LocalDateTime updateTime);

    /**
     * The whole list is passed in one call and bound as "rejectReasonOptions", the name the mapper
     * statement must iterate. The long result is the affected-row count that MyBatis reports for
     * that statement.
     */
    long insertRejectReasonOption(@Param("rejectReasonOptions") List<WfpRejectReasonOptionEntity> rejectReasonOptionList);

    long updateRejectReasonOption(WfpRejectReasonOptionEntity rejectReasonOptionEntity);
}
