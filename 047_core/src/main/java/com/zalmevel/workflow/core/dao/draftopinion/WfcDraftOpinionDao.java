package com.zalmevel.workflow.core.dao.draftopinion;

import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcDraftOpinionDao {

    WfcDraftOpinionEntity selectOne(@Param("tenantKey") String tenantKey, @Param("opinionId") long opinionId);
    List<WfcDraftOpinionEntity> selectByIds(@Param("tenantKey") String tenantKey, @Param("opinionIds") List<Long> opinionIds);
    int insert(@Param("draftOpinionEntity") WfcDraftOpinionEntity draftOpinionEntity);

}
