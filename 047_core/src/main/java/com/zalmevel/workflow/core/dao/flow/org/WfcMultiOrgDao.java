package com.zalmevel.workflow.core.dao.flow.org;


import java.time.LocalDateTime;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcMultiOrgDao {

    int batchInsert(@Param("multiOrgEntities") List<WfcMultiOrgEntity> multiOrgEntities);

    List<WfcMultiOrgEntity> findByRelateId(@Param("id") long id, @Param("p1") String p1, @Param("p2") String p2);
    int deleteByRelateId(@Param("agentId") long agentId, @Param("type") String type, @Param("tenantKey") String tenantKey, @Param("currentDateTime") LocalDateTime currentDateTime);
}
