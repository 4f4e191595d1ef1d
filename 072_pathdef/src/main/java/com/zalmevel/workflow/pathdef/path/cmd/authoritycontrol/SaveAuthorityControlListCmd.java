/*
 * Saves workflow-level and node-level control settings from a parameter map that uses the keys
 * GetAuthorityControlListCmd returns, all within one programmatic transaction. Existing rows for
 * the workflow are read into a map from target id to row id. The optional workflowConfig part then
 * inserts or updates the workflow row, keyed by the workflow id as its target, and runs
 * SyncPublicConfigCmd. The optional nodeConfig part does the same per node, as
 * InitNodeAuthorityControlCmd does. Each insert or update is logged through
 * AuthorityControlUtil.doWriteLog, and the returned map carries a status flag and a message.
 */
package com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.AuthorityControlGroupEnum;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.NodeControlItemEnum;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.WorkflowControlItemEnum;
import com.zalmevel.workflow.pathdef.path.dao.authoritycontrol.AuthorityControlDao;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;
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
 * 保存流程管控配置
 */
public class SaveAuthorityControlListCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(SaveAuthorityControlListCmd.class);

    //配置信息
    private long workflowId;
    @Autowired
    private AuthorityControlDao controlDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private AuthorityControlUtil authorityControlUtil;

    /**
     * params and user are inherited fields; workflowId is parsed from params once here, so params
     * must not be null, and later changes to its workflowId entry are not seen by execute.
     */
    public SaveAuthorityControlListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // A non-positive workflowId returns status false with a parameter-error message before any
        // query runs.
        if (workflowId <= 0) {
            logger.error("workflowid is empty:" + workflowId);
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
            return result;
        }
        //把数据库中的数据取出来{targetId:configId}
        List<Map<String, Object>> dbList = controlDao.selectTargetIds(workflowId, user.getTenantKey());
        Map<Long, Long> dbMap = new HashMap<>();
        for (Map<String, Object> item : dbList) {
            dbMap.put(DataTransUtil.getLongValue(item.get("target_id")), DataTransUtil.getLongValue(item.get("id")));
        }

        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            //处理工作流公共属性数据
            if (params.containsKey("workflowConfig")) {
                Map<String, Object> workflowConfig = (Map) params.get("workflowConfig");
                List<String> publicValues = new ArrayList<>();
                // A flag counts as set only when its text form equals true; any other value,
                // including none at all, leaves the item off.
                if ("true".equals(DataTransUtil.null2String(workflowConfig.get("forbidModifyName")))) {
                    publicValues.add(WorkflowControlItemEnum.FORBID_MODIFY_NAME.getId() + "");
                }
                if ("true".equals(DataTransUtil.null2String(workflowConfig.get("forbidModifyForm")))) {
                    publicValues.add(WorkflowControlItemEnum.FORBID_MODIFY_FORM.getId() + "");
                }
                // With no flag set the public value is an empty string, while the node branch
                // below uses null in the same case; with both set it is the name item id, then a
                // comma, then the form item id.
                String itemValuePublic = publicValues.size() > 0 ? publicValues.stream().collect(Collectors.joining(",")) : "";
                long configId = DataTransUtil.getLongValue(dbMap.get(workflowId));
                if (configId <= 0) {
                    // The workflow is stored as its own target in the WORKFLOW group, with the
                    // node item slot null and the public slot filled.
                    AuthorityControlEntity newEntity = authorityControlUtil.buildEntity(workflowId, workflowId, AuthorityControlGroupEnum.WORKFLOW, null, itemValuePublic, user);
                    controlDao.insert(newEntity);
                    authorityControlUtil.doWriteLog(newEntity, null, WfLogOperateType.ADD, AuthorityControlGroupEnum.WORKFLOW, user);
                } else {
                    // Reading the row before and after the update gives doWriteLog the old and new
                    // state for its UPDATE entry.
                    AuthorityControlEntity oldEntity = controlDao.selectById(configId, user.getTenantKey());
                    controlDao.updatePublicItemValueById(configId, itemValuePublic, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                    AuthorityControlEntity newEntity = controlDao.selectById(configId, user.getTenantKey());
                    authorityControlUtil.doWriteLog(newEntity, oldEntity, WfLogOperateType.UPDATE, AuthorityControlGroupEnum.WORKFLOW, user);
                }
                //同步公共属性配置
                CommandExecutorUtil.execute(new SyncPublicConfigCmd(workflowId, itemValuePublic, user));
            }
            //处理节点数据
            if (params.containsKey("nodeConfig")) {
                // An unchecked cast: nodeConfig must be a list of maps with the node id under id;
                // any other type throws a ClassCastException, which the catch below reports as a
                // failed save.
                List<Map<String, Object>> nodeConfigs = (List) params.get("nodeConfig");
                for (Map<String, Object> nodeConfig : nodeConfigs) {
                    long nodeId = DataTransUtil.getLongValue(nodeConfig.get("id"));
                    if (nodeId <= 0) {
                        continue;
                    }
                    List<String> values = new ArrayList<>();
                    if ("true".equals(DataTransUtil.null2String(nodeConfig.get("forbidModifyBase")))) {
                        values.add(NodeControlItemEnum.FORBID_MODIFY_BASE.getId() + "");
                    }
                    if ("true".equals(DataTransUtil.null2String(nodeConfig.get("forbidDeleteNode")))) {
                        values.add(NodeControlItemEnum.FORBID_DELETE_NODE.getId() + "");
                    }
                    // As in the workflow part, the enabled items are joined base first, but here
                    // no flag set gives null.
                    String itemValue = values.size() > 0 ? values.stream().collect(Collectors.joining(",")) : null;
                    long configId = DataTransUtil.getLongValue(dbMap.get(nodeId));
                    // A non-positive id means this node has no row yet, so one is built and
                    // inserted; otherwise its item value is replaced in place.
                    if (configId <= 0) {
                        AuthorityControlEntity newEntity = authorityControlUtil.buildEntity(workflowId, nodeId, AuthorityControlGroupEnum.NODE, itemValue, null, user);
                        controlDao.insert(newEntity);
                        authorityControlUtil.doWriteLog(newEntity, null, WfLogOperateType.ADD, AuthorityControlGroupEnum.NODE, user);
                    } else {
                        AuthorityControlEntity oldEntity = controlDao.selectById(configId, user.getTenantKey());
                        controlDao.updateItemValueById(configId, itemValue, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                        AuthorityControlEntity newEntity = controlDao.selectById(configId, user.getTenantKey());
                        authorityControlUtil.doWriteLog(newEntity, oldEntity, WfLogOperateType.UPDATE, AuthorityControlGroupEnum.NODE, user);
                    }
                }
            }

            // Commit follows both parts, so a failure in either, including the sync command if it
            // throws, yields status false and this transaction is not committed.
            dataSourceTransactionManager.commit(transactionStatus);

            result.put("status", true);
            result.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        } catch (Exception e) {
            logger.error("Exception:", e);
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
        } finally {
            // Runs on every exit from the try, success or failure, with a status that may still be
            // null.
            TransactionUtil.checkRollback(dataSourceTransactionManager, transactionStatus);
        }

        return result;
    }


}
