/*
 * Sends one user a reminder of how many workflow items wait in their do-not-disturb list, over
 * each channel chosen in their settings. The execute method checks the user and loads their cached
 * settings and their count row. It returns a failure result when something required is missing or
 * no reminder rule is on, and it may stop early on a non-working day. It then sends by IM, SMS or
 * email, builds one log entity per attempted send, batch-inserts the logs, and writes an overall
 * success or failure status back to the count row. The notified user and the operator are fixed in
 * the constructor and read by both execute and insertRemindLog.
 */
package com.zalmevel.workflow.list.listener.cmd.nodisturb;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.attend.enums.AttendDayType;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbRemindStatusEnum;
import com.zalmevel.workflow.common.constant.remind.RemindWayEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRemindLogEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbRemindLogDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.base.util.WflSendMsgUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WflSendNoDisturbRemindNotifyCmd extends AbstractCommand<WflCommonRtnDTO<Boolean>> {
	/** 免打扰通用工具类 */
	@Autowired
	private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;
	/** 免打扰用户流程DAO */
	@Autowired
	private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;
	/** 免打扰提醒日志DAO */
	@Autowired
	private WflNoDisturbRemindLogDao wflNoDisturbRemindLogDao;
	/** 发送消息工具类 */
	@Autowired
	private WflSendMsgUtil wflSendMsgUtil;

	/** 远程考勤服务接口 */
	@RpcReference
	private RemoteAttendService remoteAttendService;

	/** 被通知用户 */
	private WeaUser notifyUser;
	/** 操作用户ID */
	private Long operateUserId;

	private static final Logger logger = LoggerFactory.getLogger(WflSendNoDisturbRemindNotifyCmd.class);


	/**
	 * The notified user may be null here; execute checks it first and returns a failure result
	 * before using it.
	 */
	public WflSendNoDisturbRemindNotifyCmd(WeaUser notifyUser, Long operateUserId) {
		this.notifyUser = notifyUser;
		this.operateUserId = operateUserId;
	}

	@Override
	public WflCommonRtnDTO<Boolean> execute(CommandContext commandContext) {
		//1. 参数合法性校验
		if(notifyUser == null) {
			return WflCommonRtnDTO.fail("入参为空！！！");
		}
		//2. 校验入参用户有无免打扰权限
		if(!WflNoDisturbCommonUtil.hasNoDisturbPermission(notifyUser)) {
			return WflCommonRtnDTO.fail("传递的对应用户无免打扰权限！");
		}
		// Settings are looked up by the main user id and tenant, while the attendance query and
		// the receiver lookup below use the plain user id.
		List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache(ImmutableList.of(notifyUser.getMainUserId()), notifyUser.getTenantKey());
		if (wflNoDisturbSetEntities.isEmpty()) {
			return WflCommonRtnDTO.fail("对应用户不存在免打扰设置，请先进行维护！");
		}
		//用户当前的免打扰流程数量统计
		QueryWrapper<WflNoDisturbNumRUserEntity> numRUserEntityQueryWrapper = new QueryWrapper<>();
		// Selects this user's rows that are not deleted (delete_type 0) for this tenant and the
		// current module.
		numRUserEntityQueryWrapper.eq("delete_type", 0);
		numRUserEntityQueryWrapper.eq("tenant_key", notifyUser.getTenantKey());
		numRUserEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
		numRUserEntityQueryWrapper.eq("user_id", notifyUser.getMainUserId());
		List<WflNoDisturbNumRUserEntity> wflNoDisturbNumRUserEntities = wflNoDisturbNumRUserDao.selectList(numRUserEntityQueryWrapper);
		if (wflNoDisturbNumRUserEntities.isEmpty()) {
			return WflCommonRtnDTO.fail("对应用户无可通知的数据，不进行通知！");
		}
		// Only the first settings entry and the first count row are used; any further rows are
		// ignored and left unchanged.
		WflNoDisturbSetEntity wflNoDisturbSetEntity = wflNoDisturbSetEntities.get(0);
		WflNoDisturbNumRUserEntity wflNoDisturbNumRUserEntity = wflNoDisturbNumRUserEntities.get(0);
		//3. 校验是否开启定时提醒或定量提醒
		if (wflNoDisturbSetEntity.getRemindByTimed() != 1 && wflNoDisturbSetEntity.getRemindByQuantitive() != 1) {
			return WflCommonRtnDTO.fail("未开启提醒规则！");
		}
		if (StringUtils.isEmpty(wflNoDisturbSetEntity.getRemindWays())) {
			return WflCommonRtnDTO.fail("未选择提醒方式！");
		}
		//4. 仅工作日是否进行提醒
		if (wflNoDisturbSetEntity.getWeekdayOnly() == 1) {
			String dateFormat = "yyyy-MM-dd";
			Date today = new Date();
			// The date string must match the keys of the per-day map returned by queryDayType,
			// which is queried for today only.
			String todayStr = new SimpleDateFormat(dateFormat).format(today);
			Map<Long, Map<String, AttendDayType>> userDayTypeMap = remoteAttendService.queryDayType(Arrays.asList(notifyUser.getUserId()), today, today, notifyUser.getTenantKey());
			if (userDayTypeMap.containsKey(notifyUser.getUserId())) {
				if (userDayTypeMap.get(notifyUser.getUserId()).get(todayStr) != AttendDayType.WORK) {
					logger.info(">>> 今天：{} 为用户ID：{}, 用户名称：{} 的非工作日，无需提醒！", todayStr, notifyUser.getUserId(), notifyUser.getUserName());
					return WflCommonRtnDTO.success(true);
				}
			}
		}
		//5. 进行提醒
		String[] remindWayArr = StringUtils.split(wflNoDisturbSetEntity.getRemindWays(), ",");

		MessageModule sendModule = MessageModule.WORK_FLOW;
		MessageEvent sendEvent = MessageEvent.WORK_FLOW_NO_DISTURB_NOTIFY;
		//发送接收者
		SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(notifyUser.getUserId());

		UserEntity userEntity = new UserEntity()
						.setEmployeeId(employee.getEmployeeId())
						.setName(employee.getName())
						.setTenantKey(employee.getTenantKey())
						.setLanguage(I18nLanguageUtil.getLangId(notifyUser.getUserId()))
						.setPhone(employee.getMobile())
						.setEmail(employee.getEmail());
		List<UserEntity> receivers = Arrays.asList(userEntity);
		//IM和邮件sendContent
		String noDisturbNum = ObjectUtil.toString(wflNoDisturbNumRUserEntity.getRemindNum());
		String sendContent = SystemEnv.getHtmlLabelName(
				155037L,
				notifyUser.getLanguageId(),
				notifyUser.getTenantKey(),
				"您的免打扰处理列表中已有{0}条流程，请及时处理。",
				Arrays.asList(noDisturbNum)
		);
		// Unlike the content label, this label lookup is given no tenant key.
		String emailTitle = SystemEnv.getHtmlLabelName(
				154914L,
				notifyUser.getLanguageId(),
				"流程免打扰提醒");

		//短信dynamicParams
		Map<String, String> dynamicParams = new HashMap<>(16);
		dynamicParams.put("noDisturbNum", noDisturbNum);

		String tenantKey = notifyUser.getTenantKey();

		LocalDateTime currDt = LocalDateTime.now();

		// An AtomicBoolean is used because the lambda below cannot assign a local variable; any
		// failed channel sets it.
		AtomicBoolean hasFailureFlag = new AtomicBoolean(false);

		List<WflNoDisturbRemindLogEntity> insertRemindLogList = new ArrayList<>();
		Arrays.stream(remindWayArr).forEach(remindWay -> {
			RemindWayEnum remindWayEnumByCode = RemindWayEnum.getRemindWayEnumByCode(WflCommonUtil.parseInt(remindWay));
			if (remindWayEnumByCode != null) {
				// The result stays null for enum values not handled by the switch, so those
				// channels produce no log and do not count as failures.
				WflCommonRtnDTO<WeaResult<Long>> wflCommonRtnDTO = null;
				switch (remindWayEnumByCode) {
					case IM:
						wflCommonRtnDTO = wflSendMsgUtil.sendIMChannelMsg(sendModule, sendEvent, receivers, sendContent, tenantKey);
						break;
					case SMS:
						wflCommonRtnDTO = wflSendMsgUtil.sendSMSChannelMsg(sendModule, sendEvent, receivers, dynamicParams, tenantKey);
						break;
					case EMAIL:
						wflCommonRtnDTO = wflSendMsgUtil.sendEmailChannelMsg(sendModule, sendEvent, receivers, emailTitle, sendContent, tenantKey);
						break;
					default:
						break;
				}
				if (wflCommonRtnDTO != null){
					// Status is 1 only when the call succeeded, returned data, and that data
					// reports success; every other case gives 0. For example, if IM succeeds and
					// SMS returns succFlag false, two logs are written with statuses 1 and 0, and
					// the count row is marked FAILURE.
					int status = 0;
					if (wflCommonRtnDTO.getSuccFlag() && wflCommonRtnDTO.getRtnData() != null) {
						status = wflCommonRtnDTO.getRtnData().isStatus() ? 1 : 0;
					}
					if (status == 0) {
						hasFailureFlag.set(true);
					}
					int finalStatus = status;
					//日志记录
					receivers.forEach(receiverEntity -> {
						insertRemindLogList.add(insertRemindLog(notifyUser.getMainUserId(), remindWayEnumByCode.getWayName(), sendContent, currDt, finalStatus));
					});
				}
			}
		});

		// The batch insert is skipped when nothing was sent, for example when no stored code was
		// recognized.
		if (insertRemindLogList.size() > 0) {
			wflNoDisturbRemindLogDao.batchInsertRemindLog(insertRemindLogList);
		}
		//当前用户的对应的状态更新
		wflNoDisturbNumRUserEntity.setRemindStatus(hasFailureFlag.get() ? WflNoDisturbRemindStatusEnum.FAILURE.getStatusCode() : WflNoDisturbRemindStatusEnum.SUCCESS.getStatusCode());
		wflNoDisturbNumRUserEntity.setUpdateTime(currDt);
		// ObjectUtil.equal treats a null openSummaryFlow as unequal to 1, so the row gets 0 in
		// that case.
		wflNoDisturbNumRUserEntity.setShowSummaryFlow(ObjectUtil.equal(wflNoDisturbSetEntity.getOpenSummaryFlow(), Integer.valueOf(1)) ? 1 : 0);
		wflNoDisturbNumRUserDao.updateById(wflNoDisturbNumRUserEntity);
		return WflCommonRtnDTO.success(true);
	}

	/**
	 * 构建免打扰提醒日志实体
	 *
	 * @param remindUserId 被提醒的人员ID
	 * @param remindWay    提醒方式
	 * @param sendContent  提醒内容
	 * @param currDt       系统时间
	 * @param remindStatus 提醒状态
	 */
	private WflNoDisturbRemindLogEntity insertRemindLog(long remindUserId, String remindWay, String sendContent, LocalDateTime currDt, int remindStatus) {
		// Only builds the entity; the caller collects the entities and inserts them all at once.
		// All logs from one execute call share currDt as both their create time and update time.
		WflNoDisturbRemindLogEntity insertRemindLogEntity = new WflNoDisturbRemindLogEntity();
		insertRemindLogEntity.setId(IdGenerator.generate());
		insertRemindLogEntity.setCreateTime(currDt);
		insertRemindLogEntity.setUpdateTime(currDt);
		// The creator is the operator passed to the constructor, which may differ from the user
		// being reminded.
		insertRemindLogEntity.setCreator(operateUserId);
		insertRemindLogEntity.setDeleteType(0);
		insertRemindLogEntity.setTenantKey(notifyUser.getTenantKey());
		insertRemindLogEntity.setRemindUserId(remindUserId);
		insertRemindLogEntity.setRemindWay(remindWay);
		insertRemindLogEntity.setRemindContent(sendContent);
		insertRemindLogEntity.setModuleType(ModuleUtil.getModuleType().getType());
		insertRemindLogEntity.setRemindStatus(remindStatus);
		return insertRemindLogEntity;
	}
}
