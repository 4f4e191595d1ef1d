package com.zalmevel.workflow.engine.pathset.dao.relatematter;

import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for related-matter settings. The application-level row is looked up by sdkModule
 * and tenantKey, and the workflow-level row by workflowId and tenantKey. Each update method writes
 * only its own level.
 */
@Mapper
public interface RelateMatterDao {

    /**
     * 查询
     * @param sdkModule
     * @param tenantKey
     * @return
     */
    List<WfpRelateMatterSetEntity> getApplyRelateMatterSetInfo(@Param("sdkModule") int sdkModule, @Param("tenantKey") String tenantKey);

    /**
     * 新增
     * @param wfpRelateMatterSetEntity
     * @return
     */
    long addRelateMatterSet(WfpRelateMatterSetEntity wfpRelateMatterSetEntity);

    /**
     * 更新应用级
     * @param wfpRelateMatterSetEntity
     * @return
     */
    long updateApplyRelateMatterSet(WfpRelateMatterSetEntity wfpRelateMatterSetEntity);

    /**
     * 更新流程级
     * @param wfpRelateMatterSetEntity
     * @return
     */
    long updatePathRelateMatterSet(WfpRelateMatterSetEntity wfpRelateMatterSetEntity);

    /**
     * 查询流程级
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpRelateMatterSetEntity getPathRelateMatterSetInfo(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

}
