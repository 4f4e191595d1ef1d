/*
 * MyBatis mapper for WfpBaseExtEntity rows looked up by workflow id within a tenant. MyBatis
 * builds the implementation at runtime and binds each method to the statement of the same name.
 * The deletes and the bulk odoc-text switch take their update time from the caller.
 */
package com.zalmevel.workflow.pathdef.path.dao.baseext;

import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p> 表 CRUD操作</p>
 *
 */
@Mapper
public interface BaseExtDao {
    /**
     * 删除
     *
     * @param updateTime
     * @param workflowId
     * @param tenantKey
     * @return
     */
    Long deleteByWorkflowId(@Param("updateTime") LocalDateTime updateTime, @Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 新增
     *
     * @param wfpBaseExtEntity
     * @return
     */
    int insert(@Param("record") WfpBaseExtEntity wfpBaseExtEntity);

    /**
     * 通过工作流id获取流程扩展设置
     *
     * @param workflowId
     * @return
     */
    WfpBaseExtEntity selectByWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 通过工作流idList获取流程扩展设置
     *
     * @param workflowIdList
     * @return
     */
    List<WfpBaseExtEntity> selectByWorkflowIdList(@Param("workflowIdList") List<Long> workflowIdList, @Param("tenantKey") String tenantKey);

    int updateByPrimaryKeySelective(WfpBaseExtEntity record);

    /**
     * 新增基础扩展设置
     *
     * @param wfpBaseExt
     * @return
     */
    int insertSelective(WfpBaseExtEntity wfpBaseExt);

    /**
     * 批量修改是否启用公文正文
     */
    int updateEnableOdocText(@Param("enableOdocText") int enableOdocText, @Param("workflowIds") List<Long> workflowIds,
                             @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
