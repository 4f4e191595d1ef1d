/*
 * Runs the automatic "flow on" action for a request node whose handling time has run out,
 * submitting it once per pending handler record. execute resolves the node to decide between a
 * submit and a vote opinion, then for each id in needHandleList sets the acting user on the shared
 * runtime service and submits the inherited requestParamDataEntity. Ids are sorted into success
 * and failure lists. Each failure also gets a request log comment carrying a localized reason.
 * Both lists are then written to the overtime tables, and the next handle task is scheduled.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class DoHandleAutoFlowCmd extends DoHandleFlowCmd<Boolean> {
    private Logger logger = LoggerFactory.getLogger(DoHandleAutoFlowCmd.class);

    @Autowired
    OvertimeDao overtimeMapper;

    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    public DoHandleAutoFlowCmd(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity) {
        super(overtimeTaskEntity, handleTaskEntity);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Long> needHandleList = handleTaskEntity.getNeedHandleList();
        Map<Long, OperatorInfoEntity> operators = handleTaskEntity.getOperators();
        List<Long> handleSuccessList = new ArrayList<>();
        List<Long> handleFaildList = new ArrayList<>();

        WfpNodeBaseEntity nodeBase = null;
        // When the request operator is a robot, the node is looked up as the request's creator. If
        // the request row is missing, nodeBase stays null and the node is treated as not a vote
        // node.
        if(RobotUtil.isRoboter(overtimeTaskEntity.getOneRequestOperator().getUserId())){
            RequestBaseInfoEntity requestInfo = requestBaseDao.findByRequestId(requestId,overtimeTaskEntity.getOneRequestOperator().getTenantKey());
            if(requestInfo!=null){
                nodeBase = wfpNodeRest.getNodeBaseById(nodeId,requestInfo.getUserId());
            }
            // 不处理
        }else {
             nodeBase = wfpNodeRest.getNodeBaseById(nodeId,overtimeTaskEntity.getOneRequestOperator());
        }
        boolean isVote = nodeBase != null && nodeBase.getNodeType() == WfpNodeType.VOTE;
        // 暂时不处理异步操作
        int isfirst =0;
        // isfirst counts iterations from 1, so it is 1 only for the first handler id.
        for (long handleId : needHandleList) {
            isfirst+=1;
            OperatorInfoEntity operatorInfoEntity = operators.get(handleId);
            // For an agent entry the submit runs as the agent user, and beAgentUserId below then
            // holds the represented user; otherwise the roles are swapped.
            long operatorId = operatorInfoEntity.isAgent() ? operatorInfoEntity.getAgentUserId() : operatorInfoEntity.getUserId();

            int operatorType = 0;//直接为0
            // Unlike operatorInfoEntity.isAgent(), this flag is true whenever any agent user id is
            // set, and it is only written into the failure log.
            boolean isAgent = operatorInfoEntity.getAgentUserId() != 0;
            long beAgentUserId = operatorInfoEntity.isAgent() ? operatorInfoEntity.getUserId() : operatorInfoEntity.getAgentUserId();
            UserService userService = OrgConfig.getUserService();
            WeaUser operatorUser = null;
            if (RobotUtil.isRoboter(operatorId)) {
                operatorUser = RobotUtil.getRoboter(overtimeTaskEntity.getOneRequestOperator());
            } else {
                operatorUser = userService.getUserById(operatorId);
            }
            // requestRuntimeService and requestParamDataEntity are shared by every iteration, so
            // user and parameters must be reset here before each submit.
            requestRuntimeService.setUser(operatorUser);
            // Vote nodes are submitted as a reserved opinion; every other node type, including a
            // null node, is submitted as a plain submit.
            requestParamDataEntity.setSrc(isVote ? RequestOperateTypeEnum.RESERVED_OPINIONS.getSrc() : RequestOperateTypeEnum.SUBMIT.getSrc());
            String flowRemark = handleTaskEntity.getFlowRemark();
            // A flow remark that is empty or only whitespace is replaced by the localized default
            // label; a null remark would throw here.
            if ("".equals(flowRemark.trim())) {
                flowRemark = SystemEnv.getHtmlLabelName(107883, operatorUser.getLanguageId(), "超时自动处理");
            }
            requestParamDataEntity.setRemark(flowRemark);
            // Each submit receives the whole batch of handler ids, not only the current one.
            requestParamDataEntity.setOvertimeNeedHandleCids(needHandleList);
            requestParamDataEntity.setOvertimeHandleType(WfpOvertimeHandleType.AUTO_FLOW);
            requestParamDataEntity.setAsync(false);
            requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.OVERTIME);
            // 如果该操作者是代理人
            requestParamDataEntity.setAgent(operatorInfoEntity.isAgent());
            requestParamDataEntity.setBeAgentId(operatorInfoEntity.isAgent() ? operatorInfoEntity.getUserId() : 0);

            RequestOperationResultEntity requestOperationResultEntity = null;
            boolean flowResult;
            try {
                // Any exception from the submit is logged and treated as a failure, which leaves
                // requestOperationResultEntity null.
                requestOperationResultEntity = requestRuntimeService.submitRequest(requestParamDataEntity);
                flowResult = requestOperationResultEntity.isStatus();
            } catch (Exception e) {
                logger.error("超时自动流转提交失败", e);
                flowResult = false;
            }
            // After the first handler, a submit rejected with NO_REQUEST_OPERATE_PERMISSION still
            // counts as success. For example, with ids [11, 12], a permission rejection for 12
            // adds it to handleSuccessList, while the same rejection for 11 would make 11 a
            // failure.
            flowResult = flowResult || (isfirst>1 && requestOperationResultEntity != null && requestOperationResultEntity.getExceptionFlowLog() != null && requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType()
                    == RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
            if(flowResult){
                handleSuccessList.add(handleId);
            }
            // 提交失败
            if (!flowResult) {
                handleFaildList.add(handleId);

                // Failure path: a request log entry is built so the failed automatic handling
                // shows as a comment on the request.
                long logId = IdGenerator.generate();
                WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, nodeId, requestId);
                WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, OrgUtil.getUser(operatorId));
                RequestLogTypeEnum requestLogType = RequestLogTypeEnum.SUBMIT;
                // The log is typed APPROVE when the node is an approval node, otherwise SUBMIT.
                if (wfpNodeEntity.getNodeType().getType() == WfpNodeType.APPROVE.getType()) {
                    requestLogType = RequestLogTypeEnum.APPROVE;
                }
                String errorRemark = SystemEnv.getHtmlLabelName(74315, operatorUser.getLanguageId(), operatorUser.getTenantKey(), "超时自动流转至下一操作者失败！");
                // A specific reason is attached only when a result came back with a result type.
                // After an exception, the log keeps the generic label.
                if(requestOperationResultEntity!=null && requestOperationResultEntity.getResultType()!=null){
                    String errorDesc = "";
                    // This lookup reads getExceptionFlowLog() without a null check, so the catch
                    // also covers results that have no exception log; errorDesc then stays empty.
                    try {
                        errorDesc = SystemEnv.getHtmlLabelName(requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getLabel(),operatorUser.getLanguageId(),operatorUser.getTenantKey(),
                                requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getDesc());
                    }catch (Exception e){
                        logger.error("获取异常信息报错",e);
                    }
                    // These cases replace the exception-type text: choosing an operator for the
                    // next node, a required selected flow, the result message for
                    // CAL_FLOW_TYPE_ERROR, and, for WFP_NODE_LINK_TIPS, a reminder-form prompt
                    // only when the expanded parameters contain "remindForm".
                    if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.EXCEPTION_CHOSE_OPERATOR) {
                        errorDesc = SystemEnv.getHtmlLabelName(90431, operatorUser.getLanguageId(), operatorUser.getTenantKey(), "下一节点异常处理失败，需本节点操作者指定节点操作者");
                    } else if (requestOperationResultEntity.getResultType() == RequestOperationResultTypeEnum.NEED_SHOW_SELECT_FLOW) {
                        errorDesc = SystemEnv.getHtmlLabelName(96251, operatorUser.getLanguageId(), operatorUser.getTenantKey(), "节点启用了指定流转");
                    } else if (requestOperationResultEntity.getExceptionFlowLog() != null && requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.CAL_FLOW_TYPE_ERROR) {
                        errorDesc = requestOperationResultEntity.getResultMessage();
                    } else if(requestOperationResultEntity.getExceptionFlowLog() != null && requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType() == RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS){
                        if(requestOperationResultEntity.getExpandParam().get("remindForm") != null){
                            errorDesc = SystemEnv.getHtmlLabelName(212476, user.getLanguageId(), "该流程需要用户选择短信、邮件提醒方式或提醒人");
                        }
                    }
                    // If nothing above produced text, the result type's own description is used.
                    errorDesc = StringUtils.isEmpty(errorDesc) ? requestOperationResultEntity.getResultType().getDesc() : errorDesc;
                    if (!"".equals(errorDesc)) {
                        // The last character of the base label is dropped before ": reason" is
                        // appended. The default text ends in a closing exclamation mark, so
                        // "...failed!" becomes "...failed：reason".
                        errorRemark = errorRemark.substring(0, errorRemark.length() - 1);
                        errorRemark = errorRemark + "：" + errorDesc;
                    }
                }
                // Pending receivers are gathered for the current node only, covering node
                // operators and their agents, and are stored on the log entry.
                List<Long> nextNodeList = new ArrayList<>();
                nextNodeList.add(nodeId);
                List<Integer> isRemarkList = new ArrayList<>();
                isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
                isRemarkList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());
                //获取待操作者
                ReceivePersonsEntity receivePersonsEntity = requestRuntimeService.getFlowReceivedPersons(requestId, workflowId, nextNodeList, isRemarkList);
                String recevePersonids = receivePersonsEntity.getReceivedPersonids();
                String recevePersons = receivePersonsEntity.getReceivedPersons();
                String allRecevePersonids = receivePersonsEntity.getAllReceivedPersonids();
                String allRecevePersons = receivePersonsEntity.getAllReceivedPersons();

                // Operator type is fixed at 0, the loopback address fills the client IP field, and
                // the current time is used for both date arguments.
                RequestLogEntity logEntity = new RequestLogEntity(logId, requestId, workflowId, nodeId, requestLogType, operatorId, operatorType, isAgent, beAgentUserId, DateTimeUtil.getCurrentDate(), "127.0.0.1", errorRemark, 0, recevePersons, recevePersonids, allRecevePersonids, allRecevePersons, operatorUser.getTenantKey(), DateTimeUtil.getCurrentDate());
                RequestLogUtil.setOperatorOrganization(logEntity);

                // The log entry is persisted as a processing comment through the inherited
                // commentUtil, acting as the handler's user.
                commentUtil.createComment(logEntity, operatorUser, params);//处理意见
            }
        }
        RequestListBuildDataServiceImpl requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class);
        // The writes run only when the matching list is non-empty. That also guarantees
        // needHandleList.get(0) exists, because every id lands in exactly one list. The overtime
        // work time of the first id is applied to the whole list.
        if (handleSuccessList.size() > 0) {
            // The same status is written through two DAO calls, setOperateOvertimeInfo and
            // setOperateOvtOvertimeInfo, for each list.
            overtimeMapper.setOperateOvertimeInfo(OvertimeIsprocessedEnum.AUTO_FLOW.getType(), handleTaskEntity.getOvertimeHandleMs(), handleTaskEntity.getOverWorkTime().get(needHandleList.get(0)), handleSuccessList, overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
            overtimeMapper.setOperateOvtOvertimeInfo(OvertimeIsprocessedEnum.AUTO_FLOW.getType(), handleTaskEntity.getOvertimeHandleMs(), handleTaskEntity.getOverWorkTime().get(needHandleList.get(0)), handleSuccessList, overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
        if (handleFaildList.size() > 0) {
            overtimeMapper.setOperateOvertimeInfo(OvertimeIsprocessedEnum.HANDLE_FAILED.getType(), handleTaskEntity.getOvertimeHandleMs(), handleTaskEntity.getOverWorkTime().get(needHandleList.get(0)), handleFaildList, overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
            overtimeMapper.setOperateOvtOvertimeInfo(OvertimeIsprocessedEnum.HANDLE_FAILED.getType(), handleTaskEntity.getOvertimeHandleMs(), handleTaskEntity.getOverWorkTime().get(needHandleList.get(0)), handleFaildList, overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
            // Only failed ids are pushed to the request list data as HANDLE_FAILED. Successful ids
            // are not updated here.
            requestListBuildDataService.updateIsProcessed(handleFaildList, OvertimeIsprocessedEnum.HANDLE_FAILED.getType(), user);
        }

        // The next handle task is scheduled whatever the outcome, and the command always returns
        // true.
        WorkflowOvertimeUtil.setNextHandleTask(overtimeTaskEntity, handleTaskEntity);
        return true;
    }

    private boolean isCanflow(){
        return true;
    }
}
