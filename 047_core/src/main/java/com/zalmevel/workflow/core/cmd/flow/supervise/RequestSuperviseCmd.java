/*
 * Sends a supervise reminder about one workflow request to the groups of people the caller picks,
 * then writes an operation log. execute reads its flags from the parameter map and loads the
 * request. It checks the SMS balance when text reminders are asked for, finds the caller's node,
 * builds the node config and updates the request's last operator. It then gathers recipients and
 * shares the request with extra reminders who cannot view it. Finally it hands the deduplicated
 * recipients to the message service and logs the action. requestId is a field set inside execute
 * and read by saveOperationLog, so execute must run before it.
 */
package com.zalmevel.workflow.core.cmd.flow.supervise;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.sms.api.rest.SmsApiCostRest;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.OperateMenuNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 督办提醒
 */
public class RequestSuperviseCmd extends AbstractCommand<RequestOperationResultEntity>{

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 传入的参数
     */
    private Map<String, Object> requestParamData;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    CommentUtil commentUtil;

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    RequestSendMsgService sendMsgService;

    @Autowired
    RequestOperateLogUtil operateLogUtil;

    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * Remote node service in the "workflow_engine" group; it is only used to build the node base
     * config for the caller's node before any write.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    OperateMenuNameUtil operateMenuNameUtil;

    /**
     * Only read when messageRemind is set, to get the tenant's remaining SMS count.
     */
    @RpcReference
    private SmsApiCostRest smsApiCostRest;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 流程id
     */
    private long workflowId;

    /**
     * The caller; its tenant key scopes every DAO query and is compared with each extra reminder's
     * tenant inside execute, where a loop-local variable of the same name shadows it.
     */
    WeaUser user;

    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    /**
     * Only stores the inputs; nothing is read or looked up until execute runs.
     */
    public RequestSuperviseCmd(Map<String, Object> requestParamData, WeaUser user){
        this.requestParamData = requestParamData;
        this.user = user;
    }

    /**
     * 督办提醒
     * @param commandContext
     * @return
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
        // Kept in a field rather than a local so that saveOperationLog can build the log context
        // for the same request.
        requestId = DataTransUtil.getLongValue(requestParamData.get("requestId"));
        String remark = DataTransUtil.null2String(requestParamData.get("remark"));
        // Each recipient-group flag is on only when its parameter converts to the int 1; any other
        // value leaves that group out.
        boolean currentOperator = DataTransUtil.getIntValue(requestParamData.get("currentOperator")) == 1;
        boolean doneOperator = DataTransUtil.getIntValue(requestParamData.get("doneOperator")) == 1;
        boolean submitOperator = DataTransUtil.getIntValue(requestParamData.get("submitOperator")) == 1;
        boolean ccOperator = DataTransUtil.getIntValue(requestParamData.get("ccOperator")) == 1;
        // Comma-separated user ids of extra people to remind, handled apart from the operator
        // groups.
        String otherReminder = DataTransUtil.null2String(requestParamData.get("otherReminder"));
        boolean messageRemind = DataTransUtil.getIntValue(requestParamData.get("messageRemind")) == 1;
        boolean emailRemind = DataTransUtil.getIntValue(requestParamData.get("emailRemind")) == 1;
        // The last-operator type written below is always 0 here.
        long userType = 0;
        LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();
        try{
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // A missing request ends the command with a no-right result before any SMS check or
            // database write.
            if (requestBaseInfoEntity == null){
                return RequestOperationResultEntity.noOperateRightResult();
            }

            String message = requestBaseInfoEntity.getRequestName();

            if(messageRemind){
                int smsNum = 0;
                try {
                    // If the balance lookup throws, smsNum stays 0, so a failed lookup is treated
                    // like an empty balance and the command stops with the "not enough SMS"
                    // message.
                    smsNum = smsApiCostRest.getBalance(user.getTenantKey());
                } catch (Exception e) {
                    logger.error("err", e);
                }
                if (smsNum <= 0) {
                    resultEntity.setStatus(false);
                    resultEntity.setResultMessage(SystemEnv.getHtmlLabelName(51175, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),"短信条数不足,请通知管理员充值"));
                    return resultEntity;
                }
            }
            //检测本人操作权限
            List<OperateEntity> operateOrderByWeight = operateDao.getUserAllOperateOrderByWeight(requestId,user.getUserId(), user.getTenantKey());
            long userCurrentNodeId = 0;
            if (operateOrderByWeight.size() > 0){
                //取权重最高的operateEntity对象
                OperateEntity userCurrentOptEntity = operateOrderByWeight.get(0);
                userCurrentNodeId = userCurrentOptEntity.getNodeId();
            }else{
                // 本人无操作记录时取请求的当前节点
                List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                // A caller with no operate record on a request that has no current node gets a
                // no-right result.
                if(currentNodeEntityList.size() == 0){
                    return RequestOperationResultEntity.noOperateRightResult();
                }else{
                    userCurrentNodeId = currentNodeEntityList.get(0).getNodeId();
                }
            }
            workflowId = requestBaseInfoEntity.getWorkflowId();
            // 构建流程基础配置
            wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,userCurrentNodeId,requestId),user);
            //更改最后操作人信息
            requestBaseDao.updateLastOperatorByRequestId(requestId,user.getUserId(), userType, localDateTime, user.getTenantKey());

            // Operators from several groups are collected into one list and may repeat; they are
            // deduplicated at the stream below.
            List<OperateEntity> operateEntityList = new ArrayList<>();
            if(currentOperator){
                List<OperateEntity> currentOperateEntityList = operateDao.findAllUnOperatedByRequestId(requestId, user.getTenantKey());
                operateEntityList.addAll(currentOperateEntityList);
            }
            if(doneOperator){
                //获取已经操作过的操作者
                List<OperateEntity> doneOperateEntityList = operateDao.findAllDoneOperateByRequestId(requestId, user.getTenantKey());
                operateEntityList.addAll(doneOperateEntityList);
            }

            // The creator is not in any operate list, so it is kept apart and added only when
            // submitOperator is set; 0 means it is not added.
            long creater = 0;
            if(submitOperator){
                if(requestBaseInfoEntity != null){
                    creater = requestBaseInfoEntity.getUserId();
                }
            }

            if(ccOperator){
                //获取抄送的操作者列表
                List<OperateEntity> ccOperateEntityList = operateDao.findAllCCOperateByRequestId(requestId, user.getTenantKey());
                operateEntityList.addAll(ccOperateEntityList);
            }

            //获取唯一 消息接收人
            List<Long> allReceivedPersonIds = operateEntityList.stream().map(item->item.getUserId()).distinct().collect(Collectors.toList());
            // The creator is appended only if chosen, nonzero and not already present, e.g.
            // creator 9 with [5,7,9] leaves the list unchanged.
            if (submitOperator && creater != 0 && !allReceivedPersonIds.contains(creater)) {
            	allReceivedPersonIds.add(creater);
            }

            if(!otherReminder.isEmpty()){
            	// Extra reminders have their own try, so a failure here is only logged: ids added
            	// before the failure stay, and sending still goes ahead.
            	try {
            	// The request's security level and the tenant's classified-protection switch are
            	// read once and reused for every extra id.
            	int requestSecLevel =wfcClassifiedUtil.getRequestSecLevel(requestBaseInfoEntity,user);
                boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
                //判断用户列表是否可以查看流程信息，不能查看的话，添加到分享列表中
                List<RequestShareTargetEntity> shareTargetEntities = new ArrayList<>();

                for(String userId : otherReminder.split(",")){
                	// This local user is the reminded person; this.user is still needed to compare
                	// against the caller's tenant.
                	WeaUser user = OrgUtil.getUser(DataTransUtil.getLongValue(userId));
                    // A user filtered by security level, or from another tenant, is skipped
                    // entirely: neither reminded nor given a share.
                    if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, requestSecLevel, user.getUserId())){
                        logger.info("seclevel filter requestid:{},userid:{}", requestId, user.getUserId());
                        continue;
                    }else if(!this.user.getTenantKey().equalsIgnoreCase(user.getTenantKey())){
                        logger.info("该提醒人非本团队成员：requestid:{},userid:{}", requestId, user.getUserId());
                        continue;
                    }
                	// Added without a duplicate check; a repeat id collapses when the list becomes
                	// a HashSet before sending.
                	allReceivedPersonIds.add(user.getUserId());
                	// The auth service is obtained for the reminded user, so the view check below
                	// is made from that user's side.
                	RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, OrgUtil.getUser(DataTransUtil.getLongValue(userId)));
                	RequestViewParamEntity viewParam = new RequestViewParamEntity();
                	viewParam.setRequestId(requestId);
				    RequestUserAuthorityDataEntity authData = authService.verifyRequestViewAuthority(viewParam);
				    // Only users who cannot yet view the request get a share target: share type 1,
				    // permission types 1 and 2, capped at the user's own security level.
				    if(authData.isCanView() == false){
				    	RequestShareTargetEntity shareTargetEntity  = new RequestShareTargetEntity();
			    		List<Integer> permissionType = new ArrayList<>();
			    		shareTargetEntity.setShareType(1);
			    		shareTargetEntity.setShareObjId(user.getUserId());
			    		shareTargetEntity.setMaxSeclevel(user.getSecLevel());
			    		permissionType.add(1);
			    		permissionType.add(2);
			    		shareTargetEntity.setPermissionTypeList(permissionType);
			    		shareTargetEntities.add(shareTargetEntity);
				    }
                }

                // All targets go out in one share call with this request as the single source; a
                // failed call is only logged and the reminders are still sent.
                if(shareTargetEntities!=null && shareTargetEntities.size() > 0){
                	//分享至目标
                	List<RequestShareSourceEntity> shareSourceList = new ArrayList<>();
                	RequestShareSourceEntity shareSourceEntity = new RequestShareSourceEntity();
                    shareSourceEntity.setRequestid(requestId);
                	shareSourceList.add(shareSourceEntity);
                    RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetEntities,shareSourceList);
                    try {
						// Outside the loop, user is the field again, so the share is added under
						// the caller's user id.
						wflRequestShareRest.addRequestShare(addShareDto, user.getUserId());
					} catch (Exception e) {
						logger.error("GetRequestConsultSituationNewCmd调用list接口异常---", e);
					}
                }
            	}catch (Exception e) {
					logger.error("err", e);
				}
            }


            logger.info(" send supervisemsg requestId:{},allReceivedPersonIds:{}", requestId,allReceivedPersonIds);
            // With no recipients no message is sent, but the operation log is still written and
            // success is returned.
            if(allReceivedPersonIds.size() > 0){

                Set<Long> remindReceiver = new HashSet<>(allReceivedPersonIds);
                // Starts as an empty Comment so that a failed parse below still passes a non-null
                // comment to the message service.
                Comment comment = new Comment();
                try {

                    // The raw "comment" parameter is turned into JSON text and parsed back into a
                    // Comment.
                    comment = JSONObject.parseObject(JSON.toJSONString(requestParamData.get("comment")),Comment.class);

                } catch (Exception e) {
                    logger.error("sendSuperviseMsg--", e);
                }
                sendMsgService.sendSuperviseMsg(remindReceiver, requestId, user, remark, messageRemind, emailRemind, comment);
            }

            // Written after sending; an exception here reaches the outer catch and returns a fail
            // result even though the messages are already sent.
            saveOperationLog(requestBaseInfoEntity.getRequestName());
        } catch (Exception e) {
            logger.error("err", e);
            return RequestOperationResultEntity.failResult();
        }
        resultEntity.setStatus(true);
        // On success the caller is told to reload the current page.
        resultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
        return resultEntity;
    }

    /**
     * 保存操作日志
     */
    private void saveOperationLog(String requestName) {
        // Logs the action as an initiate-remind operation by the caller on this request, with a
        // blank link type and empty extra text.
        LoggerContext loggerContext = operateLogUtil.getLoggerContext(requestId,requestName, OperateLogTypeEnum.initiateRemind,
                user,"",LinkType.blank,null);

        operateLogUtil.writeLog(loggerContext);
    }
}
