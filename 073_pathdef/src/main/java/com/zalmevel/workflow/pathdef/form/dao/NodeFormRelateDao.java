/*
 * Declares the MyBatis mapper for records that bind a workflow node to a form and its layout.
 * MyBatis binds each method to a statement of the same name, and each @Param name is the key under
 * which that statement reads the argument. Names need not match the Java parameter:
 * selectNodeFormRelateEntity's formId is bound as relateFormId. Most methods take a separate
 * tenantKey; the single and batch insert and update methods and the condition lookup take only an
 * entity, a list or a condition object. Single-row selects return null when nothing matches.
 * Numeric insert and update results are affected-row counts, and batchUpdDelType's boolean is that
 * count being greater than zero.
 */
package com.zalmevel.workflow.pathdef.form.dao;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.pathdef.form.entity.NodeFormRelateDelCondition;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 节点和对应单据关联表
 */
@Mapper
public interface NodeFormRelateDao {


    /**
     * Looks up one record by its id within a tenant. The primitive long id cannot be null, and the
     * result is null when no row matches.
     */
    WfpNodeFormRelateEntity selectNodeFormRelateById(@Param("id") long id, @Param("tenantKey")String tenantKey);

    /**
     * The whole entity is bound as wfpNodeFormRelateEntity, so every value the statement needs,
     * tenant included, comes from its fields. The Integer result is the count of changed rows.
     */
    Integer updateNodeFormRelate(@Param("wfpNodeFormRelateEntity") WfpNodeFormRelateEntity wfpNodeFormRelateEntity);

    /**
     * Inserts one entity under the same parameter name as the update. The Integer result is the
     * inserted row count.
     */
    Integer insertNodeFormRelate(@Param("wfpNodeFormRelateEntity") WfpNodeFormRelateEntity wfpNodeFormRelateEntity);

    /**
     * 根据流程id和节点id更新删除状态 WfpNodeFormRelateEntity
     * @param workflowId
     * @param nodeId
     * @param deleteType
     * @param tenantKey
     * @param updateTime
     * @return
     */
    int updateNodeFormRelateDeleteState(@Param("workflowId") long workflowId,
                                        @Param("nodeId") long nodeId,
                                        @Param("deleteType") int deleteType,
                                        @Param("tenantKey") String tenantKey,
                                        @Param("updateTime") LocalDateTime updateTime);


    /**
     * 更新删除状态
     * @param workflowId
     * @param nodeIds
     * @param deleteType
     * @param tenantKey
     * @return
     */
    int updateDeleteState(@Param("workflowId") long workflowId,
                          @Param("nodeIds") List<Long> nodeIds,
                          @Param("deleteType") int deleteType,
                          @Param("tenantKey") String tenantKey);

    /**
     *
     * @param nodeId
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<Long> selectNodeFormRelateByNodeIdAndWorkflowId(@Param("nodeId") long nodeId,
                                                         @Param("workflowId") long workflowId,
                                                         @Param("tenantKey") String tenantKey);

    /**
     * 查询节点表单配置数据
     *
     * @param nodeId
     * @param workflowId
     * @param relateFormId
     * @param tenantKey
     * @return
     */
    WfpNodeFormRelateEntity selectNodeFormRelateEntityByNodeIdWfIdRelId(@Param("nodeId") long nodeId,
                                                                        @Param("workflowId") long workflowId,
                                                                        @Param("relateFormId") long relateFormId,
                                                                        @Param("tenantKey") String tenantKey);


    /**
     * 查询节点表单配置数据
     *
     * @param nodeId
     * @param workflowId
     * @param relateFormId
     * @param tenantKey
     * @return
     */
    Long selectNodeFormRelateByNodeIdWfIdAndRelateFormId(@Param("nodeId") long nodeId,
                                                         @Param("workflowId") long workflowId,
                                                         @Param("relateFormId") long relateFormId,
                                                         @Param("tenantKey") String tenantKey);


    /**
     * 查询节点表单配置数据-获取allowModify字段
     *
     * @param permissionId
     * @param tenantKey
     * @return
     */
    Integer selectAllowModify(@Param("permissionId") long permissionId,
                              @Param("tenantKey") String tenantKey);


    /**
     * 按照节点id,工作流id,表单id查询节点单据关系表配置
     *
     * @param nodeId
     * @param workflowId
     * @param formId
     * @param tenantKey
     * @return
     */
    WfpNodeFormRelateEntity selectNodeFormRelateEntity(@Param("nodeId") long nodeId,
                                                       @Param("workflowId") long workflowId,
                                                       @Param("relateFormId") long formId,
                                                       @Param("tenantKey") String tenantKey);


    /**
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpNodeFormRelateEntity> selectNodeFormRelateByWfId(@Param("workflowId") long workflowId,
                                                             @Param("tenantKey") String tenantKey);


    /**
     * Here workflowId comes before nodeId, while selectNodeFormRelateByNodeIdAndWorkflowId takes
     * nodeId first. Both are primitive long, so swapped arguments compile without error. Because
     * the return is a single entity, no matching row gives null and more than one makes MyBatis
     * throw TooManyResultsException.
     */
    WfpNodeFormRelateEntity getNodeFormRelateByNodeIdAndWfId(@Param("workflowId") long workflowId,
                                                             @Param("nodeId") long nodeId,
                                                             @Param("tenantKey") String tenantKey);


    /**
     * Returns every record bound to one layout id within a tenant, or an empty list when none
     * match. getNodeFormRelateByLayoutIds is the multi-id form of this lookup.
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutId(@Param("layoutId") long layoutId,
                                                              @Param("tenantKey") String tenantKey);


    /**
     * 在单据关系表中 更新 布局模板
     *
     */
    Long updateNodeLayoutRelate(@Param("wfNodeLayoutDto") WfNodeLayoutDto wfNodeLayoutDto,
                                @Param("tenantKey") String tenantKey,
                                @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据条件查询已经绑定关系的节点ID
     * @param condition
     * @param tenantKey
     * @return
     */
    
    List<WfpNodeFormRelateEntity> getHasLayoutNodes(@Param("condition") WfNodeLayoutDto condition,
                                                    @Param("tenantKey") String tenantKey);


    /**
     * 获取节点单据关联信息
     * @param workflowId
     * @param relateFormId
     * @param tenantKey
     * @return
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateList(@Param("workflowId") long workflowId,
                                                        @Param("relateFormId") long relateFormId,
                                                        @Param("tenantKey") String tenantKey);

    /**
     * 更新功能选项允许修改字段
     * @param workflowId
     * @param flag
     * @param tenantKey
     * @return
     */
    Integer updateStrongRelated(@Param("workflowId") long workflowId,
                                @Param("flag") int flag,
                                @Param("tenantKey") String tenantKey);

    /**
     * 更新布局模版id
     * @param newLayoutId
     * @param oldLayoutId
     * @param workflowId
     * @param layoutType
     * @param tenantKey
     * @return
     */
    Integer updateLayoutRelate(@Param("newLayoutId") Long newLayoutId,
                               @Param("oldLayoutId") Long oldLayoutId,
                               @Param("workflowId") Long workflowId,
                               @Param("layoutType") String layoutType,
                               @Param("tenantKey") String tenantKey);


    /**
     * This is the only lookup without a separate tenant argument. All of its filters are read from
     * the object bound as condition, and MyBatis returns an empty list rather than null when
     * nothing matches.
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateByCondition(@Param("condition") NodeFormRelateCondition condition);

    /**
     * 批量插入节点单据绑定关系
     * @param datas
     * @return
     */
    int batchInsertNodeFormRelate(@Param("datas") List<WfpNodeFormRelateEntity> datas);

    /**
     * 批量更新节点单据绑定关系
     * @param datas
     * @param updateTime
     * @return
     */
    int batchUpdateNodeFormRelate(@Param("datas") List<WfpNodeFormRelateEntity> datas,@Param("updateTime") LocalDateTime updateTime);

    /**
     * 获取节点单据绑定关系，根据模板id
     * @param layoutIds
     * @param tenantKey
     * @return
     */
    List<WfpNodeFormRelateEntity> getNodeFormRelateByLayoutIds(@Param("layoutIds") List<Long> layoutIds, @Param("tenantKey") String tenantKey);

    /**
     * 批量更新删除状态
     *
     * @param condition   NodeFormRelateDelCondition
     * @param tenantKey   String
     * @param updateTime  LocalDateTime
     * @return boolean
     */
    boolean batchUpdDelType(@Param("condition") NodeFormRelateDelCondition condition,
                            @Param("tenantKey") String tenantKey,
                            @Param("updateTime") LocalDateTime updateTime);

    /**
     * 获取全部节点单据绑定关系
     * @param terminal
     * @param tenantKey
     * @return
     */
    List<WfpNodeFormRelateEntity> getAllNodeRelate(@Param("terminal") String terminal, @Param("tenantKey") String tenantKey);
}
