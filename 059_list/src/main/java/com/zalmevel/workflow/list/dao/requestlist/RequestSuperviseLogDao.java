/*
 * Declares the supervise-log MyBatis mapper, with generic CRUD inherited from MyBatis-Plus, a bulk
 * add and a lookup by request ids, user and tenant.
 */
package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 流程监控操作日志 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface RequestSuperviseLogDao extends BaseMapper<RequestListSuperviseLogEntity> {

    /**
     * This is a bulk write next to the inherited single-row insert, with the list bound as "logs".
     */
    int addSuperviseLog(@Param("logs") List<RequestListSuperviseLogEntity> logs);

    /**
     * The ids are bound as "requestidList", in lowercase.
     */
    List<RequestListSuperviseLogEntity> getSuperviseLogByReqId(@Param("requestidList") List<Long> requestidList,@Param("userId") Long userId,@Param("tenantKey") String tenantKey);
}
