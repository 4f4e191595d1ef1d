/*
 * Stores the flow records gathered in the runtime data for the current operation. With none,
 * execute returns true at once. For a reject or reject-apply-agree operation that has a reject
 * reason, it fetches the workflow's reject-reason setting over RPC. When that setting is enabled
 * and the reason has an id, the reason's name and id are copied onto every record. It then links
 * each record to the operate log and request log, drops records that repeat a destination node
 * when node start info is being updated, batch-inserts the rest and stamps the end date on the
 * inherited flowLog.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RejectReasonParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 保存流向
 *
  */
public class SaveFlowInfoCmd extends RequestFlowCommonCommand<Boolean> {

    private final static Logger LOGGER = LoggerFactory.getLogger(SaveFlowInfoCmd.class);

    public SaveFlowInfoCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Autowired
    private FlowInfoDao flowInfoDao;

    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest            wfpRejectReasonSetRest;


    @Override
    public Boolean execute(CommandContext commandContext) {
        List<RequestFlowInfoEntity> flowInfos = runtimeData.getRequestFlowInfos();
        if (flowInfos == null || flowInfos.size() == 0) {
            return true;
        }
        // 判断是否有退回原因配置
        RejectReasonParamEntity rejectReason = runtimeData.getRequestParamData().getRejectReason();
        // 流程退回原因挂件中填写了退回信息，并且开启了退回原因配置
        if (null != rejectReason
                && (runtimeData.getRequestParamData().getSrc().equals(RequestOperateTypeEnum.REJECT.getSrc())
                        || runtimeData.getRequestParamData().getSrc().equals(RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc()))) {
            Long userId = user.getUserId();
            // When the acting user's id is null or 0, the request creator's id is used for the
            // settings lookup.
            if (userId == null || userId.equals(0l)) {
                userId = runtimeData.getCreateUser().getUserId();
            }
            // 查询退回原因配置
            List<WfpRejectReasonSetRpcDTO> rejectReasonConfig = wfpRejectReasonSetRest.getBatchRejectReasonSet(Arrays.asList(
                    runtimeData.getWorkflowId()), userId);
            LOGGER.info("-----> requestId = {} , 获取退回原因配置。 userId = {}", runtimeData.getRequestId(), userId);
            // Only the first returned setting is checked, since the lookup is made for a single
            // workflow id; an empty or null list leaves the records without reason data.
            if (!CollectionUtils.isEmpty(rejectReasonConfig) && rejectReasonConfig.get(0).isEnableSet()
                    && null != rejectReason.getRejectReasonId()) {
                LOGGER.info("-----> requestId = {} , 设置flowinfo 表退回原因数据。rejectReasonName = {}", runtimeData.getRequestId(),
                        rejectReason.getRejectReasonName());
                flowInfos.stream().forEach(flowInfo -> {
                    flowInfo.setRejectReasonName(rejectReason.getRejectReasonName());
                    flowInfo.setRejectReasonId(rejectReason.getRejectReasonId());
                });
            }
        }
        // Every record gets the operate log id; the request log id is set only when a request log
        // exists and is otherwise left as it was.
        for (RequestFlowInfoEntity flowInfo : flowInfos) {
            flowInfo.setFromOperateLogId(runtimeData.getOperateLogId());
            RequestLogEntity requestLog = runtimeData.getRequestLog();
            if (requestLog != null) {
                flowInfo.setRequestLogId(requestLog.getId());
            }
        }

        // 去掉目标节点重复的流向
        if (runtimeData.getUpdateNodeStartInfo().size() > 0) {
            // Keeps the first record for each destination node in list order and removes later
            // ones in place, e.g. destinations 5, 7, 5 leave the records for 5 and 7.
            Iterator<RequestFlowInfoEntity> iterator = flowInfos.iterator();
            Set<Long> destNodeSet = new HashSet<>();
            while (iterator.hasNext()) {
                RequestFlowInfoEntity next = iterator.next();
                if (destNodeSet.contains(next.getDestNodeId())) {
                    iterator.remove();
                } else {
                    destNodeSet.add(next.getDestNodeId());
                }
            }
        }
        if (runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {

        }
        // Reports success only when at least one row is counted as inserted.
        int num = flowInfoDao.batchInsert(flowInfos);
        // The end date is stamped even when the insert reports zero rows.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return num > 0;
    }
}
