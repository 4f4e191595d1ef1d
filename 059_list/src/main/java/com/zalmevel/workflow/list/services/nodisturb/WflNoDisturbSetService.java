package com.zalmevel.workflow.list.services.nodisturb;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.req.list.nodisturb.WflNoDisturbSetReq;
import com.zalmevel.workflow.common.vo.list.nodisturb.WflNoDisturbFormSetVO;

import java.util.List;

/**
 * @ClassName: WflNoDisturbSetService
 * @Description: 流程免打扰设置
 */
public interface WflNoDisturbSetService {
	/**
	 * @Description: 预校验 免打扰设置是否合法
	 */
	public boolean preVerifyForUpdateNoDisturbSet(WflNoDisturbSetReq req);

	/**
	 * @Description: 新增或  修改 免打扰设置
	 */
	boolean saveOrUpdateWflNoDisturbSet(WflNoDisturbSetReq req);

	/**
	 * @Description: 查询当前用户下的免打扰设置
	 * @param flag true代表查询所有默认免打扰未设置过的
	 */
	WflNoDisturbFormSetVO getWflNoDisturbSet(boolean flag);

	/** 以下为 流程加入免打扰设置 相关接口 */
	/**
	 * @Description: 流程列表 加入免打扰
	 * @param async 是否异步
	 */
	public boolean removeReqIntoNoDisturb(List<String> requestIds, Boolean async);


	/**
	 * @Description: 免打扰流程转出
	 * @param requestIds 免打扰requestId
	 */
	public boolean removeReqOutNoDisturb(List<String> requestIds);


	/**
	 * @Description: 计算或更新免打扰流程信息
	 * @param user 当前操作人
	 */
	public boolean calculateNoDisturbNumRUser(WeaUser user);

	/**
	 * @Description: 定量提醒判断
	 * @param user 当前操作人|发起人
	 * @param setEntity 免打扰设置
	 */
	public boolean verifyRemindByQuantitive(WflNoDisturbSetEntity setEntity,WeaUser user);


	/**
	 * @Description: 定时提醒判断
	 * @param user 当前操作人|发起人
	 * @param workflowId 工作流类型
	 */
	public WflCommonRtnDTO<Boolean> remindByTimed(WeaUser user, Long workflowId);

	/**
	 * @Description: 获取当前人全部免打扰流程requestIds
	 */
	public List<String> getNoDisturbRequestId();

	/**
	 *@Description：校正免打扰流程是否修改了状态属性
	 **/
	public boolean updateSummaryFlowStatus();

	/**
	 * @Description: 修正用户免打扰流程数据
	 * @param opt 开关 1.修正此人 2.如果剩余免打扰流程数量>10,则执行修正,如果<10,10次之内自己会校正完
	 */
	public WflCommonRtnDTO<Boolean> correctNoDisturbNum(Integer opt);
	
	/**
	 * 通过异步线程清除免打扰数据
	 *
	 * @param getNum:是否查询总数
	 */
	boolean cleanNoDisturbDataByThread(List<Long> requestIds, WeaUser user, boolean getNum);
}
