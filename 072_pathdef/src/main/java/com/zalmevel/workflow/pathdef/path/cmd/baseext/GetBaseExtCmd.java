/*
 * Reads one workflow's extended settings. For RPC calls it first checks a module cache under
 * "PATH_EXT_SET", keyed by the workflow id string. On a miss it reads the tenant-scoped row, fills
 * in the selected node ids, substitutes a default entity when no row exists, and stores the result
 * in the cache. Non-RPC calls read the database directly and may return null.
 */
package com.zalmevel.workflow.pathdef.path.cmd.baseext;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseExtCmd extends AbstractCommonCommand<WfpBaseExtEntity> {

    private long workflowId;

    /**
     * Selects the cached path. It stays false with the two-argument constructor.
     */
    private boolean isRpc;

    @Autowired
    BaseExtDao dao;

    @Autowired
    private BaseCache baseCache;

    public GetBaseExtCmd() {
    }

    public GetBaseExtCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public GetBaseExtCmd(long workflowId, boolean isRpc, WeaUser user) {
        this.workflowId = workflowId;
        this.isRpc = isRpc;
        this.user = user;
    }

    @Override
    public WfpBaseExtEntity execute(CommandContext commandContext) {
        WfpBaseExtEntity wfpBaseExtEntity = null;
        boolean needSetCache = false ;
        if (isRpc) {
            // A key that is present but maps to null is treated as a miss.
            if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET",
                    DataTransUtil.null2String(workflowId))) {
                Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET",
                        DataTransUtil.null2String(workflowId));
                if (cache != null) {
                    wfpBaseExtEntity = (WfpBaseExtEntity)cache;
                }
            }
            if(wfpBaseExtEntity == null){
                wfpBaseExtEntity = dao.selectByWorkflowId(workflowId,user.getTenantKey());
                // A multi key of 0 or less means no node list was stored, so selectNodes is left
                // unset.
                if (wfpBaseExtEntity != null && wfpBaseExtEntity.getNodeRangeMultiKey() > 0) {
                    //查询，设置指定节点的规则
                    String selectNodes = getNodeIdStr(workflowId, wfpBaseExtEntity.getNodeRangeMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_EXT_NODERANGE_NODES, user);
                    wfpBaseExtEntity.setSelectNodes(selectNodes);
                }
                // This is set on every database read, so the default entity built below is also
                // cached when no row exists.
                needSetCache = true ;
            }
            // The defaults are followNodeviewRight 0, allowViewFormLog 1 and allowUseInDoor 0, the
            // same as in the batch command.
            if (null == wfpBaseExtEntity) {
                wfpBaseExtEntity = new WfpBaseExtEntity();
                wfpBaseExtEntity.setFollowNodeviewRight(0);
                wfpBaseExtEntity.setAllowViewFormLog(1);
                wfpBaseExtEntity.setAllowUseInDoor(0);
            }
        } else {
            // This path neither fills selectNodes nor reads or writes the cache.
            wfpBaseExtEntity = dao.selectByWorkflowId(workflowId,user.getTenantKey());
        }
        if (needSetCache){
            // Only a database read sets needSetCache, so a value taken from the cache is not
            // written back.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET", DataTransUtil.null2String(workflowId), wfpBaseExtEntity, WfpCacheKey.getTableName("PATH_EXT_SET"));
        }
        return wfpBaseExtEntity;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    private String getNodeIdStr(long workflowId, long nodeForeignKey, MultiDataSceneEnum dataSceneEnum, WeaUser user) {
        // The multi-data select returns node ids, which are joined with commas. For example, [11,
        // 12] becomes "11,12", and a null result gives "".
        List<Long> result = (List<Long>) MultiDataUtilNew.excute(workflowId, nodeForeignKey, "", dataSceneEnum, MultiDataHandleTypeEnum.SELECT, this.user);
        if (result != null) {
            return StringUtils.join(result.toArray(), ",");
        } else {
            return "";
        }
    }
}
