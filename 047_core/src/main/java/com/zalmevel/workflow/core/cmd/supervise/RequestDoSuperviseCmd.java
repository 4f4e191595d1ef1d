/*
 * Carries out a supervise action on one workflow request, as a command run through a
 * CommandContext. execute takes the operation lock and rejects stopped, archived or unauthorised
 * requests. It then fires a start event, saves the form when the current node's menu offers a save
 * button, writes a supervise log comment on every current node and messages users who still have
 * pending work. getReceive builds the per-node receiver strings for those log entries, and
 * getRequestRuntimeService may fill the shared user field from the current login when it is
 * missing. Any exception becomes a failed result instead of being thrown.
 */
package com.zalmevel.workflow.core.cmd.supervise;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.RequestRightMenuEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.supervise.SuperviseParamEntity;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestCompeteSignServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestSuperviseRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.ManagedSet;

/**
 * 流程督办
 */
public class RequestDoSuperviseCmd extends AbstractCommand<RequestOperationResultEntity> {

    Logger logger = LoggerFactory.getLogger(RequestDoSuperviseCmd.class);

    /**
     * Holds the request id, remark, comment, client type and full request parameters from the
     * caller; saveRequestInfo also copies it wholesale into the save payload.
     */
    private SuperviseParamEntity superviseParam;

    @Autowired
    private RequestSendMsgService requestSendMsgService;

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private OperateSelectDao operateSelectDao;
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private CommentUtil commentUtil;
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * Remote service that answers the supervise permission question; it is called only when the
     * request is not archived.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestSuperviseRest wflRequestSuperviseRest;
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    /**
     * user is an inherited field; it is kept as given here, and getRequestRuntimeService can
     * replace it later when it is null or has no user id.
     */
    public RequestDoSuperviseCmd(SuperviseParamEntity superviseParam, WeaUser user) {
        this.superviseParam = superviseParam;
        this.user = user;
    }


    /**
     * 督办
     * @param commandContext
     * @return
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        // 返回实体
        RequestOperationResultEntity operationResultEntity = new RequestOperationResultEntity();
        // The request id is set first so that even the early failure returns identify the request.
        operationResultEntity.setRequestId(superviseParam.getRequestId());

        // 校验锁
        try {
            // 抢占锁
            RequestCompeteSignServiceImpl requestCompeteSignService = ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user);
            // competeSign returns null when the lock was taken; a non-null value is a ready-made
            // refusal that is returned unchanged, so nothing below runs.
            RequestOperationResultEntity result = requestCompeteSignService.competeSign(superviseParam, null,RequestOperateTypeEnum.SUPERVISE,null);
            if(result!=null){
                return result;
            }

            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(superviseParam.getRequestId(), user.getTenantKey());
            // The base info is enriched with workflow-definition data before the stop and archive
            // checks read it.
            requestBaseInfo = requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfo,user);
            // 判断是否终止状态及成功执行终止方法，若有效执行终止方法，返回终止异常流程提示
            RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestBaseInfo,RequestOperateTypeEnum.SUPERVISE,user);
            // stopCanOperation gives a false status when the request is in a stopped state, and
            // that result is passed straight back as the answer.
            if(!stopFlowRequestOperationResul.isStatus()){
                return stopFlowRequestOperationResul;
            }


            // Starts true and becomes false for archived requests, which skips the remote
            // permission call entirely.
            Boolean permission = true;
            // 已归档的流程禁止操作
            if(RequestFlowStatusEnum.isArchive(requestBaseInfo.getFlowStatus())){
                permission = false;
            }
            if(permission) {
                SupervisePermissionReqDto supervisePermissionReqDto = new SupervisePermissionReqDto();
                supervisePermissionReqDto.setUser(user);

                List<Long> requestIds = new ArrayList<>();
                requestIds.add(superviseParam.getRequestId());
                supervisePermissionReqDto.setRequestIds(requestIds);
                // 调用外部接口判断是否有权限
                Map<Long, Boolean> supervisePermission = wflRequestSuperviseRest.getSupervisePermission(supervisePermissionReqDto);
                // The returned map is keyed by request id, and only the single id that was sent is
                // looked up.
                permission = supervisePermission.get(superviseParam.getRequestId());
            }
            // Example: an archived request leaves permission false and ends here with
            // FAIL_NO_OPERATED_RIGHT and a localized message.
            if(!permission){
                operationResultEntity.setStatus(false);
                operationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
                operationResultEntity.setResultMessage(I18nUtil.getMsg(181602L,"无流程{0}权限",user,"督办&SEPARATOR&58832"));
                return operationResultEntity;
            }

            // Runtime data shared by the start and end events, carrying the request, workflow,
            // operate type, user and pending operators.
            RequestRuntimeDataEntity requestRuntimeData = new RequestRuntimeDataEntity();
            requestRuntimeData.setRequestId(superviseParam.getRequestId());
            requestRuntimeData.setWorkflowId(requestBaseInfo.getWorkflowId());
            requestRuntimeData.setOperateType(RequestOperateTypeEnum.SUPERVISE);
            requestRuntimeData.setUser(user);
            // Pending operators only; the receiver list built later uses a wider query that also
            // includes consulting operators.
            List<OperateEntity> unOperated = operateDao.findAllUnOperatedByRequestId(superviseParam.getRequestId(),user.getTenantKey());
            requestRuntimeData.setUserUnOperatedList(unOperated);
            Map<String,Object> customPropertiesMap = new HashMap<>();
            // Listeners of SUPERVISE_START receive the same pending operator list under the key
            // unOperator.
            customPropertiesMap.put("unOperator",unOperated);
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SUPERVISE_START}, requestRuntimeData,customPropertiesMap);

            String remark = superviseParam.getRemark();
            // One timestamp is passed twice into each log entry's constructor, so all entries of
            // this action share it.
            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
            // Stays 0 when the request has no current node rows, and that 0 is then passed to
            // judgeSaveRight as the node id.
            long currenNodeId = 0;
            //获取当前节点
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(superviseParam.getRequestId(), user.getTenantKey());
            if(currentNodeEntities!=null&&currentNodeEntities.size()!=0){
                // Only the first current node is used for the save-right check, while the log
                // entries below are written for every current node.
                currenNodeId = currentNodeEntities.get(0).getNodeId();
            }

            // The form is saved only when this node's right menu includes the SAVE_DATA button; a
            // failed save is only logged and supervision continues.
            if (judgeSaveRight(superviseParam.getRequestId(), currenNodeId, requestBaseInfo.getWorkflowId())) {
                RequestOperationResultEntity saveResult = saveRequestInfo(superviseParam);
                if(!saveResult.isStatus()){
                    logger.info("~~~~dev~~userid:"+user.getUserId()+" 流程:"+superviseParam.getRequestId()+"督办,保存表单失败:"+ JSONObject.toJSONString(saveResult));
                }
            }
            //获取督办接收人（未操作和会签未处理人员）
            List<OperateEntity> allUnOperated = operateDao.findAllUnOperatedAndConsulByRequestId(superviseParam.getRequestId(),user.getTenantKey());
            // Receivers are the distinct user ids of pending and consulting operators, minus the
            // supervising user, so nobody is messaged about their own action. Example: pending
            // users 5, 7, 5 with supervisor 7 give the set {5}.
            Set<Long> receivers = allUnOperated.stream().map(OperateEntity::getUserId).filter(userId-> !userId.equals(user.getUserId())).collect(Collectors.toSet());
            Comment comment = superviseParam.getComment();
            if (comment != null) {
                // The target id ties the comment to this request before it is stored and sent.
                comment.setTargetId(superviseParam.getRequestId());
            }
            // When a comment object is given, its IM mention content replaces the plain remark in
            // both the log entries and the message text.
            remark = comment == null ? superviseParam.getRemark() : comment.getImAtContent();

            // Collecting into a set means each node gets one log entry, even if several
            // current-node rows share a node id.
            Set<Long> currentNodeIds = currentNodeEntities == null ? new HashSet<>() : currentNodeEntities.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toSet());
            logger.info("~~~督办意见插入，requestid:"+superviseParam.getRequestId()+"userid："+user.getUserId()+",内容:"+remark+",插入节点:"+JSONObject.toJSONString(currentNodeIds));
            //在流程相关记录节点添加督办意见
            for(Long currentNodeId : currentNodeIds) {
                // Receiver strings are computed per node, so each log entry lists only that node's
                // pending people.
                Map<String, Object> receive = getReceive(currentNodeId);
                String recevePersonids = DataTransUtil.null2String(receive.get("recevePersonids"));//接收人ID(逗号分隔)
                String recevePersons = DataTransUtil.null2String(receive.get("recevePersons"));//接收人姓名(逗号分隔)
                String allRecevePersonids = DataTransUtil.null2String(receive.get("allRecevePersonids"));//所有接收人ID
                String allRecevePersons = DataTransUtil.null2String(receive.get("allRecevePersons"));//所有接收人姓名
                // Each node's log entry gets its own freshly generated id.
                long logId = IdGenerator.generate();
                RequestLogEntity logEntity = new RequestLogEntity(logId, superviseParam.getRequestId(), requestBaseInfo.getWorkflowId(), currentNodeId, RequestLogTypeEnum.SUPERVISE, user.getUserId(), 0, false, 0L,
                        currentDateTime, null, remark, superviseParam.getClientType(), recevePersons, recevePersonids, allRecevePersonids, allRecevePersons, user.getTenantKey(), currentDateTime, params);
                logEntity.setOperateType(RequestOperateTypeEnum.SUPERVISE);

                logEntity.setComment(comment);
                logEntity.setRemark(remark);
                // createComment persists the log together with its comment and is also given all
                // request parameters.
                commentUtil.createComment(logEntity, user,superviseParam.getAllRequestParams());
            }
            //获取发送消息所需的消息渠道
            Set<MessageChannelEnum> messageChannelEnumSet = new ManagedSet<>();
            // Messages go out over the IM and CLOUD_BRIDGE channels; both are added just here, so
            // the size check below passes.
            messageChannelEnumSet.add(MessageChannelEnum.IM);
            messageChannelEnumSet.add(MessageChannelEnum.CLOUD_BRIDGE);
            if (messageChannelEnumSet.size() > 0) {
                //消息事件
                MessageEvent messageEvent = MessageEvent.SUPERIVISE;
                //发送督办人 及督办意见
                String msgContext = I18nUtil.getMsg(229422L,"流程已督办给您{0}督办人：{1}{2}督办意见：{3}",user,"\\\\n",user.getUserName(),"\\\\n", DataTransUtil.null2String(remark));
                // Extra parameters tell the message sender that this is a supervise operation.
                Map<String,Object> otherParams = new HashMap<>();
                otherParams.put("operateType",RequestOperateTypeEnum.SUPERVISE);

                //批注督办消息
                requestSendMsgService.sendSuperviseCommentMsg(comment,user);
                //选择督办消息
                requestSendMsgService.sendMsg(receivers, superviseParam.getRequestId(), user, messageEvent,
                        user, msgContext, messageChannelEnumSet, otherParams,comment, MsgOptTypeEnum.supervise);
            }
            // The end event fires only after the logs and messages are done, and it carries no
            // custom properties.
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.SUPERVISE_END}, requestRuntimeData,null);

            operationResultEntity.setStatus(true);
            // SUCCESS_SILENT_REFRESH marks success with no message to show.
            operationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
        } catch (Exception e) {
            // The text is the localized failure message followed directly by the request id.
            String msg = I18nUtil.getMsg(114999L,"流程{0}失败",user,"督办&SEPARATOR&58832") + superviseParam.getRequestId();
            logger.error("userid:{} msg = {}",user.getUserId(),msg,e);
            operationResultEntity.setStatus(false);
            operationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            operationResultEntity.setResultMessage(msg);
            // The caught exception itself is attached as the result data.
            operationResultEntity.setData(e);
        }
        return operationResultEntity;
    }

    private RequestOperationResultEntity saveRequestInfo(SuperviseParamEntity superviseParam) {
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        // Copies the properties whose names match into the save payload; src then marks the save
        // as coming from a supervise action.
        BeanUtils.copyProperties(superviseParam,requestParamDataEntity);
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SUPERVISE.getSrc());
        return getRequestRuntimeService().saveRequest(requestParamDataEntity);
    }

    /**
     * 获取用户可以使用的按钮是否包括保存表单权限 （用于判断代办督办流程是否可以更新表单内容）
     * @param requestId
     * @param userCurrentNodeId
     * @param workflowId
     * @return
     */
    private boolean judgeSaveRight(long requestId, long userCurrentNodeId, long workflowId){
        RequestViewParamEntity requestViewParam = new RequestViewParamEntity();
        // Describes an existing request, not a new one, at the given node, so that getRightMenu
        // returns that node's buttons.
        requestViewParam.setCreate(false);
        requestViewParam.setRequestId(requestId);
        requestViewParam.setUserCurrentNodeId(userCurrentNodeId);
        requestViewParam.setWorkflowId(workflowId);
        WeaResult<Map<String, Object>> rightMenu = getViewService().getRightMenu(requestViewParam);
        if(rightMenu.getData()!=null) {
            Map<String, Object> data = rightMenu.getData();
            // rightMenus is cast to a list of menu entities, and the first SAVE_DATA entry ends
            // the scan with true.
            List<RequestRightMenuEntity> nodeMenus = (List<RequestRightMenuEntity>) data.get("rightMenus");
            for (RequestRightMenuEntity nodeMenu : nodeMenus) {
                if (WfpMenuType.SAVE_DATA.name().equals(nodeMenu.getMenutype())) {
                    return true;
                }
            }
        }
        // No menu data, or no SAVE_DATA entry, means the form is not saved.
        return false;
    }

    private RequestRuntimeService getRequestRuntimeService() {
        // Falls back to the current logged-in user when the command was built without a usable
        // user, and keeps that user in the field for later calls.
        if(user == null || user.getUserId() == null){
            this.user = OrgUtil.getCurrentUser();
        }
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    private RequestFlowPageService getViewService() {
        // Page service for the same user, used here only to read the right menu.
        return ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
    }

    /**
     * 获取督办接收人（根据节点，找该节点下的未操作人和会签未处理人员）
     * @param nodeId
     * @return
     */
    private Map<String,Object> getReceive(long nodeId){
        Map<String,Object> map= new HashMap<>();
        // All four strings start empty and stay empty when the node has no pending operators.
        String recevePersonids = "";
        String recevePersons = "";
        String allRecevePersonids = "";
        String allRecevePersons = "";

        // Tracks the ids already seen so that each user appears once in the strings.
        List<Long> userIds = new ArrayList<>();
        List<OperateEntity> allUnOperated = operateSelectDao.findAllUnOperatedAndConsulByNodeId(superviseParam.getRequestId(),nodeId,user.getTenantKey());
        if(allUnOperated!=null&&allUnOperated.size()!=0){
            for(int i = 0;i<allUnOperated.size();i++){
                if(!userIds.contains(allUnOperated.get(i).getUserId())){
                    userIds.add(allUnOperated.get(i).getUserId());
                    allRecevePersonids += allUnOperated.get(i).getUserId()+",";
                    allRecevePersons += UserUtil.getUserName(allUnOperated.get(i).getUserId())+",";
                    // The limited strings take only entries whose position in the raw list is
                    // below 100, while the full strings take every distinct user.
                    if(i < 100){
                        recevePersonids += allUnOperated.get(i).getUserId()+",";
                        recevePersons += UserUtil.getUserName(allUnOperated.get(i).getUserId())+",";
                    }
                }
            }
        }
        // Strips the trailing comma from all four strings. The limited id string is non-empty
        // exactly when the node had at least one operator, because the first entry sits at
        // position 0. Example: users 5, 7, 5 give "5,7," and then "5,7".
        if(recevePersonids.length()!=0){
            allRecevePersonids = allRecevePersonids.substring(0,allRecevePersonids.length()-1);
            allRecevePersons = allRecevePersons.substring(0,allRecevePersons.length()-1);
            recevePersonids = recevePersonids.substring(0,recevePersonids.length()-1);
            recevePersons = recevePersons.substring(0,recevePersons.length()-1);
        }
        // execute reads these values back under exactly these key spellings.
        map.put("recevePersonids",recevePersonids);//接收人ID，多人以一个英文逗号隔开
        map.put("recevePersons",recevePersons);//接收人姓名，多人以一个英文逗号隔开
        map.put("allRecevePersonids",allRecevePersonids);//所有接收人ID
        map.put("allRecevePersons",allRecevePersons);//所有接收人姓名
        return map;
    }
}
