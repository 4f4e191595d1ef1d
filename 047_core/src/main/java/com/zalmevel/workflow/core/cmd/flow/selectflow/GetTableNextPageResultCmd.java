/*
 * Builds the response to a "next page" request from the runningData that earlier commands filled.
 * Row data comes from the same RequestSelectNextFlowUtil.getNodesListDatas used for the first
 * page. Unlike the first-page command, it sets no table type, columns or form components. It adds
 * the auto-selected ids, the per-node configuration, the paging flag, the accumulated command logs
 * and the operators grouped by node with department details.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * 返回下一页数据请求 结果加工类
 */
public class GetTableNextPageResultCmd extends AbstractSelectFlowCommonCmd<WeaResult<Object>> {

    //接口返回结果
    Map<String, Object> apiResult = new HashMap<>();

    public GetTableNextPageResultCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        EditTableEntity editTableEntity = new EditTableEntity();

        //表格：数据
        List<Map<String, Object>> nodesListDatas = RequestSelectNextFlowUtil.getNodesListDatas(runningData, user);
        editTableEntity.setData(nodesListDatas);

        apiResult.put("editTable", editTableEntity);
        // Auto-selected ids are returned under "config" here, not under the key that the
        // first-page response uses.
        apiResult.put("config", runningData.getAotuSelectedNodeIds());
        apiResult.put("nodeConfig", runningData.getNodeConfigMap());
        //是否还有下一页
        apiResult.put("hasMore", runningData.isHasMore());
        //结果返回需要打印的日志
        apiResult.put("logList", runningData.getCmdExecuteLogs());
        //设置部门信息
        apiResult.put("nodeOperatorInfosMap", setOperatorDept());

        return WeaResult.success(apiResult);
    }

    /**
     * 按节点汇总操作者，并补充操作者的部门信息
     */
    private Map<String, List<RequestOperatorEntity>> setOperatorDept() {
        // Keys are the node ids in string form, such as "1001", for the response.
        Map<String, List<RequestOperatorEntity>> nodeUserMap = new HashMap<>();
        List<RequestOperatorEntity> allUsers = new ArrayList<>();
        for (Long nodeId : runningData.getNodeOperatorMap().keySet()) {
            List<RequestOperatorEntity> value = runningData.getNodeOperatorMap().get(nodeId);
            // Null or empty operator lists are left out of the department lookup but still get a
            // key below, so such nodes appear in the result with that value.
            if (!CollectionUtils.isEmpty(value)) {
                allUsers.addAll(value);
            }
            nodeUserMap.put(nodeId + "", value);
        }
        // The department details are requested in one call for the operators of every node
        // together, not once per node.
        RequestSelectNextFlowUtil.setUserDepartmentInfo(allUsers);
        return nodeUserMap;
    }
}
