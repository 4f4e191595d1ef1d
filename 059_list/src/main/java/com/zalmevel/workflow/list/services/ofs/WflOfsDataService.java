package com.zalmevel.workflow.list.services.ofs;

import com.zalmevel.workflow.common.dto.ofs.WflCorrectIutDataConditionParamsDto;

/**
 * @ClassName: WflOfsDataService
 * @Description: 工作流与OFS数据服务
 */
public interface WflOfsDataService {

	/**
	 * @Description: 发送所有待同步到OFS的数据
	 */
	void sendIutFailedDatas();

	/**
	 * @Description: 按条件同步流程数据到ofs
	 */
	void sendIutFailedDatasByCondition(WflCorrectIutDataConditionParamsDto paramsDto);
}
