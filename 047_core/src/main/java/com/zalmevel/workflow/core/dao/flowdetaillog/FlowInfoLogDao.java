package com.zalmevel.workflow.core.dao.flowdetaillog;

import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoLogAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoLogBo;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FlowInfoLogDao {

    int insert(@Param("flowInfoLogAsyncBean") FlowInfoLogAsyncBean flowInfoLogAsyncBean);
    FlowInfoLogBo findFlowInfoLog(@Param("logId") long logId, @Param("tenantKey") String tenantKey);

}
