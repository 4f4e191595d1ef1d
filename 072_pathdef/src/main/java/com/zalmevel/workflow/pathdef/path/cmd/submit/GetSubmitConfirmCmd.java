/*
 * Reads a workflow's submit-confirmation setting through a read-through cache. execute first
 * returns a non-null cached entity stored under the module cache key, WORKFLOW_SUBMIT_CONFIRM_SET
 * and the workflow id. Otherwise it loads the row from the DAO, resolves the node multi-data key
 * into browser entries, caches the enriched entity with its table names and returns it.
 * UpdateSubmitConfirmCmd and DeleteSubmitConfirmCmd evict this same key.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submit;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.submit.SubmitConfirmDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSubmitConfirmCmd extends AbstractCommonCommand<WfpSubmitConfirmEntity> {

    @Autowired
    SubmitConfirmDao submitConfirmDao;

    private long workflowId;

    @Autowired
    private BaseCache baseCache;

    public GetSubmitConfirmCmd(long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpSubmitConfirmEntity execute(CommandContext commandContext) {
        WfpSubmitConfirmEntity set = null;
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_SUBMIT_CONFIRM_SET", workflowId+"")){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_SUBMIT_CONFIRM_SET", workflowId+"");
            // A key that exists but holds null falls through to the database instead of returning
            // null.
            if(obj != null){
                set = (WfpSubmitConfirmEntity)obj;
                return set;
            }
        }
        set = submitConfirmDao.getByWorkflowId(workflowId, user.getTenantKey());
        // When no row exists, null is returned and nothing is cached, so each such call queries
        // the DAO again.
        if(set != null){
            long nodeMultiKey = set.getNodeMultiKey();
            // Keys of zero or below get an empty list, so the browser value is never null on an
            // entity that reaches the cache.
            if(nodeMultiKey > 0){
                //解析节点
                List<Long> nodeIds = MultiDataUtilNew.getData(nodeMultiKey, MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES,this.user);
                List<BrowserEntity> nodeRangeBrowserValue = WfBrowserDataUtil.transformToBrowserData(nodeIds,new HashMap<>(), WfBrowserTypeEnum.PATH_NODE, user);
                // The entries are stored on the entity before it is cached, so later cache hits
                // return them without another lookup.
                set.setNodeRangeBrowserValue(nodeRangeBrowserValue);
            }else{
                set.setNodeRangeBrowserValue(new ArrayList<>());
            }

            //缓存值
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_SUBMIT_CONFIRM_SET", workflowId+"",set, WfpCacheKey.getTableName("WORKFLOW_SUBMIT_CONFIRM_SET"));


        }
        return set;
    }
}
