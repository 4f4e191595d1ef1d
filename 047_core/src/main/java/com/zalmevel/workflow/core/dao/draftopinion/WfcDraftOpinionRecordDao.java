package com.zalmevel.workflow.core.dao.draftopinion;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionLogQueryCondition;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionRecordLogDTO;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcDraftOpinionRecordDao {

    List<WfcDraftOpinionRecordLogDTO> queryOpinionRecordLog(@Param("page") Page<WfcDraftOpinionRecordLogDTO> page, @Param("queryWrapper") QueryWrapper<WfcDraftOpinionRecordLogDTO> queryWrapper, @Param("logQueryConditions") List<WfcDraftOpinionLogQueryCondition> logQueryConditions);
    List<WfcDraftOpinionRecordEntity> selectByContentIdList(@Param("tenantKey") String tenantKey, @Param("contentIdList") List<Long> contentIdList);
    int insert(@Param("draftOpinionRecordEntity") WfcDraftOpinionRecordEntity draftOpinionRecordEntity);
    List<WfcDraftOpinionRecordEntity> selectByOpinionId(@Param("tenantKey") String tenantKey, @Param("opinionId") long opinionId);
    List<WfcDraftOpinionRecordEntity> selectByContentId(@Param("tenantKey") String tenantKey, @Param("contentId") long contentId);

}
