/*
 * Assembles and adjusts the data behind workflow request notifications. getRequestBaseInfo fills a
 * MsgEntity from the stored request, its path definition and a recalculated title, and
 * setAllWorkflow records every version of the workflow on it. getDynamicParams then turns that
 * entity into the placeholder map for message templates. Remind configuration flows through
 * getRemindSetMessageEvent into getRemindWay and judgeRemindWay, which pick channels, sender and
 * receiver trimming, and removeMsgNotifyReceiver filters recipients against no-disturb settings.
 * insertMsgSendLog and insertRequestMsgRelation persist a sent message and link it to an operate
 * log, while the static helpers convert paragraph markup, escaped line breaks and at-mentions in
 * message text.
 */
package com.zalmevel.workflow.core.util.msg;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cas.client.properties.WeaverCasProperties;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.AtUserEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbMsgNotifyDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.RequestMsgSendLogEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.CommonMsgUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.subrequest.OdocSubRequestRest;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.constant.message.RequestMessageContextEnum;
import com.zalmevel.workflow.core.constant.message.WfcMsgFlowErrorEnum;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flowlog.RequestMsgSendLogDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.flow.SubRequestRpcModuleUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.list.builddata.services.impl.nodisturb.WflNoDisturbMsgNotifyServiceImpl;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean whose collaborators are injected DAOs, local services and RPC references; the
 * instance methods that use them must be called on the container-managed instance, while the
 * static helpers need no injection.
 */
@Component
public class MsgUtil {
    private static final Logger logger = LoggerFactory.getLogger(MsgUtil.class);
    /**
     * Operate-log id that addCreatorFormOperateLogId appends when a list of operate-log ids
     * contains 0.
     */
    public static final long cteatorFormOperateLogId = 10010L;
    /**
     * Holds the same path that getDynamicParams writes inline between the CAS prefix and the
     * request id.
     */
    public static final String mailLinkTag = "/workflow/list/all/flowpage/rightView/";
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    SubRequestUtil subRequestUtil;
    /**
     * RPC client used both for the path's base entity in getRequestBaseInfo and for the version
     * list in setAllWorkflow.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @Autowired
    RequestMsgSendLogDao requestMsgSendLogDao;
    @Autowired
    RequestMsgRelationDao requestMsgRelationDao;
    @Autowired
    WeaverCasProperties weaverCasProperties;
    /**
     * RPC client that supplies the per-workflow remind configuration read in
     * getRemindSetMessageEvent.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest loadPathConfigRest;
    /**
     * RPC client for the application-wide remind settings, which getRemindSetMessageEvent combines
     * with the per-workflow ones.
     */
    @RpcReference(group = "workflow_engine")
    WfpApplyRemindSetRest wfpApplyRemindSetRest;
    @RpcReference
    private RemoteTenantService remoteTenantService;
    @Resource
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Resource
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;
    @Autowired
    SubRequestRpcModuleUtil subRequestRpcModuleUtil;

    /**
     * Returns null when no base record exists for the request in the user's tenant; otherwise the
     * fields come from that record, the path definition and the title parser.
     */
    public MsgEntity getRequestBaseInfo(long requestId, WeaUser user) {
        MsgEntity msgEntity = null;
        RequestBaseInfoEntity requestBaseInfoEntity = this.requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfoEntity != null) {
            long workflowId = requestBaseInfoEntity.getWorkflowId();
            msgEntity = new MsgEntity();
            msgEntity.setRequestMark(requestBaseInfoEntity.getRequestMark());
            WfpPathEntity wfpPathEntity = this.wfpPathRest.buildPathBaseEntity(workflowId, user);
            String workflowName = wfpPathEntity.getWorkflowName();
            msgEntity.setWorkflowName(workflowName);
            msgEntity.setWorkflowTypeId(wfpPathEntity.getWorkflowType());
            msgEntity.setRequestId(requestId);
            msgEntity.setUser(user);
            msgEntity.setWorkflowId(workflowId);
            msgEntity.setCreateDateTime(requestBaseInfoEntity.getCreateDateTime());
            msgEntity.setCreator(requestBaseInfoEntity.getUserId());
            // The title is recalculated by the parser, and the stored request name is only the
            // fallback when parsing yields nothing.
            String requestNameTitle = this.getRequestNameTitle(requestId, workflowId, requestBaseInfoEntity.getRequestName(), user);

            // Must run after setWorkflowId, since setAllWorkflow looks up versions by the entity's
            // workflow id.
            this.setAllWorkflow(msgEntity, user);
            // The stored HTML name goes to requestNameNew, while requestName receives the parsed
            // title.
            msgEntity.setRequestNameNew(requestBaseInfoEntity.getRequestNameHtml());
            msgEntity.setRequestName(requestNameTitle);
            msgEntity.setCurrentDateTime(DateTimeUtil.getCurrentDate());
            msgEntity.setFlowStatusEnum(requestBaseInfoEntity.getFlowStatus());
            msgEntity.setTest(requestBaseInfoEntity.isTest());
        }

        return msgEntity;
    }

    /**
     * Same assembly as the id-based overload, but the caller supplies the base record and the
     * module name steers both the path lookup and the title parsing, so requests of another module
     * are resolved through that module's services.
     */
    public MsgEntity getRequestBaseInfo(RequestBaseInfoEntity requestBaseInfoEntity, WeaUser user, String module) {
        MsgEntity msgEntity = null;
        if (requestBaseInfoEntity != null) {
            long workflowId = requestBaseInfoEntity.getWorkflowId();
            msgEntity = new MsgEntity();
            msgEntity.setRequestMark(requestBaseInfoEntity.getRequestMark());
            // Unlike the other overload, the path lookup here goes through subRequestUtil and
            // takes the module into account.
            WfpPathEntity wfpPathEntity = this.subRequestUtil.buildPathBaseEntity(workflowId, user, module);
            String workflowName = wfpPathEntity.getWorkflowName();
            msgEntity.setWorkflowName(workflowName);
            msgEntity.setWorkflowTypeId(wfpPathEntity.getWorkflowType());
            msgEntity.setRequestId(requestBaseInfoEntity.getRequestId());
            msgEntity.setUser(user);
            msgEntity.setWorkflowId(workflowId);
            msgEntity.setCreateDateTime(requestBaseInfoEntity.getCreateDateTime());
            msgEntity.setCreator(requestBaseInfoEntity.getUserId());
            String requestNameTitle = this.getRequestNameTitleByModule(requestBaseInfoEntity.getRequestId(), workflowId, requestBaseInfoEntity.getRequestName(), module, user);

            this.setAllWorkflow(msgEntity, user);
            msgEntity.setRequestNameNew(requestBaseInfoEntity.getRequestNameHtml());
            msgEntity.setRequestName(requestNameTitle);
            msgEntity.setCurrentDateTime(DateTimeUtil.getCurrentDate());
            msgEntity.setFlowStatusEnum(requestBaseInfoEntity.getFlowStatus());
            msgEntity.setTest(requestBaseInfoEntity.isTest());
        }

        return msgEntity;
    }

    /**
     * Only the listed events carry a data id; for every other event the entity is left unchanged.
     */
    public static void setDataId(String DataId, SendMessageEntity sendMessageEntity) {
        MessageEvent event = sendMessageEntity.getEvent();
        switch(event) {
            case WORK_FLOW_PENGING:
            case WORK_FLOW_RETURN:
            case WORK_FLOW_CC:
            case WORK_FLOW_FORWARD:
            case WORK_FLOW_:
            case WORK_FLOW_CONSUL_NOTOFY:
                // The fall-through reaches an empty default, so nothing else happens after the id
                // is set.
                sendMessageEntity.setDataId(DataId);
            default:
        }
    }

    /**
     * Forces a fresh parse of the title rule for the request; when the parser returns null or an
     * empty title, the caller's default name is returned unchanged, e.g. an empty parse result
     * with default "Leave" gives "Leave".
     */
    public String getRequestNameTitle(long requestId, long workflowId, String defaultRequestName, WeaUser user) {
        RequestTitleParseHandlerImpl requestTitleParseHandlerService = (RequestTitleParseHandlerImpl) (Object) ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
        RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(requestId, workflowId);
        requestNameHtmlParseDto.setReCalcRequestTitle(true);
        RequestTitleParseResultVoEntity requestTitleParseResultVoEntity = requestTitleParseHandlerService.singleTitleParse(requestNameHtmlParseDto);
        return requestTitleParseResultVoEntity != null && StringUtils.isNotEmpty(requestTitleParseResultVoEntity.getRequestNameTitle()) ? DataTransUtil.null2String(requestTitleParseResultVoEntity.getRequestNameTitle()) : defaultRequestName;
    }

    public String getRequestNameTitleByModule(long requestId, long workflowId, String defaultRequestName, String module, WeaUser user) {
        RequestTitleParseHandlerImpl requestTitleParseHandlerService = (RequestTitleParseHandlerImpl) (Object) ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
        RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto(requestId, workflowId);
        requestNameHtmlParseDto.setReCalcRequestTitle(true);
        RequestTitleParseResultVoEntity requestTitleParseResultVoEntity = null;
        // A null or empty module, or one equal to the current module name, is parsed in-process;
        // any other module is parsed through that module's sub-request RPC.
        if (this.isCurrentModule(module)) {
            requestTitleParseResultVoEntity = requestTitleParseHandlerService.singleTitleParse(requestNameHtmlParseDto);
        } else {
            OdocSubRequestRest subRequestRest = this.subRequestRpcModuleUtil.getSubRequestRpc(module);
            // A null payload from the RPC falls through to the default name below.
            requestTitleParseResultVoEntity = subRequestRest.singleTitleParse(requestNameHtmlParseDto, user).getData();
        }
        return requestTitleParseResultVoEntity != null && StringUtils.isNotEmpty(requestTitleParseResultVoEntity.getRequestNameTitle()) ? DataTransUtil.null2String(requestTitleParseResultVoEntity.getRequestNameTitle()) : defaultRequestName;
    }

    /**
     * Convenience overload that skips the per-channel contact checks.
     */
    public UserEntity getUserEntity(long userId) {
        return this.getUserEntity(userId, (SendMessageEntity)null);
    }

    /**
     * Ids 0 and 10000 map to fixed UserEntity constants without an org lookup; any other id is
     * loaded from the org service and gets that employee's name, tenant, language, phone and
     * email.
     */
    public UserEntity getUserEntity(long userId, SendMessageEntity sendMessageEntity) {
        if (userId == 0L) {
            return UserEntity.WORK_FLOW_ROBOT;
        } else if (userId == 10000L) {
            return UserEntity.SYSTEM_USER;
        } else {
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
            UserEntity userEntity = (new UserEntity()).setEmployeeId(employee.getEmployeeId()).setName(employee.getName()).setTenantKey(employee.getTenantKey()).setLanguage(I18nLanguageUtil.getLangId(userId)).setPhone(employee.getMobile()).setEmail(employee.getEmail());
            // These checks only log when an SMS or email channel is requested but the employee has
            // no phone or email; the entity is still returned with the empty contact.
            if (sendMessageEntity != null && sendMessageEntity.getChannels() != null) {
                if (sendMessageEntity.getChannels().contains(MessageChannelEnum.SMS) && StringUtils.isEmpty(employee.getMobile())) {
                    logger.info("调用OrgUtil.getSimpleEmployeeById(userId)没有获取到手机号，userid:" + userId);
                }

                if (sendMessageEntity.getChannels().contains(MessageChannelEnum.EMAIL) && StringUtils.isEmpty(employee.getEmail())) {
                    logger.info("调用OrgUtil.getSimpleEmployeeById(userId)没有获取到邮件，userid:" + userId);
                }
            }

            return userEntity;
        }
    }

    /**
     * Builds the placeholder map for message templates with keys tenantName, requestName,
     * requestMark, creator, sender, url, sendTime and requestLink, plus the current-operator key
     * when the entity has a user; requestMark and url are always empty strings.
     */
    public Map<String, String> getDynamicParams(MsgEntity msgEntity) {
        Map<String, String> dynamicParams = new HashMap();
        // The creator's user is used only in the error logs below.
        WeaUser user = OrgUtil.getUser(msgEntity.getCreator());

        try {
            // The tenant of the entity's user wins; the creator's tenant is used only when the
            // entity has no user or that user's tenant key is empty.
            String tenantKey = msgEntity.getUser() != null && StringUtils.isNotEmpty(msgEntity.getUser().getTenantKey()) ? msgEntity.getUser().getTenantKey() : OrgUtil.getUser(msgEntity.getCreator()).getTenantKey();
            TenantImpl tenant = this.remoteTenantService.findTenant(tenantKey);
            if (tenant == null || tenant.getTenantName() == null || "".equals(tenant.getTenantName())) {
                logger.error("{}获取租户信息为null，tenantKey:{}, userid:{}", new Object[]{msgEntity.getRequestId(), user.getTenantKey(), msgEntity.getCreator()});
            }

            // A missing tenant yields an empty tenantName; if the lookup throws, the key is not
            // added at all.
            dynamicParams.put("tenantName", tenant == null ? "" : tenant.getTenantName());
        } catch (Exception e) {
            logger.error("err", e);
            logger.error("{}获取租户信息报错，tenantKey:{}, userid:{}", new Object[]{msgEntity.getRequestId(), user.getTenantKey(), msgEntity.getCreator()});
        }

        dynamicParams.put("requestName", msgEntity.getRequestName());
        dynamicParams.put("requestMark", "");
        dynamicParams.put("creator", DataTransUtil.null2String(msgEntity.getCreator()));
        // Without an explicit sender, the creator's user name is shown as the sender.
        dynamicParams.put("sender", DataTransUtil.null2String(msgEntity.getSender() == null ? OrgUtil.getUser(msgEntity.getCreator()).getUserName() : msgEntity.getSender().getUserName()));
        dynamicParams.put("url", "");
        // The current time is formatted as yyyy-MM-dd HH:mm:ss with no zone conversion; it must be
        // set on the entity, because formatting a null LocalDateTime throws.
        LocalDateTime localDateTime = msgEntity.getCurrentDateTime();
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String createTime = dateTimeFormatter.format(localDateTime);
        dynamicParams.put("sendTime", createTime);
        String preFix = this.weaverCasProperties.getCasClientPrefix();
        String escapedRequestName = escapeHtmlText(msgEntity.getRequestName());
        // For prefix P, request 123 and name "A & B" this yields <a
        // href='P/workflow/list/all/flowpage/rightView/123' title='A &amp; B'>A &amp; B</a>. The
        // visible text and the title both use the escaped name.
        String linkUrl = "<a href='" + preFix + "/workflow/list/all/flowpage/rightView/" + msgEntity.getRequestId() + "' title='" + escapedRequestName + "'>" + escapedRequestName + "</a>";
        dynamicParams.put("requestLink", linkUrl);
        if (msgEntity.getUser() != null) {
            dynamicParams.put(RequestMessageContextEnum.REQUEST_CURRENT_OPERATOR.getContentKey(), DataTransUtil.null2String(msgEntity.getUser().getUserName()));
        }

        return dynamicParams;
    }

    /**
     * Does nothing for a null or empty list or when 0 is absent; otherwise appends
     * cteatorFormOperateLogId, e.g. [0, 55] becomes [0, 55, 10010]. The list must be mutable, and
     * a repeated call appends the id again since an existing 10010 is not checked.
     */
    public static void addCreatorFormOperateLogId(List<Long> operateLogIds) {
        if (operateLogIds != null && operateLogIds.size() > 0) {
            if (!operateLogIds.contains(0L)) {
                return;
            }

            operateLogIds.add(cteatorFormOperateLogId);
        }
    }

    /**
     * Passes a newly created SendMessageEntity rather than null to the shared converter.
     */
    @Deprecated
    public List<UserEntity> setToUserEntityList(Set<Long> receivers) {
        return this.setToUserEntityList(receivers, new SendMessageEntity());
    }

    @Deprecated
    public List<UserEntity> setToUserEntityList(Set<Long> receivers, SendMessageEntity sendMessageEntity) {
        return CommonMsgUtil.setToUserEntityList(receivers, sendMessageEntity);
    }

    /**
     * Sets of at most 200 receivers go through the deprecated path without the tenant key; larger
     * sets use the tenant-aware converter with a null SendMessageEntity, e.g. 150 ids take the
     * first branch and 201 ids the second. A null set throws on size().
     */
    public List<UserEntity> setToUserEntityList(Set<Long> receivers, String tenantKey) {
        return receivers.size() <= 200 ? this.setToUserEntityList(receivers) : this.setToUserEntityList(receivers, (SendMessageEntity)null, tenantKey);
    }

    public List<UserEntity> setToUserEntityList(Set<Long> receivers, SendMessageEntity sendMessageEntity, String tenantKey) {
        return CommonMsgUtil.setToUserEntityList(receivers, sendMessageEntity, tenantKey);
    }

    /**
     * Overload that logs the receivers held by sendMsgEntity itself.
     */
    public void insertMsgSendLog(SendMessageEntity sendMsgEntity, MsgEntity msgEntity, WeaResult<Long> result, WeaUser user) {
        this.insertMsgSendLog(sendMsgEntity, msgEntity, result, user, (Set)null);
    }

    /**
     * Writes one send-log row per call; a failure while building or inserting the row is logged
     * with the request id and does not reach the caller.
     */
    public void insertMsgSendLog(SendMessageEntity sendMsgEntity, MsgEntity msgEntity, WeaResult<Long> result, WeaUser user, Set<Long> receiversSet) {
        try {
            RequestMsgSendLogEntity msgSendLogEntity = new RequestMsgSendLogEntity();
            msgSendLogEntity.setId(IdGenerator.generate());
            msgSendLogEntity.setRequestId(msgEntity.getRequestId());
            msgSendLogEntity.setRequestName(msgEntity.getRequestName());
            // The event is stored as its code and description joined by a space.
            msgSendLogEntity.setMessageEvent(sendMsgEntity.getEvent().getCode() + " " + sendMsgEntity.getEvent().getDesc());
            msgSendLogEntity.setMsgText(sendMsgEntity.getText());
            // A non-empty explicit receiver set overrides the entity's receivers in the log;
            // collections are stored as JSON text, as are the channels, params, sender and result
            // below.
            msgSendLogEntity.setReceiver(JSONObject.toJSONString(CollectionUtils.isEmpty(receiversSet) ? sendMsgEntity.getReceivers() : receiversSet));
            msgSendLogEntity.setMessageChannel(JSONObject.toJSONString(sendMsgEntity.getChannels()));
            msgSendLogEntity.setDynamicParams(JSONObject.toJSONString(sendMsgEntity.getDynamicParams()));
            msgSendLogEntity.setSender(JSONObject.toJSONString(sendMsgEntity.getSender()));
            msgSendLogEntity.setTenantKey(user.getTenantKey());
            msgSendLogEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            msgSendLogEntity.setSendTime(DateTimeUtil.getCurrentDate());
            msgSendLogEntity.setCreator(user.getUserId());
            msgSendLogEntity.setSendResult(JSONObject.toJSONString(result));
            this.requestMsgSendLogDao.insert(msgSendLogEntity);
        } catch (Exception e) {
            logger.error("{}消息日志记录失败", msgEntity.getRequestId(), e);
        }

    }

    /**
     * Links a message to an operate log; ids of 0 or below are only logged and nothing is written.
     * The single row goes through batchInsert.
     */
    public void insertRequestMsgRelation(long msgId, long requestId, long operateLogId, WeaUser user) {
        if (operateLogId <= 0L) {
            logger.info("{}操作日志id小于0，不记录消息关联表,{},{}", new Object[]{requestId, msgId, operateLogId});
        } else {
            MsgRelationEntity msgRelationEntity = new MsgRelationEntity();
            msgRelationEntity.setId(IdGenerator.generate());
            msgRelationEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            msgRelationEntity.setCreator(user.getUserId());
            msgRelationEntity.setTenantKey(user.getTenantKey());
            msgRelationEntity.setRequestId(requestId);
            msgRelationEntity.setOperateLogId(operateLogId);
            msgRelationEntity.setMsgId(msgId);
            this.requestMsgRelationDao.batchInsert(Arrays.asList(msgRelationEntity));
        }

    }

    /**
     * Collects remind settings into a map keyed messageSenderType, smsRemind, emailRemind,
     * archiveNoRemind and ccNoRemind. messageSenderType is added before the try, so it is present
     * even when the per-workflow config is missing or loading fails, and smsRemind and emailRemind
     * are only ever added as 1.
     */
    public Map<String, Object> getRemindSetMessageEvent(long workflowId, WeaUser user) {
        Map<String, Object> setMap = new HashMap();
        // The application-level config is read outside the try, so a failure here propagates to
        // the caller.
        WfpApplyRemindSetEntity applyRemindSetConfig = this.wfpApplyRemindSetRest.getApplyRemindSetConfig(user);
        boolean applySetSmsRemind = BoolTransUtil.toBool(applyRemindSetConfig.getSmsRemind());
        boolean applySetEmailRemind = BoolTransUtil.toBool(applyRemindSetConfig.getEmailRemind());
        setMap.put("messageSenderType", applyRemindSetConfig.getMessageSenderType());
        boolean smsRemind = false;
        boolean emailRemind = false;
        boolean defaultSms = false;
        boolean defaultEmail = false;
        boolean archiveNoRemind = false;
        boolean ccNoRemind = false;

        try {
            RemindSetRestCondition remindSetRestCondition = new RemindSetRestCondition(workflowId);
            WfpRemindConfigEntity wfpRemindConfigEntity = this.loadPathConfigRest.getRemindConfig(remindSetRestCondition, user);
            // Without a per-workflow config only messageSenderType is returned.
            if (wfpRemindConfigEntity == null) {
                return setMap;
            }

            smsRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind());
            emailRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind());
            defaultSms = BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultSms());
            defaultEmail = BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultEmail());
            archiveNoRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getArchiveNoRemind());
            ccNoRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getCcNoRemind());
            // A channel is enabled only when both the application setting and the workflow setting
            // are on; e.g. application SMS on with workflow SMS off leaves smsRemind out of the
            // map.
            if (applySetSmsRemind && smsRemind) {
                setMap.put("smsRemind", 1);
            }

            if (applySetEmailRemind && emailRemind) {
                setMap.put("emailRemind", 1);
            }

            setMap.put("archiveNoRemind", archiveNoRemind ? 1 : 0);
            setMap.put("ccNoRemind", ccNoRemind ? 1 : 0);
        } catch (Exception e) {
            logger.error("err", e);
        }

        return setMap;
    }

    /**
     * CLOUD_BRIDGE and IM are always included, and SMS and EMAIL are added from the remind map.
     * Example: smsRemind 1, emailRemind 1 and archiveNoRemind 0 give {CLOUD_BRIDGE, IM, SMS,
     * EMAIL}; with archiveNoRemind 1 the result is {CLOUD_BRIDGE, IM}.
     */
    public Set<MessageChannelEnum> getRemindWay(long workflowId, WeaUser user, boolean isArchive) {
        Set<MessageChannelEnum> messageChannelEnumSet = new HashSet();
        messageChannelEnumSet.add(MessageChannelEnum.CLOUD_BRIDGE);
        messageChannelEnumSet.add(MessageChannelEnum.IM);
        Map<String, Object> messageSetMap = this.getRemindSetMessageEvent(workflowId, user);
        boolean smsRemind = false;
        boolean mailRemind = false;
        if (DataTransUtil.getIntValue(messageSetMap.get("smsRemind")) == 1) {
            smsRemind = true;
        }

        if (DataTransUtil.getIntValue(messageSetMap.get("emailRemind")) == 1) {
            mailRemind = true;
        }

        // archiveNoRemind set to 1 clears both flags computed above.
        if (DataTransUtil.getIntValue(messageSetMap.get("archiveNoRemind")) == 1) {
            smsRemind = false;
            mailRemind = false;
        }

        if (smsRemind) {
            messageChannelEnumSet.add(MessageChannelEnum.SMS);
        }

        if (mailRemind) {
            messageChannelEnumSet.add(MessageChannelEnum.EMAIL);
        }

        return messageChannelEnumSet;
    }

    /**
     * Fills the entity's sender, remind flags, remind map and TO_DO receivers from the remind
     * configuration. The sender is decided in order: keep an existing one or fall back to the
     * user, replace it with the creator when the sender type is SUBMITTER, then replace it with
     * the user again in the FORMDATAREPORT module, so the last matching rule wins.
     */
    public void judgeRemindWay(MsgEntity msgEntity, Set<Long> ccReceiver, RequestOperateTypeEnum operateTypeEnum, WeaUser user) {
        if (operateTypeEnum == RequestOperateTypeEnum.SUBMIT && msgEntity.getSender() == null) {
            msgEntity.setSender(user);
        }

        if (msgEntity.getSender() == null) {
            msgEntity.setSender(user);
        }

        msgEntity.setImRemind(true);
        Map<String, Object> messageSetMap = this.getRemindSetMessageEvent(msgEntity.getWorkflowId(), user);
        msgEntity.setMessageSetMap(messageSetMap);
        // With a SUBMITTER sender type, another user's action is sent in the creator's name.
        if (DataTransUtil.getIntValue(messageSetMap.get("messageSenderType")) == MessageSenderTypeEnum.SUBMITTER.getType()) {
            msgEntity.setSender(OrgUtil.getUser(msgEntity.getCreator()));
        }

        if (ModuleUtil.getModule() == ModuleType.FORMDATAREPORT.getType()) {
            msgEntity.setSender(user);
        }

        if (DataTransUtil.getIntValue(messageSetMap.get("smsRemind")) == 1) {
            msgEntity.setSmsRemind(true);
        }

        if (DataTransUtil.getIntValue(messageSetMap.get("emailRemind")) == 1) {
            msgEntity.setEmailRemind(true);
        }

        // Auto-agent operations carry no SMS or email reminders.
        if (operateTypeEnum == RequestOperateTypeEnum.AUTO_AGENT) {
            msgEntity.setSmsRemind(false);
            msgEntity.setEmailRemind(false);
        }

        // Applies only when the entity already has receivers for the COMPLETE event.
        if (DataTransUtil.getIntValue(messageSetMap.get("archiveNoRemind")) == 1 && msgEntity.getMessageReceiver(MessageEvent.COMMPLETE) != null && msgEntity.getMessageReceiver(MessageEvent.COMMPLETE).size() > 0) {
            msgEntity.setSmsRemind(false);
            msgEntity.setEmailRemind(false);
        }

        // Removes CC receivers from the TO_DO receivers: the set returned by getMessageReceiver is
        // changed in place and put back, and openCCNoRemind records that the filter ran. E.g.
        // TO_DO {1, 2, 3} with CC {2} becomes {1, 3}.
        if (DataTransUtil.getIntValue(messageSetMap.get("ccNoRemind")) == 1 && ccReceiver != null && ccReceiver.size() > 0 && msgEntity.getMessageReceiver(MessageEvent.TO_DO) != null) {
            Set<Long> unReadReceive = msgEntity.getMessageReceiver(MessageEvent.TO_DO);
            unReadReceive.removeAll(ccReceiver);
            msgEntity.putMessageReceiver(MessageEvent.TO_DO, unReadReceive);
            msgEntity.setOpenCCNoRemind(true);
        }

        msgEntity.setSmsRemind(false);
        msgEntity.setEmailRemind(false);
    }

    /**
     * Starts from the type derived by RequestOperateTypeEnum.getFlowType and applies overrides:
     * REJECT_APPLY_AGREE gives reject, MANDATORY_ARCHIVE and SUPERVISE return their own types at
     * once, joined-sign or minus-approval submits map by node type, and a repeated submit from the
     * start node gives reSubmit.
     */
    public MsgOptTypeEnum getMsgOptType(RequestOperateTypeEnum operateType, WfpNodeType nodeType, Long requestId, WeaUser user) {
        MsgOptTypeEnum flowType = RequestOperateTypeEnum.getFlowType(operateType, nodeType);
        if (operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
            flowType = MsgOptTypeEnum.reject;
        }

        if (operateType == RequestOperateTypeEnum.MANDATORY_ARCHIVE) {
            return MsgOptTypeEnum.mandatoryArchive;
        } else if (operateType == RequestOperateTypeEnum.SUPERVISE) {
            return MsgOptTypeEnum.supervise;
        } else {
            if ((operateType == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT || operateType == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT) && nodeType != null) {
                // APPROVE and VOTE nodes give approve; any other non-null node type gives verify.
                flowType = nodeType != WfpNodeType.APPROVE && nodeType != WfpNodeType.VOTE ? MsgOptTypeEnum.verify : MsgOptTypeEnum.approve;
            }

            // The resubmit check needs both the request id and the user; without them the type
            // computed so far is returned.
            if (requestId != null && user != null) {
                if (nodeType == WfpNodeType.START && operateType == RequestOperateTypeEnum.SUBMIT) {
                    // The user's operates come back ordered by weight and only the first is
                    // checked: an operate round above 1 gives reSubmit, e.g. round 2 yields
                    // reSubmit while round 1 keeps the derived type.
                    List<OperateEntity> operateEntityList = this.operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
                    if (operateEntityList.size() > 0) {
                        OperateEntity operateEntity = operateEntityList.get(0);
                        if (operateEntity.getOperateRound() > 1) {
                            flowType = MsgOptTypeEnum.reSubmit;
                        }
                    }
                }

                return flowType;
            } else {
                return flowType;
            }
        }
    }

    /**
     * True only for the WORKFLOW, ODOC and EBUILDER module types.
     */
    public static boolean needSubdivideMsgEvent(int module) {
        return module == ModuleType.WORKFLOW.getType() || module == ModuleType.ODOC.getType() || module == ModuleType.EBUILDER.getType();
    }

    /**
     * Returns the first entry whose content type and remind type both equal the given strings, or
     * null when the list is null, empty or has no match; an entry's content type goes through
     * null2String before the comparison.
     */
    public WfpRemindContentEntity getRemindContent(List<WfpRemindContentEntity> wfpRemindContentList, String remindType, String contentType) {
        if (CollectionUtils.isEmpty(wfpRemindContentList)) {
            return null;
        } else {
            Iterator<WfpRemindContentEntity> iterator = wfpRemindContentList.iterator();

            while(iterator.hasNext()) {
                WfpRemindContentEntity wfpRemindContentEntity = iterator.next();
                String contentTypeParam = DataTransUtil.null2String(wfpRemindContentEntity.getContentType());
                if (contentTypeParam.equals(contentType)) {
                    String remindTypeParam = wfpRemindContentEntity.getRemindType();
                    if (remindTypeParam.equals(remindType)) {
                        return wfpRemindContentEntity;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Does nothing if either argument is null; otherwise makes sure the send entity has an Entity
     * and copies the creator and creation time into it.
     */
    public void setEntity(MsgEntity msgEntity, SendMessageEntity sendMsgEntity) {
        if (sendMsgEntity != null && msgEntity != null) {
            Entity entity = sendMsgEntity.getEntity();
            if (entity == null) {
                entity = new Entity();
                sendMsgEntity.setEntity(entity);
            }

            entity.setCreatorId(msgEntity.getCreator());
            // The LocalDateTime is interpreted in the JVM's default zone to build the Date, and a
            // null creation time throws here.
            entity.setCreateTime(Date.from(msgEntity.getCreateDateTime().atZone(ZoneId.systemDefault()).toInstant()));
        }
    }

    /**
     * Stores two system values for the request: the plain title under REQUEST_NAME and an HTML
     * anchor under REQUEST_NAME_LINK whose href is the CAS prefix, MsgUrlUtil.getLinkUrl() and the
     * request id, with the escaped title as text and tooltip. An existing entry under either key
     * is replaced.
     */
    public void setRequestNameSysValue(Map<SystemContext, WfFieldValueEntity> systemContextValue, String requestNameTitle, long requestId) {
        String preFix = this.weaverCasProperties.getCasClientPrefix();
        String escapedRequestName = escapeHtmlText(requestNameTitle);
        String linkUrl = "<a href='" + preFix + MsgUrlUtil.getLinkUrl() + requestId + "' title='" + escapedRequestName + "'>" + escapedRequestName + "</a>";
        WfFieldValueEntity requestName = new WfFieldValueEntity();
        requestName.setRealValue(requestNameTitle);
        requestName.setName(SystemContext.REQUEST_NAME.getLaebel());
        systemContextValue.put(SystemContext.REQUEST_NAME, requestName);
        WfFieldValueEntity requestNameLink = new WfFieldValueEntity();
        requestNameLink.setRealValue(linkUrl);
        requestNameLink.setName(SystemContext.REQUEST_NAME_LINK.getLaebel());
        systemContextValue.put(SystemContext.REQUEST_NAME_LINK, requestNameLink);
    }

    /**
     * Returns null for null input.
     */
    private static String escapeHtmlText(String text) {
        if (text == null) {
            return null;
        }
        // escapeHtml4 leaves the single quote alone, but the href and title attributes built from
        // this text are delimited by single quotes. Turning it into &#39; keeps a quote in a
        // request name from ending the attribute. For example "A & B's" becomes "A &amp; B&#39;s".
        return StringEscapeUtils.escapeHtml4(text).replace("'", "&#39;");
    }

    /**
     * Lists the events exempt from no-disturb filtering; a null event is not exempt.
     */
    private boolean unMsgNotifyEvent(MessageEvent event) {
        if (event == null) {
            return false;
        } else {
            return event == MessageEvent.SHARE || event == MessageEvent.Urging || event == MessageEvent.SUPERIVISE;
        }
    }

    /**
     * Removes receivers that the no-disturb service does not return as notifiable, changing
     * sendMsgEntity's receiver list in place. Exempt events, an empty receiver list and a null
     * service result leave the list unchanged, and any exception is logged and swallowed, leaving
     * the list as it was at that point.
     */
    public void removeMsgNotifyReceiver(MsgEntity msgEntity, SendMessageEntity sendMsgEntity, WeaUser user) {
        try {
            MessageEvent event = sendMsgEntity.getEvent();
            if (this.unMsgNotifyEvent(event)) {
                return;
            }

            List<UserEntity> receivers = sendMsgEntity.getReceivers();
            if (receivers == null || receivers.size() <= 0) {
                return;
            }

            List<Long> receriverIds = receivers.stream().map((userEntity) -> {
                return userEntity.getEmployeeId();
            }).collect(Collectors.toList());
            // The service is resolved for the user's context, and its result lists the receiver
            // ids that may be notified.
            WflNoDisturbMsgNotifyServiceImpl service = (WflNoDisturbMsgNotifyServiceImpl) (Object) ServiceUtil.getService(WflNoDisturbMsgNotifyServiceImpl.class, user);
            WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto = new WflNoDisturbMsgNotifyDto();
            wflNoDisturbMsgNotifyDto.setRequestId(msgEntity.getRequestId());
            wflNoDisturbMsgNotifyDto.setTenantKey(user.getTenantKey());
            wflNoDisturbMsgNotifyDto.setOperateUserId(user.getUserId());
            wflNoDisturbMsgNotifyDto.setFixWorkflowId(msgEntity.getWorkflowId());
            wflNoDisturbMsgNotifyDto.setNotifyUserIdList(receriverIds);
            WflCommonRtnDTO<List<Long>> listWflCommonRtnDTO = service.verifyUserForMsgNotify(wflNoDisturbMsgNotifyDto);
            List<Long> rtnData = (List)listWflCommonRtnDTO.getRtnData();
            if (rtnData != null) {
                StringBuilder sb = new StringBuilder();
                // drop receivers that are not allowed to be notified and collect them for the log
                Iterator<UserEntity> iterator = receivers.iterator();
                while (iterator.hasNext()) {
                    UserEntity receriver = iterator.next();
                    if (!rtnData.contains(receriver.getEmployeeId())) {
                        iterator.remove();
                        // Each removed receiver appends ",id,name" to the log text, e.g. two
                        // removals give ",7,a,9,b".
                        sb.append(",").append(receriver.getEmployeeId()).append(",").append(receriver.getName());
                    }
                }
                if (sb.length() > 0) {
                    logger.info("{}免到扰过滤人员{}", msgEntity.getRequestId(), sb);
                }
            }
        } catch (Exception e) {
            logger.error("{}消息免打扰计算失败", msgEntity.getRequestId(), e);
        }

    }

    /**
     * Maps a menu type to the sign-display view type; SUBMIT gives approve, VERIFY and AGREE give
     * realize, and menu types not listed give null. A null menuType throws NullPointerException at
     * the switch.
     */
    public static WfpSignShowViewTypeEnum menu2OperateType(WfpMenuType menuType) {
        switch(menuType) {
            case SUBMIT:
                return WfpSignShowViewTypeEnum.VIEW_TYPE_APPROVE;
            case VERIFY:
            case AGREE:
                return WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE;
            case POSTIL_FORWARD:
                return WfpSignShowViewTypeEnum.VIEW_TYPE_POSTIL;
            case REPLY:
                return WfpSignShowViewTypeEnum.VIEW_TYPE_TPOSTIL;
            case INSTRUCTION:
                return WfpSignShowViewTypeEnum.VIEW_TYPE_RPOSTIL;
            case CIRCULATE_REC:
                return WfpSignShowViewTypeEnum.CHUANYUE_REC;
            case REJECT:
                return WfpSignShowViewTypeEnum.VIEW_TYPE_REJECT;
            default:
                return null;
        }
    }

    /**
     * Dispatches MSG_MENU_OPERATED_OVER with a minimal runtime context marked as a message-entry
     * submit. The extra map always has userCurrentNodeId; result is added as msgFlowErrorEnum or
     * operateResult depending on its type, and a result of any other type is not passed on.
     */
    public void sendFlowErrorRemind(Long requestId, Long workflowId, Long userCurrentNodeId, WeaUser user, Object result) {
        RequestRuntimeDataEntity runtimeDataEntity = new RequestRuntimeDataEntity();
        runtimeDataEntity.setRequestId(requestId);
        runtimeDataEntity.setWorkflowId(workflowId);
        runtimeDataEntity.setCurrentUser(user);
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();
        requestParamData.setFlowOperateSource(FlowOperateSourceEnum.MSG_ENTRY_SUBMIT);
        runtimeDataEntity.setRequestParamData(requestParamData);
        Map<String, Object> map = new HashMap(4);
        map.put("userCurrentNodeId", userCurrentNodeId);
        if (result instanceof WfcMsgFlowErrorEnum) {
            map.put("msgFlowErrorEnum", result);
        }

        if (result instanceof RequestOperationResultEntity) {
            map.put("operateResult", result);
        }

        this.flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.MSG_MENU_OPERATED_OVER}, runtimeDataEntity, map);
    }

    /**
     * Returns true when the global config is missing or its value is "0", and false for any other
     * value.
     */
    public boolean isSendFeedbackByConfig() {
        GlobalConfigEntity config = this.wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_NON_REVIEW_SEND_FEEDBACK);
        return config == null || "0".equals(config.getConfigValue());
    }

    /**
     * Runs only when neither the active id nor the version set is set, so a second call leaves the
     * entity unchanged. Every version id from the path service goes into the set, a version
     * flagged active "true" becomes the active id (the last one if several are flagged), and the
     * entity's own workflow id is always added, even when the version list is null.
     */
    public void setAllWorkflow(MsgEntity msgEntity, WeaUser user) {
        if (msgEntity.getActiveWorkflowId() == null && msgEntity.getAllWorkflowId() == null) {
            List<Map<String, Object>> allWorkflowMap = Optional.ofNullable(this.wfpPathRest.getAllVersionListMap(msgEntity.getWorkflowId(), user)).orElse(new ArrayList());
            Set<Long> allWorkflow = new HashSet();
            msgEntity.setAllWorkflowId(allWorkflow);
            Iterator<Map<String, Object>> iterator = allWorkflowMap.iterator();

            while(iterator.hasNext()) {
                Map<String, Object> map = iterator.next();
                if (map != null) {
                    long workflowId = DataTransUtil.getLongValue(map.get("workflowId"));
                    allWorkflow.add(workflowId);
                    if ("true".equals(DataTransUtil.null2String(map.get("isActive")))) {
                        msgEntity.setActiveWorkflowId(workflowId);
                    }
                }
            }

            allWorkflow.add(msgEntity.getWorkflowId());
        }

    }

    /**
     * A null or empty module name counts as the current module.
     */
    private boolean isCurrentModule(String moduleType) {
        return Strings.isNullOrEmpty(moduleType) || moduleType.equals(ModuleUtil.getModuleName());
    }

    /**
     * Inserts an escaped line break between adjacent paragraphs. The source literal holds four
     * backslashes, which the regex replacement reduces to two, so "<p>a</p><p>b</p>" becomes
     * "<p>a</p>", two backslashes, n, "<p>b</p>", the marker replaceLineBreak turns into a
     * newline. Only paragraphs with nothing between them are matched.
     */
    public static String tempTextAddLine(String tempText) {
        if (StringUtils.isEmpty(tempText)) {
            return tempText;
        } else {
            String suffixStr = "</p>\\\\\\\\n<p>";
            return tempText.replaceAll("</p><p>", suffixStr);
        }
    }

    /**
     * Replaces each marker of two backslashes followed by n with a real newline; the inverse of
     * addLineBreak.
     */
    public static String replaceLineBreak(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        } else {
            return text.replace("\\\\n", "\n");
        }
    }

    /**
     * Turns each newline into two backslashes followed by n, the same marker tempTextAddLine
     * inserts.
     */
    public static String addLineBreak(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        } else {
            return text.replace("\n", "\\\\n");
        }
    }

    /**
     * Trims the text, then strips leading markers of two backslashes and n, trimming after each,
     * so encoded blank lines at the start vanish while markers later in the text stay; e.g. two
     * leading markers separated by spaces before "hi" leave "hi".
     */
    public static String filterStartLine(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        } else {
            String startStr = "\\\\n";
            String str = text.trim();

            while(str.startsWith(startStr)) {
                str = str.substring(startStr.length()).trim();
            }

            return str;
        }
    }

    /**
     * Removes whitespace-only paragraphs from the start. The first pass removes the first
     * whitespace-only paragraph wherever it sits, later passes run only while the text begins with
     * one, and "<p></p>" is never matched because the pattern needs at least one whitespace
     * character. E.g. "<p> </p><p> </p><p>x</p>" becomes "<p>x</p>".
     */
    public static String filterStartP(String tempText) {
        if (org.springframework.util.StringUtils.isEmpty(tempText)) {
            return tempText;
        } else {
            String regex = "<p>\\s+</p>";

            do {
                tempText = tempText.replaceFirst(regex, "").trim();
            } while(tempText.matches("<p>\\s+</p>.*"));

            return tempText;
        }
    }

    public static String replaceAtId2Name(String remark, List<AtUserEntity> atUsers) {
        try {
            StringBuffer result = new StringBuffer();
            if (StringUtils.isEmpty(remark)) {
                return remark;
            } else if (CollectionUtils.isEmpty(atUsers)) {
                return remark;
            } else {
                Pattern atPattern = Pattern.compile(":@\\d+;");
                Matcher matcher = atPattern.matcher(remark);
                int userIdIndex = 0;

                // the n-th ":@id;" mention is replaced by the name of the n-th at-user
                while(userIdIndex < atUsers.size() && matcher.find()) {
                    AtUserEntity userEntity = atUsers.get(userIdIndex);
                    String name = userEntity.getName();
                    if (!"".equals(name)) {
                        // quoteReplacement keeps a dollar sign or backslash in a name from being
                        // read as a group reference.
                        matcher.appendReplacement(result, Matcher.quoteReplacement("@" + name));
                    }

                    ++userIdIndex;
                }

                // appendTail copies the rest of the remark, and earlier appendReplacement calls
                // carry over any mentions skipped above.
                matcher.appendTail(result);
                return result.toString();
            }
        } catch (Throwable e) {
            logger.error("-----> 解析@报错", e);
            return remark;
        }
    }
}
