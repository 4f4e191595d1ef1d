/*
 * Returns one node's sign configuration. It reads first from a module cache keyed by node id, and
 * falls back to the free-node or regular DAO. With no stored config, a default comes from
 * initEntity with must-input chosen by node type; a stored config has its history operation types
 * adjusted through WfpNodeSignConfigUtil. Only a value not found in the cache is written back. The
 * sign operation types are then filtered by option and user, and cleared along with the
 * mandatory-signature flag when the signature setting is hidden or input is hidden.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSignConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeSignConfigCmd extends AbstractCommonCommand<WfpNodeSignConfigEntity> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private long workflowId;
    private long nodeId;
    @Autowired
    NodeSignConfigDao nodeSignConfigDao;
    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    BaseCache baseCache;
    @Autowired
    WfpNodeSignConfigUtil wfpNodeSignConfigUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;

    public GetNodeSignConfigCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeSignConfigEntity execute(CommandContext commandContext) {
        // Taken before the cache check, so the logged database time also includes the cache
        // lookup.
        long queryStart = System.currentTimeMillis();

        boolean isFree = NodeUtil.isFree(nodeId);
        WfpNodeSignConfigEntity wfpNodeSignConfigEntity = null;
        boolean needSetCache = false;
        //读取缓存,按节点id缓存
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", DataTransUtil.null2String(nodeId))) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", DataTransUtil.null2String(nodeId));
            if(null != cache){
                wfpNodeSignConfigEntity = (WfpNodeSignConfigEntity) cache;
            }
        }

        if (null == wfpNodeSignConfigEntity) {
            if (isFree) {
                wfpNodeSignConfigEntity = freeNodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey());
                logger.info("GetNodeSignConfigCmd: isFree 数据库耗时" + (System.currentTimeMillis() - queryStart));
            } else {
                wfpNodeSignConfigEntity = nodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey());
                logger.info("GetNodeSignConfigCmd: 数据库耗时" + (System.currentTimeMillis() - queryStart));
            }

            // Set even when the DAO returned null, so the default built below is what gets cached.
            needSetCache = true;
        }

        //查询节点信息
        WfpNodeBaseEntity nodeBaseEntity = isFree ?
                freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey()) : nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        if (nodeBaseEntity == null) {
            nodeBaseEntity = new WfpNodeBaseEntity();
        }

        // Only a node with no stored or cached config takes this default branch.
        if (wfpNodeSignConfigEntity == null) {
            wfpNodeSignConfigEntity = WfpNodeSignConfigEntity.initEntity();
            if (nodeBaseEntity.getNodeType() == WfpNodeType.END) {
                wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.ALL_NOT_MUST);
            } else {
                wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.SELECT_MUST);
            }
            wfpNodeSignConfigUtil.setDefaultOperationType(wfpNodeSignConfigEntity, nodeBaseEntity);
        } else {
            // A config from the cache also passes through this history adjustment again on each
            // call.
            wfpNodeSignConfigUtil.setHistoryDefaultOperationType(wfpNodeSignConfigEntity, nodeBaseEntity);
        }

        if (needSetCache) {
            // The entry is stored together with the table name that WfpCacheKey resolves for the
            // same module key string.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", DataTransUtil.null2String(nodeId), wfpNodeSignConfigEntity, WfpCacheKey.getTableName("NODESET_SIGNCONFIG"));
        }
        // Runs on every call. A null type string is passed through null2String, and the select
        // value is boxed with Integer.valueOf and read back with getIntValue.
        wfpNodeSignConfigEntity.setSignOperateType(operationTypeUtil.filterOperationTypeStrByOption(
                "mustSignature",
                DataTransUtil.null2String(wfpNodeSignConfigEntity.getSignOperateType()),
                DataTransUtil.getIntValue(Integer.valueOf(wfpNodeSignConfigEntity.getSignOperateTypeSelect())),
                user));
        boolean isShowSignatureSet = wfpNodeSignConfigUtil.getIsShowSignatureSet(workflowId, user);
        // Signature settings count only when they are shown and input is visible (hideInput is not
        // 1). Otherwise mandatory signature is turned off and no operation types are offered.
        if (isShowSignatureSet == false || wfpNodeSignConfigEntity.getHideInput() == 1) {
            wfpNodeSignConfigEntity.setMustSignature(0);
            wfpNodeSignConfigEntity.setSignOperateType("");
        }
        return wfpNodeSignConfigEntity;
    }

    private void getMustInput() {
    }
}
