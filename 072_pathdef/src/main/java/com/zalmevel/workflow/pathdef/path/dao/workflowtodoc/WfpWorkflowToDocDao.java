/*
 * Declares a MyBatis mapper for workflow-to-document settings, readable by workflow id, by row id
 * or for a list of workflow ids. Writes go through whole-entity inserts and updates, a layout-id
 * update, and an update that takes a DTO instead of an entity.
 */
package com.zalmevel.workflow.pathdef.path.dao.workflowtodoc;

import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpWorkflowToDocDao {

    public WfpWorkflowToDocEntity queryByWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    public int insert(WfpWorkflowToDocEntity entity);

    public int update(WfpWorkflowToDocEntity entity);

    int updateLayoutId(WfpWorkflowToDocEntity entity);

    public List<WfpWorkflowToDocEntity> getWfToDocDatasByWfIds(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    List<Long> getAllOpenWfToDocWfIds(@Param("tenantKey") String tenantKey);

    /**
     * MyBatis turns the affected-row count into true only when it is above zero, so ids that match
     * nothing give false.
     */
    boolean deleteByWorkflowIds(@Param("deleteTime")  LocalDateTime deleteTime, @Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);


    WfpWorkflowToDocEntity queryById(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    /**
     * Takes a primitive id, unlike queryById, so a null id cannot be passed here.
     */
    boolean deleteById(@Param("deleteTime") LocalDateTime deleteTime, @Param("id") long id, @Param("tenantKey") String tenantKey);

    int updateById(WfpWorkflowToDocDto dto);
}
