package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.SuperviseEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SuperviseDao {

    List<SuperviseEntity> findSuperviseByRequestId(@Param("requestId") long requestId, @Param("operateUserId") long operateUserId, @Param("tenantKey") String tenantKey);

}
