/*
 * Saves one receiver range for a node scene inside a manually managed transaction, writes the new
 * range id back to an assign-flow record when needed, and records an add log. execute rejects a
 * missing scene, and an ASSIGN_FLOW_ALONE scene without a positive assignFlowAloneId. It then
 * stamps id, tenant, times and creator, and opens a transaction from the injected manager and
 * definition. Inside it, the code inserts, does the write-back and doWriteLog, and commits. Any
 * exception in those steps is logged, the transaction is rolled back and null is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class AddReceiverRangeCmd extends AbstractCommonCommand<WfpReceiverRangeEntity> {

    private static Logger log = LoggerFactory.getLogger(AddReceiverRangeCmd.class);
	
	private WfpReceiverRangeEntity wfpReceiverRangeEntity;
	
	/**
	 * Id of the assign-flow record that receives the new range id. It is only read for the
	 * ASSIGN_FLOW_ALONE scene, where it must be positive.
	 */
	private long assignFlowAloneId;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

	@Autowired
	private ReceiverRangeDao receiverRangeDao;
	
	@Autowired
	private WfpAssignFlowUtil wfpAssignFlowUtil;
	
	//事务相关
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

	
	public AddReceiverRangeCmd(WfpReceiverRangeEntity wfpReceiverRangeEntity, long assignFlowAloneId, WeaUser user){
		this.wfpReceiverRangeEntity = wfpReceiverRangeEntity;
		this.assignFlowAloneId = assignFlowAloneId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpReceiverRangeEntity execute(CommandContext commandContext) {
		ReceiverRangeSceneEnum scene = wfpReceiverRangeEntity.getScene();
		// A null return here means nothing was stamped or saved. Callers get the same null after a
		// rolled-back insert.
		if (scene == null) return null;
		if(scene == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE && assignFlowAloneId <= 0) {
			return null;
		}
	    // These fields are set on the caller's object before the transaction starts, so it keeps
	    // the generated id even when execute later returns null.
	    wfpReceiverRangeEntity.setId(IdGenerator.generate());
	    wfpReceiverRangeEntity.setDeleteType(0);
	    wfpReceiverRangeEntity.setTenantKey(user.getTenantKey());
	    wfpReceiverRangeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
	    wfpReceiverRangeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
	    wfpReceiverRangeEntity.setCreator(user.getUserId());
	    
		TransactionStatus transactionStatus = null;
		//获取事务
		transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
		try {
			//保存执行
		    boolean result = receiverRangeDao.addRangeInfo(wfpReceiverRangeEntity);
		    // A false insert result skips the write-back and the log and rolls back.
		    if(result) {
		    	if(scene == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE) {
		    		//指定流程 目标节点单独设置
					if(assignFlowAloneId <= 0) {
						throw new Exception("指定流程，目标节点单独设置，回写id不能为空，assignFlowAloneId："+assignFlowAloneId+"====wfpReceiverRangeEntity:"+wfpReceiverRangeEntity);
					}
			    	// The id written back is the one generated above, so this runs only after
			    	// addRangeInfo returned true.
			    	wfpAssignFlowUtil.updateReceiverRangeKey(assignFlowAloneId, wfpReceiverRangeEntity.getId(), user);
		    	}
		    	
	            // doWriteLog sits inside the try, so an exception thrown while logging also rolls
	            // the insert back.
	            doWriteLog(scene);
		    } else {
		    	throw new Exception("addRangeInfo returned false, wfpReceiverRangeEntity:"+wfpReceiverRangeEntity);
		    }
            dataSourceTransactionManager.commit(transactionStatus);
		}catch (Exception e) {
	    	log.error("Exception", e);
	    	try {
		    	// The rollback is guarded and its own failure only logged, so the caller still
		    	// gets null rather than an exception.
		    	if(dataSourceTransactionManager!=null && transactionStatus!=null) {
			    	dataSourceTransactionManager.rollback(transactionStatus);
			    }
	    	} catch(Exception e2) {
	    		log.error("Exception", e2);
	    	}
	    	return null;
	    }
		return wfpReceiverRangeEntity;
	}

    /**
     * Re-reads the saved range by its new id and the user's tenant. If the row is found, it writes
     * an ADD log whose small type depends on the scene, whose target is the range's node id and
     * node name, and whose new values are the stored row.
     */
    private void doWriteLog(ReceiverRangeSceneEnum scene) {
        WfpReceiverRangeEntity rangeEntity = receiverRangeDao.selectById(wfpReceiverRangeEntity.getId(), user.getTenantKey());
        // A missing row ends logging silently, and execute still commits.
        if (rangeEntity == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        switch (scene) {
            case FORWARD:
                logEntity.setSmallType(WfpLogSmallType.NODE_FORWARD_RECEIVER_SET);
                break;
            case CIRCULATE:
                logEntity.setSmallType(WfpLogSmallType.NODE_CIRCULATE_RECEIVER_SET);
                break;
            case TRANSFER:
                logEntity.setSmallType(WfpLogSmallType.NODE_TURNTODO_RECEIVER_SET);
                break;
            case CONSULTATION:
                logEntity.setSmallType(WfpLogSmallType.NODE_CONSULT_RECEIVER_SET);
                break;
            case ASSIGN_FLOW:
                logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_RECEIVER_SET);
                break;
            // The alone scene and any unlisted scene write no log, so only the five cases above
            // produce one.
            case ASSIGN_FLOW_ALONE:
                return;
            default:
                return;
        }
        logEntity.setTargetId(rangeEntity.getNodeId() + "");
        logEntity.setTargetName(wfpNodeUtil.getNodeNameById(rangeEntity.getNodeId(), user));
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(rangeEntity);
        WfpLogUtil.writeLog(logEntity);
    }
}
