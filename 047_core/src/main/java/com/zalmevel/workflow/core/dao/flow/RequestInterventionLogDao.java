package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.log.interventionlog.RequestInterventionLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestInterventionLogDao {

    List<RequestListInterveLogVoEntity> selectETInterveLogByRequest(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int insert(@Param("interventionLogEntity") RequestInterventionLogEntity interventionLogEntity);

}
