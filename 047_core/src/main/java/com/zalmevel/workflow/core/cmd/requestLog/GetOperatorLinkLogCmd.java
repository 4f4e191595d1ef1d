/*
 * Gathers, for one operation log, the link logs of each node together with the related empty-value
 * handling and added-handler records, and returns them as a list. The constructor reads logId from
 * the parameters, and execute rejects a logId of -1. execute then fetches the link logs through
 * the workflow_engine RPC service and builds one map per node key. For each valid node it asks
 * addSpecialData to run two more commands. A stop watch held in a field is started in execute and
 * reused by addSpecialData, so the time spent on each step ends up in the last element of the
 * result.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowLinkLogDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOperatorLinkLogCmd extends AbstractCommand<WeaResult<Object>>{

    private Logger logger = LoggerFactory.getLogger(GetOperatorLinkLogCmd.class);

    private long logId;

    private WfcStopWatch stopWatch;

    @Autowired
    FlowLinkLogDao linkLogDao;

    @RpcReference(group = "workflow_engine")
    OperatorInfoRest operatorInfoRest;

    public GetOperatorLinkLogCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // A missing or non-numeric logId is expected to come out as -1, the value execute rejects.
        logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        if(logId == -1L){
            return WeaResult.fail("param logId err!");
        }
        // Created here rather than in the constructor, so each run times only itself.
        // addSpecialData depends on it being set first.
        stopWatch = WfcStopWatch.initAndStart("getOperatorLinkLog");
        // 查询该日志各节点的链接日志，key 为 nodeid_index
        Map<String,Object> operatorLinkLog = operatorInfoRest.getOperatorLinkLog(logId, user);
        // The RPC reply holds the per-node logs under the operatorLinkLogs key, as a map from
        // nodeid_index to that node's link log.
        Map<String,Object> operatorLinkLogs = (Map<String, Object>) operatorLinkLog.get("operatorLinkLogs");
        List<Map<String, Object>> result =  new ArrayList<>();
        //组织返回给前端的数据结构，使用nodeKey的拆分拿到每个节点操作次数的index
        operatorLinkLogs.forEach((nodeKey,linkLog) -> {
            Map<String, Object> logMap = new LinkedHashMap<>();
            logMap.put("operatorLinkLogs",linkLog);
            // Keys have the form nodeid_index, so 12_0 gives node 12 and index 0. A key without an
            // underscore makes nodeKeyParts[1] throw.
            String[] nodeKeyParts = nodeKey.split("_");
            // 获取到nodeid
            long nodeId = DataTransUtil.getLongValue(nodeKeyParts[0]);
            // 获取到该节点的第index次操作
            int index = DataTransUtil.getIntValue(nodeKeyParts[1]);
            // nodeid 无效时不查询特殊数据
            if(nodeId != -1L){
                // Adds the extra records for this node visit. The index comes from the key, so key
                // 12_0 gives node 12 and index 0.
                addSpecialData(logMap, nodeId, index);
            }
            // Entries are appended in the iteration order of the map returned by the RPC call.
            result.add(logMap);
        });
        // The timing entry is always the last element of the list, after the node entries, so
        // callers reading nodes must skip it.
        result.add(Collections.singletonMap("time consuming", stopWatch.getTaskDetailInfo()));
        return WeaResult.success(result);
    }

    /**
     * 获取特殊数据
     * 1.空值处理、查询空值处理操作的创建日志(GetEmptyHandleLogCmd)
     * 2.添加经办、查询添加经办的操作相应信息(GetAddOperatorLogCmd)
     * @param logMap
     * @param nodeId
     * @param index
     */
    private void addSpecialData(Map<String, Object> logMap, long nodeId, int index) {
        // Each call opens a timing task named after the node, for example emptyHandleLogs--12.
        stopWatch.startWatch("emptyHandleLogs--"+nodeId);
        // 空值处理相关参数封装实体
        Map<String, Object> emptyHandleLogs = CommandExecutorUtil.execute(new GetEmptyHandleLogCmd(logId, nodeId, index + 1, user));
        // A null result leaves the emptyHandleLogs key absent rather than null.
        if(emptyHandleLogs != null){
            logMap.put("emptyHandleLogs", emptyHandleLogs);
        }
        // 添加经办相关参数
        stopWatch.startWatch("addOperatorLogs--"+nodeId);
        // 添加经办保存的操作日志信息，放在一个key的list里边
        Map<String, Object> addOperatorLogs = CommandExecutorUtil.execute(new GetAddOperatorLogCmd(logId, nodeId, user));
        if(addOperatorLogs!=null){
            // The added-handler record is wrapped in a one-element list under specialOperatorLogs.
            logMap.put("specialOperatorLogs", Collections.singletonList(addOperatorLogs));
        }
    }
}
