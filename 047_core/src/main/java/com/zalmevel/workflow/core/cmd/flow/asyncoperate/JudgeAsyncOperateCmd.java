/*
 * Decides whether the current operation on a request should run asynchronously. execute applies a
 * fixed chain of exclusions to the request parameters, then branches on the async type. Batch
 * operations follow the batch-submit switch in the approval async configuration, while single
 * operations must also fall within the configured range of workflows. The configuration and the
 * workflow version list come from two RPC services; any exception in those lookups is logged and
 * treated as false, so a failed lookup leaves the operation synchronous.
 */
package com.zalmevel.workflow.core.cmd.flow.asyncoperate;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetApprovalAsynEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 决定是否走异步流程
 */
public class JudgeAsyncOperateCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(JudgeAsyncOperateCmd.class);

    private RequestParamDataEntity requestParamData;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;


    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    public JudgeAsyncOperateCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //已经处于异步中 就是false
        if (requestParamData.isAsync()) {
            // A request that is already running asynchronously is not queued again.
            return false;
        }
        //智能审批
        if (requestParamData.isSmartApproval()) {
            return false;
        }
        //流程导入
        ApiTriggerSourceEnum apiTriggerSource = requestParamData.getApiTriggerSource();
        if (apiTriggerSource == ApiTriggerSourceEnum.FLOW_IMPORT) {
            return false;
        }
        //openApi
        FlowOperateSourceEnum flowOperateSource = requestParamData.getFlowOperateSource();
        if (flowOperateSource == FlowOperateSourceEnum.OPEN_API) {
            return false;
        }
        // The src string is mapped to an operate type; a value that maps to nothing cannot be
        // classified and stays synchronous.
        RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(requestParamData.getSrc());
        if (operateType == null) {
            return false;
        }
        if (requestParamData.getOvertimeHandleType() != null) {
            //超时转审，超时出口，超时处理 超时批量审批
            return false;
        }
        // Only submit, reject and reserved-opinions operations may go async; every other type
        // returns false here.
        if (operateType != RequestOperateTypeEnum.SUBMIT&&
                operateType != RequestOperateTypeEnum.REJECT&&
                operateType != RequestOperateTypeEnum.RESERVED_OPINIONS) {
            return false;
        }
        if (requestParamData.isTest()) {
            return false;
        }

        RequestAsyncTypeEnum asyncType = requestParamData.getAsyncType();
        // A missing async type is treated as SINGLE, so plain requests take the single-submit
        // check.
        if (asyncType == null) {
            asyncType = RequestAsyncTypeEnum.SINGLE;
        }
        switch (asyncType) {
            case BATCH:
                return isBatchAsync();
            case AUTO_APPROVE:
                //自动审批不走异步
                return false;
            // SINGLE, and any type not listed above, falls through to the single-submit check.
            default:
                return isSingleAsync();
        }
    }

    /**
     * Batch mode needs only the batch switch from the user's approval async configuration; a null
     * configuration or a lookup exception gives false.
     */
    private boolean isBatchAsync() {
        logger.info("====JudgeAsyncOperateCmd===isBatchAsync:::{}",user.getUserName());
        try {
            WfpApplyBaseSetApprovalAsynEntity applyBaseSet = wfpApplySetRest.getApprovalAsynConfig(user);
            if (applyBaseSet == null) {
                return false;
            }
            logger.info("======JudgeAsyncOperateCmd===isBatchAsync::{}",applyBaseSet.isEnableBatchSubmitAsyn());
            return applyBaseSet.isEnableBatchSubmitAsyn();
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    private boolean isSingleAsync() {
        try {
            WfpApplyBaseSetApprovalAsynEntity applyBaseSet = wfpApplySetRest.getApprovalAsynConfig(user);
            if (applyBaseSet == null) {
                return false;
            }
            boolean enableSingleSubmitAsync = applyBaseSet.isEnableSingleSubmitAsyn();
            if (!enableSingleSubmitAsync) {
                return false;
            }
            // This is the selection mode: 0 sends every workflow async, 1 sends only the listed
            // workflows, and any other value sends all workflows except the listed ones.
            int asyncSelectedType = applyBaseSet.getRangeOfApprovalFlowSelect();
            //全部流程走异步
            if (asyncSelectedType == 0) {
                return true;
            }
            List<BrowserEntity> ranges = applyBaseSet.getRangeOfApprovalFlowBrowser();
            // With no workflows listed, both the include mode and the exclude mode return false,
            // so an empty exclusion list does not make everything async.
            if (ranges == null || ranges.size() == 0) {
                return false;
            }

            List<Long> rangeWfIds = ranges.stream().map(item -> item.getId()).collect(Collectors.toList());
            long workflowId = requestParamData.getWorkflowId();
            // Matching uses every version id of the workflow, so a range entry that points at
            // another version of the same workflow still counts.
            List<Long> wfAllVersionIds = getWfAllVersionIds(workflowId);

            //指定流程走
            if (asyncSelectedType == 1) {
                // Example: ranges [10, 20] and versions [25, 30] share nothing, so include mode
                // gives false, while versions [20, 30] give true. The exclude branch below returns
                // the inverse.
                return rangeWfIds.stream().filter(item -> wfAllVersionIds.indexOf(item) > -1).collect(Collectors.toList()).size() > 0;
            } else {
                //排除流程
                return rangeWfIds.stream().filter(item -> wfAllVersionIds.indexOf(item) > -1).collect(Collectors.toList()).size() == 0;
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;

    }


    /**
     * Returns all version ids of the workflow from the path service. It falls back to a
     * one-element list holding the id itself when the map is null or empty, when the entry is
     * missing or empty, or when the call throws, so the result always has at least one id.
     */
    private List<Long> getWfAllVersionIds(long workflowId) {
        List<Long> allVersionWfIds = new ArrayList<>();
        try {
            Map<Long, List<Long>> wfAllVersionIdMap = wfpPathRest.getAllVersionWfIdMap(Collections.singletonList(workflowId), user.getUserId());
            if (wfAllVersionIdMap == null || wfAllVersionIdMap.size() == 0) {
                allVersionWfIds.add(workflowId);
                return allVersionWfIds;
            }
            List<Long> tempAllVersionWfIds = wfAllVersionIdMap.get(workflowId);
            if (tempAllVersionWfIds == null || tempAllVersionWfIds.size() <= 0) {
                allVersionWfIds.add(workflowId);
                return allVersionWfIds;
            }
            allVersionWfIds = tempAllVersionWfIds;
        } catch (Exception e) {
            logger.error("init wf all version ids error workflowId:{}", workflowId, e);
            allVersionWfIds.add(workflowId);
        }

        return allVersionWfIds;
    }
}
