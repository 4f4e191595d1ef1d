/*
 * Declares the MyBatis mapper for add-action records tied to a workflow, plus AddActionOrderEntity
 * rows read and written alongside them. Lookups filter by workflow id, node or link object id,
 * trigger type, action id, row id or condition key. Methods that take a whole entity draw every
 * filter and key value from it; most others take a separate tenantKey. Numeric results of writes
 * are affected row counts. Each delete, like updateChangeActionId, takes an updateTime chosen by
 * the caller.
 */
package com.zalmevel.workflow.pathdef.addaction.dao;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionOrderEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 接口操作
**/
@Mapper
public interface AddActionDao {

	/**
	 * 保存接口操作
	 * @param addActionEntity
	 * @return
	 */
	Integer saveAddActionEntity(AddActionEntity addActionEntity);
	
	/**
	 * 更新接口操作
	 * @param addActionEntity
	 * @return
	 */
	Integer updateAddActionEntity(AddActionEntity addActionEntity);

    /**
     * The only input is the entity, so any tenant or row filtering has to come from fields set on
     * it.
     */
    Integer updateConditionKey(AddActionEntity addActionEntity);

    Integer updateAddActionByActionId(AddActionEntity addActionEntity);

    /**
     * Returns a list, so the entity-based filter may yield zero or several rows; callers must
     * handle an empty list.
     */
    List<AddActionEntity> getAddActionByActionId(AddActionEntity addActionEntity);
	/**
	 * 列出某TriggerType下关联的节点、连线 的参数 的所有接口操作
	 * @param workflowId
	 * @param triggerType
	 * @param objId
	 * @return
	 */
	List<AddActionEntity> listAddActionEntity( @Param("workflowId") long workflowId, @Param("triggerType") TriggerTypeEnum triggerType,@Param("objId") Long objId, @Param("tenantKey") String tenantKey);
	
	/**
	 * 列出某连线或某节点下的所有接口操作
	 * @param workflowId
	 * @param objId
	 * @return
	 */
	List<AddActionEntity> listTotalAddActionEntity(@Param("workflowId") long workflowId, @Param("objId") Long objId, @Param("tenantKey") String tenantKey);
	
	/**
	 * 获取最大排序号
	 * @param workflowId
	 * @param triggerType
	 * @param nodeId
	 * @return
	 */
	Integer maxOrder(@Param("workflowId") long workflowId, @Param("triggerType") TriggerTypeEnum triggerType,@Param("objId") long nodeId, @Param("tenantKey") String tenantKey);
	/**
	 * 获取接口操作实体
	 * @param addActionEntity
	 * @return
	 */
	List<AddActionEntity> getAddActionEntity(AddActionEntity addActionEntity);
	/**
	 * 根据流程id查询关联的ESB接口
	 * @param workflowIds
	 * @return
	 */
	List<Long> getEsbActionByWorkflowId(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);
	
	/**
	 * 根据接口id获取接口操作实体
	 * @param workflowId
	 * @param actionIds
	 * @return
	 */
	List<AddActionEntity> getAddActionEntityByActionIds(@Param("workflowId") Long workflowId,@Param("tenantKey") String tenantKey,@Param("actionIds") List<Long> actionIds);
	
	/**
	 * 根据接口id获取接口操作实体 按照order字段排序
	 * @param workflowId
	 * @param actionIds
	 * @return
	 */
	List<AddActionEntity> getAddActionEntityByActionIdsSortListOrder(@Param("workflowId") Long workflowId,@Param("tenantKey") String tenantKey,@Param("actionIds") List<Long> actionIds);

	List<AddActionEntity> getAddActionEntityByWfIds(@Param("workflowIds")List<Long> workflowId, @Param("tenantKey") String tenantKey);

	/**
	 * The int is the affected row count for the listed workflows.
	 */
	int deleteAddActionByWfIds(@Param("workflowIds") List<Long> workflowIds, @Param("updateTime") LocalDateTime updateTime,
							   @Param("tenantKey") String tenantKey);

	/**
	 * ids are Strings here, matching what getAddActionIdByWfId returns, while
	 * getAddActionEntityById takes a long id.
	 */
	List<AddActionEntity> getAddActionEntityByIdsNew( @Param("workflowId") long workflowId, @Param("triggerType") TriggerTypeEnum triggerType,@Param("tenantKey")  String tenantKey,@Param("ids") List<String> ids);

	/**
	 * Single-row result: MyBatis returns null when nothing matches and throws if the statement
	 * yields more than one row.
	 */
	AddActionEntity getAddActionEntityById( @Param("workflowId") long workflowId,@Param("tenantKey")  String tenantKey,@Param("id") long id);

	List<String> getAddActionIdByWfId(@Param("workflowId") long workflowId,@Param("tenantKey") String tenantKey);

	/**
	 * Takes no workflowId, so the filter cannot be narrowed to one workflow through parameters.
	 */
	List<AddActionEntity> getAddActionEntityActionId(@Param("actionId") long actionId,@Param("tenantKey") String tenantKey);

    /**
     * Needs both the row id and its workflowId; the Integer is the affected row count.
     */
    Integer deleteAddActionById(@Param("id") long id,@Param("workflowId") long workflowId,@Param("tenantKey") String tenantKey,@Param("updateTime") LocalDateTime updateTime);
	/**
	 * 根据接口Id删除
	 * @param actionId
	 * @return
	 */
	Integer deleteAddActionByActionId(@Param("actionId") long actionId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	/**
	 * A Set collapses repeated ids from the query, so each id appears at most once; the link
	 * variant below behaves the same.
	 */
	Set<Long> getHaveNodeAddActionSet(@Param("workflowId") long workflowId,@Param("tenantKey") String tenantKey);

	Set<Long> getHaveLinkAddActionSet(@Param("workflowId") long workflowId,@Param("tenantKey") String tenantKey);

	/**
	 * Object and workflow ids are boxed Longs, so null can be passed; addActionType is a list of
	 * type codes to match against.
	 */
	int countAddActionByObjIdAndType(@Param("workflowId") Long workflowId, @Param("objId") Long objId, @Param("triggerType") TriggerTypeEnum triggerType,
                                     @Param("tenantKey") String tenantKey,@Param("addActionType") List<Integer> addActionType);
	
	int countAddActionByNodeId(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

	/**
	 * Set result again, so duplicate action flow ids are removed.
	 */
	Set<Long> getAllActionFlowByWorkflowId(@Param("workflowId") long workflowId,@Param("tenantKey") String tenantKey);

	/**
	 * Single-entity lookup by condition key: null when no row matches, and an error if more than
	 * one does.
	 */
	AddActionEntity getAddActionByConditionKey(@Param("conditionKey") long conditionKey,@Param("tenantKey") String tenantKey);
	
	/**
	 * Order-entity counterpart of listAddActionEntity with the same workflow, trigger type, object
	 * and tenant filter.
	 */
	List<AddActionOrderEntity> listAddActionOrderEntity(@Param("workflowId") long workflowId, @Param("triggerType") TriggerTypeEnum triggerType,@Param("objId") Long objId, @Param("tenantKey") String tenantKey);

	List<AddActionOrderEntity> getAddActionOrderEntityByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

	/**
	 * Order-entity counterpart of listTotalAddActionEntity, covering every trigger type for the
	 * object.
	 */
	List<AddActionOrderEntity> listTotalAddActionOrderEntity(@Param("workflowId") long workflowId, @Param("objId") Long objId, @Param("tenantKey") String tenantKey);
	
	/**
	 * Returns void, so unlike saveAddActionEntity the caller gets no row count to confirm the
	 * insert.
	 */
	void saveAddActionOrderEntity(AddActionOrderEntity addActionOrderEntity);

	/**
	 * Also void: an update that matched no row is not visible to the caller.
	 */
	void updateAddActionOrderEntity(AddActionOrderEntity addActionOrderEntity);
	/**
	 * 根据流程id和接口id查询接口操作
	 * @param workflowIds
	 * @param actionId
	 * @return
	 */
	List<AddActionEntity> getAddActionByWorkflowIdAndActionId(@Param("workflowIds") List<Long> workflowIds, @Param("actionId") long actionId, @Param("tenantKey") String tenantKey);

	/**
	 * 根据流程id和接口id删除使用该接口的接口操作
	 * @param workflowIds
	 * @param actionId
	 * @return
	 */
	int deleteAddActionByWfIdsAndActionId(@Param("workflowIds") List<Long> workflowIds, @Param("actionId") long actionId,
                                          @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

	/**
	 * Moves every binding of the workflow from the old action flow id to the new one.
	 */
	int updateChangeActionId(@Param("workflowId") long workflowId, @Param("updateTime") LocalDateTime updateTime,
			@Param("tenantKey") String tenantKey, @Param("oldActionId") long oldActionId, @Param("newActionId") long newActionId);
}
