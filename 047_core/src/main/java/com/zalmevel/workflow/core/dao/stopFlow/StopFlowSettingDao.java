package com.zalmevel.workflow.core.dao.stopFlow;

import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface StopFlowSettingDao {

    LocalDateTime getMaxOpenTime(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("module") int module);
    List<WfStopStatusSetEntity> getStopFlowByTime(@Param("workflowId") long workflowId, @Param("receiveDateTime") LocalDateTime receiveDateTime, @Param("operateDateTime") LocalDateTime operateDateTime, @Param("tenantKey") String tenantKey, @Param("p4") int p4, @Param("module") int module);
    List<WfStopStatusSetEntity> getStopFlowByReceiveTime(@Param("workflowId") long workflowId, @Param("receiveDatetime") LocalDateTime receiveDatetime, @Param("tenantKey") String tenantKey, @Param("p3") int p3, @Param("module") int module);

}
