/*
 * Builds the editor view of parallel assignment rows for one workflow node. execute checks both
 * ids, then fills a result map from either the alone-row DAO or the relate-row DAO, chosen by the
 * isAlone flag given to the constructor. Each row becomes a map of strings and browser entities,
 * and node names are looked up per row through WfpNodeUtil under the current user. Every DAO read
 * is scoped by the user's tenant key, so the user set in the constructor must be non-null before
 * execute runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowParallelDtDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelAloneEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.assignflow.WfpAssignParallelDtEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAssignFlowParallelListCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;

    private long nodeId;

    @Autowired
    private AssignFlowParallelDtDao dtDao;

    @Autowired
    private AssignFlowParallelAloneDao aloneDao;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    /**
     * Picks the data source in execute: true reads per-target-node alone rows, false reads relate
     * rows that carry must and no node sets.
     */
    private boolean isAlone;

    public GetAssignFlowParallelListCmd(long workflowId, long nodeId, WeaUser user,boolean isAlone) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.isAlone = isAlone;
    }

    /**
     * Returns null, so this command supplies no business-log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Both ids must be positive; with 0 or a negative id the command returns null rather than
        // an empty map, so callers must handle null. The ids are echoed back as strings, e.g. 12
        // becomes "12".
        if(workflowId>0&&nodeId>0){
            Map<String,Object> result = new HashMap<>();
            result.put("workflowId",workflowId+"");
            result.put("nodeId",nodeId+"");

            List<Map<String,Object>> datas = new ArrayList<>();
            if(isAlone){
                datas = getAloneList();
            }else{
                datas = getDtList();
            }
            result.put("datas",datas);
            return result;
        }
        return null;
    }

    /**
     * Turns each relate row into a map holding the id as a string, the selected node as a browser
     * entity with its id and looked-up name, and two node lists. A DAO result with no rows yields
     * an empty list.
     */
    private List<Map<String,Object>> getDtList() {
        List<Map<String,Object>>  datas = new ArrayList<>();

        List<WfpAssignParallelDtEntity> dataList = dtDao.getDataList(workflowId, nodeId, user.getTenantKey());
        for(WfpAssignParallelDtEntity entity : dataList){
            Map<String,Object> item = new HashMap<>();
            item.put("id",entity.getId()+"");
            BrowserEntity selectNode = new BrowserEntity();
            selectNode.setId(entity.getSelectNodeId());
            selectNode.setContent(wfpNodeUtil.getNodeNameById(entity.getSelectNodeId(),user));
            item.put("selectNode",selectNode);
            List<BrowserEntity> mustNodes = new ArrayList<>();
            long mustMultiKey = entity.getMustMultiNode();
            // A multi-data key of 0 or below means no stored set, so mustNodes stays an empty list
            // but the key is still written to the item. A positive key is resolved to node ids
            // under the relate-must scene and then turned into path-node browser entries.
            if(mustMultiKey>0){
                List<Long> nodeids = MultiDataUtilNew.getData(mustMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_MUST_NODE, user);
                mustNodes = WfBrowserDataUtil.transformToBrowserData(nodeids,new HashMap(), WfBrowserTypeEnum.PATH_NODE,user);
            }

            item.put("mustNodes",mustNodes);

            List<BrowserEntity> noNodes = new ArrayList<>();
            long noMultiKey = entity.getNoMultiNode();
            // Resolved like the must set but under the relate-no scene, so the two sets are read
            // separately even though both go through MultiDataUtilNew.
            if(noMultiKey>0){
                List<Long> nodeids = MultiDataUtilNew.getData(noMultiKey, MultiDataSceneEnum.WFP_PARALLEL_RELATE_NO_NODE, user);
                noNodes = WfBrowserDataUtil.transformToBrowserData(nodeids,new HashMap(), WfBrowserTypeEnum.PATH_NODE,user);
            }
            item.put("noNodes",noNodes);

            datas.add(item);
        }

        return datas;
    }

    /**
     * Turns each alone row into a flat map for one target node. Ids and codes are converted to
     * strings with +"", e.g. flowType 1 becomes "1", while backConditionNum is stored as its own
     * type without conversion.
     */
    private List<Map<String,Object>> getAloneList(){
        List<Map<String,Object>>  datas = new ArrayList<>();

        List<WfpAssignParallelAloneEntity> dataList = aloneDao.getDataList(workflowId, nodeId, user.getTenantKey());
        for(WfpAssignParallelAloneEntity entity : dataList){
            Map<String,Object> item = new HashMap<>();
            item.put("id",entity.getId()+"");
            item.put("targetNode",entity.getTargetNodeId()+"");
            // The name lookup runs once per row, so its cost grows with the number of alone rows.
            item.put("targetNodeName",wfpNodeUtil.getNodeNameById(entity.getTargetNodeId(),user));
            item.put("flowType",entity.getFlowType()+"");
            item.put("flowTypeDefault",entity.getFlowTypeDefault()+"");
            item.put("backCondition",entity.getBackCondition()+"");
            item.put("backConditionNum",entity.getBackConditionNum());

            datas.add(item);
        }

        return datas;
    }


}
