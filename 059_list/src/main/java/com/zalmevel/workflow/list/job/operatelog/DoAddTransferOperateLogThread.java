/*
 * Runnable task that adds transfer operate logs by wrapping its captured request ids, from and to
 * users, acting user, source and transfer type in DoAddTransferOperateLogCmd and running it
 * through CommandExecutorUtil. The two constructors differ only in their last argument.
 */
package com.zalmevel.workflow.list.job.operatelog;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.list.cmd.transfer.DoAddTransferOperateLogCmd;

import java.util.List;

public class DoAddTransferOperateLogThread extends LocalRunnable {

	private List<Long> requestIdList ;
	
	private Long fromUserId ;
	
	private Long toUserId ;
	
	private WeaUser user ;
	
	private String transferSource ;
	
	private String transferSubModule ;
	
	private RequestTransferTypeEnum transferType ;

	/**
	 * The formUserId argument is stored as fromUserId; transferType stays null with this
	 * constructor, and that null is what execute passes to the command.
	 */
	public DoAddTransferOperateLogThread(List<Long> requestIdList, Long formUserId,
			Long toUserId, WeaUser user, String transferSource, String transferSubModule) {
		this.requestIdList = requestIdList ; 
		this.fromUserId = formUserId ; 
		this.toUserId = toUserId ; 
		this.user = user ; 
		this.transferSource = transferSource ;
		this.transferSubModule =transferSubModule ; 
	}

	/**
	 * This constructor sets transferType and leaves transferSubModule null.
	 */
	public DoAddTransferOperateLogThread(List<Long> requestIdList, Long formUserId,
			Long toUserId, WeaUser user, String transferSource, RequestTransferTypeEnum transferType) {
		this.requestIdList = requestIdList ; 
		this.fromUserId = formUserId ; 
		this.toUserId = toUserId ; 
		this.user = user ; 
		this.transferSource = transferSource ;
		this.transferType = transferType ;
	}

	@Override
	public void execute() throws Exception {
		// Runs on whichever thread executes the task; the stored values go to the command exactly
		// as held, nulls included.
		CommandExecutorUtil.execute(new DoAddTransferOperateLogCmd(requestIdList, fromUserId, toUserId, user, 
				transferSource, transferType));
	}
}
