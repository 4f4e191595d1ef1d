/*
 * Maps MyBatis statements for the detail-page settings attached to a workflow level. Lookups by
 * row id, by level id, or by level id with a workflow id are scoped by tenantKey alone. The two
 * RPC reads also take sdkModule and return RPC DTOs instead of entities. addInfo and updateById
 * take the entity without @Param, so their statements read its properties by name.
 */
package com.zalmevel.workflow.pathdef.applyset.dao.level;

import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelDetailPageEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>自定义流程分类详细页Dao</p>
 */
@Component
@Mapper
public interface CustomLevelDetailPageDao {

    /**
     * 通过id查询流程分类详细页
     *
     * @param id
     * @param tenantKey
     * @return
     */
    WfpCustomLevelDetailPageEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类id查询流程分类详细页
     *
     * @param levelId
     * @param tenantKey
     * @return
     */
    WfpCustomLevelDetailPageEntity getApplySetByLevelId(@Param("levelId") long levelId, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类id和流程id查询流程分类详细页
     *
     * @param levelId
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpCustomLevelDetailPageEntity getPathSetByWorkflowId(@Param("levelId") long levelId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 添加流程分类详细页
     *
     * @param wfpCustomLevelDetailPageEntity
     * @return
     */
    boolean addInfo(WfpCustomLevelDetailPageEntity wfpCustomLevelDetailPageEntity);

    /**
     * 更新流程分类详细页
     *
     * @param wfpCustomLevelDetailPageEntity
     * @return
     */
    boolean updateById(WfpCustomLevelDetailPageEntity wfpCustomLevelDetailPageEntity);

    /**
     * Keyed by level code rather than level id and scoped by both tenant and module; it returns a
     * single DTO, so the query must match at most one row.
     */
    WfpLevelDetailPageRpcDto getDetailPageRpcByLevelCode(@Param("levelCode") int levelCode, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * Lists every detail-page DTO for the tenant and module.
     */
    List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(@Param("tenantKey") String tenantKey,@Param("sdkModule") int sdkModule);
}
