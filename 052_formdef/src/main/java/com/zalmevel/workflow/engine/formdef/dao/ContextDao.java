/*
 * MyBatis mapper for context-field records of forms: it inserts single or batched rows, reads them
 * by id, id list, field key, workflow and form, and updates their delete type and usage scene.
 * Each @Param name is the name the mapper SQL uses, so renaming one breaks its statement. Insert
 * and query methods take an explicit schema, while the update methods do not.
 */
package com.zalmevel.workflow.engine.formdef.dao;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.engine.formdef.entity.ContextDelCondition;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Marks the interface for MyBatis to generate an implementation at runtime.
 */
@Mapper
public interface ContextDao {

    /**
     * 新增常用字段
     * @param wfpContextFieldEntity
     */
    long addContextField(@Param("entity") WfpContextFieldEntity wfpContextFieldEntity, @Param("schema")String schema);

    /**
     * Batch insert of the whole list in one call; the list is bound to the SQL as contextFields.
     */
    long batchAddContextField(@Param("contextFields") List<WfpContextFieldEntity> wfpContextFieldEntities, @Param("schema")String schema);

    /**
     * 常用字段简单查询
     * @param id
     * @param tenantKey
     */
    WfpContextFieldEntity getContextField(@Param("contextId") long id, @Param("tenantKey") String tenantKey,
                                          @Param("schema")String schema);

    /**
     * 根据id列表获取常用字段信息
     * @param ids
     * @param tenantKey
     */
    List<WfpContextFieldEntity> getContextFieldByIds(@Param("contextIds") List<Long> ids, @Param("tenantKey") String tenantKey,
                                                     @Param("schema")String schema);

    /**
     * 根据常用字段key和表单信息获取常用字段
     * @param formId
     * @param fieldKey
     * @param tenantKey
     */
    WfpContextFieldEntity getContextByFieldKey(@Param("relateFormId") long formId, @Param("fieldKey") String fieldKey,
                                               @Param("tenantKey") String tenantKey,
                                               @Param("schema")String schema);

    /**
     * 获取常用字段列表，获取的是未删除且不是节点中的字段
     * @param wfId
     * @param formId
     * @param tenantKey
     */
    List<WfpContextFieldEntity> getContextList(@Param("workflowId") long wfId,
                                               @Param("relateFormId") long formId,
                                               @Param("tenantKey") String tenantKey,
                                               @Param("schema")String schema);

    /**
     * Reads by related form id alone, with no workflow id among its parameters.
     */
    List<WfpContextFieldEntity> getContextListByRelateFormId(@Param("relateFormId") long formId,
                                                             @Param("tenantKey") String tenantKey,
                                                             @Param("schema")String schema);

    /**
     * Form ids arrive as one String bound as relateFormIds, not as a list; its format is whatever
     * the mapper SQL expects.
     */
    List<WfpContextFieldEntity> getContextListByRelateFormIds(@Param("relateFormIds") String formIds,
                                                             @Param("tenantKey") String tenantKey,
                                                             @Param("schema")String schema);

    /**
     * 更新删除的类型，未删除 标记修改为节点删除，或流程删除
     * @param condition
     * @param tenantKey
     */
    boolean updateContextDelType(@Param("condition") ContextDelCondition condition,
                                 @Param("tenantKey") String tenantKey,
                                 @Param("updateTime") LocalDateTime updateTime);

    /**
     * 更新常用字段引用场景，1、获取常用字段后调用常用字段接口，更新常用字段日志
     * @param id
     * @param usageSence
     * @param tenantKey
     */
    long updateContextUsageScene(@Param("contextId") long id,
                                 @Param("usageScene") String usageSence,
                                 @Param("tenantKey") String tenantKey,
                                 @Param("updateTime") LocalDateTime updateTime);

    /**
     * Batch form of the usage-scene update; unlike updateContextUsageScene it takes no update time
     * or schema, only the entity list bound as contextList and the tenant key.
     */
    long batchUpdateContextUsgaeScene(@Param("contextList") List<WfpContextFieldEntity> list,
                                @Param("tenantKey") String tenantKey);
}
