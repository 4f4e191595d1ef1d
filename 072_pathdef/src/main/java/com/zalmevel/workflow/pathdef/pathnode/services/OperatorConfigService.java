/*
 * Declares configuration operations for the operators of workflow nodes: listing, saving, syncing
 * and deleting operator groups, supplying form items and fields for operator rules, keeping an
 * execute order list and an allowed-organizer list, and reading or clearing per-user caches used
 * when creating workflows. Save and delete calls report per-item results as lists of string maps
 * rather than a single flag. IDs appear as long, int and String in different methods, so callers
 * must convert them to the type each signature asks for.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.datasecurity.entity.EditableTable;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixItemsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * @ClassName OperatorConfigService
 * @description 流程操作者相关的配置service
 */
public interface OperatorConfigService {

    /**
     * 获取流程操作者内容布局配置
     *
     * @param params
     * @return
     */
    Map<String, Object> getLayoutConfigInfo(Map<String, Object> params);

    /**
     * 获取流程操作组列表
     *
     * @return
     */
    List<Map<String, Object>> getOperatorGroupList(long nodeId, String userId, long workflowId);

    /**
     * Overload of the three-argument getOperatorGroupList that adds a needHasRight flag.
     */
    List<Map<String, Object>> getOperatorGroupList(long nodeId, String userId, long workflowId,boolean needHasRight);

    /**
     * Takes many group IDs at once and returns a map from Long to OperatorSetInfoDto lists; nodeId
     * and workflowId apply to the whole call.
     */
    Map<Long, List<OperatorSetInfoDto>> getOperatorGroupListInfoStr(List<Long> groupIds,long nodeId,long workflowId);

    /**
     * 保存流程操作组
     *
     * @return
     */
    List<Map<String, String>> saveOrUpdateOperatorGroup(long nodeId, long groupId, long workflowId, String groupName,
                                                        List<Map<String, Object>> operators, List<String> itemKeys, String sourceType, String userId, Map<String, String> labelInfo, String labelKey);

    /**
     * Overload that adds needCheckWfRightStr, passed as a String rather than a boolean, and a
     * separate checkRightOperators list.
     */
    List<Map<String, String>> saveOrUpdateOperatorGroup(long nodeId, long groupId, long workflowId, String groupName,
                                                        List<Map<String, Object>> operators, List<String> itemKeys, String sourceType, String userId, Map<String, String> labelInfo, String labelKey, String needCheckWfRightStr, List<Map<String, Object>> checkRightOperators);

    /**
     * 删除流程操作组
     *
     * @param params
     * @return
     */
    List<Map<String, String>> deleteOperatorGroup(long nodeId, String userId, List<Map<String, Object>> params);

    /**
     * 删除节点下的流程操作组
     *
     * @return
     */
    List<Map<String, String>> deleteOperatorGroup(long nodeId, String userId);

    /**
     * 批量删除
     *
     * @param groupIds
     * @param userId
     * @return
     */
    List<Map<String, String>> batchDeleteOperatorGroup(List<Long> groupIds, String userId);

    /**
     * 同步创建流程操作组
     *
     * @param params
     * @return
     */
    List<Map<String, String>> syncCreateOperatorGroup(long nodeId, String userId, List<Map<String, Object>> params, long sourceNodeId, long targetNodeId, List<String> itemKeys, String labelKey);

    /**
     * The field selector is an int, and the middle argument is named requestId.
     */
    List<WeaFormItem> getNodeItems(long workflowId, long requestId, int field);

    /**
     * Node IDs arrive here as Strings, unlike the long node IDs of most other methods.
     */
    List<WeaFormItem> getNodeItemsByWorkflowId(long workflowId, List<String> ruleNodeIds);

    /**
     * nodeId is an int here, so a long node ID must fit in int range before it is passed.
     */
    List<OperatorGroupEntity> getGroupList(long workflowId, long requestId, int nodeId);

    List<WfFormFieldEntity> getRelateFlowTableFields(long nodeId, long workflowId);

    /**
     * groupId is a String here, while other methods take long group IDs.
     */
    boolean deleteOperatorRuleCondition(String groupId, long nodeId);

    boolean isManagerCycleOperatorSet(long nodeId, long workflowId);

    /**
     * Same check as the two-argument overload, with the WeaUser passed in.
     */
    boolean isManagerCycleOperatorSet(long nodeId, long workflowId, WeaUser weaUser);

    /**
     * Node, item and group IDs are Strings here, and isMobile is an int rather than a boolean.
     */
    OperatorMatrixItemsEntity getMaTrixItems(long workflowId, String nodeId, long formId, String itemId, String groupId, int index, long requestId, String key, WeaUser weaUser, long browserId, int isMobile);

    /**
     * Pairs with deleteOperatorAllowOrganizer; both take the organizer ID as a String.
     */
    boolean addOperatorAllowOrganizer(String organizerId, WeaUser user);

    boolean deleteOperatorAllowOrganizer(String organizerId, WeaUser user);

    /**
     * Returns the datasecurity EditableTable type, not the EditTableEntity used by other services.
     */
    EditableTable<Map<String, Object>> getOperatorExecuteOrderList(int desc, int modeId, String searchKey, WeaUser user);

    /**
     * Save side of getOperatorExecuteOrderList, answering with a map.
     */
    Map<String, Object> saveOperatorExecuteOrderList(List<Map<String, Object>> operators, WeaUser user);

    /**
     * Workflow-wide form of isManagerCycleOperatorSet that returns a list of IDs; searchOldState
     * is passed through.
     */
    List<Long> batchIsManagerCycleOperatorSet(Long workflowId, boolean searchOldState, WeaUser user);

    /**
     * pageIndex is a long, so callers page through fields in several calls.
     */
    List<WfFormFieldEntity> getFlowFields(long pageIndex, long workflowId, int type, String itemType);

    /**
     * Returns a flat String-to-String map for the given ID.
     */
    Map<String, String> flashGetCreateWorkflowListCache(String id);

    /**
     * 根据名称更新新建流程配置值
     *
     * @param updateParams
     * @return
     */
    int updateCreateWfConfigValueByName(String name, String updateParams);

    /**
     * 批量删除流程操作者缓存
     *
     * @param userIds
     * @return
     */
    Map<String, Object> clearCreateWorkflowCacheByUserIds(List<Long> userIds);

    /**
     * Read counterpart of clearCreateWorkflowCacheByUserIds, taking the same user ID list.
     */
    Map<String, Object> getCreateWorkflowCacheByUserIds(List<Long> userIds);

    /**
     * Takes a String ID and answers with a map.
     */
    Map<String, Object> clearAllUserCreateWorkflowCache(String id);

    /**
     * Looks up by a String user ID.
     */
    Map<String, Object> getHasCreateWorkflowCache(String userId);

    /**
     * Looks up by a String workflow ID.
     */
    Map<String, Object> getAllHasCreateWorkflowCache(String workflowId);
}
