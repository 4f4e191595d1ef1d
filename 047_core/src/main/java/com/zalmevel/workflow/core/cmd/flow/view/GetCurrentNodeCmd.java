/*
 * Looks up the current nodes of one or more workflow requests and returns them grouped by request
 * id. One DAO query reads the current-node rows for all requests, optionally including deleted
 * rows. The distinct non-zero node ids are then resolved to base entities in a single RPC call,
 * and a second pass over the rows attaches each entity to its request. Timings for the query, the
 * RPC and the whole run are added to the command's execute log. Any exception is logged, and
 * whatever map has been built so far is returned instead of the exception being thrown.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCurrentNodeCmd extends AbstractCommand<Map<Long, List<WfpNodeBaseEntity>>> {
    private Logger log = LoggerFactory.getLogger(GetCurrentNodeCmd.class);

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    private RequestFlowLogUtil flowLogUtil;    
    
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    private List<Long> requestIdList;
    /**
     * Defaults to false, so the first constructor queries only rows that are not deleted.
     */
    private boolean showDelete = false;

    /**
     * Wraps the single request id in a new list so that execute always goes through the batch
     * queries.
     */
    public GetCurrentNodeCmd(long requestId, WeaUser user) {
        this.requestIdList = new ArrayList<>();
        this.requestIdList.add(requestId);
        this.user = user;
    }

    public GetCurrentNodeCmd(long requestId, WeaUser user, boolean showDelete) {
        this.requestIdList = new ArrayList<>();
        this.requestIdList.add(requestId);
        this.user = user;
        this.showDelete = showDelete;
    }
    
    /**
     * Keeps the caller's list as given; a null or empty list makes execute return an empty map.
     */
    public GetCurrentNodeCmd(List<Long> requestIdList, boolean showDelete, WeaUser user) {
        this.requestIdList = requestIdList;
        this.user = user;
        this.showDelete = showDelete;
    }

    @Override
    public Map<Long, List<WfpNodeBaseEntity>> execute(CommandContext commandContext) {
    	cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    	cmdExecuteLog.getExeCmdData().put("requestIdList", requestIdList);
    	cmdExecuteLog.getExeCmdData().put("tenantKey", this.user == null ? null : this.user.getTenantKey());
    	// Taken before the current-user fallback, so the first timing and the total both include
    	// that lookup.
    	long t0 = System.currentTimeMillis();
        Map<Long, List<WfpNodeBaseEntity>> currentNodeMap = new HashMap<>();
        try{


        	if(user == null){
        		user = OrgUtil.getCurrentUser();
        	}
        	if(requestIdList == null || requestIdList.size() <= 0){
        		return currentNodeMap;
        	}

        	List<Map<String, Object>> currentNodeId = null;
        	if(showDelete){
        		currentNodeId = currentNodeDao.findNodeIdByRequestIdBatchIncludeDelete(requestIdList, user.getTenantKey());
        	}
        	else{
        		currentNodeId = currentNodeDao.findNodeIdByRequestIdBatch(requestIdList, user.getTenantKey());
        	}
        	
        	long t1 = System.currentTimeMillis();
        	cmdExecuteLog.addExeCmdMsg("获取currentnode数据:" + (t1 - t0));
        	List<Long> nodeIdList = new ArrayList<>();
        	for(Map<String, Object> item : currentNodeId){
        		// A missing or unparsable nodeid becomes 0 and is skipped, and contains keeps each
        		// id once; for example, rows for nodes 10, 10 and 11 give [10, 11].
        		long nodeid = DataTransUtil.getLongValue(DataTransUtil.null2String(item.get("nodeid")), 0);
        		if(nodeid == 0 || nodeIdList.contains(nodeid)){
        			continue;
        		}
        		nodeIdList.add(nodeid);
        	}
        	
            // The RPC result is keyed by node id as a string, which is why the lookup below uses
            // nodeid + ""; a null user id is sent as 0.
            Map<String, WfpNodeBaseEntity> nodeEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIdList, (user.getUserId()==null)?0:user.getUserId());
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("rpc获取节点基础数据:" + (t2 - t1));
            for (Map<String, Object> item : currentNodeId) {
				long nodeid = DataTransUtil.getLongValue(DataTransUtil.null2String(item.get("nodeid")), 0);
				long requestid = DataTransUtil.getLongValue(DataTransUtil.null2String(item.get("requestid")), 0);
				List<WfpNodeBaseEntity> currentNodeList = currentNodeMap.get(requestid);
				currentNodeList = (currentNodeList == null) ? new ArrayList<>() : currentNodeList;
				WfpNodeBaseEntity nodeEntity = nodeEntityMap.get(nodeid + "");
				
				// Rows whose node has no entity are dropped, and a request is put into the map
				// only once it gets an entity, so it can be absent from the result. Example: rows
				// (5,10), (5,11), (6,10) give {5:[e10,e11], 6:[e10]}.
				if (nodeEntity == null) {
					continue;
				}
				
				currentNodeList.add(nodeEntity);
				currentNodeMap.put(requestid, currentNodeList);
			}
			long t3 = System.currentTimeMillis();
			cmdExecuteLog.addExeCmdMsg("总耗时:" + (t3 - t0));
			return currentNodeMap;
        }
        catch(Exception e){
            log.error("err", e);
            log.info("获取当前节点报错" + e.getMessage(), e);
            return  currentNodeMap;
        }
    }
}
