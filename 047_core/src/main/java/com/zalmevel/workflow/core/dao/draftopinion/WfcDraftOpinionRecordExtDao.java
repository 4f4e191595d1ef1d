package com.zalmevel.workflow.core.dao.draftopinion;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordExtEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcDraftOpinionRecordExtDao {

    List<Long> getRequestLogIdList(@Param("tenantKey") String tenantKey, @Param("opinionIdList") List<Long> opinionIdList);
    boolean insert(@Param("draftOpinionRecordExtEntity") WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity);
    List<WfcDraftOpinionRecordExtEntity> selectList(@Param("p0") QueryWrapper<WfcDraftOpinionRecordExtEntity> p0);
    WfcDraftOpinionRecordExtEntity selectOne(@Param("p0") QueryWrapper<WfcDraftOpinionRecordExtEntity> p0);
    int update(@Param("draftOpinionRecordExtEntity") WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity);

}
