/*
 * Runs a delete of custom detail-page tabs as a command. It loads the tabs and their link rows by
 * id for the user's tenant, checks the user's right on each tab's workflow, then deletes the links
 * and the tabs inside one manually managed transaction. After a commit it clears the tab-set and
 * link caches, merges each tab's stored URLs back into the loaded tab objects, and writes those
 * tabs as the old values of delete log entries. A failed delete is rolled back in the finally
 * block, and cache clearing and logging are skipped.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpTabCustomLinkDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Deletes the given custom tabs and their links in one transaction, then clears the tab caches and
 * writes one delete log per tab. The result has "exits" false when no id matches a tab, and
 * "success" false when the delete fails or a tab belongs to a workflow the user cannot manage.
 */
public class DeleteCustomTabCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(DeleteCustomTabCmd.class);
    /**
     * Ids of the tabs to delete; the same list drives both lookups and both deletes.
     */
    private List<Long> tabConfigIds;
    @Autowired
    private WfpFlowPageTabSetDao flowPageTabSetDao;
    @Autowired
    private WfpTabCustomLinkDao tabCustomLinkDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private BaseCache baseCache;

    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * The user field is inherited from the command base class and supplies both the tenant key and
     * the subject of the auth check.
     */
    public DeleteCustomTabCmd(List<Long> tabConfigIds, WeaUser user) {
        this.tabConfigIds = tabConfigIds;
        this.user = user;
    }

    /**
     * Returns no business log context; the per-tab delete logs are written directly by writeLog
     * instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        result.put("exits", true);
        result.put("success", true);

        List<WfpFlowPageTabEntity> customTabList = flowPageTabSetDao.batchGetCustomTabConfigs(tabConfigIds, user.getTenantKey());
        // Links are read before anything is deleted so that their URLs can still be copied onto
        // the tabs for the delete log afterwards.
        List<WfpTabCustomLinkEntity> tabCustomLinkList = tabCustomLinkDao.getTabCustomLinkList(tabConfigIds, user.getTenantKey());//把链接也带这来
        // Nothing is deleted when a tab belongs to a workflow the user cannot manage.
        if (customTabList.stream().anyMatch(tab -> !pathAuthUtil.judgeAuth(tab.getWorkflowId(), user))) {
            result.put("success", false);
            return result;
        }

        if (customTabList.size() > 0) {
            TransactionStatus transactionStatus = null;
            // Taken from the first matched tab; it selects the tab-set cache entry that is cleared
            // after commit.
            long workflowId = customTabList.get(0).getWorkflowId();
            boolean hasError = false;
            try {
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                // Link rows go first and share the transaction with the tab delete, so a failed
                // tab delete also undoes the link delete through the rollback below.
                int linkRow = tabCustomLinkDao.deleteTabCustomLink(tabConfigIds, user.getTenantKey());
                int tabRow = flowPageTabSetDao.deleteCustomTab(tabConfigIds, user.getTenantKey());
                // Throwing here sends control to the catch, which marks the error, and the finally
                // block then rolls back the uncommitted link delete; at least one tab row must be
                // removed for a commit.
                if (tabRow < 1) {
                    logger.info("传入的tabConfigIds存在无对应自定义页签的id，tabConfigIds:{}", tabConfigIds);
                    throw new Exception("传入的tabConfigIds存在无对应自定义页签的id");
                }
                // Caches are cleared only after a successful commit, so a failing commit leaves
                // them untouched.
                dataSourceTransactionManager.commit(transactionStatus);
                // 清缓存
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_SET",DataTransUtil.null2String(workflowId));
                // Unlike the tab-set entry above, this key has no workflow part.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK");

                result.put("linkRow", linkRow);
                result.put("tabRow", tabRow);

            } catch (Exception e) {
                hasError = true;
                logger.error("delete custom tab error", e);
            } finally {
                try {
                    // After a commit the status is completed, so only an exception before the
                    // commit reaches this rollback; a null status means getTransaction itself
                    // failed.
                    if (dataSourceTransactionManager != null && transactionStatus != null && !transactionStatus.isCompleted()) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception rollbackeException) {
                    logger.error("rollback delete custom tab error", rollbackeException);
                }
            }
            // Logs are written only when the delete has committed.
            if (hasError) {
                result.put("success", false);
            } else {

//                批量设置链接
                for (WfpFlowPageTabEntity tab : customTabList) {
                    for (WfpTabCustomLinkEntity tabCustomLink : tabCustomLinkList) {
                        // Ids are compared as long values so that Long references are not
                        // compared; break keeps the first matching link, and a tab with no link
                        // row keeps the URLs it was loaded with.
                        if (tab.getId().longValue() == tabCustomLink.getTabConfigId().longValue()) {
                            tab.setPcUrl(tabCustomLink.getPcUrl());
                            tab.setMobileUrl(tabCustomLink.getMobileUrl());
                            break;
                        }
                    }
                    writeLog(tab);
                }

            }
        } else {
            // No tab matched any id, so nothing is deleted and success stays true alongside exits
            // false.
            result.put("exits", false);
        }
        return result;
    }

    /**
     * 写日志
     */
    private void writeLog(WfpFlowPageTabEntity oldValue) {
        // A null tab is skipped without a log entry.
        if (oldValue == null) return;
        //日志创建和数据
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_FLOWPAGE_TABCONFIG);
        logEntity.setTargetId(oldValue.getWorkflowId() + "");
        // When no base info is found for the workflow, the target name and operate description
        // stay unset.
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(oldValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOldValues(oldValue);
        // Old values hold the whole tab with its merged URLs, and a null new value records a
        // delete.
        logEntity.setNewValues(null);
        WfpLogCommonUtil.writeLog(logEntity);

    }
}
