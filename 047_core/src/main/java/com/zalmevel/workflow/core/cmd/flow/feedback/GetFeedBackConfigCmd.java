/*
 * Works out whether the current operation should send feedback, returns the code, and stores it on
 * the shared request parameter entity. The runtime-data constructor fills in a missing workflow id
 * and current node id, derives the log type from the current node and operate type, and loads the
 * user. The other constructor takes those values ready-made. execute maps the log type to a menu
 * button type and checks the user's global switch through RequestFeedBackUtil. It then fetches
 * that button's node config over RPC and turns its feedback control setting into the code,
 * recording the result in finally so later commands can read it from the entity.
 */
package com.zalmevel.workflow.core.cmd.flow.feedback;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFeedBackConfigCmd extends RequestFlowCommonCommand<Integer> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Selects which button's feedback setting is looked up in execute.
     */
    private RequestLogTypeEnum logType;

    private RequestOperateBaseParamEntity requestOperateBaseParamEntity;

    @Autowired
    RequestLogUtil requestLogUtil;

    @Autowired
    RequestFeedBackUtil requestFeedBackUtil;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    public GetFeedBackConfigCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        // The defaults filled in below and the results set in execute are all written onto the
        // entity returned here.
        requestOperateBaseParamEntity = runtimeData.getRequestParamData();
        // A workflow id of zero or less counts as unset and is taken from the runtime data.
        if(requestOperateBaseParamEntity.getWorkflowId()<=0){
            requestOperateBaseParamEntity.setWorkflowId(runtimeData.getWorkflowId());
        }
        // Only a zero node id is replaced, and only when a current node exists.
        if(requestOperateBaseParamEntity.getUserCurrentNodeId()==0 && runtimeData.getUserCurrentNode()!=null){
            requestOperateBaseParamEntity.setUserCurrentNodeId(runtimeData.getUserCurrentNode().getId());
        }
        // A null current node makes getLogType fail inside its own try block, so logType is left
        // null instead of the constructor throwing.
        logType = getLogType(runtimeData.getUserCurrentNode(),runtimeData);
        user = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
    }

    /**
     * Unlike the other constructor, this one does no defaulting, so the caller must already have
     * set the workflow id and current node id.
     */
    public GetFeedBackConfigCmd(RequestOperateBaseParamEntity requestOperateBaseParamEntity, WeaUser user ,RequestLogTypeEnum logType) {
        this.requestOperateBaseParamEntity = requestOperateBaseParamEntity;
        this.user = user;
        this.logType = logType;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // 0-默认反馈，1-反馈，2-不反馈
        int needwfback = 0;
        long requestId = requestOperateBaseParamEntity.getRequestId();
        try {
            long workflowId = requestOperateBaseParamEntity.getWorkflowId();
            long userCurrentNodeId = requestOperateBaseParamEntity.getUserCurrentNodeId();// 当前节点id,非节点类型
            WfpMenuType menuTypeByLogType = requestLogUtil.getMenuTypeByLogType(logType);

            //操作类型对应的按钮不支持反馈时不需要走该逻辑
            if(menuTypeByLogType==null|| !WfpMenuType.isCanFeedBackMenu(menuTypeByLogType)){
                needwfback = 1;
                writeLog("操作类型不需要反馈，获取默认设置，默认反馈logType："+logType+"  menuTypeByLogType："+menuTypeByLogType);
                return needwfback;
            }
            //获取待办人是否启用了异常处理
            long t1 = System.currentTimeMillis();
            // The global switch is checked first, so a user with it turned off gets 0 without the
            // RPC lookup.
            boolean openWfpApplyFeedBack = requestFeedBackUtil.isOpenWfpApplyFeedBack(user);
            writeLog("获取全局异常处理设置耗时："+(System.currentTimeMillis()-t1)+"  openWfpApplyFeedBack:"+openWfpApplyFeedBack+"  userid:"+user.getUserId()+"  tenantKey:"+user.getTenantKey());
            if(!openWfpApplyFeedBack){
                return needwfback;
            }
            //获取节点配置
            t1 = System.currentTimeMillis();
            // Asks for the single button config of the given menu type on the current node, scoped
            // by workflow, node and request.
            WfpNodeMenuEntity singleNodeMenuConfig = loadNodeConfigRest.getSingleNodeMenuConfig(new WfBaseParamEntity(workflowId,userCurrentNodeId,requestId),menuTypeByLogType,user.getUserId());
            writeLog("获取节点按钮反馈设置耗时："+(System.currentTimeMillis()-t1)+"  logType:"+logType+"  menuTypeByLogType："+menuTypeByLogType+" workflowId："+workflowId+"  userCurrentNodeId："+userCurrentNodeId+"  requestId："+requestId);
            // With no button config, feedbackControl is set to NEED_FEEDBACK explicitly, which the
            // earlier menu-type return does not do.
            if(singleNodeMenuConfig==null){
                // 没有按钮信息则默认反馈
                requestOperateBaseParamEntity.setNeedWfBackAfterCalculate(1);
                requestOperateBaseParamEntity.setFeedbackControl(WfpFeedBackControlEnum.NEED_FEEDBACK);
                writeLog("获取默认设置，默认反馈");
                needwfback =1;
                return needwfback;
            }
            //按钮是否有启用了异常处理功能
            int feedbackControl = singleNodeMenuConfig.getFeedbackControl();
            // Any value that matches none of the three cases below leaves needwfback at 0.
            WfpFeedBackControlEnum feedBackControl = WfpFeedBackControlEnum.getFeedBackControl(feedbackControl);
            // 按按钮配置确定是否反馈，操作者选择时以操作者的选择为准
            switch (feedBackControl){
                case NEED_FEEDBACK:
                    needwfback = 1;
                    break;
                case NO_FEEDBACK:
                    needwfback = 2;
                    break;
                case OPERATOR_SELECT:
                    // For example, an operator who ticked feedback gets 1, and one who did not
                    // gets 2.
                    needwfback = requestOperateBaseParamEntity.isNeedWfBack()?1:2;
                    break;
                default:
                    break;
            }
            writeLog("获取设置needwfback："+needwfback+"  feedBackControl："+feedBackControl+"  isNeedWfBackParam:"+requestOperateBaseParamEntity.isNeedWfBack());
            requestOperateBaseParamEntity.setFeedbackControl(feedBackControl);
        } catch (Exception e){
            logger.error("{}获取反馈配置报错",requestId,e);
            writeLog("获取反馈配置报错:"+e.getMessage());
        }finally {
            // The end time is stamped on every path, including the early returns.
            if (flowLog!=null) {
                flowLog.setEndDate(LocalDateTime.now());
            }
            // Runs after each return, so needWfBackAfterCalculate always equals the returned code.
            requestOperateBaseParamEntity.setNeedWfBackAfterCalculate(needwfback);
        }
        return needwfback;
    }

    /**
     * A SUBMIT at any node except START gives APPROVE, or VERIFY at a COMMIT node. Every other
     * case is mapped from the operate type. A robot task then overrides the result: rnsOperateType
     * 0 gives VERIFY, 1 gives APPROVE and 2 gives REJECT, while other values keep the earlier
     * result. For example, a robot task with type 2 on a submit at an approval node yields REJECT.
     * On an exception, whatever was assigned so far is returned.
     */
    public RequestLogTypeEnum getLogType(WfpNodeEntity currentNode, RequestRuntimeDataEntity runtimeData) {
        RequestLogTypeEnum logType = null;
        try {
            if (currentNode.getNodeType() != WfpNodeType.START && runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                logType = RequestLogTypeEnum.APPROVE;
                if(currentNode.getNodeType() == WfpNodeType.COMMIT){
                    logType = RequestLogTypeEnum.VERIFY;
                }
            }else {
                logType = RequestLogUtil.getRequestLogType(runtimeData.getOperateType());
            }
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            RobotTaskEntity robotTaskEntity = requestParamData.getRobotTaskEntity();
            if (robotTaskEntity != null) {
                // 机器人任务按其操作类型确定意见类型
                int rnsOperateType = robotTaskEntity.getRnsOperateType();
                if (rnsOperateType == 0) {
                    logType = RequestLogTypeEnum.VERIFY;
                } else if (rnsOperateType == 1) {
                    logType = RequestLogTypeEnum.APPROVE;
                }else if (rnsOperateType == 2) {
                    logType = RequestLogTypeEnum.REJECT;
                }
            }
        } catch (Exception e) {
            logger.error("获取意见类型报错", e);
        }
        return logType;
    }

    /**
     * Messages are dropped when no flow log is attached.
     */
    private void writeLog(String msg){
        if (flowLog!=null) {
            flowLog.addExeCmdLog(msg);
        }
    }
}
