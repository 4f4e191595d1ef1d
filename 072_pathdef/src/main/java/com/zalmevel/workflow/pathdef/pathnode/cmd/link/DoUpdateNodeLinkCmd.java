/*
 * Updates one node link from the entity the command was built with, then returns the row as read
 * back from the database. It returns null when the ids are missing or when the regular branch hits
 * an exception. Free links are written straight through FreeNodeLinkDao and logged. Regular links
 * are handled inside a manual transaction with these steps: read the old row, write the new one,
 * optionally refresh the chart, sync name and tips to the multi-language table, and log the
 * change. The same transaction then updates copies of a public segment link in referencing
 * workflows, deletes a removed exit condition and commits before the final read.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class DoUpdateNodeLinkCmd extends AbstractCommonCommand<WfpNodeLinkEntity> {

    private static Logger logger = LoggerFactory.getLogger(DoUpdateNodeLinkCmd.class);

    /**
     * Holds the incoming link values. Its id and workflowId select the row, and its freeLink flag
     * picks the branch in execute.
     */
    private WfpNodeLinkEntity wfpNodeLinkEntity;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    /**
     * The transaction manager and the definition below drive the manual begin, commit and rollback
     * around the regular-link update.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * Only the three-argument constructor sets this flag. When it is true, a changed source or
     * destination node triggers a chart link refresh.
     */
    private boolean refreshChart = false;

    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    @Override
    public WfpNodeLinkEntity execute(CommandContext commandContext) {
        // An id of 0 for either the workflow or the link returns null before any DAO call is made.
        if (wfpNodeLinkEntity.getWorkflowId() == 0 || wfpNodeLinkEntity.getId() == 0) {
            return null;
        }

        WfpNodeLinkEntity oldValue = null;

        //自由流程自己处理
        if (BoolTransUtil.toBool(wfpNodeLinkEntity.getFreeLink())) {
            //旧值
            oldValue = freeNodeLinkDao.getLinkById(wfpNodeLinkEntity.getId(), user.getTenantKey());

            freeNodeLinkDao.updateNodeLinkInfo(wfpNodeLinkEntity);

            writeLog(oldValue, wfpNodeLinkEntity);//记录日志

            // The returned entity is re-read from the free-link table, so it reflects the stored
            // values rather than the input object.
            return freeNodeLinkDao.getNodeLinkInfoById(wfpNodeLinkEntity.getWorkflowId(), wfpNodeLinkEntity.getId(), user.getTenantKey());
        } else {
            TransactionStatus transactionStatus = null;
            try {
                //开启事务管理器
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

                //旧值
                oldValue = nodeLinkDao.getLinkById(wfpNodeLinkEntity.getId(), user.getTenantKey());


                nodeLinkDao.updateNodeLinkInfo(wfpNodeLinkEntity);

                //如果更改了起始节点与结束节点，则需要更新图形的链接情况
                if (refreshChart) {
                    // If the old source node is 10 and the new one is 12, srcNodeChange is true.
                    // refreshChartLink then gets this link as the only entry of its second list,
                    // with the first and third lists empty.
                    boolean srcNodeChange = oldValue.getSrcNodeId() != wfpNodeLinkEntity.getSrcNodeId();
                    boolean destNodeChange = oldValue.getDestNodeId() != wfpNodeLinkEntity.getDestNodeId();
                    if (srcNodeChange || destNodeChange) {
                        publicFlowUtil.refreshChartLink(
                                oldValue.getWorkflowId(),
                                oldValue.getPublicSegmentId(),
                                new ArrayList<>(),
                                Arrays.asList(wfpNodeLinkEntity),
                                new ArrayList<>(),
                                this.user
                        );
                    }
                }

                // 同步到多语言表中
                // 连接显示信息
                String tableField = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info);
                // The tips text and then the link name are pushed into the multi-language table
                // under the link id, so translated display values follow the edit.
                wfpMultiLangUtil.syncInputValueToMultiLang(tableField, wfpNodeLinkEntity.getId(), wfpNodeLinkEntity.getTipsInfo(), user);
                //连接名称
                String linkNameTablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_link_linkname);
                wfpMultiLangUtil.syncInputValueToMultiLang(linkNameTablefield, wfpNodeLinkEntity.getId(), wfpNodeLinkEntity.getLinkName(), user);

                // writeLog runs before the reference sync. It skips the entry when
                // compareLinkEntity returns true for old and new.
                writeLog(oldValue, wfpNodeLinkEntity);//记录日志

                // 如果关联的流程是公共环节
                if (WfpPublicFlowUtil.isPublicSegment(wfpNodeLinkEntity.getWorkflowId())) {
                    //有更新的话，也要关联更新
                    if (publicFlowUtil.linkNeedSync(oldValue, wfpNodeLinkEntity)) {
                        //去查找是否有流程用了这个节点
                        updateRefLinks(oldValue, wfpNodeLinkEntity);
                    }
                }

                //判断一下，如果该环节连接的出口条件被人为删除了，则去删除掉这个out的conditionKey
                if (wfpNodeLinkEntity.getConditionKey() == -1 && oldValue.getConditionKey() > 0) {
                    ConditionServiceImpl conditionService = ServiceUtil.getService(ConditionServiceImpl.class, this.user);
                    conditionService.deleteConditions(Arrays.asList(oldValue.getConditionKey()), this.user);
                }
                //更新连接的多语言
                defaultMultiLangUtil.handleLinkName(wfpNodeLinkEntity.getId(), this.user);

                //提交事务管理器
                dataSourceTransactionManager.commit(transactionStatus);
                // The read happens after commit, so the caller receives the stored row rather than
                // the input entity.
                return nodeLinkDao.getNodeLinkInfoById(wfpNodeLinkEntity.getWorkflowId(), wfpNodeLinkEntity.getId(), user.getTenantKey());
            } catch (Exception e) {
                // Exceptions are logged and not rethrown. The transaction is rolled back when one
                // was started, and the caller gets null, the same result as for missing ids.
                logger.error("Exception", e);
                try {
                    //发生错误，回滚事务管理器
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception ex1) {
                    logger.error("Exception", ex1);
                }
                return null;
            }
        }
    }

    /**
     * refreshChart stays false with this constructor, so node changes do not refresh the chart
     * from execute.
     */
    public DoUpdateNodeLinkCmd(WfpNodeLinkEntity wfpNodeLinkEntity, WeaUser user) {
        this.wfpNodeLinkEntity = wfpNodeLinkEntity;
        this.user = user;
    }

    public DoUpdateNodeLinkCmd(WfpNodeLinkEntity wfpNodeLinkEntity, WeaUser user, boolean refreshChart) {
        this.wfpNodeLinkEntity = wfpNodeLinkEntity;
        this.user = user;
        this.refreshChart = refreshChart;
    }

    public DoUpdateNodeLinkCmd() {

    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Writes an UPDATE log entry that uses the new entity's id and name as its target. Any
     * exception is caught and only logged, so a logging failure does not reach the transaction in
     * execute.
     */
    private void writeLog(WfpNodeLinkEntity oldValue, WfpNodeLinkEntity newValue) {
        try {
            // Returns early only when both values are null. With just one of them null,
            // compareLinkEntity decides.
            if (oldValue == null && newValue == null) {
                return;
            }

            if (publicFlowUtil.compareLinkEntity(oldValue, newValue)) {
                return;
            }

            // 写入日志
            WfpLogEntity logEntity = new WfpLogEntity();

            logEntity.setSmallType(WfpLogSmallType.NODE_LINK);
            logEntity.setTargetId(newValue.getId() + "");
            logEntity.setTargetName(newValue.getLinkName());
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(newValue.getLinkName());

            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);

            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * 更新引用公共环节链接
     *
     * @param oldEntity 旧值
     * @param newEntity 新值
     */
    private void updateRefLinks(WfpNodeLinkEntity oldEntity, WfpNodeLinkEntity newEntity) throws Exception {
        // Selects the tenant's non-deleted workflow links whose public segment id and public link
        // id point at this link. These rows are the copies to update.
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        queryWrapper.eq("public_segmentid", oldEntity.getPublicSegmentId());
        queryWrapper.eq("public_linkid", oldEntity.getId());

        // An empty result means no workflow references the link, so nothing is updated or logged.
        List<WfpNodeLinkEntity> nodeList = nodeLinkDao.selectByCondition(null, queryWrapper);
        if (nodeList.size() == 0) {
            return;
        }

        // Node changes are computed once from the public link and applied to every copy.
        boolean srcNodeChange = oldEntity.getSrcNodeId() != newEntity.getSrcNodeId();
        boolean destNodeChange = oldEntity.getDestNodeId() != newEntity.getDestNodeId();
        for (WfpNodeLinkEntity workflowLink : nodeList) {
            // Each copy starts from all the new values and then restores its own id, workflow,
            // public attribute, back-reference, node ids and condition key.
            WfpNodeLinkEntity updateEntity = new WfpNodeLinkEntity();
            BeanUtils.copyProperties(newEntity, updateEntity);
            updateEntity.setId(workflowLink.getId());
            updateEntity.setWorkflowId(workflowLink.getWorkflowId());
            updateEntity.setPublicAttr(WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
            updateEntity.setPublicLinkId(workflowLink.getPublicLinkId());
            updateEntity.setSrcNodeId(workflowLink.getSrcNodeId());
            updateEntity.setDestNodeId(workflowLink.getDestNodeId());
            updateEntity.setConditionKey(workflowLink.getConditionKey());

            // 重新获取源头节点
            if (srcNodeChange) {
                long refNodeId = publicFlowUtil.getRefNodeId(updateEntity.getWorkflowId(), updateEntity.getPublicSegmentId(), newEntity.getSrcNodeId(), this.user);
                updateEntity.setSrcNodeId(refNodeId);
            }

            // 重新获取目标节点
            if (destNodeChange) {
                long refNodeId = publicFlowUtil.getRefNodeId(updateEntity.getWorkflowId(), updateEntity.getPublicSegmentId(), newEntity.getDestNodeId(), this.user);
                updateEntity.setDestNodeId(refNodeId);
            }

            //如果更新了出口条件，则需要去同步到引用的环节上去
            if (oldEntity.getConditionKey() <= 0 && newEntity.getConditionKey() > 0) {
                long newConditionKey = this.publicFlowUtil.syncConditionKey(newEntity, updateEntity, this.user);
                updateEntity.setConditionKey(newConditionKey);
            }

            nodeLinkDao.updateNodeLinkInfo(updateEntity);

            //连接名称
            String nameTableField = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_link_linkname);
            // The copy's name and tips are stored in the multi-language table under the copy's id,
            // not the public link's id.
            wfpMultiLangUtil.syncInputValueToMultiLang(nameTableField, updateEntity.getId(), updateEntity.getLinkName(), this.user);

            //连接显示信息
            String tipsTableField = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info);
            wfpMultiLangUtil.syncInputValueToMultiLang(tipsTableField, updateEntity.getId(), updateEntity.getTipsInfo(), this.user);

            //如果更改了起始节点与结束节点，则需要更新图形的链接情况
            if (srcNodeChange || destNodeChange) {
                // -1L is passed where execute passes the link's public segment id.
                publicFlowUtil.refreshChartLink(
                        updateEntity.getWorkflowId(),
                        -1L,
                        new ArrayList<>(),
                        Arrays.asList(updateEntity),
                        new ArrayList<>(),
                        this.user
                );
            }

            // Each copy is logged against its own previous row, so copies for which
            // compareLinkEntity returns true are not logged.
            writeLog(workflowLink, updateEntity);//写日志
        }
    }

}
