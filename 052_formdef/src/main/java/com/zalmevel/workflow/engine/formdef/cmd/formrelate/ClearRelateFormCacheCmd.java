/*
 * Evicts cached relation data for a set of workflows. It asks FormRelateDao for the tenant's
 * relations in those workflows whose delete type is 0, 1 or 9. For each relation it removes the
 * per-workflow entry in the "WORKFLOW_RELATE_FORM_WF" group and the per-relation entry in the
 * "WORKFLOW_RELATE_FORM" group, which is the group GetRelateFormCmd reads through.
 * DeleteOrRecoverRelateFormCmd and FormRelateBatchUpdateDelStateCmd run it after changing rows, so
 * later reads reload from the database.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ClearRelateFormCacheCmd extends AbstractCommonCommand<Boolean> {
    
    private static Logger log = LoggerFactory.getLogger(ClearRelateFormCacheCmd.class);

    private List<Long> workflowIds;
    
    @Autowired
    private FormRelateDao formRelateDao;

    @Autowired
    private BaseCache baseCache;
    
    @Autowired
    private LogTenantUtil logTenantUtil;

    public ClearRelateFormCacheCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // All three delete-type values are queried together, so relations in any of those states
        // are covered by one eviction pass.
        List<Integer> deleteTypes = new ArrayList<Integer>();
        deleteTypes.add(0);
        deleteTypes.add(1);
        deleteTypes.add(9);

        List<WfpRelateFormEntity> relateList = formRelateDao.getRelateFormListByWfIdsAndDelType(this.workflowIds, deleteTypes, user.getTenantKey());
        boolean isDel = false;
        // With no matching relations, no cache call is made and the result is false.
        if(!relateList.isEmpty()){
            boolean isDelWf = false;
            boolean isDelRelate = false;
            for(WfpRelateFormEntity relateForm : relateList){
                // containsKey guards each del, so a workflow shared by several relations is
                // deleted only once. The first relation removes the key; later ones find it absent
                // and leave isDelWf as it was.
                if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM_WF", String.valueOf(relateForm.getWorkflowId()))){
                    isDelWf= baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM_WF", String.valueOf(relateForm.getWorkflowId()));
                    // Logging depends on the tenant: it is written only when LogTenantUtil reports
                    // that this tenant's logs should be printed.
                    if(logTenantUtil.needPrint(user.getTenantKey())){
                    log.info("ClearRelateFormCacheCmd==删除WfpCacheKey.WORKFLOW_RELATE_FORM-"+"workflowid"+"缓存，module:{}, key:{},是否删除成功：{}",WfpModuleCacheKey.getModuleCacheKey(),String.valueOf(relateForm.getWorkflowId()),isDelWf);
                    }
                }

                if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM", String.valueOf(relateForm.getId()))){
                    isDelRelate= baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM", String.valueOf(relateForm.getId()));
                    if(logTenantUtil.needPrint(user.getTenantKey())){
                    log.info("ClearRelateFormCacheCmd==删除WfpCacheKey.WORKFLOW_RELATE_FORM-"+"relateFormid"+"缓存，module:{}, key:{},是否删除成功：{}",WfpModuleCacheKey.getModuleCacheKey(),String.valueOf(relateForm.getId()),isDelRelate);
                    }
                }

            }
            // Each flag holds the outcome of the last deletion actually attempted of its kind, not
            // a total over all relations. For example, a workflow key deleted (true) for the first
            // relation and a relation-key deletion returning false for the last still give true
            // overall.
            isDel = isDelWf || isDelRelate;
        }
        return isDel;
    }
}
