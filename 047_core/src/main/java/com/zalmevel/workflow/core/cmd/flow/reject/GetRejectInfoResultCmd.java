/*
 * Assembles the reject API response. Some values are copied as they are from the running data that
 * earlier commands filled, such as node tables, the form, the reason and node maps. Others are
 * derived here: a reject config summary, the default target node, the default remind nodes and the
 * selectable target list. Everything goes into one map wrapped by WeaResult.success. A fixed
 * version of 1 is included so the response format can be told apart.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description:获取退回优化接口返回的数据，包括表单数据及运行时数据
 */
public class GetRejectInfoResultCmd extends AbstractRejectCommonCmd<WeaResult<Object>> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @RpcReference(group = "workflow_engine")
    private WfpForkNodeRest wfpForkNodeRest;

    public GetRejectInfoResultCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    /*
    * 形成返回结果
    * */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Running-data values go in unchanged, so anything an earlier command did not set is
        // passed through as it is.
        Map<String, Object> apiResult=new HashMap<>();
        // 1、退回配置
        apiResult.put("rejectConfig",parseRejectConfigToMap());
        // 2、退回备注时的节点对象
        apiResult.put("rejectNodeTable",runningData.getRejectNodeTable());
        // 3、退回提醒时的节点对象
        apiResult.put("rejectRemindNodeTable",runningData.getRejectRemindNodeTable());
        // 4、退回弹框表单
        apiResult.put("rejectForm",runningData.getRejectForm());
        // 5、默认提交到的节点
        apiResult.put("rejectToNode",getDefaultRejectNode());
        // 6、默认提醒哪些节点
        apiResult.put("rejectRemindNodes",getDefaultRejectRemindNode());
        // 7、提交到某节点（下拉框中所有待选节点）
        apiResult.put("rejectRangeNodes",getRejectRangeNodes());
        // 8、退回原因
        apiResult.put("rejectReason",runningData.getRejectReason());
        // 9、节点信息
        apiResult.put("nodeInfoMap",runningData.getNodeObjMap());
        // 10、fork源的节点信息
        apiResult.put("nodeParentForkInfo",runningData.getNodeParentForkInfoMap());
        // 11、退回类型
        apiResult.put("rejectType",runningData.getUserCurrentNode().getRejectConfig().getRejectType().getCode());
        // 12、 版本号 根据版本号，判断如何解析
        apiResult.put("version",1);
        return WeaResult.success(apiResult);
    }

    private List<Map<String,Object>> getRejectRangeNodes(){
        List<WfpNodeBaseEntity> canRejectNodeEntitys = runningData.getCanRejectNodeEntitys();
        List<Map<String,Object>> rejectNodeInfoList=new ArrayList<>();
        // The candidate order is kept, and ids are sent as strings together with the node name.
        for(WfpNodeBaseEntity canRejectNodeEntity:canRejectNodeEntitys){
            Map<String,Object> nodeInfoMap=new HashMap<>();
            nodeInfoMap.put("nodeId", canRejectNodeEntity.getId()+"");
            nodeInfoMap.put("nodeName", canRejectNodeEntity.getNodeName());
            rejectNodeInfoList.add(nodeInfoMap);
        }
        return rejectNodeInfoList;
    }

    private Map<String, Object> parseRejectConfigToMap(){
        Map<String, Object> configMap=new HashMap<>();
        WfpNodeRejectEntity rejectConfig = runningData.getUserCurrentNode().getRejectConfig();
        configMap.put("rejectType",rejectConfig.getRejectType().getCode());
        // 是否启用退回提醒功能：RejectRemind为3时提醒，为1时根据是否自由直达决定是否提醒
        configMap.put("rejectRemind", rejectConfig.getRejectRemind()==3 || rejectConfig.getRejectRemind() == 1 && runningData.isFreeAndChangeNode());
        configMap.put("onlyNodeApprover", rejectConfig.getOnlyNodeApprover());
        // 是否变更退回提醒节点
        configMap.put("ischangeRemindNode",getIschangeRemindNode(rejectConfig.getRejectRemind(),runningData));
        // 提交方式默认值
        configMap.put("submitDefaultMethod", rejectConfig.getSubmitDefaultMethod());
        // 提交方式类型
        configMap.put("rejectSubmitType",rejectConfig.getRejectSubmitType().getCode());
        return configMap;
    }

    /**
     * 是否变更提醒节点
     */
    boolean getIschangeRemindNode(int rejectRemind, RejectRunningDataEntity runningData) {
        // This equals rejectRemind == 3 || isFreeAndChangeNode(). For example, remind 0 with the
        // flag true returns true.
        if (rejectRemind != 3 && !runningData.isFreeAndChangeNode()) {
            return false;
        }
        return true;
    }

    /**
     * 根据节点计算默认的退回到的节点
     */
    private List<String> getDefaultRejectNode() {
        List<String> result = new ArrayList<>();
        // With no candidates the list is empty. Otherwise it holds just the first candidate's id,
        // which matches the first entry of rejectRangeNodes.
        if (runningData.getCanRejectNodeEntitys().size() > 0) {
            // 默认选中第一个值
            String rejectToNodeId = runningData.getCanRejectNodeEntitys().get(0).getId() + "";
            result.add(rejectToNodeId);
        }
        return result;
    }

    private List<String> getDefaultRejectRemindNode(){
        WfpNodeRejectEntity rejectConfig = runningData.getUserCurrentNode().getRejectConfig();
        List<WfpNodeBaseEntity> remindNodeEntitys = runningData.getRemindNodeEntitys();
        List<String> result = new ArrayList<>();
        // Configured ids come as a comma-separated string, so "12,15" becomes ["12","15"]. They
        // are later compared with node ids turned into strings.
        List<String> defaultRemindNodes = Arrays.asList(DataTransUtil.null2String(rejectConfig.getDefaultNodeIdStr()).split(","));
        List<String> freeNodes = new ArrayList<>();
        // 自由节点的ID为负数
        freeNodes = remindNodeEntitys.stream().filter(node -> node.getId() < 0L).map(node -> node.getId()+"").distinct().collect(Collectors.toList());
        // Only remind mode 3 looks at the default node option. Other modes leave the result empty
        // unless the free-direct rule below applies.
        if (3 == rejectConfig.getRejectRemind()) {
            if (0 == rejectConfig.getDefaultNodeOption()) {
                // 全部
                result = remindNodeEntitys.stream().map(node -> node.getId()+"").distinct().collect(Collectors.toList());
            } else if(3 == rejectConfig.getDefaultNodeOption()) {
                // 指定节点及自由节点
                List<String> filtedNodes = remindNodeEntitys.stream().filter(e -> defaultRemindNodes.contains(String.valueOf(e.getId())))
                        .map(e -> String.valueOf(e.getId())).collect(Collectors.toList());
                filtedNodes.addAll(freeNodes);
                result = filtedNodes;
            } else {
                // 指定节点，只保留可提醒的节点
                List<String> filtedNodes = remindNodeEntitys.stream().filter(e -> defaultRemindNodes.contains(String.valueOf(e.getId())))
                        .map(e -> String.valueOf(e.getId())).collect(Collectors.toList());
                result = filtedNodes;
            }
        }
        // 自由直达时，默认提醒全部节点
        if ((rejectConfig.getRejectRemind() == 1 && rejectConfig.getIschangeRemindNode() == 1 && runningData.isFreeAndChangeNode())){
            result = remindNodeEntitys.stream().map(node -> node.getId()+"").distinct().collect(Collectors.toList());
        }
        return result;
    }

}
