/*
 * Sends the scheduled reminder of pending approvals for one tenant and module, then records that
 * it ran. execute stops early if a log already exists for today. Otherwise it counts each user's
 * to-do requests through the DAO, with an optional workflow include or exclude filter.
 * getValidRemindUserEntityList then drops invalid ids, non-working days and employees whose status
 * is not normal. For each remaining user, execute renders the text with parseRemindContent and the
 * cached label getters, sends SMS and custom email on their own, then sends one message on the
 * remaining channels. recodeRemindLog runs last, and its header row is what a later run on the
 * same day finds and stops on.
 */
package com.zalmevel.workflow.list.cmd.remind;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.baseserver.loginuser.RemoteBaseSocketService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantModuleType;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.attend.enums.AttendDayType;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpTodoRemindFieldEnum;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindUserDto;
import com.zalmevel.workflow.common.entity.list.remind.RequestTodoRemindLogDtEntity;
import com.zalmevel.workflow.common.entity.list.remind.RequestTodoRemindLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.remind.RequestTodoRemindDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestTodoRemindCmd implements Command<Boolean> {

    @Autowired
    RequestTodoRemindDao remindDao;

    /**
     * Set only by the constructor and read throughout; it supplies the tenant, task key, module,
     * workflow filter and channel flags, and is also stored as JSON in the log.
     */
    private RequestTodoRemindDto remindDto;
    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    @RpcReference
    private RemoteBaseSocketService remoteBaseSocketService;

    @RpcReference
    private RemoteTenantService remoteTenantService;

    /**
     * Fallback passed to the label lookup; its #[-1] placeholder is filled in by
     * parseRemindContent.
     */
    private static final String DEFAULT_REMIND_CONTENT = "您有#[-1]条未处理审批，请及时进行处理！";

    private static final String DEFAULT_EMAIL_REMIND_TITLE = "待办审批提醒";

    /**
     * Static, so cached labels outlive one command and are shared by every instance; keys have the
     * form tenantKey_langId.
     */
    private static final Map<String, String> DEFAULT_REMIND_CONTENT_MAP = new ConcurrentHashMap<>();

    private static final Map<String, String> DEFAULT_EMAIL_REMIND_TITLE_MAP = new ConcurrentHashMap<>();


    @RpcReference
    private RemoteAttendService remoteAttendService;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 日志
     */
    private Logger logger = LoggerFactory.getLogger(RequestTodoRemindCmd.class);

    public RequestTodoRemindCmd(RequestTodoRemindDto remindDto) {
        this.remindDto = remindDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("审批待办提醒任务开始------tenantKey: {}, remindDto：{}", remindDto.getTenantKey(), remindDto.toString());
        // 判断当天是否已经推送过了，已推送则不处理
        int todayRemindLogCount = remindDao.getTodayRemindLogCount(remindDto.getTaskKey(), remindDto.getTenantKey(), LocalDate.now(), remindDto.getModule());
        // Fixed at true, so IM and CLOUD_BRIDGE are always added and the channel part of the skip
        // test below can never hold; only todayRemindLogCount decides whether to skip.
        boolean imPurchase = true;
        boolean smsPurchase = remoteBaseSocketService.isDisplayModule(TenantModuleType.sms.name(),
                remindDto.getTenantKey());
        boolean emailPurchase = remoteBaseSocketService.isDisplayModule(TenantModuleType.email.name(),
                remindDto.getTenantKey());
        // Email must be both displayed and paid for the tenant, while SMS only needs to be
        // displayed.
        boolean emailPay = remoteTenantService.isPayModule(remindDto.getTenantKey(), TenantModuleType.email);
        logger.info("审批待办定时提醒采购判断--imPurchase：{}, smsPurchase：{}, emailPurchase：{}, emailPay: {}", imPurchase, smsPurchase, emailPurchase, emailPay);
        if (todayRemindLogCount > 0 ||
                (!imPurchase && !(smsPurchase && remindDto.isMsgRemind()) && !(emailPurchase && emailPay && remindDto.isEmailRemind()))) {
            logger.info("审批待办提醒任务未满足条件，未执行------tenantKey: {}, remindDto：{}, todayRemindLogCount: {}", remindDto.getTenantKey(), remindDto.toString(), todayRemindLogCount);
            return true;
        }
        // 查审批待办用户待办数量
        QueryWrapper<Long> queryWrapper = new QueryWrapper();
        queryWrapper.eq("t1.tenant_key", remindDto.getTenantKey());
        queryWrapper.eq("t1.module", remindDto.getModule());
        queryWrapper.eq("t1.delete_type", 0);
        // Adds the SQL fragment that limits the rows to the to-do dimension, so only pending items
        // are counted.
        queryWrapper.apply(RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.TODO, null));
        //流程过滤
        queryWrapper.in(remindDto.getRemindWorkflowType() == 1, "workflowid", wfpPathRest.getAllVersionWfId(remindDto.getRemindWorkflowList(), remindDto.getTenantKey()));
        queryWrapper.notIn(remindDto.getRemindWorkflowType() == 2, "workflowid", wfpPathRest.getAllVersionWfId(remindDto.getRemindWorkflowList(), remindDto.getTenantKey()));
        List<RequestTodoRemindUserDto> remindUserList = remindDao.getRemindUserList(queryWrapper);
        // A user id that appears twice keeps its first count, e.g. rows (7,3) and (7,5) give 7 →
        // 3.
        Map<Long, Long> remindUserMap = remindUserList.stream().collect(Collectors.toMap(RequestTodoRemindUserDto::getUserId, RequestTodoRemindUserDto::getTodoCount, (item1, item2) -> item1));
        // 提醒
        Map<UserEntity, Long> remindUserEntityMap = getValidRemindUserEntityList(remindUserMap);
        for (Map.Entry<UserEntity, Long> userEntityLongEntry : remindUserEntityMap.entrySet()) {
            UserEntity userEntity = userEntityLongEntry.getKey();
            logger.info("审批待办定时提醒--tenantKey：{}, remindUserId: {}, userLang: {}, userEntity: {}", remindDto.getTenantKey(), userEntity.getEmployeeId(), I18nLanguageUtil.getLangId(userEntity.getEmployeeId()), JSONObject.toJSONString(userEntity));
            long count = userEntityLongEntry.getValue();
            // 字段编码&值对应的map
            Map<WfpTodoRemindFieldEnum, String> remindFieldValueMap = new HashMap<>();
            remindFieldValueMap.put(WfpTodoRemindFieldEnum.TODO_NUM, String.valueOf(count));

            //参数
            SendMessageEntity messageEntity = new SendMessageEntity();
            messageEntity.setModule(MessageModule.findByFlag(ModuleUtil.getModuleType().getEntityType().name()));
            messageEntity.setEvent(MessageEvent.WORK_FLOW_TODO_TIMER_NOTIFY);
            messageEntity.setSender(UserEntity.SYSTEM_USER);
            messageEntity.setReceivers(Collections.singletonList(userEntity));
            Set<MessageChannelEnum> sendChannel = new HashSet<>();
            if (imPurchase) {
                sendChannel.add(MessageChannelEnum.IM);
                sendChannel.add(MessageChannelEnum.CLOUD_BRIDGE);
            }
            // Rendered before the channel branches because both the default-email path and the
            // final send use this text.
            String defaultRemindContent = parseRemindContent(getDefaultRemindContent(userEntity.getLanguage(), remindDto.getTenantKey()), remindFieldValueMap);
            if (smsPurchase && remindDto.isMsgRemind()) {
                Map<String, String> params = new HashMap<>();
                // The SMS carries the count as a dynamic param under key "-1" and goes out alone
                // on the SMS channel.
                params.put("-1", String.valueOf(count));
                messageEntity.setDynamicParams(params);
                // 发送消息
                messageEntity.setChannels(Collections.singleton(MessageChannelEnum.SMS));
                WeaResult<Long> sendResult = asyncSystemMessageRest.sendMsg(messageEntity);
                logger.info("单独发送sms消息，返回结果：data:{}, code:{}", sendResult.getData(), sendResult.getCode());
            }
            if (emailPurchase && emailPay && remindDto.isEmailRemind()) {
                // Looks up the custom email text for the user's language; a missing entry falls
                // back to a new MultilangsetBean, whose field value is then tested for emptiness.
                String emailRemindContent = Optional.ofNullable(remindDto.getEmailRemindContent().get(userEntity.getLanguage())).orElse(new MultilangsetBean()).getFieldvalue();
                // With no custom text, EMAIL joins the shared channel set, so the final send
                // delivers the email with the default text and title.
                if (StringUtils.isEmpty(emailRemindContent)) {// 邮件也没有多语言
                    EmailEntity emailInfo = new EmailEntity();
                    // The title is cached under the employee's tenant key, while the default
                    // content uses the dto's tenant key.
                    emailInfo.setEmailSubject(getDefaultEmailRemindTitle(userEntity.getLanguage(), userEntity.getTenantKey()));
                    emailInfo.setEmailContent(defaultRemindContent);
                    messageEntity.setEmailInfo(emailInfo);
                    sendChannel.add(MessageChannelEnum.EMAIL);
                } else {// 邮件有多语言
                    // With custom text, the email is rendered and sent at once on EMAIL only, and
                    // EMAIL is left out of sendChannel for the final send.
                    String customEmailRemindContent = parseRemindContent(emailRemindContent, remindFieldValueMap);
                    messageEntity.setText(customEmailRemindContent);
                    // 发送消息
                    messageEntity.setChannels(Collections.singleton(MessageChannelEnum.EMAIL));
                    EmailEntity emailInfo = new EmailEntity();
                    emailInfo.setEmailSubject(getDefaultEmailRemindTitle(userEntity.getLanguage(), userEntity.getTenantKey()));
                    emailInfo.setEmailContent(customEmailRemindContent);
                    messageEntity.setEmailInfo(emailInfo);
                    WeaResult<Long> sendResult = asyncSystemMessageRest.sendMsg(messageEntity);
                    logger.info("单独发送email消息，返回结果：data:{}, code:{}", sendResult.getData(), sendResult.getCode());
                }
            }
            // Text and channels are overwritten after the separate sends, so the final send
            // carries the default content on IM, CLOUD_BRIDGE and possibly EMAIL.
            messageEntity.setText(defaultRemindContent);
            // 发送消息
            messageEntity.setChannels(sendChannel);
            // Skips the call when no channel was collected.
            if (!CollectionUtils.isEmpty(sendChannel)) {
                WeaResult<Long> sendResult = asyncSystemMessageRest.sendMsg(messageEntity);
                logger.info("发送提醒消息，返回结果：data:{}, code:{}", sendResult.getData(), sendResult.getCode());
            }
        }
        // Written after every send, even when no user qualified; that header row stops any further
        // run on the same day.
        recodeRemindLog(remindUserEntityMap);
        return true;
    }

    private Map<UserEntity, Long> getValidRemindUserEntityList(Map<Long, Long> remindUserMap) {
        Map<UserEntity, Long> remindUserEntityMap = new HashMap<>();
        // Copied to a list so the ids can be walked by index for batching.
        List<Long> remindUserIdList = new ArrayList<>(remindUserMap.keySet());
        Map<Long, Map<String, AttendDayType>> userDayTypeMap = new HashMap<>();
        Date today = new Date();
        // Formatted as yyyy-MM-dd because each user's day-type map is looked up with this string.
        String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(today);
        try {
            WeaverSentinelContext.setDowngradeType(false);
            // 每99人一批查询工作日信息
            List<Long> remindUserIdListTemp = new ArrayList<>();
            // Sends batches of at most 99 ids, and the last-index check flushes the remainder,
            // e.g. 250 ids → 99, 99, 52; an empty map makes no remote call.
            for (int i = 0; i < remindUserIdList.size(); i++) {
                remindUserIdListTemp.add(remindUserIdList.get(i));
                if (remindUserIdListTemp.size() >= 99 || i == remindUserIdList.size() - 1) {
                    userDayTypeMap.putAll(remoteAttendService.queryDayType(remindUserIdListTemp, today, today, remindDto.getTenantKey()));
                    remindUserIdListTemp = new ArrayList<>();
                }
            }

        } catch (Exception e) {
            logger.error("error", e);
        }
        List<Long> weekDayFilterUser = new ArrayList<>();
        Map<Long, UserStatus> statusFilterUser = new HashMap<>();
        for (Map.Entry<Long, Long> longLongEntry : remindUserMap.entrySet()) {
            long remindUserId = longLongEntry.getKey();
            long count = DataTransUtil.getLongValue(longLongEntry.getValue());
            // 如果用户id无效，跳过
            if (remindUserId <= 0) {
                continue;
            }
            // 是否只在工作日提醒，不是工作日，跳过
            if (remindDto.isRemindOnlyWeekdays() && userDayTypeMap.containsKey(remindUserId) && userDayTypeMap.get(remindUserId).get(todayStr) != AttendDayType.WORK) {
                weekDayFilterUser.add(remindUserId);
                continue;
            }
            // 查询用户，如果时无效状态，则跳过
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(remindUserId);
            // A missing employee is recorded with a null status; any status other than normal is
            // recorded and skipped.
            if (employee == null || !UserStatus.normal.name().equals(employee.getStatus())) {
                statusFilterUser.put(remindUserId, employee == null || employee.getStatus() == null ? null : UserStatus.valueOf(employee.getStatus()));
                continue;
            }
            // Phone and email are filled so the SMS and email channels have addresses, and the
            // language drives the label and custom-text lookups.
            UserEntity userEntity = new UserEntity().setEmployeeId(employee.getEmployeeId()).setName(employee.getName())
                    .setTenantKey(employee.getTenantKey()).setLanguage(I18nLanguageUtil.getLangId(remindUserId))
                    .setPhone(employee.getMobile()).setEmail(employee.getEmail());
            remindUserEntityMap.put(userEntity, count);
        }
        logger.info("审批待办提醒任务，用户过滤------tenantKey: {}, remindDto：{}, remindUserIdList: {}, weekDayFilterUser: {}, statusFilterUser: {}",
                remindDto.getTenantKey(), remindDto.toString(), remindUserMap.keySet(), weekDayFilterUser, statusFilterUser);
        return remindUserEntityMap;
    }

    private void recodeRemindLog(Map<UserEntity, Long> remindUserEntityMap) {
        LocalDateTime now = LocalDateTime.now();
        // 记录----主表
        long logId = com.zalmevel.common.distribution.genid.IdGenerator.generate();
        RequestTodoRemindLogEntity remindLogEntity = new RequestTodoRemindLogEntity();
        remindLogEntity.setId(logId);
        remindLogEntity.setTaskKey(remindDto.getTaskKey());
        remindLogEntity.setIsValid(1);
        remindLogEntity.setRemindDate(now.toLocalDate());
        // Header and detail rows both use -1 as the creator.
        remindLogEntity.setCreator(-1L);
        remindLogEntity.setCreateTime(now);
        remindLogEntity.setUpdateTime(now);
        remindLogEntity.setTenantKey(remindDto.getTenantKey());
        // The whole dto is saved as JSON, so the log keeps the settings this run used.
        remindLogEntity.setRemindDto(JSONObject.toJSONString(remindDto));
        remindLogEntity.setModule(remindDto.getModule());
        remindDao.addRemindLog(remindLogEntity);
        // -----明细表
        List<RequestTodoRemindLogDtEntity> remindLogList = new ArrayList<>();
        // Asks for a block of ids sized to the user count; detail i gets ids[0] + i, e.g. base
        // 5000 with three users → 5000, 5001, 5002.
        long[] ids = com.zalmevel.common.distribution.genid.IdGenerator.generateRangeId(remindUserEntityMap.size());
        int i = 0;
        for (Map.Entry<UserEntity, Long> userEntityLongEntry : remindUserEntityMap.entrySet()) {
            RequestTodoRemindLogDtEntity remindLogDt = new RequestTodoRemindLogDtEntity();
            remindLogDt.setId(ids[0] + i);
            remindLogDt.setLogId(logId);
            remindLogDt.setRemindUserId(userEntityLongEntry.getKey().getEmployeeId());
            remindLogDt.setReqCount(userEntityLongEntry.getValue());
            remindLogDt.setCreator(-1L);
            remindLogDt.setCreateTime(now);
            remindLogDt.setUpdateTime(now);
            remindLogDt.setTenantKey(remindDto.getTenantKey());
            remindLogDt.setModule(remindDto.getModule());
            remindLogList.add(remindLogDt);
            i++;
        }
        // With no users, the batch insert is skipped and only the header exists.
        if (remindLogList.size() > 0) {
            remindDao.addRemindLogDt(remindLogList);
        }
    }

    private static String parseRemindContent(String remindContent, Map<WfpTodoRemindFieldEnum, String> remindFieldValueMap) {
        // Matches #[n] with an optional minus sign; group 1 holds the signed number. The pattern
        // is compiled on each call.
        String regex = "#\\[(-?[0-9]+)]";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(remindContent);

        StringBuffer fieldBuilder = new StringBuffer();
        while (matcher.find()) {
            //#[0]
            WfpTodoRemindFieldEnum remindFieldEnum = WfpTodoRemindFieldEnum.getRemindFieldEnum(DataTransUtil.getIntValue(matcher.group(1)));
            if (remindFieldValueMap.containsKey(remindFieldEnum)) {
                // appendReplacement treats $ and \ in the replacement specially; the values put in
                // by execute are digit-only counts.
                matcher.appendReplacement(fieldBuilder, remindFieldValueMap.get(remindFieldEnum));
            }
        }
        // Copies the text after the last match; with no match at all, the input comes back
        // unchanged.
        matcher.appendTail(fieldBuilder);

        return fieldBuilder.toString();
    }

    /**
     * Labels are cached by tenant and language in a static map. An empty result is fetched
     * again on the next call.
     */
    private String getDefaultRemindContent(int langId, String tenantKey) {
        // For example, tenant "t1" and language 8 give the key "t1_8".
        String cacheKey = tenantKey + "_" + langId;
        String defaultRemindContent = DEFAULT_REMIND_CONTENT_MAP.get(cacheKey);
        if (StringUtils.isEmpty(defaultRemindContent)) {
            // The label lookup receives DEFAULT_REMIND_CONTENT as its fallback text.
            defaultRemindContent = SystemEnv.getHtmlLabelName(140000L, langId, tenantKey, DEFAULT_REMIND_CONTENT);
            // Only non-empty results are stored, so the map never holds an empty value.
            if (!StringUtils.isEmpty(defaultRemindContent)) {
                DEFAULT_REMIND_CONTENT_MAP.put(cacheKey, defaultRemindContent);
            }
        }
        return defaultRemindContent;
    }

    /**
     * Same per-tenant, per-language caching as the default content.
     */
    private String getDefaultEmailRemindTitle(int langId, String tenantKey) {
        // A separate map is used, so this title and the content for the same tenant and language
        // do not overwrite each other under the same key.
        String cacheKey = tenantKey + "_" + langId;
        String defaultEmailTitle = DEFAULT_EMAIL_REMIND_TITLE_MAP.get(cacheKey);
        if (StringUtils.isEmpty(defaultEmailTitle)) {
            // DEFAULT_EMAIL_REMIND_TITLE is passed as the fallback title.
            defaultEmailTitle = SystemEnv.getHtmlLabelName(144200L, langId, tenantKey, DEFAULT_EMAIL_REMIND_TITLE);
            if (!StringUtils.isEmpty(defaultEmailTitle)) {
                DEFAULT_EMAIL_REMIND_TITLE_MAP.put(cacheKey, defaultEmailTitle);
            }
        }
        return defaultEmailTitle;
    }


}
