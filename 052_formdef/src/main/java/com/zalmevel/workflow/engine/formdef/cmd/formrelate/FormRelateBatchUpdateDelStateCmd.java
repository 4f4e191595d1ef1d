/*
 * Bulk-updates the delete state of relations selected by a FormRelateCondition and evicts the
 * cache for the affected workflows. execute requires at least one workflow id. It fills the
 * condition's schema and tenant from the module and the current user, then passes the condition
 * with the current time to FormRelateDao.batchUpdateDelState. The cache is cleared through
 * ClearRelateFormCacheCmd only when rows changed.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FormRelateBatchUpdateDelStateCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(FormRelateBatchUpdateDelStateCmd.class);

    @Autowired
    private LogTenantUtil logTenantUtil;

    private FormRelateCondition formRelateCondition;

    @Resource
    private FormRelateDao formRelateDao;

    @Autowired
    private BaseCache baseCache;

    public FormRelateBatchUpdateDelStateCmd(FormRelateCondition formRelateCondition, WeaUser user) {
        this.formRelateCondition = formRelateCondition;
        this.user = user;
    }
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null condition, or a null or empty workflow id list, returns false before any database
        // call.
        if(formRelateCondition == null || formRelateCondition.getWorkflowIds() == null || formRelateCondition.getWorkflowIds().isEmpty()){
            return false;
        }

        // These setters write into the caller's condition object, overwriting any schema or tenant
        // key it already carried.
        formRelateCondition.setSchema(ModuleUtil.getWfpSchema());
        formRelateCondition.setTenantKey(user.getTenantKey());
        Long res =  formRelateDao.batchUpdateDelState(formRelateCondition, DateTimeUtil.getCurrentDate());
        if(logTenantUtil.needPrint(user.getTenantKey())){
            log.info("FormRelateBatchUpdateDelStateCmd==删除关联关系，updateCount:{}",res);
        }
        // A zero count skips eviction. Otherwise every workflow id in the condition is evicted,
        // not only those whose rows changed.
        if(res > 0){
            CommandExecutorUtil.execute(new ClearRelateFormCacheCmd(formRelateCondition.getWorkflowIds(), user));
        }
        return res > 0;
    }
}
