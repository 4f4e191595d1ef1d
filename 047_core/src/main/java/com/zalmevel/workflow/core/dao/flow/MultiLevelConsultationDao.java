package com.zalmevel.workflow.core.dao.flow;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MultiLevelConsultationDao {

    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("type") int type, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);

}
