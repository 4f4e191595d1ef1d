/*
 * Saves a batch of node merge configuration rows inside one programmatic Spring transaction.
 * execute sorts each entity by node kind, using NodeUtil.isFree on its node id, and then by
 * action, and hands each non-empty group to NodeMergeConfigDao for fixed nodes or
 * FreeNodeMergeConfigDao for free nodes. The entity list and user come from the constructor, and
 * the DAOs and transaction objects are injected. Failures are not rethrown: they are logged,
 * rolled back and reported through the returned map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base.merge;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;

import java.util.ArrayList;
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
 * <p>Description:节点流转合并配置配置-保存命令</p>
 */
public class SaveNodeMergeConfigListCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(SaveNodeMergeConfigListCmd.class);

    @Autowired
    private NodeMergeConfigDao nodeMergeConfigDao;

    @Autowired
    private FreeNodeMergeConfigDao freeNodeMergeConfigDao;

    /**
     * Entities to persist, set by the constructor and read once by execute.
     */
    private List<WfpNodeMergeConfigEntity> nodeMergeConfigEntityList;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    public SaveNodeMergeConfigListCmd(List<WfpNodeMergeConfigEntity> nodeMergeConfigEntityList, WeaUser user) {
        this.nodeMergeConfigEntityList = nodeMergeConfigEntityList;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The result holds "time" (elapsed milliseconds) after a commit, or "msg" with a localized
     * error text after a failure, so callers must check for "msg" because no exception escapes. An
     * empty list opens and commits a transaction with no DAO calls and still reports "time".
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        logger.info("nodeMergeConfigEntityList" + JSONObject.toJSONString(nodeMergeConfigEntityList));

        Map<String, Object> result = new HashMap<>();
        TransactionStatus transactionStatus = null;
        try {
            long start = System.currentTimeMillis();
            // The transaction starts inside try, so a failure here leaves transactionStatus null
            // and the rollback below is skipped. The measured time includes acquiring the
            // transaction.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // 按节点进行分类
            List<WfpNodeMergeConfigEntity> freeNodeMergeAddConfigList = new ArrayList<>();
            List<WfpNodeMergeConfigEntity> freeNodeMergeUpdateConfigList = new ArrayList<>();
            List<WfpNodeMergeConfigEntity> freeNodeMergeDeleteConfigList = new ArrayList<>();

            List<WfpNodeMergeConfigEntity> fixNodeMergeAddConfigList = new ArrayList<>();
            List<WfpNodeMergeConfigEntity> fixNodeMergeUpdateConfigList = new ArrayList<>();
            List<WfpNodeMergeConfigEntity> fixNodeMergeDeleteConfigList = new ArrayList<>();

            // The id is checked before deleteType, so id -3 with deleteType 1 goes to the add
            // list. Id 12 with deleteType 1 is deleted, and id 12 with deleteType 0 is updated. A
            // null list throws here, inside the try, and reaches the failure branch.
            for (WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity : nodeMergeConfigEntityList) {
                // 自由节点
                if (NodeUtil.isFree(wfpNodeMergeConfigEntity.getNodeId())) {
                    if (wfpNodeMergeConfigEntity.getId() < 0) {
                        freeNodeMergeAddConfigList.add(wfpNodeMergeConfigEntity);
                    } else if (wfpNodeMergeConfigEntity.getDeleteType() == 1) {
                        freeNodeMergeDeleteConfigList.add(wfpNodeMergeConfigEntity);
                    } else {
                        freeNodeMergeUpdateConfigList.add(wfpNodeMergeConfigEntity);
                    }
                } else {
                    if (wfpNodeMergeConfigEntity.getId() < 0) {
                        fixNodeMergeAddConfigList.add(wfpNodeMergeConfigEntity);
                    } else if (wfpNodeMergeConfigEntity.getDeleteType() == 1) {
                        fixNodeMergeDeleteConfigList.add(wfpNodeMergeConfigEntity);
                    } else {
                        fixNodeMergeUpdateConfigList.add(wfpNodeMergeConfigEntity);
                    }
                }
            }
            // Fixed-node writes run in add, update, delete order. Each is skipped when its list is
            // empty, so no empty batch reaches the DAO.
            if (!fixNodeMergeAddConfigList.isEmpty()) {
                nodeMergeConfigDao.batchAddNodeMergeConfig(fixNodeMergeAddConfigList);
            }
            if (!fixNodeMergeUpdateConfigList.isEmpty()) {
                nodeMergeConfigDao.batchUpdateodeMergeConfig(fixNodeMergeUpdateConfigList);
            }
            if (!fixNodeMergeDeleteConfigList.isEmpty()) {
                nodeMergeConfigDao.batchDeleteNodeMergeConfig(fixNodeMergeDeleteConfigList);
            }

            // Free-node groups go to the separate free-node DAO after all fixed-node writes,
            // within the same transaction.
            if (!freeNodeMergeAddConfigList.isEmpty()) {
                freeNodeMergeConfigDao.batchAddNodeMergeConfig(freeNodeMergeAddConfigList);
            }
            if (!freeNodeMergeUpdateConfigList.isEmpty()) {
                freeNodeMergeConfigDao.batchAddNodeMergeConfig(freeNodeMergeUpdateConfigList);
            }
            if (!freeNodeMergeDeleteConfigList.isEmpty()) {
                freeNodeMergeConfigDao.batchAddNodeMergeConfig(freeNodeMergeDeleteConfigList);
            }

            // The commit happens only after every DAO call has returned; an exception before this
            // point leaves all writes uncommitted for the rollback below.
            dataSourceTransactionManager.commit(transactionStatus);
            result.put("time", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("err", e);
            try {
                // The guard skips a transaction that was never obtained. A rollback failure is
                // only logged, so the error message is still returned.
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("回滚异常", e1);
            }
            result.put("msg", SystemEnv.getHtmlLabelName(184583L, "数据保存中异常,回滚"));
        }
        return result;
    }
}
