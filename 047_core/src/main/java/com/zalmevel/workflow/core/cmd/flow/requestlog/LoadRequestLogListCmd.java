/*
 * Returns one page of a request's operation log, limited to a set of node ids. The constructor
 * keeps the parameter map and user and parses the request, workflow and node ids from it. execute
 * parses the comma-separated node list and the paging values and checks them. It then counts the
 * matching log rows, loads one page newest first, and turns each row into an item with operator
 * name, agent name, node name and log type text. The result carries the items plus paging data, or
 * a failure message that echoes the parameters.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestLogItemEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRequestLogListCmd  extends AbstractCommand<WeaResult<Object>> {
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    RequestLogDao requestLogMapper;

    private long requestId;
    private long workflowId;
    private long nodeId;
    /**
     * params and user are stored on the inherited fields, and execute reads both of them later.
     */
    public LoadRequestLogListCmd(Map<String, Object> params, WeaUser weaUser) {
        this.params = params;
        this.user = weaUser;
        String requestIdTemp = DataTransUtil.null2String(params.get("requestId"));
        requestId = DataTransUtil.getLongValue(requestIdTemp);
        String workflowIdTemp = DataTransUtil.null2String(params.get("workflowId"));
        workflowId = DataTransUtil.getLongValue(workflowIdTemp);
        String nodeIdTemp = DataTransUtil.null2String(params.get("nodeId"));
        nodeId = DataTransUtil.getLongValue(nodeIdTemp);

    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        // For example, "3,7" becomes [3, 7]. An empty string still splits into one empty piece,
        // but the guard below rejects an empty viewNodeIds before the list is used.
        String viewNodeId = DataTransUtil.null2String(params.get("viewNodeIds"));
        List<Long> viewNodeIdList = new ArrayList<>();
        String[] viewNodeIdArr = viewNodeId.split(",");
        for(String nodeIdTemp : viewNodeIdArr){
            viewNodeIdList.add(DataTransUtil.getLongValue(nodeIdTemp));
        }
        int pageNum = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageNum")));
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")));
        // All four checks must pass; otherwise the else branch returns a failure without touching
        // the database.
        if (requestId > 0 && pageNum > 0 && pageSize > 0 && !"".equals(viewNodeId)) {
            // With pageNum 3 and pageSize 20, startIndex is 40 and endIndex is 60. The query
            // receives startIndex and pageSize, and endIndex is only used for the isEnd flag and
            // the response.
            int startIndex = (pageNum - 1) * pageSize;
            int endIndex = pageNum * pageSize;
            String orderBy = " order by operatedatetime desc ";
            String sqlWhereAnd = " ";
            List<RequestLogItemEntity> logDataList = new ArrayList<>();
            // The count and the page query use the same request id, node list, extra where clause
            // and tenant key, so allCount describes the same rows that are being paged.
            int allCount = requestLogMapper.getRequestLogCount(requestId, viewNodeIdList, sqlWhereAnd,TenantUtil.getCurrentTenantKey());
            List<RequestLogEntity> logEntityList = requestLogMapper.selectRequestLogList(requestId, viewNodeIdList,
                    startIndex, pageSize, orderBy, sqlWhereAnd,TenantUtil.getCurrentTenantKey());
            for(RequestLogEntity requestLogEntity : logEntityList){
                long workflowId_temp = requestLogEntity.getWorkflowId();
                long nodeId_temp = requestLogEntity.getNodeId();
                long operatorId = requestLogEntity.getUserId();
                long beAgentUserId = requestLogEntity.getBeAgentUserId();

                RequestLogItemEntity requestLogItemEntity = new RequestLogItemEntity();
                // Copies the matching properties first, then the display-only fields are filled in
                // below.
                BeanUtils.copyProperties(requestLogEntity,requestLogItemEntity);
                requestLogItemEntity.setOperatorName(UserUtil.getUserName(operatorId));
                requestLogItemEntity.setOperatorImage("");
                // The name of the user acted for is resolved when the row is flagged as an agent
                // action or carries a positive be-agent user id.
                if(requestLogEntity.isAgent() || beAgentUserId > 0){
                    requestLogItemEntity.setBeAgentUserName(UserUtil.getUserName(beAgentUserId));
                }

                // One remote lookup per log row, made with the viewing user's id rather than the
                // operator's.
                String nodeName =  wfpNodeRest.getNodeName(workflowId_temp,nodeId_temp,user.getUserId());
                requestLogItemEntity.setNodeName(nodeName);

                String logTypeName = requestLogEntity.getLogType().getDesc();
                requestLogItemEntity.setLogTypeName(logTypeName);

                logDataList.add(requestLogItemEntity);
            }
            apiData.put("logList", logDataList);
            // With endIndex 60, an allCount of 55 or 60 gives true and an allCount of 61 gives
            // false.
            apiData.put("isEnd", endIndex >= allCount);
            apiData.put("endIndex", endIndex);
            apiData.put("allCount", allCount);
            apiData.put("pageNum", pageNum);
            apiData.put("pageSize", pageSize);
            return WeaResult.success(apiData);
        } else {
            // The localized message is followed by the raw parsed values, so the caller can see
            // which check failed.
            return WeaResult.fail(I18nUtil.getMsg(50478L, "参数错误!",user) + " requestId:" + requestId
                    + "  pageNum:" + pageNum + "  pageSize:" + pageSize + "  viewNodeId:" + viewNodeId);
        }
    }
}
