/*
 * Saves a new order for a list of workflow definitions and copies each one's workflow type and
 * name translations to all its versions. Inside one transaction it writes the order with a single
 * DAO call. Then, for each listed workflow with more than one version id, it sets that type on
 * every version and runs SyncWorkflowNameMultilangCmd for the name. The base-info cache is cleared
 * before commit, and any exception rolls back and returns false.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
* @Description  流程排序
**/
public class SortBaseInfoListCmd extends AbstractCommonCommand<Boolean> {
    private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SortBaseInfoListCmd.class);

    @Autowired
    private WfpComInfoUtil comInfoUtil;
    /**
     * Each entry supplies the workflow id and the workflowType copied to its versions, as well as
     * the sort data passed to the DAO.
     */
    private List<WfpBaseInfoEntity> sortList;

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    
    public SortBaseInfoListCmd(List<WfpBaseInfoEntity> sortList,WeaUser user) {
        this.sortList = sortList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty list returns false without opening a transaction.
        if (sortList == null || sortList.size() == 0) {
            return false;
        }

        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // One timestamp is shared by the sort update and every version-type update in this
            // run.
            LocalDateTime updateTime = DateTimeUtil.getCurrentDate();

            String tenantKey = user.getTenantKey();
            int module = ModuleUtil.getModule();
            //更新排序
            baseInfoDao.sortBaseInfoList(updateTime, sortList, tenantKey, module);

            //若有子版本，子版本类型同步
            for (WfpBaseInfoEntity baseInfoEntity : sortList) {
                long workflowId = baseInfoEntity.getId();

                //流程的所有ids(包括子版本、历史版本)
                List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
                // A single id means no other version exists, so nothing is copied. For a listed
                // workflow 10 whose version ids are [10, 11, 12], the type goes to all three and
                // names are synced from 10.
                if(allVersionWfId.size()>1){
                    baseInfoDao.updateAllVersionType(allVersionWfId, baseInfoEntity.getWorkflowType(), tenantKey, module, updateTime);

                    //多语言信息同步（父--子）
                    CommandExecutorUtil.execute(new SyncWorkflowNameMultilangCmd(workflowId, allVersionWfId, user));
                }
            }
            
            comInfoUtil.removeWfpBaseAllCache();
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception ex) {
                log.error("Exception", ex);
            }
            return false;
        }
    }
}
