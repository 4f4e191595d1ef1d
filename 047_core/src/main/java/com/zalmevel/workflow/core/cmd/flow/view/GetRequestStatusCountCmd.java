/*
 * Counts the operators of one workflow request by submit and view status, and builds the node
 * choices for a status view. execute reads requestId and workflowId from params and gets the
 * request's valid node ids. It then runs the status count once per filter, adds a second count to
 * the total, and turns the node ids into form options. Each step's elapsed milliseconds go into
 * cmdExecuteLog, which is returned in the result map under executeLog.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.dao.operate.RequestFlowSCODao;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetRequestStatusCountCmd
 * <p>功能描述：获取流程状态数量</p>
 *
 */
public class GetRequestStatusCountCmd extends AbstractCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(GetRequestStatusCountCmd.class);

    @Autowired
    OperateStatusSelectDao operateStatusSelectDao;

    @Autowired
    RequestFlowSCODao requestFlowSCODao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    /**
     * Keeps the request parameters and user for execute, and starts an execution log named after
     * the class's simple name, which execute fills with timing messages.
     */
    public GetRequestStatusCountCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        long start = System.currentTimeMillis();
        long t1 = System.currentTimeMillis();
        String tenantKey=user.getTenantKey();
        int allCount=0;
        int allSubmittedCount=0;
        int allNoSubmittedCount=0;
        int allViewedCount=0;
        int allNoViewedCount=0;
        // A missing requestId or workflowId becomes an empty string and then falls back to the 0L
        // default passed to getLongValue.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")),0L);
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")),0L);
        List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, workflowId, user);
        // All five counts run the same query with the request id, two 0L arguments, the tenant and
        // the valid node ids. Only the status filter differs: null for all operators, then submit,
        // nosubmit, view and noview.
        allCount=operateStatusSelectDao.selectAllOperatorCountByStatus(requestId,0L,0L,null,tenantKey,requestAllValidNode);
        cmdExecuteLog.addExeCmdMsg("allCount-耗时："+(System.currentTimeMillis()-t1));
        // t1 is reset after each step, so every message records only that step's milliseconds,
        // while start stays fixed for the total.
        t1 = System.currentTimeMillis();
        allSubmittedCount=operateStatusSelectDao.selectAllOperatorCountByStatus(requestId,0L,0L,"submit",tenantKey,requestAllValidNode);
        cmdExecuteLog.addExeCmdMsg("allSubmittedCount-耗时："+(System.currentTimeMillis()-t1));
        t1 = System.currentTimeMillis();
        allNoSubmittedCount=operateStatusSelectDao.selectAllOperatorCountByStatus(requestId,0L,0L,"nosubmit",tenantKey,requestAllValidNode);
        cmdExecuteLog.addExeCmdMsg("allNoSubmittedCount-耗时："+(System.currentTimeMillis()-t1));
        t1 = System.currentTimeMillis();
        allViewedCount=operateStatusSelectDao.selectAllOperatorCountByStatus(requestId,0L,0L,"view",tenantKey,requestAllValidNode);
        cmdExecuteLog.addExeCmdMsg("allViewedCount-耗时："+(System.currentTimeMillis()-t1));
        t1 = System.currentTimeMillis();
        allNoViewedCount=operateStatusSelectDao.selectAllOperatorCountByStatus(requestId,0L,0L,"noview",tenantKey,requestAllValidNode);
        cmdExecuteLog.addExeCmdMsg("allNoViewedCount-耗时："+(System.currentTimeMillis()-t1));
        t1 = System.currentTimeMillis();
        // Only allCount takes the extra count from requestFlowSCODao for the same request and
        // tenant; the four status counts stay as queried.
        allCount = allCount + requestFlowSCODao.countByRequestIdInt(requestId, user.getTenantKey());
        cmdExecuteLog.addExeCmdMsg("countByRequestIdInt-耗时："+(System.currentTimeMillis()-t1));
        t1 = System.currentTimeMillis();
        apiData.put("allCount", allCount);
        apiData.put("allSubmittedCount", allSubmittedCount);
        apiData.put("allNoSubmittedCount", allNoSubmittedCount);
        apiData.put("allViewedCount", allViewedCount);
        apiData.put("allNoViewedCount", allNoViewedCount);
        //节点选项
        List<WeaFormOption> selectNodeOptions = new ArrayList<>();
        // The first option has value 0 and an empty label and always comes ahead of any node
        // option.
        WeaFormOption weaFormOption = new WeaFormOption("0", "");
        selectNodeOptions.add(weaFormOption);
        // Node ids are fetched again with the same arguments as at the top, then resolved in one
        // call to a map keyed by node id as a string.
        List<Long> operateNodeIds = RequestDataUtil.getRequestAllValidNode(requestId, workflowId, user);
        Map<String, WfpNodeBaseEntity> nodeBaseEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(operateNodeIds, user.getUserId());
        if (operateNodeIds!=null && operateNodeIds.size()>0){
            for(long operateNodeId: operateNodeIds){
                // The lookup key is the id as a string, e.g. 105 becomes "105"; an id with no
                // entry in the map gets no option.
                WfpNodeBaseEntity nodeBaseEntity = nodeBaseEntityMap.get(operateNodeId+"");
                if(nodeBaseEntity == null){
                    continue;
                }
                // The option value comes from the entity's own id and its label from the node
                // name.
                weaFormOption = new WeaFormOption(nodeBaseEntity.getId()+"", nodeBaseEntity.getNodeName());
                selectNodeOptions.add(weaFormOption);
            }
        }
        cmdExecuteLog.addExeCmdMsg("节点选项-耗时："+(System.currentTimeMillis()-t1));
        apiData.put("selectNodeOptions", selectNodeOptions);
        // The map holds a reference to cmdExecuteLog, so the total-time message added on the next
        // line still lands in the returned log.
        apiData.put("executeLog", cmdExecuteLog);
        cmdExecuteLog.addExeCmdMsg("总耗时："+(System.currentTimeMillis()-start));
        return apiData;
    }
}
