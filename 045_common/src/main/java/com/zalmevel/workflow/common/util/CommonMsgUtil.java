/*
 * Turns sets of employee ids into message-recipient UserEntity lists for the message channel API.
 * Ids 0 and SYSTEM_USER_ID map to the fixed robot and system entities. Other ids are looked up
 * through OrgUtil, either one at a time or in one batch call per tenant, and copied into new
 * entities with name, tenant, language, phone and email. When a SendMessageEntity lists the SMS or
 * EMAIL channel, a missing phone or email is only logged and the recipient is kept.
 */
package com.zalmevel.workflow.common.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class CommonMsgUtil {

	private static Logger logger = LoggerFactory.getLogger(CommonMsgUtil.class);
	
	/**
	 * Id reserved for the system sender; both conversion paths map it to UserEntity.SYSTEM_USER
	 * instead of doing an employee lookup.
	 */
	private static final Long SYSTEM_USER_ID = 10000L; //系统用户

	public static List<UserEntity> setToUserEntityList(Set<Long> receivers) {
		return setToUserEntityList(receivers, null);
	}

	/**
	 * Ids of zero or less are skipped before getUserEntity is called, so the robot branch is not
	 * reached from here. An entity already in the list, judged by UserEntity's equals, is not
	 * added twice. Each remaining id costs a separate OrgUtil lookup.
	 */
	public static List<UserEntity> setToUserEntityList(Set<Long> receivers, SendMessageEntity sendMessageEntity) {
		List<UserEntity> userEntityList = new ArrayList<UserEntity>();
		for(long userId : receivers) {
			if(userId <= 0) continue;
			UserEntity userEntity = getUserEntity(userId, sendMessageEntity);
			if(!userEntityList.contains(userEntity)) {
				userEntityList.add(userEntity);
			}
		}
		return userEntityList;
	}
	
	public static UserEntity getUserEntity(long userId, SendMessageEntity sendMessageEntity) {
		if (userId == 0) {
			//机器人
			return UserEntity.WORK_FLOW_ROBOT;
		}
        
        if (userId == SYSTEM_USER_ID) {
			//系统
			return UserEntity.SYSTEM_USER;
		}
		// The returned employee is dereferenced right away, so this path expects every positive id
		// other than SYSTEM_USER_ID to resolve.
		SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
		UserEntity userEntity = new UserEntity().setEmployeeId(employee.getEmployeeId()).setName(employee.getName())
				.setTenantKey(employee.getTenantKey()).setLanguage(I18nLanguageUtil.getLangId(userId))
				.setPhone(employee.getMobile()).setEmail(employee.getEmail());


	// The channel checks only log; the entity is returned with an empty phone or email either way.
	if (sendMessageEntity != null && sendMessageEntity.getChannels() != null) {
		if (sendMessageEntity.getChannels().contains(MessageChannelEnum.SMS)) {
			if (StringUtils.isEmpty(employee.getMobile())) {
				logger.info("调用OrgUtil.getSimpleEmployeeById(userId)没有获取到手机号，userid:" + userId);
			}
		}
		if (sendMessageEntity.getChannels().contains(MessageChannelEnum.EMAIL)) {
			if (StringUtils.isEmpty(employee.getEmail())) {
				logger.info("调用OrgUtil.getSimpleEmployeeById(userId)没有获取到邮件，userid:" + userId);
			}

		}
	}


		return userEntity;
	}

	/**
	 * 获取受邀人
	 *
	 * @param receivers
	 * @param tenantKey
	 * @return
	 */
	public static List<UserEntity> setToUserEntityList(Set<Long> receivers, SendMessageEntity sendMessageEntity, String tenantKey) {
		return getUserEntity(receivers, sendMessageEntity, tenantKey);
	}

	/**
	 * 获取受邀人信息
	 *
	 * @param receivers
	 * @return
	 */
	public static List<UserEntity> getUserEntity(Set<Long> receivers, SendMessageEntity sendMessageEntity, String tenantKey) {
		// A null or empty set gives a new empty list, not null.
		if (CollectionUtils.isEmpty(receivers)) {
			return new ArrayList<>();
		}

		List<UserEntity> userEntities = new ArrayList<UserEntity>(receivers.size());
		// Robot and system entries are added before the lookups, so they lead the result in that
		// order.
		if(receivers.contains(0L)) {
			userEntities.add(UserEntity.WORK_FLOW_ROBOT);
		}
		if(receivers.contains(SYSTEM_USER_ID)) {
			userEntities.add(UserEntity.SYSTEM_USER);
		}
		// Receiver sets of up to 20 ids are logged before and after filtering; larger sets are not
		// logged.
		int count=20;
		if(receivers.size()<=count && logger.isInfoEnabled()){
			logger.info("before-receivers:{},tenantkey:{}", JSON.toJSONString(receivers),tenantKey);
		}
		// This removes 0, negatives and SYSTEM_USER_ID from the caller's own set, so the caller
		// sees the set shrink after the call. Only positive employee ids reach the batch lookup.
		receivers.removeIf(e -> e < 0 || e == 0 || e.equals(SYSTEM_USER_ID));
		List<com.zalmevel.teams.domain.user.SimpleEmployee> simpleEmployee = OrgUtil.getSimpleEmployeeListByIds(new ArrayList<>(receivers), tenantKey);
		if (receivers.size()<=count && logger.isInfoEnabled()){
			logger.info("after-receivers:{},tenantkey:{},simpleEmployee:{}",JSON.toJSONString(receivers),tenantKey,JSON.toJSONString(simpleEmployee));
		}

		// Null entries from the batch lookup are skipped, so the result can be shorter than the
		// number of ids sent. An id with no returned employee gets no entry.
		for (SimpleEmployee user : simpleEmployee) {
			if (user == null){
                continue;
            }
			// When the employee has no id, the language falls back to id 7 instead of calling
			// I18nLanguageUtil.
			UserEntity userEntity = new UserEntity().setEmployeeId(user.getEmployeeId()).setName(user.getName())
					.setTenantKey(user.getTenantKey()).setLanguage(user.getId()==null?7:I18nLanguageUtil.getLangId(user.getId()))
					.setPhone(user.getMobile()).setEmail(user.getEmail());

			if (sendMessageEntity != null && sendMessageEntity.getChannels() != null) {
				if (sendMessageEntity.getChannels().contains(MessageChannelEnum.SMS)) {

					if (StringUtils.isEmpty(user.getMobile())) {
						logger.info("调用OrgUtil.getSimpleEmployeeById(userId)没有获取到手机号，userid:" + user.getId());
					}
				}
				if (sendMessageEntity.getChannels().contains(MessageChannelEnum.EMAIL)) {
					if (StringUtils.isEmpty(user.getEmail())) {
						logger.info("调用OrgUtil.getSimpleEmployeeById(userId)没有获取到邮件，userid:" + user.getId());
					}

				}
			}
			userEntities.add(userEntity);
		}
		return userEntities;
	}
}
