/*
 * Builds an approval email for one operator of a workflow request and stores it in the shared
 * running data instead of returning it, since execute always returns null. execute picks the
 * recipient addresses and language, checks the node's email approval setting, records the node id,
 * resolves the title and turns the node menus into approve or reject buttons whose parameters are
 * Base64-encoded JSON. getMailContent then assembles the subject, HTML body, attachment ids and
 * sender into an EmailSendVo kept in runningData's emailSendVoMap under "nodeId-userId". The
 * emailList and languageId fields are filled by execute and read by getMailContent, so
 * getMailContent depends on execute having run first.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cas.client.properties.WeaverCasProperties;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mail.send.entity.EmailSendVo;
import com.zalmevel.mail.send.entity.MailApproveButtonEntity;
import com.zalmevel.mail.send.entity.MailResult;
import com.zalmevel.mail.send.rest.MailApprovalRunnableService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.AbstractMsgCommonCmd;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.impl.WfcTodocExecResultServiceImpl;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 获取邮件审批信息 Cmd
 */
public class CalculateEmailApproveInfoCmd extends AbstractMsgCommonCmd<String> {

    Logger logger = LoggerFactory.getLogger(CalculateEmailApproveInfoCmd.class);

    /**
     * Menus of the operator's node: only SUBMIT, VERIFY, AGREE, SUBMIT_REJECTNODE and REJECT
     * entries become buttons, and every other menu type is skipped by the switch in execute.
     */
    List<WfpNodeMenuEntity> nodeMenus;


    /**
     * Remote service that turns the button entities into HTML, returned in MailResult.getMsg and
     * later substituted for the [-318] placeholder in the body.
     */
    @RpcReference
    private MailApprovalRunnableService mailApprovalRunnableService;

    /**
     * Supplies the request id, workflow id, request base info and operate type used throughout
     * both builder methods and getSender.
     */
    private MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    /**
     * The operator this message is for: its user id, node id, operate id and operator set decide
     * recipients, node setting, map key and the copy-only skip.
     */
    private RequestOperateModifyDataEntity operateModifyDatum;

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestCommentDao requestCommentDao;

    /**
     * Its CAS client prefix is put in front of the full-view path to form the request link in the
     * body.
     */
    @Autowired
    WeaverCasProperties weaverCasProperties;
    @Autowired
    private WfWeaFormService wfWeaFormService;
    /**
     * Finds the workflow's first related form, whose data id is the source of form documents and
     * files when attachments are enabled.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    private CommonRelevanceService commonRelevanceService;

    /**
     * Looks up files bound to the request id and files attached to the request's comments when
     * attachments are enabled.
     */
    @RpcReference
    FileClientService fileClientService;


    /**
     * 获取邮件发送内容需要的多语言版本
     */
    int languageId = 7;


    /**
     * 收件人邮件列表
     */
    List<String> emailList = new ArrayList<>();

    /**
     * The runningData passed to super is shared with the caller, and this command writes its
     * results into it. user is kept in the inherited field and is used for tenant, permission and
     * comparison checks.
     */
    public CalculateEmailApproveInfoCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam,
                                        List<WfpNodeMenuEntity> nodeMenus, RequestOperateModifyDataEntity operateModifyDatum, WeaUser user) {
        super(runningData);
        this.nodeMenus = nodeMenus;
        this.operateModifyDatum = operateModifyDatum;
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // The operator's user id, not the current user, decides recipients and language.
        long userId = this.operateModifyDatum.getUserId();
        // Robot operators take the tenant default language and addresses from runningData. Their
        // link is plain text, and their button parameters also carry operateId and tenantKey.
        boolean isRoboter = RobotUtil.isRoboter(userId);
        if(isRoboter){
            languageId = I18nLanguageUtil.selectTeamDefaultLang(user.getTenantKey());
            // Robot addresses are looked up by operate id. Blank addresses are dropped and
            // duplicates removed, so ["a","","a"] yields ["a"].
            List<OperateEmailEntity> operateEmailEntities = runningData.getRobotEmailApproveInfoMap().get(operateModifyDatum.getOperateId());
            if(!CollectionUtils.isEmpty(operateEmailEntities)){
                this.emailList = operateEmailEntities.stream().filter(e -> !StringUtils.isEmpty(e.getOperateEmail())).map(e -> e.getOperateEmail()).distinct().collect(Collectors.toList());
            }
        }else{
            // Human operators get a single address from their employee record, and an empty
            // address adds nothing.
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
            languageId = I18nLanguageUtil.getLangId(userId);
            String email = employee.getEmail();
            if(!StringUtils.isEmpty(email)){
                this.emailList.add(email);
            }
        }
        // With no address the command stops here, before any node id is recorded or any message is
        // stored.
        if(CollectionUtils.isEmpty(this.emailList)){
            logger.info("{}getMailAndSmsMsgInfo日志1：获取邮件信息为null，useerid:{}",runningData.getMailAndSmsMsgParam().getRequestId(),userId);
            return null;
        }
        String preFix=weaverCasProperties.getCasClientPrefix();
        RequestBaseInfoEntity requestBaseInfo = this.mailAndSmsMsgParam.getRequestBaseInfo();

        List<MailApproveButtonEntity> mailApproveButtonEntitys = new ArrayList<>();
        // The escaped request name serves both as the title attribute and as the link text, so
        // quotes and angle brackets cannot break out of the anchor.
        String requestNameHtml = escapeHtml(requestBaseInfo.getRequestName());
        String linkUrl ="<a href='"+preFix+"/sp/workflow/adapter/flowpage/fullView/"+ mailAndSmsMsgParam.getRequestId() + "' title='"+requestNameHtml+"'>"+requestNameHtml+"</a>";
        if(isRoboter){
            // Robot recipients get the escaped name alone, without the anchor.
            linkUrl = requestNameHtml;
        }
        Map<Long, WfpEmailApproveEntity> nodeApproveSetMap = runningData.getNodeApproveSetMap();
        // A node with no email approval setting ends the command and leaves runningData untouched.
        WfpEmailApproveEntity wfpEmailApproveEntity = nodeApproveSetMap.get(operateModifyDatum.getNodeId());
        if(wfpEmailApproveEntity == null){
            return null;
        }
        // A disabled setting also leaves runningData untouched.
        if(BoolTransUtil.toBool(wfpEmailApproveEntity.getEnable())){
            // The node-id list is created lazily inside runningData and shared with later
            // commands. Each enabled call appends without checking, so a node with several
            // operators can appear more than once.
            List<Long> mailApproveNodeIds = runningData.getMailApproveNodeIds();
            if(mailApproveNodeIds == null){
                mailApproveNodeIds = new ArrayList<>();
                runningData.setMailApproveNodeIds(mailApproveNodeIds);
            }
            mailApproveNodeIds.add(operateModifyDatum.getNodeId());
            String title = wfpEmailApproveEntity.getTitle();
            // A missing or empty translation for languageId keeps the default title.
            Map<Integer, String> titleMultilangsMap = wfpEmailApproveEntity.getTitleMultilangsMap();
            if(titleMultilangsMap != null){
                String titleMulti = titleMultilangsMap.get(languageId);
                if(titleMulti != null && !"".equals(titleMulti)){
                    title = titleMulti;
                }
            }
            // Replaces bracket-delimited system and form placeholders in the title with the
            // request's values.
            title = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(mailAndSmsMsgParam.getRequestId(), SystemContext.values(), title, "\\[", "\\]", mailAndSmsMsgParam.getWorkflowId(), true, false, user));
            //设置 返回参数
            Map<String, Object> etParam = new HashMap<>();
            // One parameter map is reused for all buttons. menuType and src are overwritten on
            // each pass, so each button's string must be serialized right after those puts.
            etParam.put( "requestId" , this.runningData.getMailAndSmsMsgParam().getRequestId()+"");
            etParam.put("userId", DataTransUtil.null2String(userId));
            if(isRoboter){
                etParam.put("operateId", DataTransUtil.null2String(this.operateModifyDatum.getOperateId()));
                etParam.put("tenantKey", this.user.getTenantKey());
            }
            //循环添加按钮
            for (WfpNodeMenuEntity nodeMenu : nodeMenus) {
                WfpMenuType menutype = nodeMenu.getMenutype();
                etParam.put("menuType", menutype.getType());
                // Only the listed menu types produce a button, and other types add nothing.
                switch ( menutype ) {
                    case SUBMIT:
                    case VERIFY:
                    case AGREE:
                    case SUBMIT_REJECTNODE:
                        MailApproveButtonEntity mailApproveButton = new MailApproveButtonEntity();
                        mailApproveButton.setButtonName(nodeMenu.getTitle());
                        // The subject is the menu title, then a hyphen, then the resolved title,
                        // so "Approve" and "Leave request" give "Approve-Leave request".
                        mailApproveButton.setSubject( nodeMenu.getTitle() +"-"+title);
                        mailApproveButton.setButtonClass("email_RequestSubmitBtn");
                        etParam.put("src", "submit");
                        String s = JSON.toJSONString(etParam);
                        // The JSON is encoded as UTF-8 bytes and then as standard Base64, so the
                        // parameter string carries no raw quotes or non-ASCII characters.
                        String etParamString = Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
                        mailApproveButton.setEtParam(etParamString);
                        mailApproveButtonEntitys.add(mailApproveButton);
                        break;
                    // Same as the submit group, except for the reject button class and src
                    // "reject".
                    case REJECT:
                        mailApproveButton = new MailApproveButtonEntity();
                        mailApproveButton.setButtonName(nodeMenu.getTitle());
                        mailApproveButton.setSubject( nodeMenu.getTitle() +"-"+title);
                        mailApproveButton.setButtonClass("email_RequestRejectBtn");
                        etParam.put("src", "reject");
                        s = JSON.toJSONString(etParam);
                        etParamString = Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
                        mailApproveButton.setEtParam(etParamString);
                        mailApproveButtonEntitys.add(mailApproveButton);
                        break;
                }
            }

            //获取邮件审批按钮
            MailResult mailApproveButtons = this.mailApprovalRunnableService.getMailApproveButtons(mailApproveButtonEntitys, this.user.getTenantKey());
            logger.info("{}getMailAndSmsMsgInfo日志2：{},mailApproveButtonEntitys;{}", runningData.getMailAndSmsMsgParam().getRequestId()
                    , JSON.toJSONString(mailApproveButtons), JSON.toJSONString(mailApproveButtonEntitys));
            // The HTML the service returns for the buttons goes into the body; a null message
            // later becomes an empty string.
            getMailContent(mailApproveButtons.getMsg(), title, linkUrl);
        }

        // Results are passed only through runningData, so callers get null whether or not a
        // message was built.
        return null;
    }

    /**
     * 生成邮件内容
     * @param button 审批按钮的html
     */
    private void getMailContent(String button, String title, String linkUrl) {
        // Any exception is logged at info level and swallowed, so a failing lookup leaves no
        // EmailSendVo stored for this operator.
        try {
            long userId = operateModifyDatum.getUserId();
            Map<Long, WfpEmailApproveEntity> nodeApproveSetMap = runningData.getNodeApproveSetMap();
            if(nodeApproveSetMap == null){
                logger.info("{}getMailAndSmsMsgInfo日志3：设置是空的",runningData.getMailAndSmsMsgParam().getRequestId());
                return;
            }
            // An operator who is the current user gets no email unless that operator is a robot.
            if(userId == this.user.getUserId()){
                if(!RobotUtil.isRoboter(userId)){
                    logger.info("{}getMailAndSmsMsgInfo日志3：用户相等",runningData.getMailAndSmsMsgParam().getRequestId());
                    return;
                }
            }
            OperatorSetEntity operatorSetEntity = operateModifyDatum.getOperatorSetEntity();
            // Operators whose sign order is one of the two copy orders (CC_SUBMIT or CC_NO_SUBMIT)
            // receive no approval email.
            if(operatorSetEntity != null && (operatorSetEntity.getSignOrder() == SignOrder.CC_SUBMIT || operatorSetEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT)){
                logger.info("{}getMailAndSmsMsgInfo日志3：抄送{}",runningData.getMailAndSmsMsgParam().getRequestId(), JSON.toJSON(operatorSetEntity));
                return;
            }
            long nodeId = operateModifyDatum.getNodeId();
            // Non-null here because execute already returned when this node had no setting.
            WfpEmailApproveEntity wfpEmailApproveEntity = nodeApproveSetMap.get(nodeId);
            Map<String, EmailSendVo> emailSendVoMap = runningData.getEmailSendVoMap();
            if(emailSendVoMap == null){
                emailSendVoMap = new HashMap<>();
                runningData.setEmailSendVoMap(emailSendVoMap);
            }
            // The key joins node and user ids, so node 12 and user 34 give "12-34". An existing
            // entry is reused and its fields are overwritten.
            EmailSendVo emailSendVo = emailSendVoMap.get(nodeId + "-" + userId);
            if(emailSendVo == null){
                emailSendVo = new EmailSendVo();
            }
            // Addresses are comma-joined, so ["a@x","b@y"] becomes "a@x,b@y".
            emailSendVo.setToList(org.apache.commons.lang3.StringUtils.join(emailList, ","));

            String content = wfpEmailApproveEntity.getContent();
            Map<Integer, String> contentMultilangsMap = wfpEmailApproveEntity.getContentMultilangsMap();
            if(contentMultilangsMap != null){
                String contentMulti = contentMultilangsMap.get(languageId);
                if(contentMulti != null && !"".equals(contentMulti)){
                    content = contentMulti;
                }
            }
            boolean sendPdf = BoolTransUtil.toBool(wfpEmailApproveEntity.getSendPdf());
            boolean pdfContainSign = BoolTransUtil.toBool(wfpEmailApproveEntity.getPdfContainSign());
            List<Long> docIds = new ArrayList<>();
            // When enabled, a PDF of the request at this node is generated, and only a positive
            // file id is attached.
            if(sendPdf){
                WfToDocFileParamDto paramDto = new WfToDocFileParamDto();
                paramDto.setRequestId(this.mailAndSmsMsgParam.getRequestId());
                paramDto.setNodeId(nodeId);
                //是否保留印章
                paramDto.setKeepSign(pdfContainSign);
                //是否pdf文档
                paramDto.setPdf(true);
                WfToDocFileResultDto wfToDocFileResultDto = ServiceUtil.getService(WfcTodocExecResultServiceImpl.class, OrgUtil.getCurrentUser())
                        .wfToDocFile( paramDto, user);
                long pdfFileId = wfToDocFileResultDto.getPdfFileId();
                if(pdfFileId > 0){
                    docIds.add(pdfFileId);
                }
            }
            boolean sendAttachment = BoolTransUtil.toBool(wfpEmailApproveEntity.getSendAttachment());
            // Attachments gather document and file ids from the first related form's data, files
            // bound to the request, related documents, and documents and files linked to comments.
            if(sendAttachment){
                List<Long> fileIds = new ArrayList<>();
                // 获取流程第一个关联表单
                WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(mailAndSmsMsgParam.getWorkflowId(), user);
                // relateForm is dereferenced directly, so a workflow without a related form throws
                // here and the outer catch drops the message.
                long dataId = wfcRelateFormDataUtil.getFormDataId(this.mailAndSmsMsgParam.getRequestId(), relateForm.getId(), user);
                Set<Long> docIdSet = wfWeaFormService.getDocIdsByDataID(dataId, 1L, user);
                if (docIdSet != null && !docIdSet.isEmpty()) {
                    docIds.addAll(docIdSet);
                }
                Set<Long> fileIdSet = wfWeaFormService.getFileIdsByDataID(dataId, 1L, user);
                if (fileIdSet != null && !fileIdSet.isEmpty()) {
                    fileIds = new ArrayList<>(fileIdSet);
                }
                List<Long> refIds = new ArrayList<Long>();
                refIds.add(this.mailAndSmsMsgParam.getRequestId());
                List<FileObj> fileObjList = fileClientService.findByTargetIds(refIds, null, user.getUserId());
                if(fileObjList != null && fileObjList.size() > 0){
                    fileIds.addAll(fileObjList.stream().map(item -> {
                        // A file object's fileid is preferred, and its own id is used when fileid
                        // is null or zero.
                        if(item.getFileid() != null && item.getFileid() != 0){
                            return item.getFileid();
                        }else{
                            return item.getId();
                        }
                    }).collect(Collectors.toList()));
                }
                List<Long> allTargetIds = commonRelevanceService.queryTargetIdsByObjectIdAndModule(this.mailAndSmsMsgParam.getRequestId(), String.valueOf(EntityType.document));
                fileIds.addAll(allTargetIds);


                List<Long> commentIds = requestCommentDao.getCommentIdByRequestId(this.mailAndSmsMsgParam.getRequestId(), 0, user.getTenantKey());
                if(commentIds != null && commentIds.size() > 0){
                    // 通过知识关联的意见id-意见下关联的文档id集合
                    List<SimpleRelevance> simpleRelevances = commonRelevanceService.queryRelevanceByOneComment(commentIds, user.getTenantKey());
                    // Only comment relevances whose target module is document contribute their
                    // target ids.
                    docIds.addAll(simpleRelevances.stream().filter(e -> e.getTargetModule().equals(String.valueOf(EntityType.document))).map(e -> e.getTargetId()).collect(Collectors.toList()));
                    List<FileObj> simpleFileObjList = fileClientService.getFileBusinessInfo(null, commentIds, OrgUtil.transWeaUser2Employee(user));
                    fileIds.addAll(simpleFileObjList.stream().map(e -> e.getFileid()).collect(Collectors.toList()));
                    logger.info("commentIds:{},docIds:{},fileIds:{}", commentIds, docIds, fileIds);
                }

                // File ids join the document ids, so both kinds end up in one attachment list.
                if(fileIds.size() > 0){
                    docIds.addAll(fileIds);
                }
            }

            if(docIds.size() > 0){
                // Nulls and non-positive ids are removed, duplicates collapsed and order kept, so
                // [7, null, 0, 7, 9] becomes "7,9".
                emailSendVo.setFileIds(docIds.stream().filter(Objects::nonNull).filter(e -> e > 0).distinct().map(DataTransUtil::null2String).collect(Collectors.joining(",")));
            }

            cmdExecuteLog.addExeCmdMsg("before计算邮件审批内容content:" + content+"  title:"+title);
            // [-320] is swapped for a token before parsing and restored as the request link
            // afterwards, which keeps it out of the bracket parser's reach.
            content = content.replaceAll("\\[-320\\]", "&requestname&");
            content = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(mailAndSmsMsgParam.getRequestId(), SystemContext.values(), content, "\\[", "\\]", mailAndSmsMsgParam.getWorkflowId(), true, false, user));
            // quoteReplacement stops any "$" or "\" in the link from being read as group
            // references.
            content = content.replaceAll("&requestname&", Matcher.quoteReplacement(linkUrl));
            cmdExecuteLog.addExeCmdMsg("after计算邮件审批内容content:" + content+"  title:"+title);
            // The button HTML is inserted after parsing, so bracket parsing never touches the
            // button markup.
            content = content.replaceAll("\\[-318\\]", Matcher.quoteReplacement(button == null ? "" : button));
            emailSendVo.setSubject(title);
            emailSendVo.setContentHtml(content);
            emailSendVo.setResourceId(getSender());
            emailSendVo.setTenantKey(user.getTenantKey());
            emailSendVo.setWorkFlowId(runningData.getMailAndSmsMsgParam().getRequestId());
            // Storing under the same key replaces any earlier message for this node and user.
            emailSendVoMap.put(nodeId + "-" + userId, emailSendVo);
            logger.info("{}getMailAndSmsMsgInfo日志3：{}",runningData.getMailAndSmsMsgParam().getRequestId(), JSON.toJSONString(emailSendVo));
        }catch (Exception e){
            logger.info("{}getMailAndSmsMsgInfo日志4：{}",runningData.getMailAndSmsMsgParam().getRequestId(),JSON.toJSONString(e));
        }
    }

    /**
     * escapeHtml4 leaves apostrophes as they are. They become &#39; here because the link puts the
     * name inside a single-quoted title attribute. A null input gives null.
     */
    private static String escapeHtml(String text) {
        String escaped = StringEscapeUtils.escapeHtml4(text);
        return escaped == null ? null : escaped.replace("'", "&#39;");
    }

    /**
     * 获取邮件的发送者id 员工
     */
    private long getSender(){
        // Sender choice: the workflow's remind setting picks the sender type, falling back to the
        // current operator when no setting is returned.
        RequestBaseInfoEntity requestBaseInfo = this.mailAndSmsMsgParam.getRequestBaseInfo();
        //获取流程的提醒设置的发送者
        Map<String, Object> messageSetMap = msgUtil.getRemindSetMessageEvent(requestBaseInfo.getWorkflowId(), user );
        int messageSenderType = MessageSenderTypeEnum.CURRENT_OPERATOR.getType();
        if( messageSetMap != null )
            messageSenderType = DataTransUtil.getIntValue( messageSetMap.get( "messageSenderType" ) );
        //返回值初始化
        long sender = 0;
        // The request creator sends only for submit operations whose sender type is SUBMITTER.
        // Every other case uses the current user's employee id.
        if( this.mailAndSmsMsgParam.getOperateType() == RequestOperateTypeEnum.SUBMIT &&
                messageSenderType == MessageSenderTypeEnum.SUBMITTER.getType()){
            sender = msgUtil.getUserEntity(requestBaseInfo.getCreator()).getEmployeeId();
        }else{
            sender = msgUtil.getUserEntity(user.getUserId()).getEmployeeId();
        }

        // A zero employee id falls back to the creator's id from the request base info.
        if(sender == 0){
            sender = requestBaseInfo.getCreator();
        }
        return sender;
    }
}
