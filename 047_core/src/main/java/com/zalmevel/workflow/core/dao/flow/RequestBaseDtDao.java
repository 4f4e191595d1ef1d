package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseDtEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RequestBaseDtDao {

    RequestBaseDtEntity getRequestBaseDtEntity(@Param("subRequestId") String subRequestId, @Param("tenantKey") String tenantKey);
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime updateTime, @Param("type") int type, @Param("tenantKey") String tenantKey, @Param("preDeleteType") int preDeleteType);
    int insert(@Param("requestBaseDt") RequestBaseDtEntity requestBaseDt);

}
