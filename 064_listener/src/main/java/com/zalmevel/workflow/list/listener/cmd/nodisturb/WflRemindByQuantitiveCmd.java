/*
 * Decides whether a user should now get a quantity-based do-not-disturb reminder, and returns true
 * when one is due. It uses the passed setting, or the first cached setting when none is passed or
 * it has no ID. It then reads the user's live count-remind row, which holds the current and
 * previous counts. A reminder is due when the count crosses the threshold, or when any count at or
 * above it follows a failed reminder. Otherwise the row's status is set to NO_OPS and false is
 * returned.
 */
package com.zalmevel.workflow.list.listener.cmd.nodisturb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbRemindStatusEnum;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WflRemindByQuantitiveCmd extends AbstractCommand<Boolean> {

	@Autowired
	private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;
	@Autowired
	private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

	private WeaUser weaUser;
	/**
	 * May be replaced in execute by the cached setting when the caller passes none or passes one
	 * without an ID.
	 */
	private WflNoDisturbSetEntity wflNoDisturbSetEntity;

	private static final Logger logger = LoggerFactory.getLogger(WflRemindByQuantitiveCmd.class);

	public WflRemindByQuantitiveCmd(WeaUser weaUser, WflNoDisturbSetEntity wflNoDisturbSetEntity){
		this.weaUser = weaUser;
		this.wflNoDisturbSetEntity = wflNoDisturbSetEntity;

	}

	@Override
	public Boolean execute(CommandContext commandContext) {

		if (weaUser == null||weaUser.getMainUserId() == null) {
			logger.warn(">>> WflRemindByQuantitiveCmd Has Error，传递的参数非法！！！");
			return Boolean.FALSE;
		}

		// 获取用户的免打扰设置
		if(wflNoDisturbSetEntity == null || wflNoDisturbSetEntity.getId() == null){
			List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil
					.getWflNoDisturbSetListByCache(ImmutableList.of(weaUser.getMainUserId()), weaUser.getTenantKey());

			if (!wflNoDisturbSetEntities.isEmpty()) {
				// Only the first cached setting is used; if the lookup returns nothing, a passed
				// entity without an ID is kept as it is.
				wflNoDisturbSetEntity = wflNoDisturbSetEntities.get(0);
			}
		}

		if(wflNoDisturbSetEntity == null){
			logger.warn(">>> 未找到用户名：{}，对应主身份ID:{} 的免打扰配置，不进行提醒触发 ！！！", weaUser.getUserName(), weaUser.getMainUserId());
			return Boolean.FALSE;
		}

		// 用户设置了数量提醒
		if(wflNoDisturbSetEntity.getRemindByQuantitive() == 1 &&
				StringUtils.isNotEmpty(wflNoDisturbSetEntity.getRemindWays())){
			// Reminders are considered only when quantity reminding is on and at least one remind
			// way is set; otherwise the method returns false without writing.
			QueryWrapper<WflNoDisturbNumRUserEntity> numRUserEntityQueryWrapper = new QueryWrapper<>();
			numRUserEntityQueryWrapper.eq("delete_type", 0);
			numRUserEntityQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
			numRUserEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
			numRUserEntityQueryWrapper.eq("user_id", weaUser.getMainUserId());

			// If the user has no count row, the method returns false without writing anything.
			WflNoDisturbNumRUserEntity wflNoDisturbNumRUserEntity = wflNoDisturbNumRUserDao.selectOne(numRUserEntityQueryWrapper);

			// 存在用户数量提醒信息，判断当前是否满足进行通知的条件
			if (wflNoDisturbNumRUserEntity != null){
				int remindNum = wflNoDisturbNumRUserEntity.getRemindNum();
				int preRemindNum = wflNoDisturbNumRUserEntity.getPreRemindNum();
				// Example with quantitiveNum 10: previous 9 and current 10 is a crossing and
				// reminds; previous 10 and current 12 does not, because the threshold was already
				// met last time; after a FAILURE status, a current count of 12 reminds again.
				int quantitiveNum = wflNoDisturbSetEntity.getQuantitiveNum();
				boolean needRemind = false;
				// 一、用户上次提醒失败
				if(wflNoDisturbNumRUserEntity.getRemindStatus() == WflNoDisturbRemindStatusEnum.FAILURE.getStatusCode()) {
					// 1、本次统计数量大于等于设置的数量提醒值
					needRemind = remindNum >= quantitiveNum;
				}
				// 二、往常提醒状态
				else{
					// 1、上一次的计数小于设置的数量提醒值，本次的数量大于等于设置的数量提醒值
					needRemind = preRemindNum < quantitiveNum && remindNum >= quantitiveNum;
				}

				// 不需要触发
				if (!needRemind){
					// 更新触发状态为无操作
					wflNoDisturbNumRUserEntity.setUpdateTime(LocalDateTime.now());
					wflNoDisturbNumRUserEntity.setRemindStatus(WflNoDisturbRemindStatusEnum.NO_OPS.getStatusCode());
					wflNoDisturbNumRUserDao.updateById(wflNoDisturbNumRUserEntity);
				}
				// When a reminder is due the row is not written here, so its status stays whatever
				// it was before this check.
				return needRemind;
			}
		}
		return Boolean.FALSE;
	}
}
