/*
 * Runs a daily scheduled job that re-pushes unified to-do data whose earlier sending failed, gated
 * by a configuration switch and serialised across nodes by a distributed lock that is released in
 * a finally block.
 */
package com.zalmevel.workflow.list.job.ofs;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.services.impl.ofs.WflOfsDataServiceImpl;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 待办任务统一补偿推送
 *
 */
@Component
public class WflOfsDataJobHandler {

	private static final Logger logger = LoggerFactory.getLogger(WflOfsDataJobHandler.class);

	@Resource
	private DistributionLockInterface distributionLock;
	
	@Resource
	WflCommonConfig wflCommonConfig;

	/**
	 * The cron fields are seconds, minutes and hours, so this fires at 00:05:00 every day.
	 */
	@ESchedulerHandler(value = "sendIutFailData", cron = "0 5 0 * * ?")
	public void sendIutFailData() {
		String enableIutFailedDataSend = wflCommonConfig.getEnableIutFailedDataSend();
		// Only the exact string "1" enables the job; null, empty or any other value logs and
		// returns before any lock is taken.
		if (!"1".equals(enableIutFailedDataSend)) {
			logger.info("未开启统一待办失败数据补偿推送,enableIutFailedDataSend:{}", enableIutFailedDataSend);
			return;
		}
		logger.info("开始执行统一待办补偿推送任务");
		String lockKey = "Wfl_iut_send_fail";
		try {
			// If acquiring the lock throws, the method returns before the guarded block, so unlock
			// is only attempted after tryLock returned normally.
			distributionLock.tryLock(lockKey);
		} catch (Exception e) {
			logger.error("统一待办重推失败消息，加锁失败", e);
			return;
		}
		try {
			WflOfsDataServiceImpl service = ServiceUtil.getService(WflOfsDataServiceImpl.class);
			service.sendIutFailedDatas();
		} catch (Exception e) {
			logger.error("统一待办重推失败消息异常", e);
		} finally {
			try {
				distributionLock.unLock(lockKey);
			} catch (Exception e) {
				logger.error("统一待办重推失败消息，解锁异常");
			}
		}
	}
	
}
