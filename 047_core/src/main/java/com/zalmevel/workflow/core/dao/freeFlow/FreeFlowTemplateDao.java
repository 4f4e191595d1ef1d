package com.zalmevel.workflow.core.dao.freeFlow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FreeFlowTemplateDao {

    Long getRepeatFreeFlowTemplate(@Param("templateName") String templateName, @Param("p1") long p1, @Param("userId") Long userId, @Param("templateType") int templateType, @Param("tenantKey") String tenantKey);
    FreeFlowTemplateEntity getTemplateById(@Param("templateId") long templateId, @Param("tenantKey") String tenantKey);
    List getDeleteTemplateIds(@Param("deleteIdList") List deleteIdList, @Param("hasPublicTemplateEditRight") boolean hasPublicTemplateEditRight, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    int deleteFlowTemplatesByIds(@Param("deleteIdList") List deleteIdList, @Param("currentDate") LocalDateTime currentDate, @Param("tenantKey") String tenantKey);
    List<FreeFlowTemplateEntity> getTemplateDataList(@Param("page") Page<Long> page, @Param("queryWrapper") QueryWrapper queryWrapper, @Param("userId") Long userId, @Param("userFilterSql") String userFilterSql);

    int insertFreeFlowTemplateByBatch(@Param("flowTemplate") List<FreeFlowTemplateEntity> flowTemplate);
    boolean updateTemplateCount(@Param("flowTemplate") FreeFlowTemplateEntity flowTemplate);
    int updateFreeFlowTemplateByBatch(@Param("freeFlowTemplateEntities") List<FreeFlowTemplateEntity> freeFlowTemplateEntities);
}
