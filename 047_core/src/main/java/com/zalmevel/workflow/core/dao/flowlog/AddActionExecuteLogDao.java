package com.zalmevel.workflow.core.dao.flowlog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AddActionExecuteLogDao {

    List<AddActionExecuteLogEntity> selectExecuteListPage(@Param("page") Page<AddActionExecuteLogEntity> page, @Param("ew") QueryWrapper<AddActionExecuteLogEntity> wrapper);
    List<AddActionExecuteLogEntity> selectByPage(@Param("ew") QueryWrapper<AddActionExecuteLogEntity> wrapper, @Param("tenantKey") String tenantKey, @Param("p2") int p2);
    Integer countByOperateId(@Param("operateId") Long operateId, @Param("tenantKey") String tenantKey, @Param("p2") int p2);
    int batchInsert(@Param("temp") List<AddActionExecuteLogEntity> temp);
    int updateRequestNameByRequestId(@Param("requestId") long requestId, @Param("newRequestName") String newRequestName, @Param("currentDate") LocalDateTime currentDate, @Param("tenantKey") String tenantKey);

}
