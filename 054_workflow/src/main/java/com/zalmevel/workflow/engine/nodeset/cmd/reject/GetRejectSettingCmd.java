/*
 * Builds the reject settings for one workflow node in the user's tenant by layering node-level
 * values, tenant-wide global values and fixed overrides. execute first tries a per-node cache
 * entry. On a miss, it loads the node's own or free-node settings, fills them from the global
 * settings where needed, and caches the result. After that, every call applies further rules:
 * global values for free or personal workflows, fixed values for free nodes and the start node, an
 * IM purchase check on reminders, and comma-joined node id strings for the front end.
 * setGlobalConfig and setSpecialConfig do the field copying from the global entity.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.reject;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.FreeNodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.dao.transfer.NodeRejectSetDao;
import com.zalmevel.workflow.engine.applyset.util.transfer.RejectSetUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>获取退回设置信息
 *
 *
 */
public class GetRejectSettingCmd extends AbstractCommonCommand<WfpNodeRejectEntity> {

    /**
     * Used only to log a failure while checking whether the workflow is free or personal.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * 流程ID
     */
    private long workflowId;
    /**
     * 节点ID
     */
    private long nodeId;

    @Autowired
    BaseCache baseCache;
    @Autowired
    NodeRejectSetDao nodeRejectSetDao;
    @Autowired
    FreeNodeRejectSetDao freeNodeRejectSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private RejectSetUtil rejectSetUtil;
    /**
     * The user goes into the inherited field and supplies the tenant key, language id and the IM
     * purchase check for every lookup below.
     */
    public GetRejectSettingCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The steps after the cache block run on every call, cache hit or not, so the overrides there
     * are never skipped by caching.
     */
    @Override
    public WfpNodeRejectEntity execute(CommandContext commandContext) {

        //缓存
        WfpNodeRejectEntity wfpNodeRejectEntity = this.getCache();
        // The global settings are loaded even on a cache hit, because later steps copy from them
        // in every call.
        WfpNodeRejectEntity wfpNodeRejectEntityGlobal = nodeRejectSetDao.getGlobalNodeRejectSet(ModuleUtil.getModule(), user.getTenantKey());

        if (wfpNodeRejectEntityGlobal == null) {
            // Falls back to initial default data when the tenant has no stored global settings.
            wfpNodeRejectEntityGlobal = rejectSetUtil.getInitData(true);
        }
        wfpNodeRejectEntityGlobal.setEnableCustomSet(0);
        // Null means the IM purchase has not been checked yet; both reminder checks share it, so
        // the lookup runs at most once per call.
        Boolean imPurchased = null;
        if (wfpNodeRejectEntity == null) {
            // The node id alone decides which table is read: free-node settings or regular node
            // settings.
            if (NodeUtil.isFree(nodeId)) {
                //获取自由节点的退回设置
                wfpNodeRejectEntity = freeNodeRejectSetDao.getNodeRejectSetInfo(nodeId, user.getTenantKey());
            } else {
                //获取节点的退回设置
                wfpNodeRejectEntity = nodeRejectSetDao.getNodeRejectSetInfo(workflowId, nodeId, user.getTenantKey());
            }
            if (wfpNodeRejectEntity == null) {
                // These free-node defaults are written onto the global template itself, so every
                // later copy from it in this call carries FREE and BY_STEP.
                if (NodeUtil.isFree(nodeId)) {
                    //自由节点默认退回方式设为自由模式和逐步提交
                    wfpNodeRejectEntityGlobal.setRejectType(WfpRejectType.FREE);
                    wfpNodeRejectEntityGlobal.setRejectSubmitType(WfpRejectSubmitType.BY_STEP);
                }
                wfpNodeRejectEntity = new WfpNodeRejectEntity();
                wfpNodeRejectEntity.setWorkflowId(workflowId);
                wfpNodeRejectEntity.setNodeId(nodeId);
                wfpNodeRejectEntity.setEnableCustomSet(0);
                wfpNodeRejectEntity.setIsGlobal(0);
                setGlobalConfig(wfpNodeRejectEntity, wfpNodeRejectEntityGlobal);
            }

            // A stored node row keeps its own values only while its custom-set flag is true;
            // otherwise the global values replace them.
            if (!BoolTransUtil.toBool(wfpNodeRejectEntity.getEnableCustomSet())) {
                setGlobalConfig(wfpNodeRejectEntity, wfpNodeRejectEntityGlobal);
            }

            // Guarantees a non-null submit type, defaulting to step-by-step submission.
            if (wfpNodeRejectEntity.getRejectSubmitType() == null) {
                wfpNodeRejectEntity.setRejectSubmitType(WfpRejectSubmitType.BY_STEP);
            }
            // Reminders are switched off when the tenant has not purchased the IM module.
            if (wfpNodeRejectEntity.getRejectRemind() != 0) {
                if (null == imPurchased) {
                    ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
                    imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
                }
                if (null != imPurchased && !imPurchased) {
                    wfpNodeRejectEntity.setRejectRemind(0);
                }
            }
            // The entry is keyed by the module cache key, "NODE_REJECT" and the node id as a
            // string, and is stored together with the table name from WfpCacheKey for
            // "NODE_REJECT". It is stored before the overrides below are applied.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT", DataTransUtil.null2String(nodeId), wfpNodeRejectEntity, WfpCacheKey.getTableName("NODE_REJECT"));
        }

        // Free workflows (isFree 1) and personal workflows always use the global settings. An
        // exception here is logged and swallowed, which leaves the current values in place.
        WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
        try {
            if (wfpBaseComInfo.getIsFree() == 1 || WfpBelongType.PERSONAL.equals(wfpBaseComInfo.getBelongType())) {
                setGlobalConfig(wfpNodeRejectEntity, wfpNodeRejectEntityGlobal);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        // Checked again because a cache hit skipped the first check and the global copy above may
        // have turned reminders back on.
        if (wfpNodeRejectEntity.getRejectRemind() != 0) {
            if (null == imPurchased) {
                ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
                imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
            }
            if (null != imPurchased && !imPurchased) {
                wfpNodeRejectEntity.setRejectRemind(0);
            }
        }

        // The regular node lookup runs first and is replaced by the free-node lookup when the id
        // is a free node id.
        WfpNodeBaseEntity nodeBaseInfo = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        if (NodeUtil.isFree(nodeId)) {
            nodeBaseInfo = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }
        // setSpecialConfig also forces reminders off, after the IM check has already run.
        if (null != nodeBaseInfo && NodeUtil.isFreeNode(nodeBaseInfo)) {
            //自由节点的退回设置固定取全局设置
            setSpecialConfig(wfpNodeRejectEntity, wfpNodeRejectEntityGlobal);
        }
        if (nodeBaseInfo != null && WfpNodeType.START == nodeBaseInfo.getNodeType()) {
            setGlobalConfig(wfpNodeRejectEntity, wfpNodeRejectEntityGlobal);
        }
        //查询提醒节点id并拼接给前端
        List<Long> rejectRemindNodeIds = MultiDataUtilNew.getData(wfpNodeRejectEntity.getRejectRemindNode(), MultiDataSceneEnum.WFP_NODE_REJECTREMINDNODE, user);
        wfpNodeRejectEntity.setRejectRemindNodeStr(StringUtils.join(rejectRemindNodeIds.toArray(), ","));
        //所有节点id
        List<WfpNodeBaseEntity> allNodeEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        // Stays an empty list when the workflow has no nodes or the query returns null.
        List<Long> allNodeIds = new ArrayList<>();
        if (allNodeEntityList != null && allNodeEntityList.size() > 0) {
            allNodeIds = allNodeEntityList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
        }
        // 0-所有节点；1-上一节点；2-指定节点；3-除指定节点以外的节点
        int defaultNodeOption = wfpNodeRejectEntity.getDefaultNodeOption();
        // Other option values leave the default node string unchanged. Option 1 gives an empty
        // string because the previous node is not a fixed list.
        switch (defaultNodeOption) {
            // 所有节点
            case 0:
                wfpNodeRejectEntity.setDefaultNodeIdStr(StringUtils.join(allNodeIds.toArray(), ","));
                break;
            //上一节点,所以这里置空
            case 1:
                wfpNodeRejectEntity.setDefaultNodeIdStr(StringUtils.EMPTY);
                break;
            //指定节点
            case 2:
                //处理返回默认节点数据（指定节点）
                List<Long> defaultNodeIds = MultiDataUtilNew.getData(wfpNodeRejectEntity.getDefaultNodeValue(), MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user);
                wfpNodeRejectEntity.setDefaultNodeIdStr(StringUtils.join(defaultNodeIds.toArray(), ","));
                break;
            //除指定节点以外的节点
            case 3:
                //处理返回默认节点数据（除指定节点以外的节点）
                List<Long> exceptDefaultNodeIds = MultiDataUtilNew
                        .getData(wfpNodeRejectEntity.getDefaultNodeValue(), MultiDataSceneEnum.WFP_NODE_REJECTDEFAULTNODE, user);
                // Example: all ids [1, 2, 3, 4] with excluded [2, 4] gives "1,3". An empty
                // exclusion list keeps all ids.
                if (exceptDefaultNodeIds.size() > 0) {
                    allNodeIds = allNodeIds.stream().filter(id -> !exceptDefaultNodeIds.contains(id)).collect(Collectors.toList());
                }
                wfpNodeRejectEntity.setDefaultNodeIdStr(StringUtils.join(allNodeIds.toArray(), ","));
                break;
            default:
                break;
        }
        //该配置项始终取全局配置
        wfpNodeRejectEntity.setRereadNodeOperator(wfpNodeRejectEntityGlobal.getRereadNodeOperator());
        //判断当前节点是不是汇聚节点,不是的话且当前设置项是交汇提交时置为默认值
        if (nodeBaseInfo != null && nodeBaseInfo.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE && wfpNodeRejectEntity.getSubmitDefaultMethod() == 2) {
            wfpNodeRejectEntity.setSubmitDefaultMethod(0);
        }
        return wfpNodeRejectEntity;
    }

    /**
     * 从缓存中获取退回设置信息
     */
    private WfpNodeRejectEntity getCache() {
        // A key that exists but maps to null is treated as a miss. A hit is cast to the entity
        // type, which assumes only such entities are stored under this key.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT"
                , DataTransUtil.null2String(nodeId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT"
                    , DataTransUtil.null2String(nodeId));
            if (obj != null ) {
                return (WfpNodeRejectEntity) obj;
            }
        }
        return null;
    }

    /**
     * 设置全局配置
     */
    public void setGlobalConfig(WfpNodeRejectEntity wfpNodeRejectEntity, WfpNodeRejectEntity wfpNodeRejectEntityGlobal) {
        // Copies ten fields from the global entity. The custom-set flag, isGlobal, workflow and
        // node ids, rereadNodeOperator and the display strings are left untouched.
        wfpNodeRejectEntity.setRejectRemind(wfpNodeRejectEntityGlobal.getRejectRemind());
        wfpNodeRejectEntity.setRejectType(wfpNodeRejectEntityGlobal.getRejectType());
        wfpNodeRejectEntity.setRejectToCreateNode(wfpNodeRejectEntityGlobal.getRejectToCreateNode());
        wfpNodeRejectEntity.setRejectSubmitType(wfpNodeRejectEntityGlobal.getRejectSubmitType());
        wfpNodeRejectEntity.setSubmitDefaultMethod(wfpNodeRejectEntityGlobal.getSubmitDefaultMethod());
        wfpNodeRejectEntity.setEnableExcludeUser(wfpNodeRejectEntityGlobal.getEnableExcludeUser());
        wfpNodeRejectEntity.setRejectRemindNode(wfpNodeRejectEntityGlobal.getRejectRemindNode());
        wfpNodeRejectEntity.setOnlyNodeApprover(wfpNodeRejectEntityGlobal.getOnlyNodeApprover());
        wfpNodeRejectEntity.setDefaultNodeOption(wfpNodeRejectEntityGlobal.getDefaultNodeOption());
        wfpNodeRejectEntity.setDefaultNodeValue(wfpNodeRejectEntityGlobal.getDefaultNodeValue());
    }

    /**
     * 设置自由节点的特殊配置
     */
    public void setSpecialConfig(WfpNodeRejectEntity wfpNodeRejectEntity, WfpNodeRejectEntity wfpNodeRejectEntityGlobal) {
        // Reminder, reject type and submit type are fixed to off, FREE and BY_STEP, whatever the
        // global settings hold. Unlike setGlobalConfig, this does not copy enableExcludeUser.
        wfpNodeRejectEntity.setRejectRemind(0);
        wfpNodeRejectEntity.setRejectType(WfpRejectType.FREE);
        wfpNodeRejectEntity.setRejectSubmitType(WfpRejectSubmitType.BY_STEP);
        wfpNodeRejectEntity.setRejectToCreateNode(wfpNodeRejectEntityGlobal.getRejectToCreateNode());
        wfpNodeRejectEntity.setSubmitDefaultMethod(wfpNodeRejectEntityGlobal.getSubmitDefaultMethod());
        wfpNodeRejectEntity.setRejectRemindNode(wfpNodeRejectEntityGlobal.getRejectRemindNode());
        wfpNodeRejectEntity.setOnlyNodeApprover(wfpNodeRejectEntityGlobal.getOnlyNodeApprover());
        wfpNodeRejectEntity.setDefaultNodeOption(wfpNodeRejectEntityGlobal.getDefaultNodeOption());
        wfpNodeRejectEntity.setDefaultNodeValue(wfpNodeRejectEntityGlobal.getDefaultNodeValue());
    }

}
