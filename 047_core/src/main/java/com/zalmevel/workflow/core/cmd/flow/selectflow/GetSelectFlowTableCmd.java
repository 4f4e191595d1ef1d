/*
 * Builds the first-page response for the next-node selection dialog, collecting the pieces in the
 * shared apiResult map. execute picks checkbox or radio selection, adds the column headers and the
 * per-row form components, and then fills the row data. After that it adds the paging flag, the
 * auto-selected ids and the assigned-node configuration. getNodesListDatas also writes
 * "firstNodeIds" into apiResult as a side effect, so the map gathers entries from more than one
 * method. Both the column setup and the component setup add a flow-type entry only when
 * runningData reports a parallel shunt, and the two must stay in step.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestAssignedLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSelectFlowTableCmd extends AbstractSelectFlowCommonCmd<WeaResult<Object>> {
    //下一节点选择弹窗，节点列表查询工具类
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * Supplies the assigned-node configuration, looked up by workflow id, the user's current node
     * id and the user, and returned under "assignedConfig".
     */
    @Autowired
    private RequestAssignedLogUtil requestAssignedLogUtil;
    //接口返回结果
    Map<String, Object> apiResult = new HashMap<>();

    public GetSelectFlowTableCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        EditTableEntity editTableEntity = new EditTableEntity();

        List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();
        //表格：是单选/多选
        if (requestSelectNextFlowUtil.isMultiple(runningData, canSelectNodes, runningData.getUserCurrentNode(), runningData.isParallelShunt())) {
            // Multiple selection applies when the utility judges that more than one target node
            // may be picked from the candidates at the user's current node, taking the
            // parallel-shunt flag into account.
            editTableEntity.setTableType(WeaTableTypeEnum.CHECKBOX);
        } else {
            // Otherwise only one target node can be chosen.
            editTableEntity.setTableType(WeaTableTypeEnum.RADIO);
        }

        //表格：表头列信息
        setEditTableColumn(editTableEntity);
        //表格：每行组件信息
        setFormItemProps(editTableEntity);
        //表格：数据
        editTableEntity.setData(getNodesListDatas());

        // By this point getNodesListDatas has already put "firstNodeIds" into apiResult, so the
        // response carries that key as well.
        apiResult.put("editTable", editTableEntity);
        //是否还有下一页
        apiResult.put("hasMore", runningData.isHasMore());
        //自动选择的节点id列表
        apiResult.put("aotuSelectedNodeIds", runningData.getAotuSelectedNodeIds());
        //分配节点配置
        apiResult.put("assignedConfig", requestAssignedLogUtil.getAssignedConfig(requestParam.getWorkflowId(), requestParam.getUserCurrentNodeId(), user));
        // The end time is stamped before the result is wrapped, so the logged duration covers all
        // of the table building above.
        cmdExecuteLog.setEnd(LocalDateTime.now());
        return WeaResult.success(apiResult);
    }

    //获得下一节点列表信息
    private List<Map<String, Object>> getNodesListDatas() {
        //自动选中和隐藏节点的信息
        List<WfpNodeBaseEntity> aotoSelectNodes = runningData.getAotoSelectNodes();
        // Ids are stored as strings because id + "" converts each long. For example, node 1001
        // becomes "1001".
        List<String> firstNodeIds = new ArrayList<>();
        // The list is put into the map before it is filled. The map holds the same list object, so
        // the ids added in the loop below appear in the response.
        apiResult.put("firstNodeIds", firstNodeIds);
        //返回给前端的节点id列表
        for (WfpNodeBaseEntity nodeBaseEntity : aotoSelectNodes) {
            long nodeId = nodeBaseEntity.getId();
            firstNodeIds.add(nodeId + "");
        }

        // The returned rows come entirely from runningData and the user. firstNodeIds only feeds
        // the response map, not this call.
        return RequestSelectNextFlowUtil.getNodesListDatas(runningData, user);
    }

    //设置表格每行组件属性
    private void setFormItemProps(EditTableEntity editTableEntity) {
        // Maps each row field key to the component that renders that cell.
        Map<String, EditTableComEntity> formItemProps = new HashMap();
        //节点名称
        EditTableComEntity nodeNameCom = new EditTableComEntity(WeaFormItemType.INPUT,"");
        // The node name is shown but cannot be edited.
        nodeNameCom.setReadOnly(true);
        formItemProps.put("name", nodeNameCom);
        //节点操作者
        EditTableComEntity nodeOperatorsCom = new EditTableComEntity(WeaFormItemType.BROWSER,"");
        // Both operator browsers point at the workflow core module's "resource" browser, with
        // multiple selection enabled so that a node can hold several people.
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "resource");
        operatorBrowserBean.setMultiple(true);
        nodeOperatorsCom.setBrowserBean(operatorBrowserBean);
        formItemProps.put("operator", nodeOperatorsCom);
        //会签属性
        EditTableComEntity signOrderCom = new EditTableComEntity(WeaFormItemType.SELECT,"");
        // The sign-order options depend on the workflow and on the user.
        signOrderCom.setData(requestSelectNextFlowUtil.getSignOrderOperation(workflowId, user));
        formItemProps.put("signOrder", signOrderCom);
        //抄送人
        EditTableComEntity nodeCcOperatorsCom = new EditTableComEntity(WeaFormItemType.BROWSER,"");
        WeaBrowserBean nodeCcOperatorBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "resource");
        nodeCcOperatorBrowserBean.setMultiple(true);
        nodeCcOperatorsCom.setBrowserBean(nodeCcOperatorBrowserBean);
        formItemProps.put("ccOperator", nodeCcOperatorsCom);
        //抄送需批注
        EditTableComEntity needSubmitCom = new EditTableComEntity(WeaFormItemType.SWITCH,"");
        formItemProps.put("ccNeedSubmit", needSubmitCom);
        //流程类型
        if (runningData.isParallelShunt()) {
            // This component exists only in parallel-shunt mode, matching the extra "flowType"
            // column added in setEditTableColumn.
            EditTableComEntity flowTypeCom = new EditTableComEntity(WeaFormItemType.SELECT,"");
            flowTypeCom.setData(WfpAssignFlowTypeEnum.getSelectOperation(user));
            formItemProps.put("flowType", flowTypeCom);
        }
        editTableEntity.setFormItemProps(formItemProps);
    }

    //设置表格表头列属性
    private void setEditTableColumn(EditTableEntity editTableEntity) {
        // Each header label is resolved by its numeric label id for the current language and
        // tenant, with the Chinese text passed alongside. The widths of the five fixed columns add
        // up to 15 + 30 + 10 + 25 + 10 = 90%. The parallel-shunt column adds another 10% for a
        // total of 100%.
        editTableEntity.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(70219L, languageId, tenantKey, "目标节点"), "nodeName", "15%"));
        editTableEntity.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57444L, languageId, tenantKey, "操作者"), "nodeOperators", "30%"));
        editTableEntity.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64712L, languageId, tenantKey, "会签属性"), "signOrder", "10%"));
        editTableEntity.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64950L, languageId, tenantKey, "抄送人"), "nodeCCOperators", "25%"));
        editTableEntity.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64686L, languageId, tenantKey, "抄送需批注"), "needSubmit", "10%"));
        //分支并发-流程类型
        if (runningData.isParallelShunt()) {
            editTableEntity.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(157185L, languageId, tenantKey, "下一节点提交后"), "flowType", "10%"));
        }
    }
}
