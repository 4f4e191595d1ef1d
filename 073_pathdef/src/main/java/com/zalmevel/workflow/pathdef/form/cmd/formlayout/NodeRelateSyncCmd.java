/*
 * Spreads one workflow node's form binding to other nodes of the same workflow, with optional
 * layout and field permission copies, signature opinion defaults and system field permissions.
 * execute runs the steps in a fixed order. buildBaseParams fills the shared fields: workflow,
 * source node, form key and id, sync options and designer flag. calculateSyncNodeList then fills
 * toNodeIds, and calculateNodeFormRelate marks each target relation for update or insert and fills
 * in its layout and permission ids. doSync writes everything in one transaction. Layout and
 * permission copies are requested through remote calls before that transaction is opened.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfLayoutSyncDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.NodeLayoutSyncParam;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.form.FormServiceUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.engine.signshow.cmd.SyncSignShowAllConfigCmd;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpSysFieldPermissionService;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.BatchAddNodeFormRelateCmd;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 *  同步流程节点表单与布局、权限关系命令
 *  <p>核心规则：
 *  <ol>
 *   <li>已经绑定 >>> 替换；未绑定 >>> 新增</li>
 *   <li>按同步选项同步或复制 pc端、移动端布局</li>
 *   <li>按同步选项复制字段权限、同步系统字段权限和签字意见默认设置</li>
 *  </ol>
 */
public class NodeRelateSyncCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(NodeRelateSyncCmd.class);

    /**
     * Operation markers stored on each relation through setOperateType; syncNodeFormRelate uses
     * them to split the list into a batch insert (ADD) and a batch update (UPDATE).
     */
    private final static int ADD = 0;
    private final static int UPDATE = 1;

    /**
     * Caller input: its workflow and node ids name the source node, and its syncParam holds the
     * sync options; it is only checked once execute runs.
     */
    private WfpNodeFormRelateEntity relateEntity;
    private Long workflowId;

    /**
     * Key of the workflow's first related form; it is passed to the remote layout batch copy.
     */
    private Long relateKey;

    /**
     * Id of that form relation, written onto the relations created for target nodes that had none.
     */
    private Long relateFormId;

    /**
     * Source node whose stored relation is spread to the targets in toNodeIds; toNodeIds stays
     * null when the scope type matches none of the handled values.
     */
    private Long fromNodeId;
    private List<Long> toNodeIds;
    // 同步选项
    NodeLayoutSyncParam syncParam;

    /**
     * Whether the workflow uses the new form designer. buildBaseParams replaces the initial true.
     * When it is false, a target without a pc layout gets node permission enabled.
     */
    boolean newForm = true;

    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;
    @Autowired
    private WfpNodeSyncUtil wfpNodeSyncUtil;
    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;
    @Autowired
    private WfpSysFieldPermissionService wfpSysFieldPermissionService;
    @RpcReference(group = "workflow_engine", retries = 0)
    private WfcFormLayoutRest formLayoutRest;
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    // 事务特殊处理
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    /**
     * Used with the transaction manager to open the single transaction in doSync.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    /**
     *  使用 relateEntity 作为节点绑定的基础数据及同步配置
     */
    public NodeRelateSyncCmd(WfpNodeFormRelateEntity relateEntity, WeaUser user) {
        // No checks are made here; a null entity or user is rejected by buildBaseParams when
        // execute runs.
        this.relateEntity = relateEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 获取基元数据
        this.buildBaseParams();
        // 不用做同步 直接返回
        if (!syncParam.isNeedSync()) {
            // buildBaseParams ensures syncParam is non-null, so a newly built one is checked here
            // when the caller sent none. Returning true here means nothing was written.
            return true;
        }
        // 获取需要同步的节点
        this.calculateSyncNodeList(relateEntity);
        // A null or empty target list is logged and counted as success without touching storage.
        // This happens for an unknown scope type, an empty include list or no matching nodes.
        if (toNodeIds == null || toNodeIds.isEmpty()) {
            LOGGER.warn("synced node ids was empty, state was illegal. syncParam: " + JSON.toJSONString(syncParam));
            return true;
        }
        // 获取所有新增或更改的数据，包括 同步配置，复制配置
        List<WfpNodeFormRelateEntity> newRelateList = this.calculateNodeFormRelate(toNodeIds);

        // All computation, including the remote layout and permission copies, is done before
        // doSync opens the transaction.
        this.doSync(newRelateList, toNodeIds);
        return true;
    }

    /**
     *  获取基元数据
     *  step1#. 工作流id 校验，而且有表单绑定
     */
    private void buildBaseParams() {
        // 基本校验
        if (relateEntity == null || user == null || user.getUserId() == null || user.getTenantKey() == null) {
            throw new IllegalArgumentException("relateEntity and user must be not null" +
                    ", relateEntity:" + JSON.toJSONString(relateEntity) +
                    ", user: " + JSON.toJSONString(user));
        }
        // 校验工作流和节点信息
        long workflowId = relateEntity.getWorkflowId();
        // The ids are unboxed to long and must be positive.
        if (workflowId <= 0L) {
            throw new IllegalArgumentException("this workflowId was illegal, workflowId: " + workflowId);
        }
        long nodeId = relateEntity.getNodeId();
        if (nodeId <= 0L) {
            throw new IllegalArgumentException("this nodeId was illegal, nodeId: " + nodeId);
        }
        // 流程关联的表单
        WfpRelateFormEntity relateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(relateEntity.getWorkflowId(), user);
        // Only the first related form counts; its key and id drive layout copies and new
        // relations.
        if (relateForm == null) {
            throw new IllegalStateException("this workflow hos no relationship with form" +
                    "; workflowId: " + relateEntity.getWorkflowId() + ", tenantKey: " + user.getTenantKey());
        }
        // A missing options object is replaced in place on relateEntity, so every later step reads
        // a non-null syncParam.
        if (relateEntity.getSyncParam() == null) {
            relateEntity.setSyncParam(new NodeLayoutSyncParam());
        }
        this.workflowId = workflowId;
        this.fromNodeId = nodeId;
        this.relateKey = relateForm.getRelateKey();
        this.relateFormId = relateForm.getId();
        this.syncParam = relateEntity.getSyncParam();
        newForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
    }

    /**
     *  获取需要同步的节点列表
     */
    private void calculateSyncNodeList(WfpNodeFormRelateEntity relateEntity) {
        // ALL asks the sync util for nodes with mode 0 and an empty filter. INCLUDE takes the
        // caller's list unchanged. EXCLUDE passes mode 2 with the excluded ids joined into a
        // string. Any other value leaves toNodeIds unset.
        int syncNodeSelect = syncParam.getSyncNodeSelect();
        if (syncNodeSelect == WfpNodeScopeEnum.ALL.getType()) {
            toNodeIds = wfpNodeSyncUtil.getNeedSyncNodes(workflowId, fromNodeId, 0, "", false, user);
        } else if (syncNodeSelect == WfpNodeScopeEnum.INCLUDE.getType()) {
            toNodeIds = syncParam.getSyncNode();
        } else if (syncNodeSelect == WfpNodeScopeEnum.EXCLUDE.getType()) {
            List<Long> noSyncNode = syncParam.getSyncNode();
            if (noSyncNode == null) {
                noSyncNode = new ArrayList<>();
            }
            String nodeIdStr = noSyncNode.toString();
            // List.toString gives "[3, 5]"; removing the brackets and all whitespace yields "3,5",
            // and an empty list yields an empty string.
            nodeIdStr = nodeIdStr.substring(1, nodeIdStr.length() - 1).replaceAll("\\s", "");
            toNodeIds = wfpNodeSyncUtil.getNeedSyncNodes(workflowId, fromNodeId, 2, nodeIdStr, false, user);
        }
    }

    /**
     *  计算节点和表单的绑定关系数据list
     */
    private List<WfpNodeFormRelateEntity> calculateNodeFormRelate(List<Long> toNodeIds) {
        // 基本新增数据：规则-》已经绑定 >>> 替换；未绑定 >>> 新增
        List<WfpNodeFormRelateEntity> syncedRelateList = this.calculateBaseDefaultNewRelate(toNodeIds);
        // The source node's stored relation; its layout, permission, allow-modify and
        // node-permission settings are what the targets receive.
        WfpNodeFormRelateEntity willSyncRelate = nodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(workflowId, fromNodeId, user.getTenantKey());
        // layoutId/mLayoutId 的设置、复制
        this.calculateLayoutRelate(syncedRelateList, willSyncRelate);
        // 校验处理字段权限
        this.calculateWeaFieldPermission(toNodeIds, syncedRelateList, willSyncRelate);
        return syncedRelateList;
    }

    /**
     *  获取目标节点已有的绑定关系（更新），没有绑定关系的节点新增
     */
    private List<WfpNodeFormRelateEntity> calculateBaseDefaultNewRelate(List<Long> toNodeIds) {
        // Loads the targets' current relations with deleteType 0 for the workflow named in
        // relateEntity.
        NodeFormRelateCondition condition = new NodeFormRelateCondition();
        condition.setWorkflowId(relateEntity.getWorkflowId());
        condition.setNodeIds(toNodeIds);
        condition.setTenantKey(user.getTenantKey());
        condition.setDeleteType(0);
        List<WfpNodeFormRelateEntity> syncedRelateList = nodeFormRelateDao.getNodeFormRelateByCondition(condition);
        // After duplicates are removed, each node has at most one existing relation, so the size
        // check below can detect targets without one.
        syncedRelateList = filterRepeatNodeIdData(syncedRelateList);
        // 规则-》已经绑定 >>> 替换；未绑定 >>> 新增
        syncedRelateList.forEach(i -> i.setOperateType(UPDATE));
        // 将新的关系添加进去
        if (syncedRelateList.size() < toNodeIds.size()) {
            // For example, targets [4,5,6] with existing relations for 4 and 6 produce one ADD
            // relation for node 5. It carries only the workflow, node and form relation ids until
            // the later steps fill in layouts and permissions.
            List<Long> existedNodeIds = syncedRelateList.stream().map(WfpNodeFormRelateEntity::getNodeId).collect(Collectors.toList());
            ArrayList<Long> copySyncedNodeIds = new ArrayList<>();
            copySyncedNodeIds.addAll(toNodeIds);
            List<Long> differenceNodeIds = copySyncedNodeIds.stream().filter(i -> !existedNodeIds.contains(i)).collect(Collectors.toList());
            for (Long nodeId : differenceNodeIds) {
                WfpNodeFormRelateEntity newRelate = new WfpNodeFormRelateEntity();
                newRelate.setWorkflowId(relateEntity.getWorkflowId());
                newRelate.setNodeId(nodeId);
                newRelate.setRelateFormId(relateFormId);
                newRelate.setOperateType(ADD);
                syncedRelateList.add(newRelate);
            }
        }
        return syncedRelateList;
    }

    /**
     * 过滤相同节点的绑定关系数据，重复时保留创建最早的一条
     */
    private List<WfpNodeFormRelateEntity> filterRepeatNodeIdData(List<WfpNodeFormRelateEntity> syncedRelateList){
        // Any exception, such as a null create time during sorting, is logged, and the list held
        // at that moment is returned.
        try {
            if (syncedRelateList.size() > 0) {
                //将所有节点编号放入集合
                List<Long> allNodeId = new ArrayList<>();
                List<Long> repeatNodeIds = new ArrayList<>();
                for (WfpNodeFormRelateEntity nodeFormRelate : syncedRelateList) {
                    // The first sighting of a node id is recorded; each later sighting marks the
                    // id as repeated.
                    if (!allNodeId.contains(nodeFormRelate.getNodeId())) {
                        allNodeId.add(nodeFormRelate.getNodeId());
                    } else {
                        repeatNodeIds.add(nodeFormRelate.getNodeId());
                    }
                }
                repeatNodeIds = repeatNodeIds.stream().distinct().collect(Collectors.toList());
                if (repeatNodeIds.size() > 0) {
                    List<Long> finalRepeatNodeIds = repeatNodeIds;
                    List<WfpNodeFormRelateEntity> repeatDatas = syncedRelateList
                            .stream()
                            .filter(data -> finalRepeatNodeIds
                                    .contains(data.getNodeId()))
                            .collect(Collectors.toList());
                    // All rows of repeated nodes are removed here, and one row per node is added
                    // back by the loop below.
                    syncedRelateList = syncedRelateList
                            .stream()
                            .filter(data -> !finalRepeatNodeIds
                                    .contains(data.getNodeId()))
                            .collect(Collectors.toList());
                    for (Long repeatNodeId : repeatNodeIds) {
                        List<WfpNodeFormRelateEntity> nodeRepeatData = repeatDatas
                                .stream()
                                .filter(data -> repeatNodeId == data.getNodeId())
                                .collect(Collectors.toList());
                        // Sorting ascending by create time puts the earliest row at index 0. With
                        // rows for node 7 created at t2 and then t1, the t1 row is kept.
                        nodeRepeatData.sort(Comparator.comparing(WfpNodeFormRelateEntity::getCreateTime));
                        syncedRelateList.add(nodeRepeatData.get(0));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("filterRepeatNodeIdData error", e);
        }
        return syncedRelateList;
    }

    /**
     * 批量复制id布局
     * @param needCopyLayoutIdList 需要复制的布局id列表
     * @return Map<Long, List<Long>> key ：原始布局id， value：复制后的布局新id列表
     */
    private Map<Long, List<Long>> batchCopyLayout(List<Long> needCopyLayoutIdList, long workflowId) {
        // 布局复制参数，ebuilder 表单需指定模块来源
        Map<String,Object> otherParams = new HashMap<>();
        // Copies stay within the same workflow, since the old and new workflow ids are equal, and
        // buildRelate is false.
        otherParams.put("buildRelate",false);
        otherParams.put("oldWorkflowId",workflowId);
        otherParams.put("newWorkflowId",workflowId);

        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);
        // Defaults to the plain form type when there is no first relation or it has no type; only
        // the ebuilder type adds a module source.
        WfpRelateFormType relateFormType = WfpRelateFormType.WEA_FORM;
        if (firstRelateForm != null && firstRelateForm.getRelateType() != null) {
            relateFormType = firstRelateForm.getRelateType();
        }
        if (relateFormType == WfpRelateFormType.WEA_EBUILDER) {
            otherParams.put("moduleSource", ModuleSource.ebuildercard);
        }

        // The response pairs old and new layout ids; entries are grouped by old id below, so the
        // caller can hand out one new id per target.
        List<WfLayoutSyncDto> layoutSyncDtos = formLayoutRest.layoutSyncBatchCopy(relateKey, needCopyLayoutIdList, otherParams, user.getUserId());
        Map<Long, List<Long>> res = new HashMap<>();
        // A null or empty response yields an empty map, and the caller then keeps the layout ids
        // set by the sync step.
        if (layoutSyncDtos == null || layoutSyncDtos.isEmpty()) {
            return res;
        } else {
            for (WfLayoutSyncDto layoutSyncDto : layoutSyncDtos) {
                if (res.containsKey(layoutSyncDto.getOldLayoutId())) {
                    res.get(layoutSyncDto.getOldLayoutId()).add(layoutSyncDto.getNewlayoutId());
                } else {
                    List<Long> newLayoutIdList = new ArrayList<>();
                    newLayoutIdList.add(layoutSyncDto.getNewlayoutId());
                    res.put(layoutSyncDto.getOldLayoutId(), newLayoutIdList);
                }
            }
            return res;
        }
    }

    /**
     *  处理同步&复制 布局的相关数值
     *  1）layoutId：pc 端布局
     *  2）mLayoutId：m 端布局
     */
    private void calculateLayoutRelate(List<WfpNodeFormRelateEntity> newDatas, WfpNodeFormRelateEntity willSyncRelate) {
        // The sync options share the source's layout ids with the targets, while the copy options
        // give each target its own duplicate.
        boolean syncPcLayoutSet = syncParam.isPcLayoutSet();
        boolean pcCopy = syncParam.isPcCopy();

        boolean syncMobileLayoutSet = syncParam.isMobileLayoutSet();
        boolean mobileCopy = syncParam.isMobileCopy();

        List<Long> needCopyLayoutList = new ArrayList<>();
        // Adds one request entry per target for each enabled copy kind. With three targets and a
        // pc copy of layout 10, the list becomes [10,10,10].
        for (int i = 0; i < newDatas.size(); i++) {
            if (pcCopy && willSyncRelate.getLayoutId() > 0) {
                needCopyLayoutList.add(willSyncRelate.getLayoutId());
            }
            if (mobileCopy && willSyncRelate.getmLayoutId() > 0) {
                needCopyLayoutList.add(willSyncRelate.getmLayoutId());
            }
        }
        needCopyLayoutList.removeIf(layoutId -> (layoutId == null || layoutId <= 0));
        Map<Long, List<Long>> layoutIdMapping = new HashMap<>();
        if (!needCopyLayoutList.isEmpty()) {
            // The workflow id comes from the first target; the list can only be non-empty when at
            // least one target exists.
            layoutIdMapping = this.batchCopyLayout(needCopyLayoutList, newDatas.get(0).getWorkflowId());
        }
        // 设置 layoutId 和 mLayoutId
        for (WfpNodeFormRelateEntity newData : newDatas) {
            // Copy results are applied after sync, so when both are set for one kind the copied id
            // wins; without a copy result the synced or existing id stays.
            if (syncPcLayoutSet) {
                // 同步pc端布局设置
                newData.setLayoutId(willSyncRelate.getLayoutId());
            }
            if (syncMobileLayoutSet) {
                // 同步移动端布局设置
                newData.setmLayoutId(willSyncRelate.getmLayoutId());
                newData.setmLayoutMode(willSyncRelate.getmLayoutMode());
            }
            if (pcCopy) {
                List<Long> pcLayoutIds = layoutIdMapping.get(willSyncRelate.getLayoutId());
                if (pcLayoutIds != null && !pcLayoutIds.isEmpty()) {
                    // Each target takes and removes the last remaining new id, so targets get
                    // distinct copies while ids last. If the pc and mobile layouts share one id,
                    // both kinds draw from the same list.
                    Long newPcLayoutId = pcLayoutIds.remove(pcLayoutIds.size() - 1);
                    newData.setLayoutId(newPcLayoutId);
                }
            }
            if (mobileCopy) {
                List<Long> mLayoutIds = layoutIdMapping.get(willSyncRelate.getmLayoutId());
                if (mLayoutIds != null && !mLayoutIds.isEmpty()) {
                    Long newMLayoutId = mLayoutIds.remove(mLayoutIds.size() - 1);
                    newData.setmLayoutId(newMLayoutId);
                }
            }
        }
    }

    /**
     *  校验处理字段权限 ；复制参照节点的字段权限，排除不同步的字段，
     *  每个同步节点使用复制生成的新权限id
     */
    private void calculateWeaFieldPermission(List<Long> toNodeIds, List<WfpNodeFormRelateEntity> newDatas, WfpNodeFormRelateEntity willSyncRelate) {
        // 这里需要获取到被不同步的排除字段，不然复制所有字段权限的话就多余了
        if (syncParam.isFieldPermission()) {
            List<Long> noSyncFields = syncParam.getNoSyncFields();
            if (noSyncFields != null && !noSyncFields.isEmpty()) {
                // Only positive ids are sent as excluded form fields; non-positive ids are handled
                // as system fields by syncSysFieldPermission.
                noSyncFields = noSyncFields.stream().filter(i -> i > 0L).collect(Collectors.toList());
            }
            // A positive source permission id is copied once per target; otherwise every target
            // simply receives the source id.
            long fromPermissionId = willSyncRelate.getPermissionId();
            Map<Long, List<Long>> permissionIdMap = new HashMap<>();
            // 需要复制原始权限id
            if (fromPermissionId > 0) {
                Map<Long, List<Long>> permissionCopyMap = new HashMap<>();
                // The request map has a single key, the source id. Its list holds, in target
                // order, each target's current permission id, or null when it has none.
                for (WfpNodeFormRelateEntity newData : newDatas) {
                    if (permissionCopyMap.containsKey(fromPermissionId)) {
                        if (newData.getPermissionId() > 0) {
                            permissionCopyMap.get(fromPermissionId).add(newData.getPermissionId());
                        } else {
                            permissionCopyMap.get(fromPermissionId).add(null);
                        }
                    } else {
                        List<Long> toPermissionIds = new ArrayList<>();
                        if (newData.getPermissionId() > 0) {
                            toPermissionIds.add(newData.getPermissionId());
                        } else {
                            toPermissionIds.add(null);
                        }
                        permissionCopyMap.put(fromPermissionId, toPermissionIds);
                    }
                }
                WfFieldPermCopyCondition fieldPermCopyDto = new WfFieldPermCopyCondition();
                fieldPermCopyDto.setNoCopyFieldIdList(noSyncFields);
                fieldPermCopyDto.setPermissionIdMap(permissionCopyMap);
                // Returned copies are grouped by old permission id in the order they arrive.
                List<WfFieldPermCopyDto> permCopyDtos = wfcFormRest.batchCopyFieldPermission(fieldPermCopyDto, workflowId, user);
                for (WfFieldPermCopyDto copyDto : permCopyDtos) {
                    if (permissionIdMap.containsKey(copyDto.getOldPermissionId())) {
                        permissionIdMap.get(copyDto.getOldPermissionId()).add(copyDto.getNewPermissionId());
                    } else {
                        List<Long> newPermissions = new ArrayList<>();
                        newPermissions.add(copyDto.getNewPermissionId());
                        permissionIdMap.put(copyDto.getOldPermissionId(), newPermissions);
                    }
                }
            } else {
                List<Long> toPermissionIds = new ArrayList<>();
                for (WfpNodeFormRelateEntity newData : newDatas) {
                    // For example, source id 0 with three targets gives [0,0,0], so every target's
                    // permissionId becomes 0.
                    toPermissionIds.add(fromPermissionId);
                }
                permissionIdMap.put(fromPermissionId, toPermissionIds);
            }
            // 所有新生成的权限 id匹配上
            List<Long> newPermissionIds = permissionIdMap.get(fromPermissionId);
            if (newPermissionIds != null) {
                // Reversed so that taking from the end below hands out ids in the order they were
                // collected: the first target gets the first id.
                Collections.reverse(newPermissionIds);
            }
            // 获取到所有同步的节点,用于判断是否可编辑
            List<Long> nodeIds = newDatas.stream().map(WfpNodeFormRelateEntity::getNodeId).collect(Collectors.toList());
            // Base info is fetched for all targets at once; Collectors.toMap throws if the
            // returned list holds the same node id twice.
            Map<Long, WfpNodeBaseEntity> nodeIdMap =
                    comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList<>(nodeIds), user)
                            .stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
            for (WfpNodeFormRelateEntity newData : newDatas) {
                WfpNodeBaseEntity nodeBase = nodeIdMap.get(newData.getNodeId());
                // The allow-modify flag combines the source's setting with the target node's base
                // info.
                newData.setAllowModify(BoolTransUtil.toInt(FormServiceUtil.transNodeIsAllowModify(willSyncRelate.isAllowModify(), nodeBase)));
                // 旧表单设计器且无pc端布局时启用节点权限
                if (!newForm && newData.getLayoutId() <= 0) {
                    newData.setEnableNodePermission(1);
                } else {
                    newData.setEnableNodePermission(willSyncRelate.getEnableNodePermission());
                }
                if (newPermissionIds  != null && !newPermissionIds.isEmpty()) {
                    // Each target takes the last remaining id; targets beyond the number of
                    // returned ids keep their permissionId.
                    Long newPermissionId = newPermissionIds.remove(newPermissionIds.size() - 1);
                    newData.setPermissionId(newPermissionId);
                }
            }
        }
    }


    /**
     *  同步系统字段权限
     */
    private void syncSysFieldPermission(List<Long> toNodeIds) {
        // 这里需要获取到被不同步的排除字段，不然复制所有字段权限的话就多余了
        if (syncParam.isFieldPermission()) {
            List<Long> noSyncFields = syncParam.getNoSyncFields();
            if (noSyncFields != null && !noSyncFields.isEmpty()) {
                // This is the opposite filter to the form field step: only non-positive ids count
                // as excluded system fields. A null or empty list is passed on unchanged.
                noSyncFields = noSyncFields.stream().filter(i -> i <= 0L).collect(Collectors.toList());
            }
            wfpSysFieldPermissionService.syncNodeSysFieldPermission(workflowId, fromNodeId, toNodeIds, noSyncFields, user);
        }
    }

    /**
     *  同步节点签字意见默认设置
     */
    private void syncNodeSignDefaultSet(List<Long> toNodeIds) {
        // 需要同步节点签字意见默认设置
        if (syncParam.isNodeSignDefaultSet()) {
            // Runs as its own command covering the source and all targets, for the node view
            // scene.
            CommandExecutorUtil.execute(new SyncSignShowAllConfigCmd(workflowId, fromNodeId, toNodeIds, WfpSignShowSceneEnum.NODE_VIEW_MODE, user));
        }
    }

    /**
     *  同步节点绑定数据
     */
    private void syncNodeFormRelate(List<WfpNodeFormRelateEntity> datas, WeaUser user) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Relations are split by the operate type set in calculateBaseDefaultNewRelate; both batch
        // commands run even when one of the lists is empty.
        List<WfpNodeFormRelateEntity> addDatas = datas.stream().filter(i -> i.getOperateType() == ADD).collect(Collectors.toList());
        List<WfpNodeFormRelateEntity> updateDatas = datas.stream().filter(i -> i.getOperateType() == UPDATE).collect(Collectors.toList());
        CommandExecutorUtil.execute(new BatchAddNodeFormRelateCmd(addDatas, user));
        CommandExecutorUtil.execute(new BatchUpdateNodeRelateCmd(updateDatas, user));
    }
    /**
     *  同步操作
     *  1. 同步表单绑定数据
     *  2. 同步签字意见默认设置
     *  3. 同步系统字段权限
     */
    private void doSync(List<WfpNodeFormRelateEntity> newRelateList, List<Long> toNodeIds) {
        // 同步事务
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        // Relations are written first, then signature defaults, then system field permissions; the
        // commit is reached only if all three succeed.
        try {
            this.syncNodeFormRelate(newRelateList, user);
            this.syncNodeSignDefaultSet(toNodeIds);
            this.syncSysFieldPermission(toNodeIds);
            dataSourceTransactionManager.commit(transactionStatus);
        } catch (Exception e) {
            LOGGER.error("node layout, permission relate sync err, relateEntity:{},userId:{},tenantKey:{}", JSON.toJSONString(relateEntity),
                    user.getUserId(), user.getTenantKey());
            LOGGER.error(e.getMessage(), e);
            // On any failure the transaction is rolled back and an IllegalStateException with a
            // user-facing message is thrown, so execute does not return true.
            if (dataSourceTransactionManager != null && transactionStatus != null) {
                dataSourceTransactionManager.rollback(transactionStatus);
            }
            throw new IllegalStateException("保存成功，但同步失败，请联系关联员!");
        }
    }
}
