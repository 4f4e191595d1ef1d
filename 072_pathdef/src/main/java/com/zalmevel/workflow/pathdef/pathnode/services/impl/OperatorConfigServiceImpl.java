/*
 * Implements the node operator configuration service and manages the per-user "can create
 * workflow" cache. Most methods build a command object and run it through the inherited
 * commandExecutor. Where the signature gives no user, they pass the inherited current user, and
 * they cast the raw result to the declared return type. The cache methods work on BaseCache
 * entries under the module cache key. For each user, a "user4md5Key_<userId>" entry holds a user
 * cache key. That key holds a string value, plus a "<key>_wfIds" set that names the "<key>_<wfId>"
 * entries. The clearing methods delete the entries this chain leads to before the "user4md5Key_"
 * pointer itself, then log the elapsed milliseconds through createWorkflowListCacheUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.datasecurity.entity.EditableTable;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.nodeoperator.OperatorSetInfoDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixItemsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.BatchIsManagerCycleOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoAddOrDeleteOperatorAllowOrganizerCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoBatchDeleteOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoBatchGetOperatorSetInfoDtoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorRuleConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveOperatorExecuteOrderListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveOrUpdateNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSyncCreateNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoflashCreateWorkflowListCacheCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetFlowFieldsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetLayoutConfigInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetMaTrixItemsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetNodeItemsByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetNodeItemsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetRelateFlowTableFieldsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.IsManagerCycleOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.getOperatorExecuteOrderListCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.util.CreateWorkflowListCacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点操作者配置相关接口实现服务
 */
public class OperatorConfigServiceImpl extends WeaService implements OperatorConfigService {
    /**
     * Used only by updateCreateWfConfigValueByName to write the config value.
     */
    @Autowired
    SdkUtil sdkUtil;

    /**
     * Holds every create-workflow cache entry read or deleted below; each access passes
     * WfpModuleCacheKey.getModuleCacheKey() as the first argument.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * Receives one timing log entry at the end of each cache-clearing method.
     */
    @Autowired
    CreateWorkflowListCacheUtil createWorkflowListCacheUtil;

    /**
     * 获取人员设置相关布局参数
     *
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> getLayoutConfigInfo(Map<String, Object> params) {
        // The request map and the inherited current user go to the command unchanged; the raw cast
        // to Map is unchecked, so it only holds if the command returns a map.
        return (Map) commandExecutor.execute(new GetLayoutConfigInfoCmd(params, user));
    }

    /**
     * 获取人员设置分组列表
     *
     * @param groupId
     * @param sourceType
     * @param nodeId
     * @return
     */
    @Override
    public List<Map<String, Object>> getOperatorGroupList(long groupId, String sourceType, long nodeId) {
        // The second constructor argument is fixed at -1L here, so callers of this overload cannot
        // choose it.
        return (List) commandExecutor.execute(new GetOperatorGroupListCmd(groupId, -1L, sourceType, nodeId, user));
    }

    /**
     * 获取人员设置分组列表
     *
     * @param groupId
     * @param sourceType
     * @param nodeId
     * @param isBatchMainain
     * @return
     */
    @Override
    public List<Map<String, Object>> getOperatorGroupList(long groupId, String sourceType, long nodeId, boolean isBatchMainain) {
        // Same as the three-argument overload, but it forwards isBatchMainain to the six-argument
        // command constructor.
        return (List) commandExecutor.execute(new GetOperatorGroupListCmd(groupId, -1L, sourceType, nodeId, user, isBatchMainain));
    }

    /**
     * 批量获取分组的人员设置信息
     *
     * @param groupList
     * @param nodeId
     * @param userId
     * @return
     */
    @Override
    public Map<Long, List<OperatorSetInfoDto>> getOperatorGroupListInfoStr(List<Long> groupList, long nodeId, long userId) {
        // The user id comes from the caller and is not taken from the inherited user; the result
        // maps each group id to its list of set-info DTOs.
        return (Map) commandExecutor.execute(new DoBatchGetOperatorSetInfoDtoCmd(groupList, nodeId, userId));
    }

    /**
     * 保存或更新人员分组
     *
     * @return
     */
    @Override
    public List<Map<String, String>> saveOrUpdateOperatorGroup(long workflowId, long nodeId, long groupId, String groupName, List<Map<String, Object>> operatorsSetMap, List<String> deleteDatas, String isCreate, String sourceType, Map<String, String> operatorRuleInfo, String reserveGroupId) {
        // Delegates to the full overload with oldGroupName and oldOperatorsSetMap set to null, so
        // the command gets no previous group state.
        return saveOrUpdateOperatorGroup(workflowId, nodeId, groupId, groupName, operatorsSetMap, deleteDatas, isCreate, sourceType, operatorRuleInfo, reserveGroupId,
                null, null);
    }

    @Override
    public List<Map<String,String>> saveOrUpdateOperatorGroup(long workflowId, long nodeId, long groupId, String groupName, List<Map<String, Object>> operatorsSetMap, List<String> deleteDatas, String isCreate, String sourceType, Map<String, String> operatorRuleInfo, String reserveGroupId, String oldGroupName, List<Map<String, Object>> oldOperatorsSetMap){
        // The constructor takes the current user between reserveGroupId and the two old-value
        // arguments, so its argument order differs from this method's parameter order; keep that
        // in mind when adding parameters.
        return (List) commandExecutor.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, groupId, groupName, operatorsSetMap, deleteDatas, isCreate, sourceType, operatorRuleInfo, reserveGroupId, user, oldGroupName, oldOperatorsSetMap));
    }

    /**
     * 删除人员分组
     *
     * @return
     */
    @Override
    public List<Map<String, String>> deleteOperatorGroup(long groupId, String sourceType) {
        // Delegates with oldItemDatas null, so the delete command gets no prior item data.
        return deleteOperatorGroup(groupId, sourceType, null);
    }

    /**
     * 删除人员分组
     *
     * @return
     */
    @Override
    public List<Map<String, String>> deleteOperatorGroup(long groupId, String sourceType, List<Map<String, Object>> oldItemDatas) {
        // Group id, source type, prior item data and the inherited user are forwarded in that
        // order.
        return (List) commandExecutor.execute(new DoDeleteOperatorSetCmd(groupId, sourceType, oldItemDatas, user));
    }

    /**
     * 批量删除分组操作
     *
     * @param groupIds
     * @param sourceType
     * @return
     */
    @Override
    public List<Map<String, String>> batchDeleteOperatorGroup(List<Long> groupIds, String sourceType) {
        // The third constructor argument is always null here, so unlike deleteOperatorGroup, batch
        // callers cannot pass prior item data.
        return (List) commandExecutor.execute(new DoBatchDeleteOperatorSetCmd(groupIds, sourceType, null, user));
    }

    /**
     * 同步创建分组
     *
     * @return
     */
    @Override
    public List<Map<String, String>> syncCreateOperatorGroup(long groupId, String groupName, List<Map<String, Object>> itemDatas, long workflowId, long nodeId, List<String> wfids, String isDelete) {
        // The user comes first, and workflowId and nodeId come before groupId, which is a
        // different order from the method signature.
        return (List) commandExecutor.execute(new DoSyncCreateNodeOperatorCmd(user, workflowId, nodeId, groupId, groupName, itemDatas, wfids, isDelete));
    }

    /**
     * 获取节点要素字段
     *
     * @Param workflowId, nodeId, type
     */
    @Override
    public List<WeaFormItem> getNodeItems(long workflowId, long nodeId, int type) {
        // This compiles without a cast, so the command's result type carries through execute to
        // the List<WeaFormItem> return.
        return commandExecutor.execute(new GetNodeItemsCmd(workflowId, nodeId, type, user));
    }

    /**
     * 获取节点要素字段
     *
     * @Param workflowId, nodeIds
     */
    @Override
    public List<WeaFormItem> getNodeItemsByWorkflowId(long workflowId, List<String> nodeIds) {
        // Node ids are passed as strings, just as the caller gave them; the inherited user
        // supplies the context.
        return commandExecutor.execute(new GetNodeItemsByWorkflowIdCmd(workflowId, nodeIds, user));
    }

    /**
     * 查询分组列表
     *
     * @param workflowId,nodeId,sourceType
     * @return
     */
    @Override
    public List<OperatorGroupEntity> getGroupList(long workflowId, long nodeId, int sourceType) {
        // sourceType is an int here, unlike the String source types used by the group list and
        // delete methods.
        return commandExecutor.execute(new GetOperatorGroupCmd(workflowId, nodeId, sourceType, user));
    }

    /**
     * 获取流程关联表的字段
     *
     * @param workflowId
     * @param operatorRuleTriggerId
     * @return
     */
    @Override
    public List<WfFormFieldEntity> getRelateFlowTableFields(long workflowId, long operatorRuleTriggerId) {
        // The rule trigger id goes straight to the command alongside the workflow id and the
        // inherited user.
        return commandExecutor.execute(new GetRelateFlowTableFieldsCmd(workflowId, operatorRuleTriggerId, user));
    }

    /**
     * 删除操作者规则配置
     *
     * @param conditionKey
     * @param groupId
     */
    @Override
    public boolean deleteOperatorRuleCondition(String conditionKey, long groupId) {
        // The cast unboxes to boolean, so a null result from the command would throw
        // NullPointerException here.
        return (boolean) commandExecutor.execute(new DoDeleteOperatorRuleConditionCmd(conditionKey, groupId, user));
    }

    /**
     * 节点操作者设置中是否存在管理圈组条件
     *
     * @param workflowId,nodeId
     */
    @Override
    public boolean isManagerCycleOperatorSet(long workflowId, long nodeId) {
        // Uses the inherited current user; the overload below lets the caller pass a user instead.
        return (boolean) commandExecutor.execute(new IsManagerCycleOperatorSetCmd(workflowId, nodeId, user));
    }

    @Override
    public boolean isManagerCycleOperatorSet(long workflowId, long nodeId, WeaUser user) {
        // The user parameter shadows the inherited field, so the command runs with the
        // caller-supplied user.
        return (boolean) commandExecutor.execute(new IsManagerCycleOperatorSetCmd(workflowId, nodeId, user));
    }

    /**
     * 获取人员设置的矩阵菜单列表
     */
    @Override
    public OperatorMatrixItemsEntity getMaTrixItems(long workflowId, String isCreate, long matrixId, String matrixType, String fieldType, int sourceType, long operatorRuleTriggerId, String batchMaintain, WeaUser user, long belongSceneId, int belongScene) {
        // All eleven parameters are forwarded in signature order; the user parameter shadows the
        // inherited one.
        return commandExecutor.execute(new GetMaTrixItemsCmd(workflowId, isCreate, matrixId, matrixType, fieldType, sourceType, operatorRuleTriggerId, batchMaintain, user, belongSceneId, belongScene));
    }

    /**
     * 人员设置，只能添加租户管理员的配置, 添加0
     *
     * @param tenantKey
     */
    @Override
    public boolean addOperatorAllowOrganizer(String tenantKey, WeaUser user) {
        // Mode flag 0 selects the add path of the shared add-or-delete command.
        return (boolean) commandExecutor.execute(new DoAddOrDeleteOperatorAllowOrganizerCmd(tenantKey, user, 0));
    }

    /**
     * 人员设置，只能添加租户管理员的配置, 删除1
     */
    @Override
    public boolean deleteOperatorAllowOrganizer(String tenantKey, WeaUser user) {
        // Mode flag 1 selects the delete path of the same command that addOperatorAllowOrganizer
        // uses with 0.
        return (boolean) commandExecutor.execute(new DoAddOrDeleteOperatorAllowOrganizerCmd(tenantKey, user, 1));
    }

    /**
     * 获取操作者执行顺序列表
     *
     * @param type
     * @param includeType
     * @param executeOrderList
     */
    @Override
    public EditableTable<Map<String, Object>> getOperatorExecuteOrderList(int type, int includeType, String executeOrderList, WeaUser user) {
        // The raw cast to EditableTable assumes the command returns that table type; the caller's
        // user is used, not the inherited one.
        return (EditableTable) commandExecutor.execute(new getOperatorExecuteOrderListCmd(type, includeType, executeOrderList, user));
    }

    /**
     * 保存操作者执行顺序列表
     */
    @Override
    public Map<String, Object> saveOperatorExecuteOrderList(List<Map<String, Object>> executeOrderList, WeaUser user) {
        // The caller-supplied user is passed with the order list.
        return (Map) commandExecutor.execute(new DoSaveOperatorExecuteOrderListCmd(executeOrderList, user));
    }

    /**
     * 查找配置了引用管理圈组或直接使用管理圈组的节点操作者、创建操作者
     *
     * @return 返回这些操作者配置过的workflowId
     */
    @Override
    public List<Long> batchIsManagerCycleOperatorSet(Long objId, boolean isSegment, WeaUser user) {
        // objId is unboxed before the command is built, so a null objId throws
        // NullPointerException and the command never runs.
        return (List) commandExecutor.execute(new BatchIsManagerCycleOperatorSetCmd(objId.longValue(), isSegment, user));
    }

    /**
     * 获取人员设置要素字段
     */
    @Override
    public List<WfFormFieldEntity> getFlowFields(long workflowId, long nodeId, int type, String searchKey) {
        // searchKey is passed through unchanged for the command to filter the fields.
        return commandExecutor.execute(new GetFlowFieldsCmd(workflowId, nodeId, type, searchKey, user));
    }

    /**
     * 获取缓存可创建流程的终极原始数据
     *
     * @param tenantKey
     * @return
     */
    @Override
    public Map<String, String> flashGetCreateWorkflowListCache(String tenantKey) {
        // tenantKey is passed as both the first and third constructor arguments, with the fixed
        // "clickFlash" string between them.
        return commandExecutor.execute(new DoflashCreateWorkflowListCacheCmd(tenantKey, "clickFlash", tenantKey));
    }

    /**
     * 更新相关配置值
     *
     * @param configName
     * @param value
     * @return
     */
    @Override
    public int updateCreateWfConfigValueByName(String configName, String value) {
        // Only the exact, case-sensitive pair of name "getCreateWorkflowListByCache" and value
        // "false" runs the "closeCache" command, and it runs before the config write; for example,
        // value "False" skips it. Putting the constants first means null arguments do not throw.
        if ("getCreateWorkflowListByCache".equals(configName) && "false".equals(value)) {
            commandExecutor.execute(new DoflashCreateWorkflowListCacheCmd(user.getTenantKey(), "closeCache", configName));
        }
        // The config write runs whether or not the cache command ran, and its int result is
        // returned unchanged.
        return sdkUtil.updateConfigValueByName(configName, value);
    }

    /**
     * 清除对应人员ID的可创建流程缓存数据
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<String, Object> clearCreateWorkflowCacheByUserIds(List<Long> userIds) {
        // For each user found, the result maps "user4md5Key_<id>" to that user's cache key and,
        // when the set existed, "<key>_wfIds" to the set of workflow ids whose entries were
        // deleted.
        Map<String, Object> hasClean = new HashMap<>();
        // The timed span covers every cache delete for every user in the list.
        long startTime = System.currentTimeMillis();
        // A null or empty list skips the loop but still writes the log entry below with an empty
        // result.
        if (userIds != null && !userIds.isEmpty()) {
            for (Long userId : userIds) {
                // null2String turns a missing pointer into "", and the check below then skips that
                // user; for example, userId 42 reads the entry "user4md5Key_42".
                String createWfUserCacheKey = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId)));
                if (createWfUserCacheKey != null && !"".equals(createWfUserCacheKey)) {
                    // Deletes the user's main entry first; the workflow id set lives under its own
                    // "_wfIds" key, so it can still be read next.
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey);

                    // The set names which per-workflow entries exist; without it, those
                    // "<key>_<wfId>" entries could not be found to delete.
                    Set<String> createWorkflowWfIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_wfIds");
                    if (createWorkflowWfIds != null) {
                        for (String createWorkflowWfId : createWorkflowWfIds) {
                            // Each per-workflow entry has the key "<key>_<wfId>"; for example, key
                            // "k" and wfId "7" give "k_7".
                            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_" + createWorkflowWfId);
                        }
                        // The set is recorded in the result only when it was present in the cache.
                        hasClean.put(createWfUserCacheKey + "_wfIds", createWorkflowWfIds);
                    }
                    // The set key is deleted even when the read above returned null.
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_wfIds");
                    hasClean.put("user4md5Key_" + DataTransUtil.null2String(userId), createWfUserCacheKey);
                    // The pointer is deleted last, so if an earlier delete throws, a later call
                    // can still reach this user's remaining entries through it.
                    baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId));
                }
            }
        }
        // The elapsed time is measured after all users are processed.
        long endTime = System.currentTimeMillis();

        // Logs the user id list as JSON and the elapsed milliseconds; the tenant comes from the
        // inherited user.
        createWorkflowListCacheUtil.insertFlashLog(user, "clearCreateWorkflowCacheByUserIds", " userIds:" + JsonUtil.toJsonString(userIds), user.getTenantKey(), endTime - startTime);

        return hasClean;
    }

    /**
     * 获取缓存人员ID的可创建流程缓存数据
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<String, Object> getCreateWorkflowCacheByUserIds(List<Long> userIds) {
        // Reads only, with no deletes despite the map's name; it maps "user4md5Key_<id>" to that
        // user's cache key and its entries.
        Map<String, Object> hasClean = new HashMap<>();

        if (userIds != null && !userIds.isEmpty()) {
            for (Long userId : userIds) {
                String createWfUserCacheKey = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId)));
                // A fresh inner map per user; it is stored only when the pointer entry is
                // non-empty.
                Map<String, Object> createWorkflowWfIdOrMd5Key = new HashMap<>();
                if (createWfUserCacheKey != null && !"".equals(createWfUserCacheKey)) {
                    // The main entry is read as a string; a missing value becomes "".
                    String createWorklowStr = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey));
                    createWorkflowWfIdOrMd5Key.put(createWfUserCacheKey, createWorklowStr);

                    Set<String> createWorkflowWfIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_wfIds");
                    if (createWorkflowWfIds != null) {
                        for (String createWorkflowWfId : createWorkflowWfIds) {
                            // Each per-workflow entry listed in the set is read, and missing ones
                            // are stored as "".
                            String createWorklowPathArry = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_" + createWorkflowWfId));
                            createWorkflowWfIdOrMd5Key.put(createWfUserCacheKey + "_" + createWorkflowWfId, createWorklowPathArry);
                        }
                    }

                    // Users without a pointer get no key at all, so the result can have fewer
                    // entries than userIds.
                    hasClean.put("user4md5Key_" + DataTransUtil.null2String(userId), createWorkflowWfIdOrMd5Key);
                }
            }
        }

        return hasClean;
    }

    /**
     * 清除对应租户TenantKey的所有用户的可创建流程缓存数据
     *
     * @param tenantKey
     * @return
     */
    @Override
    public Map<String, Object> clearAllUserCreateWorkflowCache(String tenantKey) {
        // A null tenantKey becomes "", which skips all clearing but still writes the log entry.
        String tKey = DataTransUtil.null2String(tenantKey);
        Map<String, Object> hasClean = new HashMap<>();

        long startTime = System.currentTimeMillis();
        if (!"".equals(tKey)) {
            // Users come from the org user service, not from the cached user id set, so every
            // active user of the tenant is checked whether or not they were cached.
            List<Long> userIds = OrgConfig.getUserService().getAllInUser(tKey, null, null);
            if (userIds != null && !userIds.isEmpty()) {
                for (Long userId : userIds) {
                    String createWfUserCacheKey = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId)));
                    if (createWfUserCacheKey != null && !"".equals(createWfUserCacheKey)) {
                        // Same delete order as clearCreateWorkflowCacheByUserIds: main entry,
                        // per-workflow entries, the set, then the pointer.
                        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey);

                        Set<String> createWorkflowWfIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_wfIds");
                        if (createWorkflowWfIds != null) {
                            for (String createWorkflowWfId : createWorkflowWfIds) {
                                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_" + createWorkflowWfId);
                            }
                        }
                        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey + "_wfIds");
                        // Here the result records only the pointer-to-key pair, not the workflow
                        // id sets.
                        hasClean.put("user4md5Key_" + DataTransUtil.null2String(userId), createWfUserCacheKey);
                        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId));
                    }
                }

                // The tenant's cached user id set is deleted only when the org user list was
                // non-empty; for example, tenant "ABC" gives the key "abccacheUserIds".
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), tenantKey.toLowerCase() + "cacheUserIds");
            }
        }

        long endTime = System.currentTimeMillis();

        // Logged with an empty detail string and the raw tenantKey parameter.
        createWorkflowListCacheUtil.insertFlashLog(user, "clearAllUserCreateWorkflowCache", "", tenantKey, endTime - startTime);

        return hasClean;
    }

    /**
     * 获取当前已缓存可创建流程的人员数据(不含路径)
     *
     * @param tenantKey
     * @return
     */
    @Override
    public Map<String, Object> getHasCreateWorkflowCache(String tenantKey) {
        String tKey = DataTransUtil.null2String(tenantKey);
        Map<String, Object> hasClean = new HashMap<>();

        if (!"".equals(tKey)) {
            // The same lowercased "<tenant>cacheUserIds" set that clearAllUserCreateWorkflowCache
            // deletes.
            Set<String> userIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), tKey.toLowerCase() + "cacheUserIds");
            if (userIds != null) {
                for (String userId : userIds) {
                    // Here the lookup key is the user id string itself, with no "user4md5Key_"
                    // prefix.
                    String createWfUserCacheKey = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), DataTransUtil.null2String(userId)));
                    Map<String, Object> createWorkflowKey = new HashMap<>();
                    // When the lookup is empty, nothing is added, so the map stays empty and the
                    // check below drops that user.
                    if (!"".equals(createWfUserCacheKey)) {
                        String createWorklowStr = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey));
                        createWorkflowKey.put(createWfUserCacheKey, createWorklowStr);
                    }

                    // Only users with a found cache key appear in the result, keyed by their id
                    // string.
                    if (!createWorkflowKey.isEmpty()) {
                        hasClean.put(userId, createWorkflowKey);
                    }
                }
            }
        }

        return hasClean;
    }

    /**
     * 获取租户下已缓存的人员ID集合以及所有人员的可创建流程缓存数据
     *
     * @param tenantKey
     * @return
     */
    @Override
    public Map<String, Object> getAllHasCreateWorkflowCache(String tenantKey) {
        String tKey = DataTransUtil.null2String(tenantKey);
        Map<String, Object> hasClean = new HashMap<>();

        if (!"".equals(tKey)) {
            // All active users of the tenant are listed, independent of the cached set read next.
            List<Long> myAllUserIds = OrgConfig.getUserService().getAllInUser(tKey, null, null);

            Set<String> userIds = (Set<String>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), tKey.toLowerCase() + "cacheUserIds");
            if (userIds!= null && !userIds.isEmpty()){
                // The cached user id set is stored under "tenantKey:<tKey>" with tKey not
                // lowercased, only when the set is non-empty.
                hasClean.put("tenantKey:"+tKey,userIds);
            }

            if (myAllUserIds != null) {
                for (Long userId : myAllUserIds) {
                    // Uses the "user4md5Key_" prefix, unlike getHasCreateWorkflowCache, and each
                    // found user is added under that prefixed key.
                    String createWfUserCacheKey = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "user4md5Key_" + DataTransUtil.null2String(userId)));
                    Map<String, Object> createWorkflowKey = new HashMap<>();
                    if (!"".equals(createWfUserCacheKey)) {
                        String createWorklowStr = DataTransUtil.null2String(baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), createWfUserCacheKey));
                        createWorkflowKey.put(createWfUserCacheKey, createWorklowStr);
                        // Only the main entry is included; per-workflow entries are not read here.
                        hasClean.put("user4md5Key_" + DataTransUtil.null2String(userId), createWorkflowKey);
                    }
                }
            }
        }

        return hasClean;
    }


}
