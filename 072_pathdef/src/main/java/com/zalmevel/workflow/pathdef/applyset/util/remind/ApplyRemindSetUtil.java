/*
 * Loads, caches, describes and audit-logs one tenant's workflow start-reminder settings for the
 * current module. getRemindSet reads the settings from BaseCache under the key built by
 * getCacheIndex. On a miss it falls back to the DAO, or to a default entity, and writes the result
 * back to the cache. deleteCache clears that same key. appendLogStr turns the stored
 * error-reminder multi-data key into a comma-joined string of display names, and
 * writeErrorReminderLog compares that string between the old and new entity. doWriteLog writes up
 * to five separate log records, one per settings section, and on UPDATE it skips each section
 * whose values did not change.
 */
package com.zalmevel.workflow.pathdef.applyset.util.remind;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.GetApplyRemindsetDataCmd;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述：流程发起提醒设置 Util
 **/
@Component
public class ApplyRemindSetUtil
{

	/**
	 * Logs failures that are caught and swallowed: a failed cache read in getRemindSet and a
	 * failed admin-role lookup in getAdminRole.
	 */
	private final Logger logger = LoggerFactory.getLogger(ApplyRemindSetUtil.class);

	/**
	 * Used only by the two doCheck methods, which convert stored multi-data reminder lists into
	 * org data.
	 */
	@Autowired
	private MultiOrgUtil multiOrgUtil;

	/**
	 * Holds one settings entity per tenant and module, stored under the module cache key, the
	 * "WORKFLOW_REMIND_APPLYSET" region and the index from getCacheIndex.
	 */
	@Autowired
	private BaseCache baseCache;

	/**
	 * Source of the persisted settings row, looked up by tenant key and module; used when the
	 * cache misses or is bypassed.
	 */
	@Autowired
	private ApplyRemindSetDao applyRemindSetDao;

	/**
	 * Queried only by getAdminRole.
	 */
	@Autowired
	private AuthorityService authorityService;

	/**
	 * 功能描述：获取流程发起提醒设置数据
	 * 
	 * @return： com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity
	 */
	public WfpApplyRemindSetEntity getApplySetRemindData(WeaUser user)
	{
		// The loading logic lives in the command, so this method only hands it to the shared
		// command executor.
		return CommandExecutorUtil.execute(new GetApplyRemindsetDataCmd(user));

	}

	/**
	 * 功能描述：获取错误提醒对象字符串
	 * 
	 * @return： com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity
	 */
	public WfpApplyRemindSetEntity appendLogStr(WfpApplyRemindSetEntity entity, WeaUser user)
	{
		// A null entity comes back as null, and an entity with no reminder type comes back
		// untouched, so callers can pass any entity through.
		if (entity == null || entity.getErrorReminderType() == null)
		{
			return entity;
		}

		// A type code with no matching enum value resolves to null, and the entity is returned
		// without a log string.
		WfpErrRemindTypeEnum reminderType = WfpErrRemindTypeEnum.getRemindObjectType(entity.getErrorReminderType());
		if (reminderType == null)
		{
			return entity;
		}

		// 提醒用户，读取multikey
		long multiKey = entity.getErrorReminderData();
		// A key of zero or less means no reminder list was saved, so the previous log string, if
		// any, is kept.
		if (multiKey <= 0)
		{
			return entity;
		}

		// 读取multikey数据
		List<Long> ids = MultiDataUtilNew.getData(multiKey, MultiDataSceneEnum.WFP_REMIND_APPLYSET_ERR_REMINDER, user);
		// An empty id list also leaves any earlier log string in place; it is not cleared to an
		// empty value.
		if (ids.size() > 0)
		{
			List<String> logStr = new ArrayList<>();

			List<BrowserDataDto> browserData = new ArrayList<>();
			// Each reminder type picks the matching HRM browser type to turn ids into names. A
			// type without a case here leaves browserData as the empty list, and the log string
			// becomes "".
			switch (reminderType)
			{
			case HRM:
				browserData = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, ids, user.getTenantKey());
				break;
			case ROLE:
				browserData = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, ids, user.getTenantKey());
				break;
			case SYSTEMADMIN:
				browserData = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, ids, user.getTenantKey());
				break;
			}

			for (BrowserDataDto dto : browserData)
			{
				logStr.add(dto.getName());
			}

			// Names are joined in browser-data order; for example, names "A" and "B" give "A,B".
			// writeErrorReminderLog later compares and records this string.
			entity.setErrorReminderLogStr(logStr.stream().collect(Collectors.joining(",")));
		}

		return entity;
	}

	/**
	 * Converts the start-setting's error-reminder multi-data into org data, passing the entity's
	 * create time and the apply-set scene values.
	 */
	public void doCheckApplyMultiData(WfpApplyRemindSetEntity wfpApplyRemindSetEntity, WeaUser user)
	{
		LocalDateTime createTime = wfpApplyRemindSetEntity.getCreateTime();
		long errorReminderData = wfpApplyRemindSetEntity.getErrorReminderData();
		// A missing reminder type is treated as ROLE. For example, null gives ROLE.getType(),
		// which is then mapped back to the ROLE enum before the call.
		int remindType = wfpApplyRemindSetEntity.getErrorReminderType() == null ? WfpErrRemindTypeEnum.ROLE.getType() : wfpApplyRemindSetEntity.getErrorReminderType();
		WfpErrRemindTypeEnum remindTypeEnum = WfpErrRemindTypeEnum.getRemindObjectType(remindType);
		multiOrgUtil.multiDataToOrgData(createTime, errorReminderData, remindTypeEnum, MultiDataSceneEnum.WFP_REMIND_APPLYSET_ERR_REMINDER, MultiOrgSceneEnum.WFP_APPLY_REMIND_ERROR_SET, user);
	}

	/**
	 * Same conversion for a workflow's reminder config, but it uses the config's own enum type
	 * directly and the REMIND_PERSON and WFP_REMIND_ERROR_SET scenes.
	 */
	public void doCheckWorkflowMultiData(WfpRemindConfigEntity wfpRemindConfigEntity, WeaUser user)
	{
		LocalDateTime createTime = wfpRemindConfigEntity.getCreateTime();
		long remindUserMultiKey = wfpRemindConfigEntity.getErrRemindUserMultiKey();
		WfpErrRemindTypeEnum remindTypeEnum = wfpRemindConfigEntity.getErrRemindType();
		multiOrgUtil.multiDataToOrgData(createTime, remindUserMultiKey, remindTypeEnum, MultiDataSceneEnum.REMIND_PERSON, MultiOrgSceneEnum.WFP_REMIND_ERROR_SET, user);
	}

	/**
	 * Builds the cache index as the lower-cased tenant key, "_", then the module type name; for
	 * example, tenant "T01" gives "t01_" followed by the name. The set, get and delete methods all
	 * use it, so they reach the same entry.
	 */
	public String getCacheIndex(WeaUser user)
	{
		String tenantKey = user.getTenantKey();
		return tenantKey.toLowerCase() + "_" + ModuleUtil.getModuleType().name();
	}

	/**
	 * Stores the entity under this tenant's index and also passes the table name from WfpCacheKey
	 * for the same region.
	 */
	private void setRemindSetCache(WfpApplyRemindSetEntity wfpApplyRemindSetEntity, WeaUser user)
	{
		String cacheIndex = getCacheIndex(user);
		baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_REMIND_APPLYSET", cacheIndex, wfpApplyRemindSetEntity, WfpCacheKey.getTableName("WORKFLOW_REMIND_APPLYSET"));
	}

	/**
	 * 功能描述：获取流程的提醒设置
	 * 
	 * @param needCache
	 *            是否需要放入缓存
	 * @return： com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity
	 */
	public WfpApplyRemindSetEntity getRemindSet(WeaUser user, boolean needCache)
	{
		// With needCache, a cached entity is returned if one is present, otherwise it is loaded
		// and cached. Without it, the DAO is read directly and the cache is neither read nor
		// written.
		WfpApplyRemindSetEntity wfpApplyRemindSetEntity = null;

		if (needCache)
		{
			String cacheIndex = getCacheIndex(user);
			if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_REMIND_APPLYSET", cacheIndex))
			{
				try
				{
					Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_REMIND_APPLYSET", cacheIndex);
					// A failed read or a failed cast to the entity type is caught below and
					// logged, and the lookup then continues as a cache miss.
					wfpApplyRemindSetEntity = (WfpApplyRemindSetEntity) obj;
				}
				catch (Exception e)
				{
					logger.error("Exception", e);
				}
			}
			// Also reached when the key exists but holds null, so a null cached value never gets
			// returned on this path.
			if (wfpApplyRemindSetEntity == null)
			{
				wfpApplyRemindSetEntity = applyRemindSetDao.selectByTenentKey(user.getTenantKey(), ModuleUtil.getModule());
				if (wfpApplyRemindSetEntity == null)
				{
					// The default entity has the current operator as message sender and email,
					// overtime-email and SMS reminders off (0). It is cached but never saved
					// through the DAO.
					wfpApplyRemindSetEntity = new WfpApplyRemindSetEntity();
					wfpApplyRemindSetEntity.setTenantKey(user.getTenantKey());
					wfpApplyRemindSetEntity.setMessageSenderType(MessageSenderTypeEnum.CURRENT_OPERATOR.getType());
					wfpApplyRemindSetEntity.setEmailRemind(0);
					wfpApplyRemindSetEntity.setEmailRemindDelay(0);
					wfpApplyRemindSetEntity.setSmsRemind(0);
				}
				// Both the loaded row and the default are cached, so later calls with needCache
				// skip the DAO until deleteCache removes the entry.
				setRemindSetCache(wfpApplyRemindSetEntity, user);
			}
		}
		else
		{
			// This path can return null when the tenant has no saved row, because no default is
			// built here.
			wfpApplyRemindSetEntity = applyRemindSetDao.selectByTenentKey(user.getTenantKey(), ModuleUtil.getModule());
		}
		return wfpApplyRemindSetEntity;
	}

	/**
	 * Removes the entry that getRemindSet fills, so the next cached read loads from the DAO again.
	 */
	public void deleteCache(WeaUser user)
	{
		String cacheIndex = getCacheIndex(user);
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_REMIND_APPLYSET", cacheIndex);
	}

	/**
	 * 功能描述：获取工作流管理员角色
	 * 
	 * @return： com.zalmevel.authority.api.entity.AuthRole
	 */
	public AuthRole getAdminRole(WeaUser user)
	{
		// Returns null if the authority service throws; the exception is logged, not rethrown.
		AuthRole adminRole = null;
		try
		{
			adminRole = authorityService.getAdminRole(user.getTenantKey());
		}
		catch (Exception e)
		{
			logger.error("Exception", e);
		}

		return adminRole;
	}

	/**
	 * 功能描述：获取错误信息提示提醒对象
	 * 
	 * @return：
	 *          com.zalmevel.common.component.form.item.WeaFormItem
	 */
	public WeaFormItem getErrorReminderItem(WeaUser user)
	{
		// Builds an optional, multi-select types-browser field backed by the module's
		// "multiOrgTypesBrowser" endpoint. The fromRemindSet flag is sent in its combination
		// params.
		WeaFormItem errorReminderItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
		WeaTypesBrowserBean errorReminderBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "multiOrgTypesBrowser");
		Map<String, Object> combinationParams = new HashMap<>();
		combinationParams.put("fromRemindSet", true);
		errorReminderBrowserBean.setCombinationParams(combinationParams);
		errorReminderBrowserBean.setMultiple(true);
		errorReminderItem.setTypesBrowserBean(errorReminderBrowserBean);
		errorReminderItem.setRequired(false);

		return errorReminderItem;
	}

	/**
	 * 功能描述：添加帮助说明
	 * 
	 * @return：
	 *          com.zalmevel.common.component.form.layout.WeaFormLayout
	 */
	public WeaFormLayout appendHelpTip(WeaFormLayout layout, WeaUser user)
	{

		// The help tip pops up at the top left, after the field label. Its three localized lines
		// use label ids with Chinese fallback text and are joined by newlines.
		Map<String, Object> helpTipProps = new HashMap<>();
		helpTipProps.put("placement", "topLeft");
		layout.setHelpTipProps(helpTipProps);
		layout.setHelpTipPostion("afterLabel");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(SystemEnv.getHtmlLabelName(243175, "1、提醒人可以为空；如果为空，流程流转错误显示精确提示时，仅显示错误提示内容，不会显示触发提醒的入口；"));
		stringBuilder.append("\n");
		stringBuilder.append(SystemEnv.getHtmlLabelName(243174, "2、如果提醒人有值，流程流转错误显示精确提示时，显示错误提示内容，同时会显示触发提醒的入口，可触发流转错误提醒给提醒人；"));
		stringBuilder.append("\n");
		// 3、如果需要触发提醒，建议选择有“工作流管理”权限的对象作为提醒人，以便提醒人可直接修改工作流设置。
		stringBuilder.append(SystemEnv.getHtmlLabelName(243176, "3、如果需要触发提醒，建议选择有“工作流管理”权限的对象作为提醒人，以便提醒人可直接修改工作流设置。"));
		layout.setHelpTip(stringBuilder.toString());
		return layout;
	}

	/**
	 * 功能描述：操作日志记录
	 */
	public void doWriteLog(WfpApplyRemindSetEntity oldEntity, WfpApplyRemindSetEntity newEntity, WeaUser user, WfLogOperateType operateType)
	{
		// The enabled and disabled labels are resolved once in the user's language and passed to
		// every section that renders an on/off flag.
		String enable = SystemEnv.getHtmlLabelName(107, user.getLanguageId(), user.getTenantKey(), "启用");
		String disable = SystemEnv.getHtmlLabelName(56887, user.getLanguageId(), user.getTenantKey(), "不启用");

		// Each section builds and writes its own log record. Their order here is the order the
		// records are written, and a skipped section does not stop the ones after it.
		writeMessageSenderTypeLog(oldEntity, newEntity, user, operateType);

		writeRemindTypeLog(oldEntity, newEntity, user, enable, disable, operateType);

		writeErrorReminderLog(oldEntity, newEntity, user, operateType);

		writeEventFeedbackLog(oldEntity, newEntity, user, enable, disable, operateType);

		writeUrgeLog(oldEntity, newEntity, user, enable, disable, operateType);
	}

	private void writeMessageSenderTypeLog(WfpApplyRemindSetEntity oldEntity, WfpApplyRemindSetEntity newEntity, WeaUser user, WfLogOperateType operateType)
	{
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_REMIND);
		// The target id is the new entity's id as text; for example, 15 becomes "15". All five
		// sections use the same id.
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setOperateType(operateType);
		Map<String, String> newValue = new HashMap<>();
		String messageSenderTypeKey = SystemEnv.getHtmlLabelName(61485, user.getLanguageId(), user.getTenantKey(), "批准及确认");
		String senderTypeNewValue = "";
		// Only the SUBMITTER and CURRENT_OPERATOR sender types get a label; any other value is
		// logged as an empty string.
		if (newEntity.getMessageSenderType() == MessageSenderTypeEnum.SUBMITTER.getType())
		{
			senderTypeNewValue = SystemEnv.getHtmlLabelName(62881, user.getLanguageId(), user.getTenantKey(), "流程发起人");
		}
		else if (newEntity.getMessageSenderType() == MessageSenderTypeEnum.CURRENT_OPERATOR.getType())
		{
			senderTypeNewValue = SystemEnv.getHtmlLabelName(61484, user.getLanguageId(), user.getTenantKey(), "流程当前操作人");
		}
		newValue.put(messageSenderTypeKey, senderTypeNewValue);
		String targetName = SystemEnv.getHtmlLabelName(56907, user.getLanguageId(), user.getTenantKey(), "流程消息发送者设置");
		logEntity.setTargetName(targetName);
		logEntity.setOperatedesc(targetName);
		// Only UPDATE records old values and can skip writing; any other operate type always logs
		// the new value.
		if (operateType == WfLogOperateType.UPDATE)
		{
			// No record is written when the sender type is unchanged.
			if (newEntity.getMessageSenderType().equals(oldEntity.getMessageSenderType()))
			{
				return;
			}
			Map<String, String> oldValue = new HashMap<>();
			String senderTypeOldValue = "";
			if (oldEntity.getMessageSenderType() == MessageSenderTypeEnum.SUBMITTER.getType())
			{
				senderTypeOldValue = SystemEnv.getHtmlLabelName(62881, user.getLanguageId(), user.getTenantKey(), "流程发起人");
			}
			else if (oldEntity.getMessageSenderType() == MessageSenderTypeEnum.CURRENT_OPERATOR.getType())
			{
				senderTypeOldValue = SystemEnv.getHtmlLabelName(61484, user.getLanguageId(), user.getTenantKey(), "流程当前操作人");
			}
			oldValue.put(messageSenderTypeKey, senderTypeOldValue);
			logEntity.setOldValues(oldValue);
		}
		logEntity.setNewValues(newValue);
		WfpLogUtil.writeLog(logEntity, user);
	}

	private void writeRemindTypeLog(WfpApplyRemindSetEntity oldEntity, WfpApplyRemindSetEntity newEntity, WeaUser user, String enable, String disable, WfLogOperateType operateType)
	{
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_REMIND);
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setOperateType(operateType);
		Map<String, String> newValue = new HashMap<>();
		String emailRemind = SystemEnv.getHtmlLabelName(133177, user.getLanguageId(), user.getTenantKey(), "通过邮件提醒-流程操作");
		String emailRemindDelay = SystemEnv.getHtmlLabelName(133178, user.getLanguageId(), user.getTenantKey(), "通过邮件提醒-流程超时");
		String smsRemind = SystemEnv.getHtmlLabelName(133179, user.getLanguageId(), user.getTenantKey(), "通过短信提醒-流程操作");
		// A flag is shown as enabled only when it equals 1; 0 or any other value is shown as
		// disabled.
		newValue.put(emailRemind, newEntity.getEmailRemind() == 1 ? enable : disable);
		newValue.put(emailRemindDelay, newEntity.getEmailRemindDelay() == 1 ? enable : disable);
		newValue.put(smsRemind, newEntity.getSmsRemind() == 1 ? enable : disable);
		String targetName = SystemEnv.getHtmlLabelName(13220, user.getLanguageId(), user.getTenantKey(), "流程提醒方式设置");
		logEntity.setTargetName(targetName);
		logEntity.setOperatedesc(targetName);
		if (operateType == WfLogOperateType.UPDATE)
		{
			// The record is skipped only when all three flags are unchanged. If any one of them
			// differs, all three old and new values are logged together.
			if (oldEntity.getEmailRemind() == newEntity.getEmailRemind() && oldEntity.getEmailRemindDelay() == newEntity.getEmailRemindDelay() && oldEntity.getSmsRemind() == newEntity.getSmsRemind())
			{
				return;
			}
			Map<String, String> oldValue = new HashMap<>();
			oldValue.put(emailRemind, oldEntity.getEmailRemind() == 1 ? enable : disable);
			oldValue.put(emailRemindDelay, oldEntity.getEmailRemindDelay() == 1 ? enable : disable);
			oldValue.put(smsRemind, oldEntity.getSmsRemind() == 1 ? enable : disable);
			logEntity.setOldValues(oldValue);
		}
		logEntity.setNewValues(newValue);
		WfpLogUtil.writeLog(logEntity, user);
	}

	private void writeErrorReminderLog(WfpApplyRemindSetEntity oldEntity, WfpApplyRemindSetEntity newEntity, WeaUser user, WfLogOperateType operateType)
	{
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_REMIND);
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setOperateType(operateType);
		Map<String, String> newValue = new HashMap<>();
		String emailRemind = SystemEnv.getHtmlLabelName(56328, user.getLanguageId(), user.getTenantKey(), "默认提醒人");
		// The logged value is the comma-joined reminder-name string that appendLogStr builds, not
		// the raw multi-data key.
		newValue.put(emailRemind, newEntity.getErrorReminderLogStr());
		String targetName = SystemEnv.getHtmlLabelName(59640, user.getLanguageId(), user.getTenantKey(), "流转错误提醒设置");
		logEntity.setTargetName(targetName);
		logEntity.setOperatedesc(targetName);
		if (operateType == WfLogOperateType.UPDATE)
		{
			// On UPDATE, the old and new name strings are compared as text. Equal strings,
			// including two empty strings, write nothing.
			if (oldEntity.getErrorReminderLogStr().equals(newEntity.getErrorReminderLogStr()))
			{
				return;
			}
			Map<String, String> oldValue = new HashMap<>();
			oldValue.put(emailRemind, oldEntity.getErrorReminderLogStr());
			logEntity.setOldValues(oldValue);
		}
		else
		{
			// For non-UPDATE operations, an empty reminder string writes nothing, so saving
			// without reminders leaves no record for this section.
			if (newEntity.getErrorReminderLogStr().isEmpty())
			{
				return;
			}
		}
		logEntity.setNewValues(newValue);
		WfpLogUtil.writeLog(logEntity, user);
	}

	private void writeEventFeedbackLog(WfpApplyRemindSetEntity oldEntity, WfpApplyRemindSetEntity newEntity, WeaUser user, String enable, String disable, WfLogOperateType operateType)
	{
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_REMIND);
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setOperateType(operateType);
		Map<String, String> newValue = new HashMap<>();
		String eventFeedback = SystemEnv.getHtmlLabelName(236122, user.getLanguageId(), user.getTenantKey(), "给共享人发送事项新反馈提醒");
		// The event-feedback flag follows the same rule: 1 is enabled and anything else is
		// disabled.
		newValue.put(eventFeedback, newEntity.getEventFeedback() == 1 ? enable : disable);
		String targetName = SystemEnv.getHtmlLabelName(236045, user.getLanguageId(), user.getTenantKey(), "事项新反馈提醒设置");
		logEntity.setTargetName(targetName);
		logEntity.setOperatedesc(targetName);
		if (operateType == WfLogOperateType.UPDATE)
		{
			// No record is written when the flag did not change.
			if (oldEntity.getEventFeedback() == newEntity.getEventFeedback())
			{
				return;
			}
			Map<String, String> oldValue = new HashMap<>();
			oldValue.put(eventFeedback, oldEntity.getEventFeedback() == 1 ? enable : disable);
			logEntity.setOldValues(oldValue);
		}
		logEntity.setNewValues(newValue);
		WfpLogUtil.writeLog(logEntity, user);
	}

	private void writeUrgeLog(WfpApplyRemindSetEntity oldEntity, WfpApplyRemindSetEntity newEntity, WeaUser user, String enable, String disable, WfLogOperateType operateType)
	{
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_REMIND);
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setOperateType(operateType);
		Map<String, String> newValue = new HashMap<>();
		String urge = SystemEnv.getHtmlLabelName(133178, user.getLanguageId(), user.getTenantKey(), "系统消息提醒内容允许用户自定义");
		// Enabled only when the custom-content flag is 1.
		newValue.put(urge, newEntity.getUrgeSysContentCustom() == 1 ? enable : disable);
		String targetName = SystemEnv.getHtmlLabelName(245456, user.getLanguageId(), user.getTenantKey(), "批量催办提醒设置");
		logEntity.setTargetName(targetName);
		logEntity.setOperatedesc(targetName);
		if (operateType == WfLogOperateType.UPDATE)
		{
			// An unchanged flag writes no record on UPDATE.
			if (oldEntity.getUrgeSysContentCustom() == newEntity.getUrgeSysContentCustom())
			{
				return;
			}
			Map<String, String> oldValue = new HashMap<>();
			oldValue.put(urge, oldEntity.getUrgeSysContentCustom() == 1 ? enable : disable);
			logEntity.setOldValues(oldValue);
		}
		logEntity.setNewValues(newValue);
		WfpLogUtil.writeLog(logEntity, user);
	}
}
