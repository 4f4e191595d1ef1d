/*
 * Builds the table of nodes whose operators are reminded on a reject, with a node-name column and
 * a reminder column. Rows come from the running data's remind node list and its map of per-node
 * operation records. Each record is converted into an operator entity. For agent records, the
 * represented user becomes the user and the acting user becomes the agent. The finished table is
 * stored in the running data and returned.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRejectRemindNodeTableCmd extends AbstractRejectCommonCmd<WeaTable>{
    private Logger logger = LoggerFactory.getLogger(this.getClass());


    public GetRejectRemindNodeTableCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable rejectRemindNodeTable = new WeaTable();
        // No table type is set, so the table keeps WeaTable's initial type.
        setTableColumn(rejectRemindNodeTable);
        setTableDatas(rejectRemindNodeTable);

        runningData.setRejectRemindNodeTable(rejectRemindNodeTable);
        return rejectRemindNodeTable;
    }

    /**
     * 设置表格数据
     * @param rejectRemindNodeTable
     */
    private void setTableDatas(WeaTable rejectRemindNodeTable) {
        List<Map<String,Object>> dataList = new ArrayList<>();
        //表格数据
        List<WfpNodeBaseEntity> remindNodeEntitys = runningData.getRemindNodeEntitys();
        for(WfpNodeBaseEntity nodeBaseEntity:remindNodeEntitys){
            long nodeId = nodeBaseEntity.getId();
            // A node with no entry gives null, which the converter turns into an empty list, so
            // the operator name is empty.
            List<OperateEntity> operateEntities = runningData.getRemindNodeOperatorsMap().get(nodeId);
            List<OperatorInfoEntity> operatorInfoEntities = transToOperatorInfoEntity(operateEntities);

            StringBuffer operatorName = new StringBuffer();
            for(OperatorInfoEntity operatorInfoEntity:operatorInfoEntities){
                // An agent entry uses the two-argument name form with the agent and the
                // represented user; other entries use the user alone.
                String userName = operatorInfoEntity.getAgentUserId()>0?UserUtil.getUserName(operatorInfoEntity.getAgentUserId(),operatorInfoEntity.getUserId()):UserUtil.getUserName(operatorInfoEntity.getUserId());
                operatorName.append(",").append(userName);
            }
            Map<String,Object> data = new HashMap<>();
            data.put("id",nodeId+"");
            data.put("nodeName",nodeBaseEntity.getNodeName());//节点名称
            // Names are joined with commas and the leading comma is dropped, so ",a,b" becomes
            // "a,b".
            data.put("operatorName",operatorName.length()>0?operatorName.substring(1):"");//操作者名称
            data.put("operatorInfo",operatorInfoEntities);//操作者信息
            dataList.add(data);
        }
        rejectRemindNodeTable.setData(dataList);

    }

    /**
     * Converts operation records into operator entities. A null or empty input gives an empty
     * list, and names are set only for ids above zero.
     */
    private List<OperatorInfoEntity> transToOperatorInfoEntity(List<OperateEntity> operateEntities) {
        List<OperatorInfoEntity> operatorInfoEntities = new ArrayList<>();
        if(operateEntities==null || operateEntities.size()<=0){
            return operatorInfoEntities;
        }
        for(OperateEntity operateEntity:operateEntities){
            OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity();
            long userId = operateEntity.getUserId();
            long beAgentUserId = operateEntity.getBeAgentUserId();
            // Example: a record with userId 5 and beAgentUserId 9 becomes user 9 with agent 5. A
            // record with beAgentUserId 0 keeps user 5 and agent 0.
            if(beAgentUserId>0){
                operatorInfoEntity.setAgent(true);
            }
            operatorInfoEntity.setUserId(operatorInfoEntity.isAgent()?beAgentUserId:userId);
            operatorInfoEntity.setAgentUserId(operatorInfoEntity.isAgent()?userId:0);

            if(operatorInfoEntity.getUserId()>0){
                operatorInfoEntity.setUserName(UserUtil.getUserName(operatorInfoEntity.getUserId()));
            }
            if(operatorInfoEntity.getAgentUserId()>0){
                operatorInfoEntity.setAgentUserName(UserUtil.getUserName(operatorInfoEntity.getAgentUserId()));
            }
            operatorInfoEntities.add(operatorInfoEntity);
        }
        return operatorInfoEntities;
    }


    /**
     * 设置表格的列信息
     */
    private void setTableColumn(WeaTable rejectRemindNodeTable){
        // The field keys nodeName and operatorName match the keys set on each row in
        // setTableDatas.
        rejectRemindNodeTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57431,languageId,tenantKey,"节点名称"),"nodeName","40%"));//节点名称
        rejectRemindNodeTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61596,languageId,tenantKey,"提醒人"),"operatorName","60%"));//提醒人
    }
}
