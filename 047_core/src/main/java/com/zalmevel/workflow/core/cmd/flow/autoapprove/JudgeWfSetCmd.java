/*
 * Decides, for one request step, whether the flow may auto-approve and auto-penetrate into the
 * next node. It writes both flags and any failure log into the AutoApproveTempDataEntity given to
 * the constructor, and returns that same object. execute reads the path's auto-approve settings,
 * loading them over RPC and caching them on the path when they are absent, and stops early when
 * they are missing or autoHandle is not 1. Otherwise judgeAutoApprove sets both flags from the
 * path switches. judgeExcludeNode then runs only when the temp data reports it can auto-flow, and
 * narrows the flags by per-step ET switches or by the configured node scopes, using containsNodeId
 * for whole-id matching.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowStepEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.OperateDataTransferUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自动批准设置信息
 * 校验自动同意状态,设置可以自动流转
 */
public class JudgeWfSetCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(JudgeWfSetCmd.class);

    /**
     * Remote path-config service in the workflow_engine RPC group, called only when the request's
     * path carries no cached auto-approve settings.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Result object shared with the caller: every branch changes this instance in place and
     * execute returns it, so the caller's reference sees the flags too.
     */
    private AutoApproveTempDataEntity autoApproveTempData;

    @Autowired
    private OperateDataTransferUtil operateDataTransferUtil;

    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;


    public JudgeWfSetCmd(RequestRuntimeDataEntity runtimeData,AutoApproveTempDataEntity autoApproveTempData) {
        super(runtimeData);
        this.autoApproveTempData = autoApproveTempData;
    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {

        // Any exception below is caught, so execute does not throw; it only forces autoApprove to
        // false and writes a log entry.
        try {
            //获取requestId的自动批准设置
            WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
            WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove() ;
            // The settings are cached on the request's path entity, so storing the loaded value
            // back lets later reads on the same runtime data skip the RPC.
            if(autoApprove == null) {
                autoApprove =  wfpLoadPathConfigRest.getAutoApprove(runtimeData.getWorkflowId(),user);
                wfpPath.setAutoApprove(autoApprove);
            }

            // Covers both a missing cached value and an RPC result of null: auto-approve is turned
            // off and an AUTO_APPROVE_SET_ERROR failure log is attached, while autoPenetrate keeps
            // whatever value the caller set.
            if(autoApprove == null){
                flowLog.addExeCmdLog("路径自动批准参数异常" + "requestId:"
                                + runtimeData.getRequestId() + ",用户ID:" + user.getUserId());
                autoApproveTempData.setAutoApprove(false);
                autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.AUTO_APPROVE_SET_ERROR, runtimeData.getCurrentDatetime()));
                return autoApproveTempData;
            }

            // Only autoHandle equal to 1 enables the feature; any other value, such as 0 or 2,
            // clears both flags and returns without a failure log.
            if(autoApprove.getAutoHandle() != 1){
                // 未启用自动批准
                flowLog.addExeCmdLog("未启用自动批准" + "requestId:"
                        + runtimeData.getRequestId() + ",用户ID:" + user.getUserId());
                autoApproveTempData.setAutoApprove(false);
                autoApproveTempData.setAutoPenetrate(false);
                return autoApproveTempData;
            }

            //先判断自动批准
            judgeAutoApprove(autoApprove);

            //满足自动批准的判断是否满足自动穿透
            if(autoApproveTempData.isCanAutoFlow()){
                // Scope checks need the next node, so they run only when the temp data says the
                // request can auto-flow; otherwise the flags set by judgeAutoApprove stand as they
                // are.
                judgeExcludeNode(autoApprove);
            }

            flowLog.addExeCmdLog("是否满足自动批准:" + autoApproveTempData.isCanAutoFlow());

        }catch (Exception e){
            logger.error("err", e);

            // Only autoApprove is reset here; autoPenetrate keeps whatever value it had when the
            // exception was thrown.
            autoApproveTempData.setAutoApprove(false);
            flowLog.addExeCmdLog("获取自动批准设置信息异常:"
                            + runtimeData.getRequestId() + ",用户ID:" + user.getUserId());
        }finally {
            // 设置执行结束时间
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        }


        return autoApproveTempData;
    }


    /**
     * Sets both flags from the raw path switches without looking at the next node. autoApprove is
     * on unless the trimmed follow-up type is "0" or empty. autoPenetrate is on when the
     * adjacent-check text contains a "0" anywhere: "0" and "1,0" both enable it, while "1" does
     * not.
     */
    private void judgeAutoApprove(WfpAutoApproveEntity autoApprove){
        autoApprove.getFollowUpCheck();
        autoApprove.getFollowUpOptions();

        String followUpType = DataTransUtil.null2String(autoApprove.getFollowUpType()).trim();

        flowLog.addExeCmdLog("自动批准设置开关：" + followUpType);
        autoApproveTempData.setAutoApprove(!"0".equals(followUpType) && !"".equals(followUpType));


        String adjacentCheck = DataTransUtil.null2String(autoApprove.getAdjacentCheck());
        flowLog.addExeCmdLog("自动穿透设置开关：" + adjacentCheck);
        autoApproveTempData.setAutoPenetrate(adjacentCheck.indexOf("0") > -1);

    }

    /**
     * Finds nodeId as a whole number inside the node list: the match may not follow a digit or '-'
     * and may not precede a digit. With nodes "12,345,-5", id "12" matches, id "34" does not
     * because it sits inside 345, and id "5" does not match either 345 or -5.
     */
    private static boolean containsNodeId(String nodes, String nodeId) {
        return Pattern.compile("(?<![\\d-])" + Pattern.quote(nodeId) + "(?!\\d)").matcher(nodes).find();
    }

    /**
     * 获取节点自动流转权限
     * 如果判定结果设置为 false，自动构建失败日志信息
     */
    private void judgeExcludeNode(WfpAutoApproveEntity autoApprove){
        // Assumes the temp data already carries the next node; its id drives both the ET lookup
        // and the scope matching below.
        RequestNextNodeInfoEntity nextNodeInfoItem = autoApproveTempData.getNextNodeInfo();
        WfpNodeEntity nextNode = nextNodeInfoItem.getNextNode();

        // 处理et数据自动处理开关
        if(runtimeData.getRequestBaseInfo().getDataSrc() == DataSrcEnum.ET){

            // ET steps are looked up by the negated node id, so a next node with id 25 searches
            // for step -25.
            flowLog.addExeCmdLog("et数据自动处理开关参数：" + -nextNode.getId());

            FlowStepEntity stepEntity = operateDataTransferUtil.findEtStepById(runtimeData.getRequestId()
                    , -nextNode.getId(), user.getTenantKey());
            // A found ET step decides both flags itself and returns, so the path-level scope lists
            // below are never consulted; when no step is found, the code falls through to them.
            if(stepEntity != null){
                boolean isOpenAutoPenetrate = stepEntity.getAutoPassSwitch() == 1;
                boolean isStopGlobalAutoApprove = stepEntity.getStopGlobalApproveSwitch() == 1;

                flowLog.addExeCmdLog("et数据自动处理开关：" + stepEntity.getAutoPassSwitch()+",isStopGlobalAutoApprove:"+stepEntity.getStopGlobalApproveSwitch());
                // 当前节点 - 关闭全局自动批准
                if(autoApproveTempData.isAutoApprove() && isStopGlobalAutoApprove){
                    autoApproveTempData.setAutoApprove(false);
                }
                // 当前节点 - 开启自动穿透（未开启全局自动批准直接开启自动穿透，需要控制节点范围）
                autoApproveTempData.setAutoPenetrate(isOpenAutoPenetrate);
                return;
            }
        }

        // With no scope option set, every next node qualifies. Both INCLUDE and EXCLUDE search for
        // the whole node id inside the raw node string.
        if(autoApproveTempData.isAutoApprove()){
            WfpNodeScopeEnum followUpOption = autoApprove.getFollowUpOptions();
            if(followUpOption != null){
                String followUpNodes = DataTransUtil.null2String(autoApprove.getFollowUpNodes());
                String nextNodeId = String.valueOf(nextNode.getId());

                switch (followUpOption){
                    // Example: with nodes "12,345" and next node 34, EXCLUDE keeps autoApprove
                    // true and INCLUDE turns it false; any other option value leaves the flag
                    // unchanged.
                    case EXCLUDE:
                        // 排除
                        autoApproveTempData.setAutoApprove(!containsNodeId(followUpNodes, nextNodeId));
                        break;
                    case INCLUDE:
                        // 包含
                        autoApproveTempData.setAutoApprove(containsNodeId(followUpNodes, nextNodeId));
                        break;
                }
            }
            // This block is only entered with autoApprove true, so a false value here means the
            // scope switch rejected the next node.
            if(!autoApproveTempData.isAutoApprove()){
                autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.NEXT_NODE_OUT_OF_RANGE,runtimeData.getCurrentDatetime()));
            }

        }

        // Checked independently of the approve result above, so auto-penetration can stay on even
        // when its scope check just turned auto-approve off.
        if(autoApproveTempData.isAutoPenetrate()){
            WfpNodeScopeEnum adjacentOption = autoApprove.getAdjacentOptions();
            // Uses the same whole-id matching as auto-approve, but against the adjacent node list;
            // a rejection records the separate penetrate failure log.
            if(adjacentOption != null){
                String adjacentNodes = DataTransUtil.null2String(autoApprove.getAdjacentNodes());
                String nextNodeId = String.valueOf(nextNode.getId());

                switch (adjacentOption){
                    case EXCLUDE:
                        // 排除
                        autoApproveTempData.setAutoPenetrate(!containsNodeId(adjacentNodes, nextNodeId));
                        break;
                    case INCLUDE:
                        // 包含
                        autoApproveTempData.setAutoPenetrate(containsNodeId(adjacentNodes, nextNodeId));
                        break;
                }
            }

            if(!autoApproveTempData.isAutoPenetrate()){
                autoApproveTempData.setAutoPenetrateLog(autoApproveLogUtil.failedAutoPenetrateLog(RequestAutoFlowFailedTypeEnum.NEXT_NODE_OUT_OF_RANGE,runtimeData.getCurrentDatetime()));
            }

        }

    }

}
