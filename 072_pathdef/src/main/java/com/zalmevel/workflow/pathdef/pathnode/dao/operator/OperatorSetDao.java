/*
 * MyBatis mapper over OperatorSetEntity rows, the group detail records. Reads filter by node,
 * group, group detail id, workflow, source or referenced object, type, isOpen flag, variable id or
 * condition key. Writes save, update, flag and delete rows singly or by list. Except for the three
 * methods that take entities (save, update and batch save), every method gets tenantKey as a named
 * parameter for its statement. Three queries take a MyBatis-Plus QueryWrapper bound as ew and one
 * of these also takes a Page, so part of their filtering and paging comes from the caller rather
 * than from fixed parameters.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReferMatrixDTO;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>已存流程分组详情表</p>
 */
@Mapper
public interface OperatorSetDao {


    /**
     * 根据nodeId查询规则
     * @param nodeId
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity>
     */
    List<OperatorSetEntity> getOperatorSetEntity(@Param(value = "nodeId") long nodeId,
                                                 @Param(value = "tenantKey") String tenantKey);

    /**
     * 获任务 四类人分组
     * @param nodeId
     * @param type
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorSetEntityByType(@Param(value = "nodeId") long nodeId,
                                                       @Param(value = "type") int type,
                                                       @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据groupDetailId获取规则
     * @param groupDetailId
     * @param tenantKey
     * @return com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity
     */
    OperatorSetEntity getOperatorSetEntityByGroupDetailId(@Param(value = "groupDetailId") long groupDetailId,
                                                          @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据流程id获取关系
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<Long> getOperatorSetEntityByWorkflowId(@Param(value = "workflowId") long workflowId,
                                                @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据流程id获取分组详情
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorSetListByWorkflowId(@Param(value = "workflowId") long workflowId,
                                                           @Param(value = "nodeIds") List<Long> nodeIds,
                                                           @Param(value = "tenantKey") String tenantKey);



    /**
     * 根据nodeId查询规则
     * @param nodeId
     * @param tenantKey
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity>
     */
    List<OperatorSetEntity> getOperatorSetEntityByNodeId(@Param(value = "nodeId") long nodeId,
                                                         @Param(value = "tenantKey") String tenantKey);




    /**
     * 根据引用对象id查询规则
     * @param sourceId 对象id
     * @param nodeType 节点类型
     * @param type 四类人
     * @return java.util.List<com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity>
     */
    List<OperatorSetEntity> getOperatorSetEntityByCreateObjectId(@Param(value = "sourceId") long sourceId,
                                                                 @Param(value = "nodeType") int nodeType,
                                                                 @Param(value = "type") int type,
                                                                 @Param(value = "tenantKey") String tenantKey);

    /**
     * @param operatorSetEntity for 新建节点操作者 关联
     * @return
     * @Description 保存
     */
    boolean saveOperatorSetEntity(OperatorSetEntity operatorSetEntity);

    /**
     * @param operatorSetEntity operatorSetEntity
     * @return
     * @Description  修改分组详情
     */
    boolean updateOperatorSetEntity(OperatorSetEntity operatorSetEntity);

    /**
     * @param nodeId 节点id
     * @param type 操作者类型
     * @return
     * @Description  全部逻辑删除
     */
    boolean deleteOperatorByNodeIdAndType(@Param(value = "nodeId") long nodeId,
                                          @Param(value = "type") int type,
                                          @Param(value = "tenantKey") String tenantKey);

    /**
     * 通过分组id逻辑删除
     * @param groupId
     * @param tenantKey
     * @return boolean
     */
    boolean deleteOperatorSetEntity(@Param(value = "groupId") long groupId,
                                    @Param(value = "tenantKey") String tenantKey);
    /**
     * 通过分组groupIds逻辑删除
     * @param groupIds
     * @param tenantKey
     * @return boolean
     */
    boolean deleteOperatorSetEntityByGroupIds(@Param(value = "groupIds") List<Long> groupIds, @Param(value = "tenantKey") String tenantKey);


    /**
     * @param groupId 分组id
     * @return
     * @Description 根据分组id查询规则
     */
    List<OperatorSetEntity> getOperatorSetEntityByGroupId(@Param(value = "groupId") long groupId,
                                                          @Param(value = "tenantKey") String tenantKey);

    /**
     * 根据引用objectId和sourceType获取 引用关系
     *
     * @param objectId
     * @param sourceType
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorReference(@Param(value = "objectId") long objectId,
                                                 @Param(value = "type") int sourceType,
                                                 @Param(value = "tenantKey") String tenantKey);


    /**
     * 修改流程被引用，是否启用锁定
     *
     * @param objectId
     * @param type
     * @param isOpen
     */
    boolean updateIsOpenOperatorReference(@Param(value = "objectId") long objectId,
                                          @Param(value = "type") int type,
                                          @Param(value = "isOpen") int isOpen,
                                          @Param(value = "tenantKey") String tenantKey);


    /**
     * @param id id
     * @return
     * @Description 根据id逻辑删除
     */
    boolean deleteOperatorSetEntityById(@Param(value = "id") long id,
                                        @Param(value = "tenantKey") String tenantKey);


    /**
     * 条件模式超时
     * @return
     */
    List<OperatorSetEntity> getOverTimeOperatorSet(@Param(value = "workflowId") long workflowId,
                                                   @Param(value = "nodeId") long nodeId,
                                                   @Param(value = "groupId") long groupId,
                                                   @Param(value = "tenantKey") String tenantKey);

    /**
     * 获取是否启用的人员分组
     *
     * @param groupId
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getIsOpenOperatorSetEntityByGroupId(@Param(value = "groupId") long groupId,
                                                                @Param(value = "tenantKey") String tenantKey);

    /**
     * 获取新建节点的对象分组
     *
     * @param dataSrc
     * @param nodeType
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getCreateNodeOperatorSetByTenantKey(@Param(value = "dataSrc") int dataSrc,
                                                                @Param(value = "nodeType") int nodeType,
                                                                @Param(value = "tenantKey") String tenantKey);

    /**
     * Takes the same dataSrc, nodeType and tenantKey as getCreateNodeOperatorSetByTenantKey, plus
     * two named long bounds, min and max. How these bounds narrow the rows is set by the mapped
     * statement alone. Because both bounds are primitives, a caller must always pass a value for
     * each.
     */
    List<OperatorSetEntity> getCreateNodeOperatorSetByLimitMinMax(@Param("dataSrc") int dataSrc,
                                                                  @Param("nodeType") int nodeType,
                                                                  @Param("tenantKey") String tenantKey,
                                                                  @Param("min") long min,
                                                                  @Param("max") long max
    );

    /**
     * Returns a long for the same dataSrc, nodeType and tenantKey filters as the two create-node
     * queries above. Because the return type is primitive, a statement that yields no value makes
     * MyBatis throw a BindingException instead of returning 0.
     */
    long getCreateNodeOperatorSetCount(@Param("dataSrc") int dataSrc,
                                       @Param("nodeType") int nodeType,
                                       @Param("tenantKey") String tenantKey);


    /**
     * 获取所有的人员分组
     *
     * @param workflowId
     * @param nodeIds
     * @param type
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorSetByType(@Param(value = "workflowId") long workflowId,
                                                 @Param(value = "nodeIds") List<Long> nodeIds,
                                                 @Param(value = "type") int type,
                                                 @Param(value = "isOpen") int isOpen,
                                                 @Param(value = "tenantKey") String tenantKey);

    /**
     * 获取固定的指定系统字段人员分组
     *
     * @param workflowId
     * @param nodeId
     * @param type
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorSetByNodeType(@Param(value = "workflowId") long workflowId,
                                                     @Param(value = "nodeId") long nodeId,
                                                     @Param(value = "type") int type,
                                                     @Param(value = "isOpen") int isOpen,
                                                     @Param(value = "tenantKey") String tenantKey);

    /**
     * 请求节点获取节点请求字段类型
     * @param nodeId
     * @param type
     * @param isOpen
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorSetByNodeTypeByNodeId(@Param(value = "nodeId") long nodeId,
                                                             @Param(value = "type") int type,
                                                             @Param(value = "isOpen") int isOpen,
                                                             @Param(value = "tenantKey") String tenantKey);

    /**
     * Has the same arguments and List<Long> return as getOperatorSetEntityByWorkflowId. The two
     * differ only in their mapped statements.
     */
    List<Long> getOperatorSetEntityIsOpenByWorkflowId(@Param(value = "workflowId") long workflowId,
                                                      @Param(value = "tenantKey") String tenantKey);

    /**
     * 更新是否原始对象id和对象是否被复制使用为同一个
     * @param groupDetailId
     * @param objectId
     * @param tenantKey
     * @return
     */
    boolean updateIsOldObjIdContextId(@Param(value = "groupDetailId") long groupDetailId,
                                      @Param(value = "objectId") long objectId,
                                      @Param(value = "tenantKey") String tenantKey);





    /**
     * Looks rows up by one group id and returns them as a list. For a list-returning select,
     * MyBatis returns an empty list, not null, when no row matches, so callers can iterate the
     * result without a null check.
     */
    List<OperatorSetEntity> getPublicGroupOperatorSet(@Param(value = "groupId") long groupId,
                                                      @Param(value = "tenantKey") String tenantKey);

    /**
     * Deletes by nodeId alone, whereas deleteOperatorByNodeIdAndType also narrows by type. For an
     * update or delete statement, the boolean is false when no row matched. A statement that fails
     * throws instead, so false never means a failed write.
     */
    boolean deleteOperatorSetEntityByNodeId(@Param(value = "nodeId") long nodeId, @Param(value = "tenantKey") String tenantKey);

    /**
     * Workflow-wide form of isFreeChoseOperatorSetByNodeId: takes workflowId, a nodeIds list and a
     * type, and returns a primitive long. If its statement yields null, MyBatis raises a
     * BindingException rather than handing back 0.
     */
    long isFreeChoseOperatorSet(@Param(value = "workflowId") long workflowId,
                                @Param(value = "nodeIds") List<Long> nodeIds,
                                @Param(value = "type") int type,
                                @Param(value = "tenantKey") String tenantKey);

    /**
     * The only method here keyed by a numeric conditionKey. No type or isOpen argument is passed,
     * so any narrowing beyond the key and tenant is left to the statement.
     */
    List<OperatorSetEntity> getOperatorSetByConditionKey(@Param(value = "conditionKey") long conditionKey, @Param(value = "tenantKey") String tenantKey);


    /**
     * Node-scoped counterpart of isFreeChoseOperatorSet, with a single nodeId in place of
     * workflowId and the nodeIds list. It keeps the same primitive long return and the same rule
     * that a null result throws.
     */
    long isFreeChoseOperatorSetByNodeId(@Param(value = "nodeId") long nodeId, @Param(value = "type") int type, @Param(value = "tenantKey") String tenantKey);

    /**
     * Returns one entity for a group id, where getOperatorSetEntityByGroupId returns a list.
     * MyBatis gives null when no row matches and throws TooManyResultsException on more than one
     * row. The statement itself therefore has to cut its result down to a single row.
     */
    OperatorSetEntity getFirstOperatorSetEntityByGroupId(@Param(value = "groupId") long groupId, @Param(value = "tenantKey") String tenantKey);


    /**
     * Batch counterpart of saveOperatorSetEntity. The list is bound as operatorSetEntityList for
     * the statement to iterate over. Unlike most methods here, no separate tenantKey argument is
     * passed.
     */
    boolean saveBatchOperatorSetEntity(@Param(value = "operatorSetEntityList") List<OperatorSetEntity> operatorSetEntityList);

    /**
     * 根据引用对象id，类型，是否启用，逻辑删除
     * @return
     */
    boolean deleteOperatorReference(@Param(value = "objectId") long objectId,
                                    @Param(value = "type") int type,
                                    @Param(value = "isOpen") int isOpen,
                                    @Param(value = "tenantKey") String tenantKey);

    /**
     *根据来源id和sourceType 获取扩展设置
     * @param sourceId
     * @param groupId
     * @return List<OperatorSetEntity>
     */
    List<OperatorSetEntity> getExtendOperatorSet(@Param(value = "sourceId") long sourceId,
                                                 @Param(value = "groupId") long groupId,
                                                 @Param(value = "sourceType") int sourceType,
                                                 @Param(value = "tenantKey") String tenantKey);


    /**
     * 根据来源id和sourceType获取扩展设置
     * @return
     */
    List<OperatorSetEntity> getExtendOperatorSetBySourceId(@Param(value = "sourceId") long sourceId,
                                                   @Param(value = "sourceType") int sourceType,
                                                   @Param(value = "isOpen") int isOpen,
                                                   @Param(value = "tenantKey") String tenantKey);


    /**
     * Paged reverse lookup. With the MyBatis-Plus pagination interceptor registered, the
     * unannotated Page argument is detected and, by default, a count query runs next to the
     * limited one. The same Page comes back filled with the total and the current records. The ew
     * wrapper carries conditions built by the caller. Here sourceId and sourceType are Strings,
     * unlike the numeric source ids and types elsewhere in this interface. detachOrgIds,
     * hasPathAuthWorkflowIds and hasEditAuth are further named values for the statement.
     */
    Page<OperatorSetEntity> getReverseOperatorListByWrapper(Page<OperatorSetEntity> page,
                                                            @Param(value = "ew") QueryWrapper<OperatorSetEntity> ew,
                                                             @Param(value = "sourceId") String sourceId,
                                                             @Param(value = "sourceType") String sourceType,
                                                             @Param(value = "detachOrgIds") List<Long> detachOrgIds,
                                                             @Param(value = "hasPathAuthWorkflowIds") List<Long> hasPathAuthWorkflowIds,
                                                             @Param(value = "hasEditAuth") int hasEditAuth,
                                                            @Param(value = "tenantKey") String tenantKey);

    /**
     * 批量删除
     * @param ids
     * @param tenantKey
     * @return
     */
    boolean deleteBatchOperatorSet(@Param(value = "ids") List<Long> ids,
                                   @Param(value = "tenantKey") String tenantKey);

    /**
     * 获取操作者分组详情及id
     * @param ids
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getOperatorSetListByIds(@Param(value = "ids") List<Long> ids,
                                                   @Param(value = "tenantKey") String tenantKey);




    /**
     * 根据新建节点获取多维矩阵 other
     * @param wfIds
     * @param wfId
     * @param typeList
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getMarixOrOtherWorkflowCreateNodeId(@Param(value = "wfIds") List<Long> wfIds,
                                                                @Param(value = "wfId") Long wfId,
                                                                @Param(value = "typeList") List<Integer> typeList,
                                                                @Param(value = "tenantKey") String tenantKey);


    List<OperatorSetEntity> getOperatorListByNodeIds(@Param(value = "nodeIds") List<Long> wfIds, @Param(value = "sourceType") int sourceType, @Param(value = "tenantKey") String tenantKey);

    /**
     * 多维矩阵
     * @param wfIds
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getMarixWorkflowCreateNodeId(@Param(value = "wfIds") List<Long> wfIds,
                                                         @Param(value = "tenantKey") String tenantKey);



    /**
     * 获取矩阵被公共规则 流程规则 使用的个数
     * @param matrixId
     * @return
     */
    long getUseMatrixGroupCount(@Param("tenantKey") String tenantKey, @Param("matrixId") long matrixId);

    /**
     * Lists WfpReferMatrixDTO rows for a matrixId, using an ew wrapper built by the caller and a
     * userLang int passed to the statement. Its wrapper is typed over Map<String,Object>, so its
     * conditions name columns as strings rather than entity properties. It takes exactly the same
     * parameters as getUseMatrixpubGroup below.
     */
    List<WfpReferMatrixDTO> getUseMatrixwfpGroup(@Param("ew") QueryWrapper<Map<String,Object>> ew,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param(value = "userLang") int userLang,
                                                 @Param(value = "matrixId") long matrixId);

    /**
     * Takes the same parameters as getUseMatrixwfpGroup and differs only in its mapped statement.
     * getUseMatrixGroupCount takes the same tenantKey and matrixId, in reverse order, and returns
     * a single long.
     */
    List<WfpReferMatrixDTO> getUseMatrixpubGroup(@Param("ew") QueryWrapper<Map<String,Object>> ew,
                                                 @Param("tenantKey") String tenantKey,
                                                 @Param(value = "userLang") int userLang,
                                                 @Param(value = "matrixId") long matrixId);

    /**
     * 批量删除操作者分组详情
     * @param workflowId
     * @param typeList
     * @param tenantKey
     * @return
     */
    boolean deleteOperatorByWorkflowIdAndTypes(@Param(value = "workflowId") long workflowId,
                                               @Param(value = "typeList")List<String> typeList,
                                               @Param(value = "tenantKey")String tenantKey);

    /**
     * 根据分组ids批量获取绑定关系
     * @param groupIds
     * @param tenantKey
     * @return
     */
    List<OperatorSetEntity> getExtendOperatorSetByGroupIds(@Param(value = "groupIds") List<Long> groupIds,
                                                           @Param(value = "tenantKey") String tenantKey);

    /**
     * Returns Long object ids for a workflow and a nodeIds list. workflowId is a boxed Long, so a
     * caller can pass null, and what that selects is decided by the statement.
     */
    List<Long> getVariableObjIdsByWorkflowId(@Param(value = "workflowId")Long workflowId,
                                             @Param("nodeIds") List<Long> nodeIds,
                                             @Param(value = "tenantKey")String tenantKey);



    /**
     * Takes the same arguments as getVariableObjIdsByWorkflowId but returns the ids as Strings.
     * Callers must therefore convert them before comparing them with Long ids; for example, the
     * string "42" is not equal to 42L.
     */
    List<String> getVariableLevelObjIdsByWorkflowId(@Param(value = "workflowId")Long workflowId,
                                                    @Param("nodeIds") List<Long> nodeIds,
                                                    @Param(value = "tenantKey")String tenantKey);


    /**
     * Receives the variable id in two named forms, varId as a long and varIdStr as a String. They
     * are bound independently, so nothing here keeps them in step. workflowId is boxed and nodeIds
     * is a list, so either can be passed as null.
     */
    List<OperatorSetEntity> getOperatorSetByVarId(@Param(value = "varId")long varId,
                                                  @Param(value = "varIdStr")String varIdStr,
                                                  @Param(value = "workflowId")Long workflowId,
                                                  @Param(value = "nodeIds")List<Long> nodeIds,
                                                  @Param(value = "tenantKey")String tenantKey);

    /**
     * Returns a primitive int for a workflow id. The boxed Long argument may be null, but a null
     * result cannot fit the int return, and MyBatis reports that case as a BindingException.
     */
    int getWorkflowReferVariableCountBywfId(@Param(value = "workflowId") Long workflowId,
                                            @Param(value = "tenantKey")String tenantKey);



    /** The operator sets of a limited-time (or overtime) reminder group of a workflow. */
    List<OperatorSetEntity> getLimtedTimeOperatorSet(@Param("workflowId") long workflowId, @Param("groupId") long groupId, @Param("sourceType") int sourceType, @Param("tenantKey") String tenantKey);

    /** The operator sets of a node. */
    List<OperatorSetEntity> getOperatorSetEntity1(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}
