/*
 * Copies one node's receiver-range rules onto other nodes of the same workflow and scene, inside
 * one manually managed transaction. execute first removes the main rules on the target nodes and
 * their mode-0 detail rows. It then removes the targets' advanced rows with their mode-1 detail
 * rows and operator rows. Next it reads the source main rule, and for each target node
 * doSyncReceiverRange clones it and its details under new ids. doSyncReceiverRangeAd then clones
 * the source's advanced rows under the new main id. Multi-select keys on copied rows are replaced
 * by the keys returned from MultiDataUtilNew.copyData. Any exception rolls back all deletes and
 * inserts, and execute returns false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 接收人可选范围同步
 **/
public class SyncReceiverRangeCmd extends AbstractCommonCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(SyncReceiverRangeCmd.class);
    //工作流Id
    private long workflowId;
    //源节点id
    private long fromNodeId;
    //目标节点id集合
    private List<Long> toNodeIds;
    //接收人规则所属场景
    private ReceiverRangeSceneEnum scene;

    @Autowired
    private ReceiverRangeDao receiverRangeDao;
    @Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;
    @Autowired
    private ReceiverRangeAdDao receiverRangeAdDao;
    @Autowired
    private OperatorRangeDtDao operatorRangeDtDao;
    /**
     * Used with the injected definition to open, commit and roll back the transaction by hand.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * user is stored in the inherited field that supplies the tenant key for every query and is
     * passed to MultiDataUtilNew.copyData.
     */
    public SyncReceiverRangeCmd(long workflowId, long fromNodeId, List<Long> toNodeIds, ReceiverRangeSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.fromNodeId = fromNodeId;
        this.toNodeIds = toNodeIds;
        this.scene = scene;
        this.user = user;
    }

    /**
     * <p> 通用日志内容</p>
     *
     * @return
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * <p> 同步接收人可选范围</p>
     *
     * @param commandContext
     * @return
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // If any check fails, the method returns false without logging or opening a transaction.
        if (workflowId > 0 && fromNodeId > 0 && toNodeIds.size() != 0 && scene != null && user != null) {
            logger.info("====xyz====同步接收人可选范围开始===workflowId:" + this.workflowId + "===fromNodeId:" + this.fromNodeId + "===toNodeIds:" + this.toNodeIds);
            // From here every return commits or rolls back this status, so the clearing and the
            // copying succeed or fail together.
            TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            try {
                //先清空目标节点已有的外层接受规则
                List<WfpReceiverRangeEntity> toMainEntityList = new ArrayList<>();
                // Existing main rules are collected first so their ids are known when their detail
                // rows are deleted; the lambda gets the target ids in batches as tempList.
                WorkflowPageUtil.wrapperPageExecute(toNodeIds,tempList ->{
                    List<WfpReceiverRangeEntity> tempEntityList = receiverRangeDao.getByNodeIds(this.workflowId, tempList,this.scene.getCode(),this.user.getTenantKey());
                    toMainEntityList.addAll(tempEntityList);});

                // Main rows are deleted by node id, and their detail rows by the collected main
                // ids with mode 0. When no main rows exist, both deletes are skipped.
                if (toMainEntityList.size() > 0){
                    WorkflowPageUtil.wrapperPageExecute(toNodeIds,
                            tempList -> receiverRangeDao.deleteByNodeIds(this.workflowId, tempList,this.scene.getCode(),this.user.getTenantKey(),DateTimeUtil.getCurrentDate()));
                    List<Long> mainIds = new ArrayList<>();
                    toMainEntityList.forEach(item ->{mainIds.add(item.getId());});
                    WorkflowPageUtil.wrapperPageExecute(mainIds,
                            tempList -> receiverRangeDtDao.deleteBatchByMainIds(tempList,0,this.user.getTenantKey(),DateTimeUtil.getCurrentDate()));
                }

                //先清空目标节点已有的中间按条件（中间或末级）接受规则
                List<WfpReceiverRangeAdEntity> oldMainEntityList = new ArrayList<>();
                WorkflowPageUtil.wrapperPageExecute(toNodeIds,tempList ->{
                    List<WfpReceiverRangeAdEntity> tempEntityList = receiverRangeAdDao.getByNodeIds(this.workflowId, tempList,this.scene.getCode(),this.user.getTenantKey());
                    oldMainEntityList.addAll(tempEntityList);});

                // Advanced rows follow the same pattern: first they are collected, then deleted by
                // node id, and then their children are deleted by parent id.
                if (oldMainEntityList.size() > 0){
                    WorkflowPageUtil.wrapperPageExecute(toNodeIds,
                            tempList -> receiverRangeAdDao.deleteByNodeIds(this.workflowId, tempList,this.scene.getCode(),this.user.getTenantKey(),DateTimeUtil.getCurrentDate()));
                    List<Long> mainIds = new ArrayList<>();
                    oldMainEntityList.forEach(item ->{mainIds.add(item.getId());});
                    // An advanced row's children are its mode-1 detail rows and its operator rows,
                    // so both are cleared for the same batch of ids.
                    WorkflowPageUtil.wrapperPageExecute(mainIds,tempList ->{
                        receiverRangeDtDao.deleteBatchByMainIds(tempList,1,this.user.getTenantKey(),DateTimeUtil.getCurrentDate());
                        operatorRangeDtDao.deleteBatchByMainIds(tempList,this.user.getTenantKey(),DateTimeUtil.getCurrentDate());
                    });
                }

                //再获取来源节点接受规则
                WfpReceiverRangeEntity fromEntity = receiverRangeDao.getRangeInfo(this.workflowId, this.fromNodeId,this.scene.getCode(),this.user.getTenantKey());
                // With no source rule the deletions are still committed and true is returned, so
                // the targets end up with no rules at all.
                if (fromEntity == null) {
                    dataSourceTransactionManager.commit(transactionStatus);
                    return true;
                }

                //获取来源节点接受规则
                List<WfpReceiverRangeAdEntity> fromMainAdEntityList = receiverRangeAdDao.getRangeInfo(this.workflowId, this.fromNodeId,this.scene.getCode(),this.user.getTenantKey());
                for(Long toNodeId : toNodeIds){
                    //复制到节点接受规则
                    long commonId = doSyncReceiverRange(fromEntity,toNodeId);
                    if (fromMainAdEntityList.size() > 0){
                        //复制到中间按条件（中间或末级）接受规则
                        doSyncReceiverRangeAd(commonId, fromMainAdEntityList,toNodeId);
                    }
                }

                dataSourceTransactionManager.commit(transactionStatus);
                logger.info("====xyz====同步接收人可选范围结束===workflowId:" + this.workflowId + "===fromNodeId:" + this.fromNodeId + "===toNodeIds:" + this.toNodeIds);
                return true;
            } catch (Exception e) {
                // Only the exception's string form is logged; the rollback below undoes every
                // delete and insert made since the transaction began.
                logger.error(e.toString());
                try {
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception e1) {
                    logger.error(e1.toString());
                }
                // Failure returns false, the same value as a failed input check, so callers cannot
                // tell the two cases apart.
                return false;
            }
        }
        return false;
    }

    /**
     * <p>复制到节点接受规则</p>
     * @param fromEntity
     * @param toNodeId
     * @return
     */
    private long doSyncReceiverRange(WfpReceiverRangeEntity fromEntity, long toNodeId){
        // All properties come from the source rule, including workflow, scene and tenant; only the
        // id and the node id are replaced below.
        WfpReceiverRangeEntity toEntity = new WfpReceiverRangeEntity();
        BeanUtils.copyProperties(fromEntity, toEntity);
        long commonId = IdGenerator.generate();
        toEntity.setId(commonId);
        toEntity.setNodeId(toNodeId);
        // The main row is inserted at once, before its details, and its new id is the mainId for
        // every copied detail row.
        receiverRangeDao.addRangeInfo(toEntity);
        // Details are read by the source rule's own id with mode 0, which is the same pairing the
        // reader uses for plain-mode rules.
        List<WfpReceiverRangeDtEntity> fromDtEntityList = receiverRangeDtDao.getRangeInfoListByMainId(fromEntity.getId(), 0,this.user.getTenantKey());
        if (fromDtEntityList.size() > 0){
            List<WfpReceiverRangeDtEntity> toDtEntityList = new ArrayList<>();
            for(WfpReceiverRangeDtEntity fromDtEntity : fromDtEntityList){
                WfpReceiverRangeDtEntity toDtEntity = new WfpReceiverRangeDtEntity();
                BeanUtils.copyProperties(fromDtEntity, toDtEntity);
                toDtEntity.setId(IdGenerator.generate());
                toDtEntity.setMainId(commonId);

                //接收人对象多选
                long multiKey = fromDtEntity.getMultiKey();
                // A key of 0 or less means no multi-select data, so the copied key is left as it
                // came from the source.
                if (multiKey > 0){
                    long newMultiKey = MultiDataUtilNew.copyData(multiKey,MultiDataSceneEnum.WFP_RECEIVER_RANGE, this.user);
                    toDtEntity.setMultiKey(newMultiKey);
                }

                //岗位多选
                long multiJobKey = fromDtEntity.getMultiJobKey();
                if (multiJobKey > 0) {
                    long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, this.user);
                    toDtEntity.setMultiJobKey(newMultiJobKey);
                }

                toDtEntityList.add(toDtEntity);
            }

            // The cloned details are written in batches, with 100 passed as the batch size.
            WorkflowPageUtil.wrapperInsertPageExecute(toDtEntityList,tempList -> receiverRangeDtDao.batchInsert(tempList),100);
        }
        return commonId;
    }

    /**
     * <p>复制到到中间按条件（中间或末级）接受规则</p>
     * @param commonId
     * @param fromMainAdEntityList
     * @param toNodeId
     */
    private void doSyncReceiverRangeAd(long commonId,List<WfpReceiverRangeAdEntity> fromMainAdEntityList,long toNodeId){

        // Rows for all source advanced rules are gathered into three lists and inserted after the
        // loop, so each DAO receives its rows in a few batches, not one call per row.
        List<WfpReceiverRangeAdEntity> addAdMainList = new ArrayList<>();
        List<WfpReceiverRangeDtEntity> addAdDtList = new ArrayList<>();
        List<WfpOperatorRangeDtEntity> addOperatorList = new ArrayList<>();

        for(WfpReceiverRangeAdEntity fromMainAdEntity : fromMainAdEntityList){
            WfpReceiverRangeAdEntity toMainAdEntity = new WfpReceiverRangeAdEntity();
            BeanUtils.copyProperties(fromMainAdEntity, toMainAdEntity);
            long newMainAdId = IdGenerator.generate();
            toMainAdEntity.setId(newMainAdId);
            toMainAdEntity.setNodeId(toNodeId);
            // commonId links the copy to the target's new main rule, which matches the common_id
            // filter the reader applies to advanced rows.
            toMainAdEntity.setCommonId(commonId);
            addAdMainList.add(toMainAdEntity);

            //复制中间按条件或末级接收人规则
            List<WfpReceiverRangeDtEntity> fromAdDtList = receiverRangeDtDao.getRangeInfoListByMainId(fromMainAdEntity.getId(), 1,this.user.getTenantKey());
            for(WfpReceiverRangeDtEntity fromAdDtEntity : fromAdDtList){
                WfpReceiverRangeDtEntity toAdDtEntity = new WfpReceiverRangeDtEntity();
                BeanUtils.copyProperties(fromAdDtEntity, toAdDtEntity);
                toAdDtEntity.setId(IdGenerator.generate());
                toAdDtEntity.setMainId(newMainAdId);

                long multiKey = fromAdDtEntity.getMultiKey();
                if (multiKey > 0){
                    long newMultiKey = MultiDataUtilNew.copyData(multiKey,MultiDataSceneEnum.WFP_RECEIVER_RANGE,this.user);
                    toAdDtEntity.setMultiKey(newMultiKey);
                }

                //岗位多选
                long multiJobKey = fromAdDtEntity.getMultiJobKey();
                if (multiJobKey > 0) {
                    long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, this.user);
                    toAdDtEntity.setMultiJobKey(newMultiJobKey);
                }

                addAdDtList.add(toAdDtEntity);
            }

            //复制操作者规则
            List<WfpOperatorRangeDtEntity> fromOperatorList = operatorRangeDtDao.getRangeInfoListByMianId(fromMainAdEntity.getId(), this.user.getTenantKey());
            for(WfpOperatorRangeDtEntity fromOperatorEntity: fromOperatorList){
                WfpOperatorRangeDtEntity toOperatorEntity =  new WfpOperatorRangeDtEntity();
                BeanUtils.copyProperties(fromOperatorEntity, toOperatorEntity);
                toOperatorEntity.setId(IdGenerator.generate());
                toOperatorEntity.setMainId(newMainAdId);
                long multiKey = fromOperatorEntity.getMultiKey();
                if (multiKey > 0){
                    long newMultiKey = MultiDataUtilNew.copyData(multiKey,MultiDataSceneEnum.WFP_OPERATOR_RANGE,this.user);
                    toOperatorEntity.setMultiKey(newMultiKey);
                }

                //岗位多选
                long multiJobKey = fromOperatorEntity.getMultiJobKey();
                if (multiJobKey > 0) {
                    long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB, this.user);
                    toOperatorEntity.setMultiJobKey(newMultiJobKey);
                }

                addOperatorList.add(toOperatorEntity);
            }
        }

        // Inserts run in this order: advanced rows first, then their detail rows, then operator
        // rows. Each list is skipped when it is empty.
        if (addAdMainList.size() > 0){
            WorkflowPageUtil.wrapperInsertPageExecute(addAdMainList,tempList -> receiverRangeAdDao.batchInsert(tempList),100);
        }

        if (addAdDtList.size() > 0){
            WorkflowPageUtil.wrapperInsertPageExecute(addAdDtList,tempList -> receiverRangeDtDao.batchInsert(tempList),100);
        }

        if (addOperatorList.size() > 0){
            WorkflowPageUtil.wrapperInsertPageExecute(addOperatorList,tempList -> operatorRangeDtDao.batchInsert(tempList),100);
        }
    }
}
