/*
 * Creates or updates the node-level control rows of one workflow from a list of typed node
 * settings, all within one programmatic Spring transaction. Existing rows are first read into a
 * map from target id to row id. Each node then either gets a new entity from
 * AuthorityControlUtil.buildEntity or has its item value rewritten, and each change is logged
 * through doWriteLog with its before and after entity. The result is true after commit, and false
 * for bad input or a caught exception.
 */
package com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.AuthorityControlGroupEnum;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.NodeControlItemEnum;
import com.zalmevel.workflow.pathdef.path.dao.authoritycontrol.AuthorityControlDao;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlNodeConfig;
import com.zalmevel.workflow.pathdef.path.util.AuthorityControlUtil;

import java.util.ArrayList;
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
 * 初始化节点权限管控配置
 */
public class InitNodeAuthorityControlCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(InitNodeAuthorityControlCmd.class);
    private long workflowId;
    private List<AuthorityControlNodeConfig> nodeConfigList;
    @Autowired
    private AuthorityControlDao controlDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private AuthorityControlUtil authorityControlUtil;

    public InitNodeAuthorityControlCmd(long workflowId, List<AuthorityControlNodeConfig> nodeConfigList, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeConfigList = nodeConfigList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Rejects a non-positive workflow id or a null or empty list before touching the database,
        // returning false.
        if (workflowId <= 0 || nodeConfigList == null || nodeConfigList.size() == 0) {
            logger.error("参数异常:" + workflowId + "=" + nodeConfigList);
            return false;
        }

        //把数据库中的数据取出来{nodeId:configId}
        List<Map<String, Object>> dbList = controlDao.selectTargetIds(workflowId, user.getTenantKey());
        Map<Long, Long> dbMap = new HashMap<>();
        for (Map<String, Object> item : dbList) {
            dbMap.put(DataTransUtil.getLongValue(item.get("target_id")), DataTransUtil.getLongValue(item.get("id")));
        }

        // Declared outside try so the finally block can hand it to TransactionUtil.checkRollback
        // on every exit, including when getTransaction throws and it is still null.
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //处理节点数据
            for (AuthorityControlNodeConfig nodeConfig : nodeConfigList) {
                long nodeId = nodeConfig.getNodeId();
                // Entries with a non-positive node id are skipped silently rather than failing the
                // whole call.
                if (nodeId <= 0) {
                    continue;
                }
                List<String> values = new ArrayList<>();
                if (nodeConfig.isForbidModifyBase()) {
                    values.add(NodeControlItemEnum.FORBID_MODIFY_BASE.getId() + "");
                }
                if (nodeConfig.isForbidDeleteNode()) {
                    values.add(NodeControlItemEnum.FORBID_DELETE_NODE.getId() + "");
                }
                // Items are joined in a fixed order, base first: with both flags set the value is
                // the two item ids separated by a comma, with one set it is that id alone, and
                // with none set it is null rather than an empty string.
                String itemValue = values.size() > 0 ? values.stream().collect(Collectors.joining(",")) : null;
                long configId = DataTransUtil.getLongValue(dbMap.get(nodeId));
                // A non-positive id means no row was found for this node, so a new entity is
                // inserted; otherwise the existing row is updated.
                if (configId <= 0) {
                    // itemValue fills the node item slot and the public slot is null, the reverse
                    // of the workflow-level insert in SaveAuthorityControlListCmd.
                    AuthorityControlEntity newEntity = authorityControlUtil.buildEntity(workflowId, nodeId, AuthorityControlGroupEnum.NODE, itemValue, null, user);
                    controlDao.insert(newEntity);
                    authorityControlUtil.doWriteLog(newEntity, null, WfLogOperateType.ADD, AuthorityControlGroupEnum.NODE, user);
                } else {
                    // The row is read before and after the update so doWriteLog receives both
                    // states for the UPDATE entry.
                    AuthorityControlEntity oldEntity = controlDao.selectById(configId, user.getTenantKey());
                    // itemValue is built from this node's flags alone, so the full current set is
                    // passed here, not a change list.
                    controlDao.updateItemValueById(configId, itemValue, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                    AuthorityControlEntity newEntity = controlDao.selectById(configId, user.getTenantKey());
                    authorityControlUtil.doWriteLog(newEntity, oldEntity, WfLogOperateType.UPDATE, AuthorityControlGroupEnum.NODE, user);
                }
            }

            // Commit is reached only after every node is handled; an exception in any node goes to
            // the catch, which logs it and returns false without committing.
            dataSourceTransactionManager.commit(transactionStatus);

            return true;
        } catch (Exception e) {
            logger.error("Exception:", e);
            return false;
        } finally {
            TransactionUtil.checkRollback(dataSourceTransactionManager, transactionStatus);
        }
    }


}
