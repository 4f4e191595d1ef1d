/*
 * Timer task for one delay-component key. When it fires, it takes the batch cached under that key
 * and passes it to the strategy manager for that key's delay type. The DTO and both collaborators
 * come in through the constructor. The no-arg constructor leaves the DTO null, and executeTimer
 * does nothing with a null DTO.
 */
package com.zalmevel.workflow.list.job.delaycomp;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.manager.delaycomp.WflDelayCompStrategyManager;
import com.zalmevel.workflow.list.schedule.timer.WflScheduleTimerTask;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WflDelayCompTimerTask<T extends WflDelayCompParentDto> extends WflScheduleTimerTask {

	/**
	 * 定时缓存数据实体dto
	 */
	private T wflDelayCompParentDto;

	/**
	 * 延迟组件策略管理者
	 */
	private WflDelayCompStrategyManager wflDelayComponentStrategyManager;

	/**
	 * 延迟组件通用方法类
	 */
	private WflDelayCompCommonUtil wflDelayCompCommonUtil;

	/**
	 * 日志
	 */
	private static Logger logger = LoggerFactory.getLogger(WflDelayCompTimerTask.class);

	/**
	 * 构造方法
	 * @param wflDelayCompParentDto
	 */
	public WflDelayCompTimerTask(T wflDelayCompParentDto, WflDelayCompStrategyManager wflDelayComponentStrategyManager, 
			WflDelayCompCommonUtil wflDelayCompCommonUtil) {
		this.wflDelayCompParentDto = wflDelayCompParentDto;
		this.wflDelayComponentStrategyManager = wflDelayComponentStrategyManager;
		this.wflDelayCompCommonUtil = wflDelayCompCommonUtil;
	}
	
	public WflDelayCompTimerTask() {
	}

	/**
	 * The four fields checked below are delay type, identify key, tenant key and module. If any is
	 * empty, the method returns without reading the cache or logging.
	 */
	@Override
	public void executeTimer() {
		// 参数校验
		if (null != wflDelayCompParentDto && ObjectUtil.isNotEmpty(wflDelayCompParentDto.getDelayCompType()) 
				&& ObjectUtil.isNotEmpty(wflDelayCompParentDto.getIdentifyKey())
				&& ObjectUtil.isNotEmpty(wflDelayCompParentDto.getTenantKey())
				&& ObjectUtil.isNotEmpty(wflDelayCompParentDto.getModule())) {
			// 策略类标识
			String oneKey = wflDelayCompParentDto.getDelayCompType();
			// 延迟的数据识别key
			String twoKey = WflDelayCompCommonUtil.getSignKey(wflDelayCompParentDto);
			logger.info(">>> 进入了延迟组件 定时任务模式：{}", twoKey);
			// 是否存在此缓存key
			if (wflDelayCompCommonUtil.existCacheKey(oneKey, twoKey)) {
				// 获取缓存信息
				List<T> cacheData = wflDelayCompCommonUtil.getCacheData(oneKey, twoKey);
				// The entry is deleted after it is read and before the logic runs, so a second
				// firing for the same key fails existCacheKey and does nothing.
				wflDelayCompCommonUtil.delCache(oneKey, twoKey);
				logger.info(">>> 本批次延迟处理的数据为：{}", JSONUtil.toJsonStr(cacheData));
				// 执行各自的业务
				wflDelayComponentStrategyManager.execDelayLogic(wflDelayCompParentDto.getDelayCompType(), cacheData);
			}
		}
	}
}
