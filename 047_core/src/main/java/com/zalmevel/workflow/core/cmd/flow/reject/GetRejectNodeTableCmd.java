/*
 * Builds the table of nodes that the request can be rejected to, using the candidate nodes and the
 * per-node operator lists held in the shared running data. execute adds the two columns, then one
 * row per candidate node, then picks the table type. It stores the finished table back in the
 * running data and also returns it. Rows read operators from the node-operator map, so that map
 * should be filled before this command runs. A node with no entry in the map shows no operators.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRejectNodeTableCmd extends AbstractRejectCommonCmd<WeaTable>{
    private Logger logger = LoggerFactory.getLogger(this.getClass());


    public GetRejectNodeTableCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable rejectNodeTable = new WeaTable();
        setTableColumn(rejectNodeTable);
        setTableDatas(rejectNodeTable);
        //判断表格的类型
        setTableType(rejectNodeTable);
        runningData.setRejectNodeTable(rejectNodeTable);
        return rejectNodeTable;
    }

    /**
     * 设置表格类型
     * @param rejectNodeTable
     */
    private void setTableType(WeaTable rejectNodeTable) {
        // A null or empty candidate list leaves the table type at the value WeaTable starts with.
        List<WfpNodeBaseEntity> canRejectNodeEntitys = runningData.getCanRejectNodeEntitys();
        if(CollectionUtils.isEmpty(canRejectNodeEntitys)){
            return;
        }
        WfpNodeEntity userCurrentNode = runningData.getUserCurrentNode();//当前节点

        //筛选不在当前节点分支上的fork中间节点，按组id分组，组内分支数大于1说明这些点不全是一个分支
        Map<Long, List<WfpNodeBaseEntity>> middleNodeGroup = canRejectNodeEntitys.stream().filter(node -> {
                    return node.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && userCurrentNode.getBaseInfo().getBranchStartNodeId() != node.getBranchStartNodeId();
                }
        ).collect(Collectors.groupingBy(WfpNodeBaseEntity::getGroupid));
        // When no fork-middle node qualifies, the table type is left unchanged.
        if(middleNodeGroup==null || middleNodeGroup.size()<=0){
            return;
        }
        for(Long groupId:middleNodeGroup.keySet()){
            List<WfpNodeBaseEntity> wfpNodeBaseEntities = middleNodeGroup.get(groupId);
            // Example: a group whose nodes have branch starts 10, 10 and 20 gives a distinct count
            // of 2, so the table becomes a checkbox table. A group whose nodes all share branch
            // start 10 counts 1, and the loop moves on.
            long branchCount = wfpNodeBaseEntities.stream().map(e -> e.getBranchStartNodeId()).distinct().count();
            if(branchCount >1){//不是一个分支
                //直接返回
                rejectNodeTable.setTableType(WeaTableTypeEnum.CHECKBOX);
                // The first group with more than one branch decides the type, and later groups are
                // not examined.
                return;
            }
        }

    }

    /**
     * 设置表格数据
     * @param rejectNodeTable
     */
    private void setTableDatas(WeaTable rejectNodeTable) {
        List<Map<String,Object>> dataList = new ArrayList<>();
        //表格数据
        List<WfpNodeBaseEntity> canRejectNodeEntitys = runningData.getCanRejectNodeEntitys();
        // Rows follow the order of the candidate list.
        for(WfpNodeBaseEntity nodeBaseEntity:canRejectNodeEntitys){
            long nodeId = nodeBaseEntity.getId();
            //操作者信息
            List<OperatorInfoEntity> operatorInfoEntities = Optional.ofNullable(runningData.getCanRejectNodeOperatorMap().get(nodeId)).orElse(new ArrayList<OperatorInfoEntity>());
            // User and agent names are set on the operator entities themselves, so the
            // operatorInfo list stored in the row carries these names.
            for(OperatorInfoEntity operatorInfoEntity:operatorInfoEntities){
                if(operatorInfoEntity.getUserId()>0){
                    operatorInfoEntity.setUserName(UserUtil.getUserName(operatorInfoEntity.getUserId()));
                }
                if(operatorInfoEntity.getAgentUserId()>0){
                    operatorInfoEntity.setAgentUserName(UserUtil.getUserName(operatorInfoEntity.getAgentUserId()));
                }
            }
            StringBuffer operatorName = new StringBuffer();
            for(OperatorInfoEntity operatorInfoEntity:operatorInfoEntities){
                // An agent entry is named with the two-argument getUserName, taking the agent and
                // the represented user. A plain entry is named from its user alone.
                String userName = operatorInfoEntity.getAgentUserId()>0?UserUtil.getUserName(operatorInfoEntity.getAgentUserId(),operatorInfoEntity.getUserId()):UserUtil.getUserName(operatorInfoEntity.getUserId());
                // Every name gets a leading comma, and the row drops the first character: ",a,b"
                // becomes "a,b".
                operatorName.append(",").append(userName);
            }
            Map<String,Object> data = new HashMap<>();
            data.put("id",nodeId+"");
            String nodeName = nodeBaseEntity.getNodeName();
            int nodeAttrCode = nodeBaseEntity.getNodeAttr().getCode();
            // Fork-start and fork-end rows get a localized suffix in parentheses appended to the
            // node name. The suffix is looked up by label id, with the given fallback text.
            if(nodeAttrCode == WfpNodeAttr.FORK_START.getCode()){
                nodeName += "("+SystemEnv.getHtmlLabelName(121475,languageId,tenantKey,"重走分叉")+")";
            }
            if(nodeAttrCode == WfpNodeAttr.FORK_END.getCode()){
                nodeName += "("+SystemEnv.getHtmlLabelName(121477,languageId,tenantKey,"取消合并")+")";
            }
            data.put("nodeName",nodeName);//节点名称
            // nodeAttr and nodeAttrCode hold the same integer code. groupId and groupid both hold
            // the group id as text.
            data.put("nodeAttr",nodeAttrCode);//节点属性
            data.put("nodeAttrCode",nodeBaseEntity.getNodeAttr().getCode());//节点属性编码
            data.put("groupId",nodeBaseEntity.getGroupid()+"");
            data.put("groupid",nodeBaseEntity.getGroupid()+"");
            data.put("branchStartNodeId",nodeBaseEntity.getBranchStartNodeId()+"");
            data.put("operatorInfo",operatorInfoEntities);
            data.put("operatorName",operatorName.length()>0?operatorName.substring(1):"");
            dataList.add(data);
        }
        rejectNodeTable.setData(dataList);
    }



    /**
     * 设置表格的列信息
     */
    private void setTableColumn(WeaTable rejectNodeTable){
        // Column widths of 40% and 60% fill the full width. The field keys nodeName and
        // operatorName match the keys set on each row.
        rejectNodeTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57431,languageId,tenantKey,"节点名称"),"nodeName","40%"));//节点名称
        rejectNodeTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57444,languageId,tenantKey,"操作者"),"operatorName","60%"));//操作者
    }
}
