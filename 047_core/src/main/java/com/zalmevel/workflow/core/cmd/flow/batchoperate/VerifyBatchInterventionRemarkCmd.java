/*
 * Checks that a batch intervention carries a remark when the node's sign configuration requires
 * one, failing the command with a required-remark exception otherwise. The constructor records a
 * flow log entry in the runtime data before anything runs. execute then exits with true unless the
 * operation is a batch intervention with an empty remark. In that case it resolves the node to
 * look up, fetches that node's sign config over RPC, and asks getMustRemark whether the intervenor
 * view type must give a remark.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyBatchInterventionRemarkCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(VerifyBatchInterventionRemarkCmd.class);

    /**
     * Remote config service, used only on the batch-intervention path when no remark was passed.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * 运行时信息
     */
    protected RequestRuntimeDataEntity runtimeData;
    /** 流程日志 */
    protected RequestFlowLogEntity flowLog;

    /**
     * 构造函数
     * @param runtimeData
     */
    public VerifyBatchInterventionRemarkCmd(RequestRuntimeDataEntity runtimeData){
        this.runtimeData = runtimeData;
        // The user is read here so that execute can use it for the config lookup and the log
        // messages.
        this.user = runtimeData.getUser();
        // 初始化流程日志对象
        initFlowLog();
        // initFlowLog must run after runtimeData is assigned so the new log is added to this
        // request's log list; the step is then named after the runtime class.
        this.flowLog.setFlowStepEnum(this.getClass().getSimpleName());
    }

    /**
     * 初始化流程日志对象
     * @method initFlowLog
     */
    protected void initFlowLog() {
        flowLog = new RequestFlowLogEntity();
        flowLog.setStartDate(DateTimeUtil.getCurrentDate());
        if (null != this.runtimeData) {
            // The log is added to the shared list before execute runs, so it appears in the
            // request's logs even when verification throws.
            this.runtimeData.getRequestFlowLogs().add(flowLog);
        }
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        // A blank entity stands in when no parameter data exists, so the batch flag and remark
        // below are read without a null check.
        RequestParamDataEntity requestParam = Optional.ofNullable(this.runtimeData.getRequestParamData()).orElse(new RequestParamDataEntity());
        // 如果是批量干预操作
        if(operateType == RequestOperateTypeEnum.INTERVENTION && requestParam.isBathOperate()){
            // 已传递意见，直接校验通过
            if (StringUtils.isNotEmpty(requestParam.getRemark())){
                // StringUtils.isNotEmpty treats null and "" as missing, while a whitespace-only
                // remark counts as given and passes.
                return true;
            }
            // 当前节点
            WfpNodeEntity currentNode = runtimeData.getUserCurrentNode();
            if(currentNode == null) {
                // A missing current node is logged and let through rather than failed.
                this.flowLog.addExeCmdLog("流程当前节点为null");
                logger.info("-----> 流程节点干预当前节点为空，requestId = {},userId = {}", runtimeData.getRequestId(), user.getUserId());
                return true;
            }
            long currentNodeId = currentNode.getId();
            if (NodeUtil.isFree(currentNodeId)){
                if(currentNode.getBaseInfo() != null){
                    // When NodeUtil.isFree reports true for the node id and base info exists, the
                    // config is looked up by the parent node id instead; without base info the
                    // node's own id is kept.
                    currentNodeId = currentNode.getBaseInfo().getParentNodeId();
                }
            }
            // 节点设置
            WfpNodeSignConfigEntity nodeSignConfig = Optional.ofNullable(loadNodeConfigRest.getNodeSignConfig(new WfBaseParamEntity(runtimeData.getWorkflowId(), currentNodeId,runtimeData.getRequestId()),user.getUserId())).orElse(new WfpNodeSignConfigEntity());
            // 干预意见必填
            if(getMustRemark(nodeSignConfig, WfpSignShowViewTypeEnum.VIEW_TYPE_INTERVENOR.getCode())){
                // The config comes from the RPC call, or from a blank entity when that returns
                // null; only a true result from getMustRemark for the intervenor code reaches this
                // throw.
                this.flowLog.addExeCmdLog("节点干预意见必填，但未传递干预意见。");
                logger.info("-----> 流程节点干预签字意见必填，requestId = {},currentNodeId = {},userId = {}", runtimeData.getRequestId(), currentNode.getId(), user.getUserId());
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.CURRENT_OPERATOR_REMARK_REQUIRED);
            }
        }
        // Non-intervention operations and non-batch interventions always pass.
        return true;
    }

    /**
     * Maps the node's mustInput setting to a yes/no answer for one view-type code: ALL_MUST gives
     * true, ALL_NOT_MUST gives false, and SELECT_MUST looks the code up in a comma-separated list.
     */
    private boolean getMustRemark(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, Integer operateType) {
        WfpMustInputType mustInput = wfpNodeSignConfigEntity.getMustInput();
        // 全部必填
        if (mustInput == WfpMustInputType.ALL_MUST) {
            return true;
        }
        // 全部非必填
        if (mustInput == WfpMustInputType.ALL_NOT_MUST) {
            return false;
        }
        // 部分必填
        if (mustInput == WfpMustInputType.SELECT_MUST) {
            List<String> operateTypes = new ArrayList<>();
            String inputOperateType = wfpNodeSignConfigEntity.getInputOperateType();
            if (com.zalmevel.mc.util.StringUtils.isNotEmpty(inputOperateType)) {
                // Example: inputOperateType "2,5" splits to ["2","5"], so code 5 gives true and
                // code 3 gives false; entries are compared as is, so " 5" would not match 5.
                operateTypes = Arrays.asList(inputOperateType.split(","));
            }
            return operateTypes.contains(operateType.toString());
        }
        // Any other mustInput value, including null, means no remark is required.
        return false;
    }

}
