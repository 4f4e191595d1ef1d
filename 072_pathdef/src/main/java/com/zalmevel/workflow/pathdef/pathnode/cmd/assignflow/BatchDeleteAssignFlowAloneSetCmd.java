/*
 * Deletes a batch of standalone assign-flow rows together with the receiver-range data they point
 * to. execute returns false on a null or empty id list. Otherwise it reads the rows by id and
 * tenant before opening a transaction. Inside the transaction it deletes the range data for each
 * positive range key, then batch-deletes the rows by the given ids with the current time. It
 * commits and returns true, or on any exception logs it, rolls back and returns false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import java.time.LocalDateTime;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 批量删除数据
 */
public class BatchDeleteAssignFlowAloneSetCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(BatchDeleteAssignFlowAloneSetCmd.class);

    /**
     * 行id
     */
    private List<Long> deleteIds;
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 节点id
     */
    private long nodeId;

    @Autowired
    private WfpReceiverRangeUtil receiverRangeUtil;

    @Autowired
    private AssignFlowAloneDao assignFlowAloneDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * 构造方法
     *
     * @param workflowId 流程id
     * @param nodeId     节点id
     * @param deleteIds  待删除的行id
     * @param user       操作者
     */
    public BatchDeleteAssignFlowAloneSetCmd(long workflowId, long nodeId, List<Long> deleteIds, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.deleteIds = deleteIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty id list returns false before any read or transaction.
        if (deleteIds == null || deleteIds.size() == 0) {
            return false;
        }

        //先查询出删除对象
        List<WfpAssignFlowAloneEntity> oldList = assignFlowAloneDao.selectByIds(deleteIds, user.getTenantKey());

        //开启事务处理
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

        try{
            //1、流转范围处理
            for(WfpAssignFlowAloneEntity entity: oldList) {
                //获取流转范围KEY
                long receiverRangeKey = entity.getReceiverRangeKey();
                // Range data is removed only for keys above zero.
                if(receiverRangeKey > 0) {
                    receiverRangeUtil.deleteDataByCommonId(receiverRangeKey, user);
                }
            }

            //2、删除行数据
            assignFlowAloneDao.batchDeleteById(deleteIds, user.getTenantKey(), LocalDateTime.now());

            // The row delete uses deleteIds rather than the ids read back, so ids with no stored
            // row are still passed to the DAO. The commit happens only after both steps succeed.
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        }catch(Exception e){
            log.error("Exception", e);

            try{
                // The null checks guard the rollback call; a rollback failure is logged and the
                // method still returns false.
                if(dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch(Exception e1){
                log.error("Exception", e1);
            }
            return false;
        }
    }
}
