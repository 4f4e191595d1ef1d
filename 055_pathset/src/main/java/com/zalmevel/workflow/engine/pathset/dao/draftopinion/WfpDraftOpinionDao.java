/*
 * MyBatis mapper for draft opinion records, read in batches by workflow ids, by workflow ids plus
 * an sdkModule value, or by record ids, and written as whole entities.
 */
package com.zalmevel.workflow.engine.pathset.dao.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description
 * WfpDraftOpinionDao
 */
@Mapper
public interface WfpDraftOpinionDao {

    List<WfpDraftOpinionEntity> getByWfIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    List<WfpDraftOpinionEntity> getByWfIdsAndModule(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey,@Param("sdkModule") int sdkModule);


    List<WfpDraftOpinionEntity> getByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * Insert and update return void, so callers get no affected row count and a failed statement
     * surfaces only as an exception.
     */
    void insert(WfpDraftOpinionEntity wfpDraftOpinionEntity);

    void update(WfpDraftOpinionEntity wfpDraftOpinionEntity);

    // 不考虑明细插件
    void updatePartialDataByWfIdAndModule(WfpDraftOpinionEntity wfpDraftOpinionEntity);
}
