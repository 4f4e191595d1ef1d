/*
 * Runnable task that rebuilds request list correct data off the caller's thread: it holds the data
 * entity, the user and an after-processor, and on execute runs RequestListBuildCorrectDataCmd with
 * them through CommandExecutorUtil.
 */
package com.zalmevel.workflow.list.job.operatelog;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.list.builddata.cmd.BuildDataAfterProcessor;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildCorrectDataCmd;

public class DoBuildDataAndDispatcherEvent  extends LocalRunnable {
	
	private RequestListCorrectDataEntity correctDataEntity ;
	
	private WeaUser user ;
	
	private BuildDataAfterProcessor buildDataAfterProcessor ;
	

	public DoBuildDataAndDispatcherEvent(RequestListCorrectDataEntity correctDataEntity,
			WeaUser user,BuildDataAfterProcessor buildDataAfterProcessor) {
		this.correctDataEntity = correctDataEntity ;
		this.user = user ;
		this.buildDataAfterProcessor = buildDataAfterProcessor ;
	}
	
	@Override
	public void execute() throws Exception {
		// The third command argument is false on every run of this task; the after-processor is
		// handed over as given, so a null one reaches the command as null.
		CommandExecutorUtil.execute(new RequestListBuildCorrectDataCmd(correctDataEntity,user,false, buildDataAfterProcessor));
	}

}
