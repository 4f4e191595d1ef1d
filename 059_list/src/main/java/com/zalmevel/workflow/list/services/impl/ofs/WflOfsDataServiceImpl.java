/*
 * Wraps the resending of workflow data to OFS. Each method builds a WflSendFailedIutDataCmd and
 * runs it through the commandExecutor inherited from WeaService.
 */
package com.zalmevel.workflow.list.services.impl.ofs;

import com.zalmevel.workflow.common.dto.ofs.WflCorrectIutDataConditionParamsDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.ofs.WflSendFailedIutDataCmd;
import com.zalmevel.workflow.list.services.ofs.WflOfsDataService;

/**
 * @ClassName: WflOfsDataServiceImpl
 * @Description: 工作流与OFS数据服务
 */
public class WflOfsDataServiceImpl extends WeaService implements WflOfsDataService {

	/**
	 * @Description: 发送所有待同步到OFS的数据
	 */
	@Override
	public void sendIutFailedDatas(){
		// Uses the command's no-argument constructor, unlike the conditional variant below.
		this.commandExecutor.execute(new WflSendFailedIutDataCmd());
	}

	/**
	 * @Description: 按条件同步流程数据到ofs
	 */
	@Override
	public void sendIutFailedDatasByCondition(WflCorrectIutDataConditionParamsDto paramsDto){
		// Passes the caller's conditions straight into the command without checking them here, so
		// a null paramsDto reaches the command as is.
		this.commandExecutor.execute(new WflSendFailedIutDataCmd(paramsDto));
	}
}
