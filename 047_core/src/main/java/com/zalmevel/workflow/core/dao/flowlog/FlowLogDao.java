/*
 * MyBatis mapper for request logs, with single inserts of view and operate entries and per-request
 * reads scoped by tenant. It also has a paged, wrapper-filtered read of auto-approve logs.
 */
package com.zalmevel.workflow.core.dao.flowlog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.entity.core.flow.log.autoapprovelog.RequestAutoApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowlog.RequestOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowlog.RequestViewLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程查看日志和操作日志接口
 */
@Mapper
public interface FlowLogDao {
    /**
     * 新增查看日志
     *
     * @param viewLogEntity 查看日志
     * @return 影响条数
     */
    int insertViewLog(RequestViewLogEntity viewLogEntity);

    /**
     * 新增操作日志
     *
     * @param logEntity 操作日志
     * @return 影响条数
     */
    int insertRequestOperateLog(RequestOperateLogEntity logEntity);

    /**
     * 流程查看日志
     *
     * @param requestId   流程请求id
     * @param tenantKey   当前租户标识
     * @return 流程查看日志
     */
    List<RequestViewLogEntity> getViewLog(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 流程操作日志
     *
     * @param requestId   流程请求id
     * @param tenantKey   当前租户标识
     * @return 流程操作日志
     */
    List<RequestOperateLogEntity> getOperateLog(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * With IPage as the first argument, MyBatis-Plus paginates when its pagination interceptor is
     * configured, filling the page with records and a total. The QueryWrapper is bound under
     * Constants.WRAPPER so the statement can append its conditions. tenantKey is bound separately.
     */
    IPage<RequestAutoApproveLogEntity> getAutoApproveLog(IPage<RequestAutoApproveLogEntity> page,
                                                         @Param(Constants.WRAPPER) QueryWrapper<RequestAutoApproveLogEntity> queryWrapper,
                                                         @Param("tenantKey")String tenantKey);

}
