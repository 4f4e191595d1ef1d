package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkFieldEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 标记字段定义
 */
@Mapper
@Component
public interface MarkFieldDao {

    /**
     * 根据流程ID获取字段
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<MarkFieldEntity> getMarkFieldByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据模版ID获取标记字段
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    List<MarkFieldEntity> getMarkFieldByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 获取流水号字段定义
     *
     * @param markDefId 模板ID
     * @param tenantKey 租户
     * @return 流水号字段定义实体
     */
    List<MarkFieldEntity> getMarkSeqFieldByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID获取标记字段
     *
     * @param markFieldId
     * @param tenantKey
     * @return
     */
    MarkFieldEntity getMarkFieldById(@Param("id") long markFieldId, @Param("tenantKey") String tenantKey);

    /**
     * 获取模板定义信息
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    List<MarkFieldEntity> getMarkEtFieldByWfIdAndMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 新增标记字段
     *
     * @return
     */
    boolean addMarkField(MarkFieldEntity markFieldEntity);

    /**
     * 新增一个标记定义字段集合
     *
     * @param markFieldEntityList
     * @return
     */
    boolean addMarkFieldList(@Param("markFieldEntityList") List<MarkFieldEntity> markFieldEntityList);

    /**
     * 更新标记字段定义
     *
     * @return
     */
    boolean updateMarkField(MarkFieldEntity markFieldEntity);

    /**
     * 根据标记ID删除字段
     *
     * @return
     */
    boolean deleteMarkFieldByMarkDefId2(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据标记ID物理删除字段
     *
     * @return
     */
    boolean deleteMarkFieldByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据标记ID物理删除字段
     *
     * @return
     */
    boolean deletePhysicsMarkFieldByMarkDefId(@Param("markDefId") long markDefId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据标记ID物理删除字段（根据物理表单ID）
     *
     * @return
     */
    boolean deletePhysicsFormMarkFieldByMarkDefId(@Param("idList") List<Long> idList, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID删除标记字段
     *
     * @return
     */
    boolean deleteMarkField(MarkFieldEntity markFieldEntity);

    /**
     * 更新模板关联项
     *
     * @param markFieldId
     * @return
     */
    boolean updateEtMarkField(@Param("id") long id, @Param("markFieldType") long markFieldType, @Param("relateObjValue") String markFieldId, @Param("tenantKey") String tenantKey);

    /**
     * 批量删除字段
     *
     * @param idList
     * @param updateTime
     * @param tenantKey
     */
    void deteteAllMarkFieldByIds(@Param("idList") List<Long> idList, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 根据模板ID获取字段信息
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    List<MarkFieldEntity> getListMarkFieldByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 获取公共标记的变量/动态字段个数
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    Integer getPublicMarkFieldVariableCount(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);
}
