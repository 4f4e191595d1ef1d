/*
 * Inherits MyBatis-Plus BaseMapper CRUD for supervise log entities and adds a batch insert.
 */
package com.zalmevel.workflow.list.listener.dao.supervise;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestSuperviseLogListenerDao extends BaseMapper<RequestListSuperviseLogEntity> {

    /**
     * The list is bound as "logs"; ReqListSuperviseAddLogCmd treats a result above zero as
     * success.
     */
    int addSuperviseLog(@Param("logs") List<RequestListSuperviseLogEntity> requestListSuperviseLogEntities);
}
