/*
 * Saves a batch of remind-content records for one workflow. Each record whose id is not yet stored
 * is inserted, and the rest are updated. Each record's content, and for the email channel its
 * title, is then synced to multi-language storage, and one operation log is written per record.
 * Before the loop, execute builds two lookup maps: the entities passed in as logEntityList, keyed
 * by id, and the channel's field configuration, keyed by field code. For each record, doWriteLog
 * compares the row read before the write with that record's logEntityList entry, using value
 * objects from getEmailLogEntity or getSmsLogEntity. The command returns false only when no scene
 * is given.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEmailLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentSmsLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpGetDefTitleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchUpdateNodeRemindContentCmd extends AbstractCommonCommand<Boolean> {

	private static Logger logger = LoggerFactory.getLogger(DoBatchUpdateNodeRemindContentCmd.class);
    /**
     * Records to persist. Each id decides insert versus update and keys the multi-language sync
     * and the logMap lookup.
     */
    private List<WfpRemindContentEntity> wfpRemindContentEntitys;
	private long workflowId;
	/**
	 * Read only by getSceneName, to show the node name when a record's scene is a specified node.
	 */
	private Long nodeId;
	/**
	 * Remind channel as an int. It selects the field configuration, whether an email title is
	 * synced, the channel label and whether email or SMS log values are built.
	 */
	private int contentType;

	@Autowired
    WfpRemindContentDao wfpRemindContentDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    // 原始数据的值
    private List<WfpRemindContentEntity> logEntityList;
    @Autowired
    private FieldContextUtil fieldContextUtil;
    @Autowired
    private WfpGetDefTitleUtil wfpGetDefTitleUtil;

	@Autowired
	private WfpNodeUtil wfpNodeUtil;

    /**
     * Required. doWriteLog switches on it to pick the log subtype, target id and target name.
     */
    private WfpRemindSetSceneEnum sceneEnum;

    /**
     * Returns no log context; this command writes its own logs through doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Only stores the arguments. The inherited user field set here supplies the tenant, user id,
     * language and label lookups used throughout.
     */
    public DoBatchUpdateNodeRemindContentCmd(List<WfpRemindContentEntity> wfpRemindContentEntitys, Long nodeId,
            int contentType, WeaUser user, long workflowId, List<WfpRemindContentEntity> logEntityList, WfpRemindSetSceneEnum sceneEnum) {
        this.wfpRemindContentEntitys = wfpRemindContentEntitys;
        this.user = user;
        this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.contentType = contentType;
        this.logEntityList = logEntityList;
        this.sceneEnum = sceneEnum;
	}

	@Override
    public Boolean execute(CommandContext commandContext) {

        // Checked before any write, so a missing scene leaves stored records untouched.
        if (sceneEnum == null) {
            return false;
        }

        String currentTenantKey = this.user.getTenantKey();
        long userId = this.user.getUserId();

        // 获取原始内容dto，记录日志使用
        Map<Long, WfpRemindContentEntity> logMap = new HashMap<>();
        // An entity whose id appears twice replaces the earlier one in the map.
        for (WfpRemindContentEntity logEntity : logEntityList) {
            logMap.put(logEntity.getId(), logEntity);
        }

        // 获取字段配置，记录日志使用
        Map<String, WfpTitleColumsDto> fieldMap = new HashMap<>();
        // The int channel is mapped to its enum to load the fields usable in content. Their codes
        // key fieldMap, so replaceFieldIdToName can turn [id] placeholders into labels.
        WfpRemindTypeEnum remindType = WfpRemindTypeEnum.getRemindType(DataTransUtil.getIntValue(contentType));
        List<WfpTitleColumsDto> fields = this.wfpGetDefTitleUtil.getFieldByRemindType(workflowId, remindType, this.user);

        for (WfpTitleColumsDto field : fields) {
            fieldMap.put(field.getCode(), field);
        }

        wfpRemindContentEntitys.stream().forEach(wfpDeftitleFormatEntity -> {

            long id = wfpDeftitleFormatEntity.getId();
            // Read before the write so the previous stored state is available to the log; null
            // means the id is new.
            WfpRemindContentEntity oldEntity = wfpRemindContentDao.queryById(id, currentTenantKey);
            if (oldEntity == null) {
                // New rows get the tenant, both timestamps, the creator and delete type 0.
                // Existing rows only get a fresh update time before update.
                wfpDeftitleFormatEntity.setTenantKey(currentTenantKey);
                wfpDeftitleFormatEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpDeftitleFormatEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpDeftitleFormatEntity.setCreator(userId);
                wfpDeftitleFormatEntity.setDeleteType(0);

                this.wfpRemindContentDao.insert(wfpDeftitleFormatEntity);
            } else {

                wfpDeftitleFormatEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                this.wfpRemindContentDao.update(wfpDeftitleFormatEntity);
            }

            // 判断编辑的类型
            String type = wfpDeftitleFormatEntity.getContentType();
            // The multi-language field is chosen from the record's own string content type. SMS
            // and system each have their own field, and any other value falls to the email content
            // field.
            WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum = null;
            if (type.equals(String.valueOf(WfpRemindTypeEnum.SMS.getType()))) {
                multiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName;
            } else if (type.equals(WfpRemindTypeEnum.SYSTEM.getType() + "")) {
                multiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName;
            } else {
                multiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName;
            }

            // 同步多语言信息
            this.wfpMultiLangUtil.syncInputValueToMultiLang(
                    WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum), id,
                    wfpDeftitleFormatEntity.getContent(), this.user);
            // The title is synced only when the command's channel is email, whatever the record's
            // own type.
            if (contentType == WfpRemindTypeEnum.EMAIL.getType()) {
                wfpMultiLangUtil.syncInputValueToMultiLang(
                        WfpMultiLangTableFieldConfEnum.getTableFieldStr(
                                WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title), id,
                        wfpDeftitleFormatEntity.getTitle(), this.user);
            }
            // 记录日志
            doWriteLog(oldEntity, logMap.get(wfpDeftitleFormatEntity.getId()), fieldMap);

        });

		// Reached whenever a scene was given. No path after the loop returns false.
		return true;
	}

    /**
     * 记录日志
     * @param oldEntity 原数据
     * @param newEntity 新数据
     * @param fieldMap 字段配置
     */
    private void doWriteLog(WfpRemindContentEntity oldEntity, WfpRemindContentEntity newEntity, Map<String, WfpTitleColumsDto> fieldMap) {

        // 获取不到entity，跳过记录日志
        if (newEntity == null) {
            logger.info("xyz==DoBatchUpdateNodeRemindContentCmd.doWriteLog,记录日志跳过==oldEntity：" + oldEntity);
            return;
        }

        // 短信、邮件或系统消息
        String contentTypeName = "";
        // Channel label that starts every log key, e.g. channel-remind type-field-scene.
        if (contentType == WfpRemindTypeEnum.SMS.getType()) {
            contentTypeName = SystemEnv.getHtmlLabelName(1064, "短信提醒");
        } else if (contentType == WfpRemindTypeEnum.EMAIL.getType()) {
            contentTypeName = SystemEnv.getHtmlLabelName(1065, "邮件提醒");
        } else {
            contentTypeName = SystemEnv.getHtmlLabelName(107911, "系统消息提醒");
        }

        // 编写日志实体
        WfpLogEntity logEntity = new WfpLogEntity();
        // The defaults describe the workflow's default remind settings, with the workflow id as
        // text for the target id. APPLY_REMIND switches the subtype and uses the lower-case tenant
        // key as target id. WF_LIMIT_TIME_REMIND only changes the target name before reaching
        // default.
        WfpLogSmallType smallType = WfpLogSmallType.PATH_REMIND;
        String targetId = workflowId + "";
        String targetName = SystemEnv.getHtmlLabelName(90729, "默认提醒内容设置");
        switch (sceneEnum) {
            case APPLY_REMIND:
                smallType = WfpLogSmallType.APPLY_REMIND;
                targetId = user.getTenantKeyLower();
                break;
            case WF_LIMIT_TIME_REMIND:
                targetName = SystemEnv.getHtmlLabelName(244355, "限时办理提醒内容设置");
            default:
                break;
        }
        logEntity.setSmallType(smallType);
        logEntity.setTargetId(targetId);
        logEntity.setTargetName(targetName);

        // For an add, only new values are logged with placeholders left as ids. Email gets the
        // email shape, and SMS and system share the SMS shape.
        if (oldEntity == null) {
            // 全新添加

            // 日志类型
            logEntity.setOperateType(WfLogOperateType.ADD);
            // 新值
            if (contentType == WfpRemindTypeEnum.EMAIL.getType()) {
                logEntity.setNewValues(getEmailLogEntity(newEntity, false, fieldMap));
            } else {
                logEntity.setNewValues(getSmsLogEntity(newEntity, false, fieldMap));
            }

        } else {

            // 修改
            // 日志类型
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            // 原值
            oldEntity.setRemindTypeName(newEntity.getRemindTypeName());
            // The stored row's remind type name was just copied from newEntity, so it alone cannot
            // make the values differ. Only the old value has formatField and label replacement
            // applied.
            if (contentType == WfpRemindTypeEnum.EMAIL.getType()) {
                // 邮件原值
                WfpRemindContentEmailLogEntity oldValue = getEmailLogEntity(oldEntity, true, fieldMap);
                WfpRemindContentEmailLogEntity newValue = getEmailLogEntity(newEntity, false, fieldMap);
                // Equal JSON for old and new values means nothing visible changed, so no log is
                // written.
                if (JSONObject.toJSONString(oldValue).equals(JSONObject.toJSONString(newValue))) {
                    return;
                }
                // An unknown remind type code also ends without a log.
                RemindTypeEnum remindTypeEnum = RemindTypeEnum.getRemindContentTypeByCode(oldValue.getRemindType());
                if (remindTypeEnum == null) {
                    return;
                }
                String remindTypeName = SystemEnv.getHtmlLabelName(remindTypeEnum.getLabelId(), remindTypeEnum.getName());

                // Old and new maps share these keys, so each entry pairs a before and an after
                // value. The scene segment is taken from the old value.
                String titleKey = contentTypeName + "-" + remindTypeName + "-"
                        + SystemEnv.getHtmlLabelName(93642, "邮件标题") + "-" + oldValue.getScence();
                String contentKey = contentTypeName + "-" + remindTypeName + "-"
                        + SystemEnv.getHtmlLabelName(93643, "邮件内容") + "-" + oldValue.getScence();
                Map<String, Object> oldLogValue = new HashMap<>();
                oldLogValue.put(titleKey, oldValue.getTitle());
                oldLogValue.put(contentKey, oldValue.getEmailContent());

                // The three attachment switches are logged as enabled or disabled labels, in the
                // user's language and tenant.
                String isFormDataLog = SystemEnv.getHtmlLabelName(91065, user.getLanguageId(),
                        "将表单内容存为一个pdf文件，作为邮件附件发送", user.getTenantKey());
                String isSignDataLog = SystemEnv.getHtmlLabelName(91066, user.getLanguageId(), "表单存为pdf时包含签字意见", user.getTenantKey());
                String isAttachmentDataLog = SystemEnv.getHtmlLabelName(91067, user.getLanguageId(),
                        "流程附件转为邮件附件发送", user.getTenantKey());

                String enable = SystemEnv.getHtmlLabelName(72878, user.getLanguageId(), "开启", user.getTenantKey());
                String disable = SystemEnv.getHtmlLabelName(59779, user.getLanguageId(), "关闭", user.getTenantKey());
                oldLogValue.put(isFormDataLog, BoolTransUtil.toBool(oldValue.getIsFormData()) ? enable : disable);
                oldLogValue.put(isSignDataLog, BoolTransUtil.toBool(oldValue.getIsSignData()) ? enable : disable);
                oldLogValue.put(isAttachmentDataLog,
                        BoolTransUtil.toBool(oldValue.getIsAttachmentData()) ? enable : disable);

                // 邮件新值
                Map<String, Object> newLogValue = new HashMap<>();
                newLogValue.put(titleKey, newValue.getTitle());
                newLogValue.put(contentKey, newValue.getEmailContent());
                newLogValue.put(isFormDataLog, BoolTransUtil.toBool(newValue.getIsFormData()) ? enable : disable);
                newLogValue.put(isSignDataLog, BoolTransUtil.toBool(newValue.getIsSignData()) ? enable : disable);
                newLogValue.put(isAttachmentDataLog,
                        BoolTransUtil.toBool(newValue.getIsAttachmentData()) ? enable : disable);

                logEntity.setOldValues(oldLogValue);
                logEntity.setNewValues(newLogValue);
            } else {
                // 短信原值
                WfpRemindContentSmsLogEntity oldValue = getSmsLogEntity(oldEntity, true, fieldMap);
                WfpRemindContentSmsLogEntity newValue = getSmsLogEntity(newEntity, false, fieldMap);
                if (JSONObject.toJSONString(oldValue).equals(JSONObject.toJSONString(newValue))) {
                    return;
                }

                RemindTypeEnum remindTypeEnum = RemindTypeEnum.getRemindContentTypeByCode(oldValue.getRemindType());
                if (remindTypeEnum == null) {
                    return;
                }
                String remindTypeName = SystemEnv.getHtmlLabelName(remindTypeEnum.getLabelId(), remindTypeEnum.getName());
                String contentKey = "";
                // System-message keys omit the scene segment, while SMS keys end with it.
                if (contentType == WfpRemindTypeEnum.SYSTEM.getType()) {
                    contentKey = contentTypeName + "-" + remindTypeName + "-"
                            + SystemEnv.getHtmlLabelName(162963, "消息内容");
                } else {
                    contentKey = contentTypeName + "-" + remindTypeName
                            + "-" + SystemEnv.getHtmlLabelName(104761, "短信内容") + "-" + oldValue.getScence();
                }
                Map<String, Object> oldLogValue = new HashMap<>();
                oldLogValue.put(contentKey, oldValue.getSmsContent());

                Map<String, Object> newLogValue = new HashMap<>();
                newLogValue.put(contentKey, newValue.getSmsContent());
                logEntity.setOldValues(oldLogValue);
                logEntity.setNewValues(newLogValue);
            }
        }

        // Reached only for an add, or for an update with a real difference and a known remind
        // type.
        WfpLogUtil.writeLog(logEntity, user);
    }

    // 获取邮件日志实体
    private WfpRemindContentEmailLogEntity getEmailLogEntity(WfpRemindContentEntity remindContentEntity, boolean needReplace, Map<String, WfpTitleColumsDto> fieldMap) {
        WfpRemindContentEmailLogEntity logEntity = new WfpRemindContentEmailLogEntity();
        // Copies matching properties first, then sets channel, remind type, scene name and content
        // explicitly; the entity's content becomes emailContent.
        BeanUtils.copyProperties(remindContentEntity, logEntity);
        logEntity.setContentType(contentType);
        logEntity.setRemindType(remindContentEntity.getRemindType());
        logEntity.setScence(getSceneName(remindContentEntity));
        logEntity.setEmailContent(remindContentEntity.getContent());
        // Used only for the stored old value. formatField is applied with the bracketed-number
        // pattern, and then remaining ids are swapped for field labels.
        if (needReplace) {
            String titleTemp = this.fieldContextUtil.formatField(DataTransUtil.null2String(logEntity.getTitle()), "\\[(-*[0-9]+)\\]", user);
            String contentTemp = this.fieldContextUtil.formatField(
                    DataTransUtil.null2String(logEntity.getEmailContent()), "\\[(-*[0-9]+)\\]", user);
            logEntity.setTitle(replaceFieldIdToName(titleTemp, fieldMap));
            logEntity.setEmailContent(replaceFieldIdToName(contentTemp, fieldMap));
        }

        return logEntity;
    }

    // 场景名称(全部节点或指定节点)
    private String getSceneName(WfpRemindContentEntity remindContentEntity) {
        String scence = SystemEnv.getHtmlLabelName(56325, "全部节点");
        // Scene value 1 means a specified node, shown as the label followed by the node name of
        // nodeId in parentheses. Any other value gives the all-nodes label.
        if (DataTransUtil.getIntValue(remindContentEntity.getScence()) == 1) {
            scence = SystemEnv.getHtmlLabelName(56326, "指定节点") + "("
                    + wfpNodeUtil.getNodeNameById(nodeId, user) + ")";
        }
        return scence;
    }

    // 获取短信日志实体
    private WfpRemindContentSmsLogEntity getSmsLogEntity(WfpRemindContentEntity remindContentEntity, boolean needReplace,
            Map<String, WfpTitleColumsDto> fieldMap) {
        // The channel and remind type go through the constructor, since no property copy is done
        // here.
        WfpRemindContentSmsLogEntity logEntity = new WfpRemindContentSmsLogEntity(contentType, remindContentEntity.getRemindType());
        logEntity.setScence(getSceneName(remindContentEntity));
        logEntity.setSmsContent(remindContentEntity.getContent());
        if (needReplace) {
            String contentTemp = this.fieldContextUtil.formatField(
                    DataTransUtil.null2String(logEntity.getSmsContent()),
                    "\\[(-*[0-9]+)\\]", user);
            logEntity.setSmsContent(replaceFieldIdToName(contentTemp, fieldMap));
        }
        return logEntity;
    }

    /**
     * 根据内容中的字段ID替换字段名称
     * 
     * @param content   提醒内容
     * @param fieldMap  字段配置
     * @return 替换字段名后的字段内容
     */
    private String replaceFieldIdToName(String content, Map<String, WfpTitleColumsDto> fieldMap) {
        // Matches bracketed integers with any number of leading minus signs, such as [12] or [-3];
        // group 1 is the number text used as the field code. If fieldMap holds code 12 labelled
        // Amount, [12] becomes [Amount], and codes absent from fieldMap stay as they are.
        // String.replace swaps every occurrence at once, while the matcher keeps scanning the
        // original text.
        String strRegex = "\\[(-*[0-9]+)\\]";
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(content);
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if (!"".equals(group)) {
                WfpTitleColumsDto field = fieldMap.get(group);
                if (null != field) {
                    content = content.replace("[" + group + "]", "[" + field.getLabel() + "]");
                }
            }
        }
        return content;
    }
}
