package com.zalmevel.workflow.core.dao.mark;

import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcMarkRecordDao {

    boolean addMarkRecord(@Param("markRecordEntity") MarkRecordEntity markRecordEntity);
    boolean addMarkRecordList(@Param("markRecordEntities") List<MarkRecordEntity> markRecordEntities);
    int updateMarkById(@Param("requestId") Long requestId, @Param("markDefId") Long markDefId, @Param("workflowMark") String workflowMark, @Param("workflowMarkTemplate") String workflowMarkTemplate, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
    List<Map<String, Object>> getMarkInfoByMarkDefId(@Param("oldMarkDefId") Long oldMarkDefId, @Param("tenantKey") String tenantKey);
    int updateRequestMarkList(@Param("p0") String p0, @Param("workflowId") long workflowId, @Param("p2") LocalDateTime p2, @Param("tenantKey") String tenantKey);
    int updateBatchRequestMark(@Param("p0") String p0, @Param("id") long id, @Param("tenantKey") String tenantKey);
    Integer getHistoryDealFlag(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);
    List<Map<String, Object>> getMarkInfoByMarkDefIdFromBase(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

}
