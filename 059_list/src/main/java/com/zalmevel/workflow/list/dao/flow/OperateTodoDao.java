package com.zalmevel.workflow.list.dao.flow;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 节点操作人待处理数据dao
 */
@Mapper
public interface OperateTodoDao extends BaseMapper<RequestListDataVoEntity> {
    /**
     * 根据多个requestId获取对应的节点信息
     */
    List<RequestListDataVoEntity> getOperatorDataBatch(@Param("requestIds") List<Long> requestIds,@Param("tenantKey") String tenantKey);

    /**
     * 查询(我)待办处理过的待办事项数量
     */
    Integer countTodo(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey, @Param("startTime") String startTime, @Param("endTime") String endTime);

    /**
     * 查询(我)待办处理过的待办事项时间戳
     */
    List<String> selectReceiveTimes(@Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey, @Param("startTime") String startTime, @Param("endTime") String endTime);
    
}
