package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.entity.core.flow.OneByOneCoHrmEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OneByOneCoHrmDao {

    List<OneByOneCoHrmEntity> findByOneByOneId(@Param("requestId") long requestId, @Param("onebyoneHrmId") long onebyoneHrmId, @Param("tenantKey") String tenantKey);
    List<OneByOneCoHrmEntity> findByOneByOneIdAndTriggerId(@Param("requestId") long requestId, @Param("id") long id, @Param("nextUserId") Long nextUserId, @Param("tenantKey") String tenantKey);
    int batchInsert(@Param("oneByOneCoHrmData") List<OneByOneCoHrmEntity> oneByOneCoHrmData);
}
