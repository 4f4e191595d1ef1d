/*
 * Builds the mail and SMS reminder messages for one workflow request from the shared running data,
 * adding one MailAndSmsMsgInfoEntity per node/remind-type/language key that yields any content.
 * Before the loop it loads the request, every system-context value and the computed title, and for
 * reject-end events the last reject reason. Each key's channels come from the node's remind ways.
 * Templates come from the whole config or the per-node set, depending on remind scope, and are
 * picked per language and filled by ParseSysAndFormValueCmd. Attachment ids and a generated form
 * PDF are cached on the running data, so later keys reuse them.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cas.client.properties.WeaverCasProperties;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgInfoEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class CalculateRemindContextCmd extends AbstractMsgCommonCmd<RemindRunningDataEntity> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    WeaverCasProperties weaverCasProperties;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    MsgUtil msgUtil;

    /**
     * Holds the request id, workflow id and event type of the request being reminded; execute
     * reads it throughout.
     */
    MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    @Autowired
    WfFormFieldService wfFormFieldService;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @Autowired
    private RequestLogUtil requestLogUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    @Autowired
    private FlowInfoDao flowInfoDao;


    /**
     * super registers this command's log in runningData and takes runningData's user; the explicit
     * user then replaces it, so the tenant key, user id and language used below come from this
     * argument.
     */
    public CalculateRemindContextCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam, WeaUser user) {
        super(runningData);
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }


    /**
     * Needs runningData to already hold the remind config, the node reminder map, the node
     * remind-way map and, for INCLUDE scope, the node remind sets. Results are added to
     * runningData's message list, and the same runningData object is returned.
     */
    @Override
    public RemindRunningDataEntity execute(CommandContext commandContext) {

        WfpRemindConfigEntity wfpRemindConfigEntity = runningData.getRemindConfigEntity();
        Map<Long, WfpRemindNodeSetEntity> nodeRemindSetMap = runningData.getNodeRemindSetMap();

        WfpNodeScopeEnum remindScope = wfpRemindConfigEntity.getRemindScope();

        // Each entry maps a composite key to the receivers for that node, remind type and
        // language.
        Iterator<Map.Entry<String, Set<Long>>> iterator = runningData.getNodeReminderMap().entrySet().iterator();

        RequestBaseInfoEntity requestBaseInfo = this.requestBaseDao.findByRequestId(mailAndSmsMsgParam.getRequestId(), user.getTenantKey());
        // Loads every SystemContext value once; each placeholder parse in the loop reuses this
        // same map.
        Map<SystemContext, WfFieldValueEntity> systemContextValue = sysContextValueUtil.getMoreSystemContextValue(mailAndSmsMsgParam.getRequestId(), Arrays.asList(SystemContext.values()), mailAndSmsMsgParam.getWorkflowId(), user);
        String requestNameTitle = msgUtil.getRequestNameTitle(mailAndSmsMsgParam.getRequestId(), mailAndSmsMsgParam.getWorkflowId(), requestBaseInfo.getRequestName(), this.user);

        // The raw request name and the computed title are recorded in this command's execution
        // data for tracing.
        cmdExecuteLog.getExeCmdData().put("requestName", requestBaseInfo.getRequestName());
        cmdExecuteLog.getExeCmdData().put("requestNameTitle", requestNameTitle);

        // Runs before any parsing, so whatever it writes into systemContextValue is seen by every
        // ParseSysAndFormValueCmd call below.
        msgUtil.setRequestNameSysValue(systemContextValue, requestNameTitle, mailAndSmsMsgParam.getRequestId());

        // 数据准备 - 退回原因
        RequestFlowInfoEntity flowInfo = null;
        // For every other event type flowInfo stays null, and splicingContent then returns content
        // unchanged.
        if (mailAndSmsMsgParam.getEventType() == WorkflowOperateEventType.REJECT_END){
            // 获取退回原因相关配置
            List<WfpRejectReasonSetRpcDTO> rejectReasonConfig = wfpRejectReasonSetRest.getBatchRejectReasonSet(Arrays.asList(requestBaseInfo.getWorkflowId()), user.getUserId());
            // Only the first returned setting is checked, and the reason is loaded only when that
            // setting is both enabled and marked to show in the sign view.
            if (!CollectionUtils.isEmpty(rejectReasonConfig) && rejectReasonConfig.get(0).isEnableSet() && rejectReasonConfig.get(0).isViewInSign()){
                // A missing reject record is replaced with an empty entity, so the id read next
                // comes from an object rather than null.
                flowInfo = Optional.ofNullable(flowInfoDao.findLastRejectFlowInfoByLastNodeId(requestBaseInfo.getRequestId(), requestBaseInfo.getLastNodeId(), user.getTenantKey())).orElse(new RequestFlowInfoEntity());
                long rejectReasonId = flowInfo.getRejectReasonId();
                // A zero id means there is nothing to rename. Otherwise the name passes through
                // replaceRejectReasonName on a throwaway log entity and is read back from it, so
                // the helper is relied on to rewrite that entity in place.
                if (rejectReasonId != 0){
                    RequestLogEntity logEntity = new RequestLogEntity();
                    logEntity.setRejectReasonId(rejectReasonId);
                    logEntity.setRejectReasonName(flowInfo.getRejectReasonName());
                    requestLogUtil.replaceRejectReasonName(Arrays.asList(logEntity), user.getUserId());
                    flowInfo.setRejectReasonName(logEntity.getRejectReasonName());
                }
            }
        }

        while (iterator.hasNext()){

            Map.Entry<String, Set<Long>> next = iterator.next();

            //key:nodeId_remindType_languageId
            String key = next.getKey();
            // Example: key "12_3_8" gives nodeId 12, remindType "3" and languageId 8; a key with
            // fewer than three parts throws ArrayIndexOutOfBoundsException when keys[1] or keys[2]
            // is read.
            String[] keys = key.split("_");
            // 提醒节点
            long nodeId = DataTransUtil.getLongValue(keys[0]);
            // 提醒类型
            String remindType = keys[1];
            // 语言id
            int languageId = DataTransUtil.getIntValue(keys[2]);
            // 获取提醒对象
            Set<Long> reminduser = next.getValue();
            // 提醒方式
            Set<MessageChannelEnum> channelEnums = runningData.getNodeRemindWayMap().get(nodeId);

            // A node with no remind ways produces no message for any of its keys; the node id is
            // logged and the key is skipped.
            if (channelEnums == null || channelEnums.size()==0){
                cmdExecuteLog.addExeCmdMsg("节点提醒方式为null，" + nodeId);
                continue;
            }
            // 消息对象初始化
            MailAndSmsMsgInfoEntity mailAndSmsMsgInfoEntity = new MailAndSmsMsgInfoEntity();
            // 接受用户
            mailAndSmsMsgInfoEntity.setReceivers(reminduser);
            // 渠道
            channelEnums = new HashSet<>(channelEnums);
            // Storing the copy means the EMAIL or SMS removals below change only the channels this
            // message is sent on.
            mailAndSmsMsgInfoEntity.setMessageChannels(channelEnums);
            // 通知类型
            mailAndSmsMsgInfoEntity.setRemindType(remindType);
            // 提醒节点
            mailAndSmsMsgInfoEntity.setNodeId(nodeId);

            //提醒内容
            List<WfpRemindContentEntity> wfpRemindContentList = null;
            // ALL uses the config-wide content list; INCLUDE uses the node's own set and skips
            // nodes that have none.
            if (remindScope == WfpNodeScopeEnum.ALL){
                wfpRemindContentList = wfpRemindConfigEntity.getWfpRemindContentList();
            }else if (remindScope == WfpNodeScopeEnum.INCLUDE){
                WfpRemindNodeSetEntity wfpRemindNodeSetEntity = nodeRemindSetMap.get(nodeId);
                if (wfpRemindNodeSetEntity == null){
                    continue;
                }
                // 提醒内容类型
                String remindContentType = wfpRemindNodeSetEntity.getRemindContentType();
                if ("1".equals(remindContentType)){
                    wfpRemindContentList = wfpRemindNodeSetEntity.getWfpRemindContentEntities();
                }else {
                    wfpRemindContentList = wfpRemindNodeSetEntity.getWfpRemindContentEntities();
                }
            }

            // Logged once per key before either channel is tried, so a following failure message
            // can be matched to its remind type and language.
            cmdExecuteLog.addExeCmdMsg("计算内容 remindType："+remindType+"  languageId:"+languageId);

            // 计算邮件
            if (channelEnums.contains(MessageChannelEnum.EMAIL)){

                // Mail looks up its template entry with "1" and SMS below with "0"; when nothing
                // matches, that channel is dropped for this key only.
                WfpRemindContentEntity remindContent = msgUtil.getRemindContent(wfpRemindContentList, remindType, "1");
                if (remindContent == null){
                    cmdExecuteLog.addExeCmdMsg("mail计算内容失败！remindType："+remindType+"  2");
                    // This removes the channel from this key's own copy of the node's channel set.
                    // Other keys for the same node are not affected.
                    channelEnums.remove(MessageChannelEnum.EMAIL);
                } else {

                    // 是否附带流程附件
                    Boolean attachmentData = BoolTransUtil.toBool(remindContent.getIsAttachmentData());
                    // Attachment ids are fetched only while runningData has none and a null result
                    // is stored as an empty list, so later keys reuse the stored list instead of
                    // calling the form service again.
                    if(attachmentData){

                        List<Long> attachmentIds = runningData.getAttachmentIds();
                        if (attachmentIds == null){
                            cmdExecuteLog.addExeCmdMsg("获取所有附件，key："+key+"  mailAndSmsMsgParam.getRequestId()："+mailAndSmsMsgParam.getRequestId()+"  userid："+user.getUserId()+"  tk:"+user.getTenantKey());
                            // 获取所有附件
                            attachmentIds =  wfFormFieldService.getAttachmentIds(mailAndSmsMsgParam.getRequestId(), null, user);
                            cmdExecuteLog.addExeCmdMsg("获取所有附件，key："+key+"  attachmentIds:"+attachmentIds);

                            attachmentIds = attachmentIds == null ? new ArrayList<>() : attachmentIds;

                            runningData.setAttachmentIds(attachmentIds);
                        }

                        // Every mail in this run that asks for attachments gets the same cached
                        // list.
                        mailAndSmsMsgInfoEntity.setAttachmentIds(attachmentIds);

                    }

                    // 是否将表单数据生成pdf附件
                    Boolean isFormData = BoolTransUtil.toBool(remindContent.getIsFormData());
                    // pdf是否保留签字意见
                    Boolean isSignData = BoolTransUtil.toBool(remindContent.getIsSignData());

                    cmdExecuteLog.addExeCmdMsg("生成附件参数，key："+key+"  isFormData："+isFormData+"  isSignData："+isSignData);


                    // The PDF is generated once per run and shared, and pdfId <= 0 means it is not
                    // generated yet. The first key that needs it decides keepSign; later keys
                    // reuse that file whatever their own sign flag. If generation throws, the
                    // error is logged, pdfId keeps its old value, and the next key asking for form
                    // data tries again.
                    if (isFormData){
                        // 生成pdf文件
                        if (runningData.getPdfId() <= 0){
                            WfToDocFileParamDto paramDto = new WfToDocFileParamDto();
                            paramDto.setRequestId(requestBaseInfo.getRequestId());
                            // The PDF node comes from the user's current node in the request
                            // parameters, not from this key's nodeId.
                            paramDto.setNodeId(runningData.getMailAndSmsMsgParam().getUserCurrentNodeId());
                            paramDto.setKeepSign(isSignData);
                            paramDto.setPdf(true);

                            cmdExecuteLog.addExeCmdMsg("生成附件参数"+JSON.toJSONString(paramDto));

                            long t1 = System.currentTimeMillis();
                            try {
                                WfToDocFileResultDto wfToDocFileResultDto = ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, user).wfToDocFile(paramDto, user);
                                long pdfFileId = wfToDocFileResultDto.getPdfFileId();
                                cmdExecuteLog.addExeCmdMsg("生成附件id"+pdfFileId+" 耗时："+(System.currentTimeMillis()-t1));
                                runningData.setPdfId(pdfFileId);
                            } catch (Exception e) {
                                logger.error("{}生成附件id报错，参数：{},", requestBaseInfo.getRequestId(), JSON.toJSONString(paramDto), e);
                            }
                        }
                        // After a failed generation this still copies whatever pdfId runningData
                        // holds.
                        mailAndSmsMsgInfoEntity.setPdfId(runningData.getPdfId());

                    }

                    // 计算邮件内容
                    List<WfpMultiLangSetDto> multilangEmailContentList = remindContent.getMultilangEmailContentMap();
                    // 对应语言
                    WfpMultiLangSetDto multilang = getMultilang(multilangEmailContentList, languageId);
                    // getMultilang returns null only when both the requested language and its
                    // fallback are missing. Mail is then dropped, even though attachments or a
                    // pdfId may already be set on the message.
                    if (multilang == null){
                        cmdExecuteLog.addExeCmdMsg("获取邮件多语言内容报错！remindType："+remindType+"  2");
                        channelEnums.remove(MessageChannelEnum.EMAIL);
                    } else {
                        // 邮件正文内容
                        String contentParam = multilang.getFieldvalue();
                        // Placeholders delimited by square brackets, passed as regex-escaped
                        // patterns, are filled using the preloaded systemContextValue map; the
                        // mail body keeps its HTML, unlike the title and the SMS text.
                        String content = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(mailAndSmsMsgParam.getRequestId(), SystemContext.values(), contentParam, "\\[", "\\]", mailAndSmsMsgParam.getWorkflowId(), true,false,systemContextValue,user));

                        // 邮件标题
                        List<WfpMultiLangSetDto> multilangEamilTitleList = remindContent.getMultilangEamilTitlMap();
                        WfpMultiLangSetDto multilangMailTile = getMultilang(multilangEamilTitleList, languageId);

                        if (multilangMailTile == null){
                            cmdExecuteLog.addExeCmdMsg("获取邮件多语言标题报错！remindType："+remindType+"  2");
                            channelEnums.remove(MessageChannelEnum.EMAIL);
                        } else {

                            String titleParam = multilangMailTile.getFieldvalue();

                            // The title is parsed the same way as the body and then has its HTML
                            // stripped by delHtml.
                            String title = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(mailAndSmsMsgParam.getRequestId(), SystemContext.values(), titleParam, "\\[", "\\]", mailAndSmsMsgParam.getWorkflowId(), true,false,systemContextValue,user));

                            // 处理 title
                            title = RequestTitleParseUtil.delHtml(title);

                            // Logged before the reject reason is appended, so the log shows the
                            // parsed content without it.
                            cmdExecuteLog.addExeCmdMsg("计算邮件提醒内容content:"+content+"  contentParam:"+contentParam+"  titleParam:"+titleParam+"  title:"+title);

                            // 拼接内容
                            content = splicingContent(content, flowInfo);

                            // 邮件内容
                            mailAndSmsMsgInfoEntity.setMailContent(content);

                            // 邮件标题
                            mailAndSmsMsgInfoEntity.setMailTitle(title);
                        }
                    }
                }

            }

            // sms
            if (channelEnums.contains(MessageChannelEnum.SMS)){

                // Runs whatever the mail outcome was, so a failed mail template does not stop the
                // SMS text from being built.
                WfpRemindContentEntity remindContent = msgUtil.getRemindContent(wfpRemindContentList, remindType, "0");
                if (remindContent == null){
                    cmdExecuteLog.addExeCmdMsg("sms计算内容失败！remindType："+remindType+"  0");
                    channelEnums.remove(MessageChannelEnum.SMS);
                } else {

                    // 短信内容
                    List<WfpMultiLangSetDto> multilangSmsTitleList = remindContent.getMultilangSmsContentMap();
                    WfpMultiLangSetDto multilangSmsDto = getMultilang(multilangSmsTitleList, languageId);
                    if (multilangSmsDto == null){
                        cmdExecuteLog.addExeCmdMsg("获取短信多语言标题报错！remindType："+remindType+"  0");
                        channelEnums.remove(MessageChannelEnum.SMS);
                    } else {

                        String contentParam  = multilangSmsDto.getFieldvalue();

                        String content = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(mailAndSmsMsgParam.getRequestId(), SystemContext.values(), contentParam, "\\[", "\\]", mailAndSmsMsgParam.getWorkflowId(), true,false,systemContextValue,user));

                        // Unlike the mail body, SMS text has its HTML stripped before the reject
                        // reason is appended.
                        content = RequestTitleParseUtil.delHtml(content);

                        cmdExecuteLog.addExeCmdMsg("计算短信提醒内容content:"+content+"  contentparam:"+contentParam);

                        // 拼接内容
                        content = splicingContent(content, flowInfo);

                        // 短信内容
                        mailAndSmsMsgInfoEntity.setSmsContent(content);
                    }
                }
            }

            // 如果都为空，计算内容失败，跳过
            if (mailAndSmsMsgInfoEntity.getMailContent() == null && mailAndSmsMsgInfoEntity.getSmsContent() == null){
                // A message is kept when either the mail or the SMS content was built. For
                // example, a missing mail template with a working SMS one still yields a message,
                // with EMAIL removed from its channels.
                cmdExecuteLog.addExeCmdMsg("计算内容失败！remindType："+remindType+"  all");
                continue;
            }

            // Messages are added in the iteration order of nodeReminderMap.
            runningData.getMailAndSmsMsgInfo().add(mailAndSmsMsgInfoEntity);

        }
        return runningData;
    }

    // 拼接内容
    private String splicingContent(String content, RequestFlowInfoEntity flowInfo){
        // 拼接 退回原因
        if (flowInfo != null && flowInfo.getRejectReasonId() != 0
                && !StringUtils.isEmpty(flowInfo.getRejectReasonName())
                && !"null".equalsIgnoreCase(flowInfo.getRejectReasonName())){
            // Reached only for a non-zero reject id whose name is non-empty and not the text
            // "null". Example: "Please review" with reason "Missing invoice" becomes "Please
            // review， <label 143767>：Missing invoice", with the label resolved in the user's
            // language and the given default text as fallback.
            return content + "， " + SystemEnv.getHtmlLabelName(143767L,user.getLanguageId(), user.getTenantKey(),"退回原因", Arrays.asList(new String[0])) + "：" + flowInfo.getRejectReasonName();
        }
        return content;
    }

    /**
     * Indexes the entries by langid, keeping the first entry when ids repeat, and returns the
     * entry for languageid. Failing that it returns the langid 7 entry, and otherwise null,
     * logging each fallback step.
     */
    private WfpMultiLangSetDto getMultilang(List<WfpMultiLangSetDto> multilangEmailContentList, int languageid){
        Map<Integer, WfpMultiLangSetDto> langEmailContentMap = multilangEmailContentList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));
        WfpMultiLangSetDto wfpMultiLangSetDto = langEmailContentMap.get(languageid);
        // 如果没有获取对应语言，就取中文
        if (wfpMultiLangSetDto == null){
            cmdExecuteLog.addExeCmdMsg("获取相应语言没获取到，这里获取中文");
            wfpMultiLangSetDto = langEmailContentMap.get(7);
            if (wfpMultiLangSetDto == null){
                cmdExecuteLog.addExeCmdMsg("获取相应语言没获取到，获取中文失败");
            }
        }
        return wfpMultiLangSetDto;
    }

}
