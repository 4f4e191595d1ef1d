package com.zalmevel.workflow.list.cmd.newflow.flow;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataFunSourceEnum;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * 获得常用流程
 */
public class GetCommonUseWfCmd extends AbstractCommand<List<NewFlowDataEntity>> {

    private final List<NewFlowDataEntity> baseWfList;
    private static final String USED_TODO = "usedtodo";
    private final WfpSdkShowSetRpcDTO mergeShowModule;
    /**
     * 耗时记录
     */
    private Map<String, String> cost;

    /**
     * This form leaves cost null, and execute passes it to the utility as it is.
     */
    public GetCommonUseWfCmd(WeaUser user, List<NewFlowDataEntity> baseWfList, WfpSdkShowSetRpcDTO mergeShowModule) {
        this.user = user;
        this.baseWfList = baseWfList;
        this.mergeShowModule = mergeShowModule;
    }

    public GetCommonUseWfCmd(WeaUser user, List<NewFlowDataEntity> baseWfList, WfpSdkShowSetRpcDTO mergeShowModule, Map<String, String> cost) {
        this.user = user;
        this.baseWfList = baseWfList;
        this.mergeShowModule = mergeShowModule;
        this.cost = cost;
    }

    @Override
    public List<NewFlowDataEntity> execute(CommandContext commandContext) {
        List<NewFlowDataEntity> resList = new ArrayList<>();
        //原生常用流程
        List<WorkflowCountEntity> commonWfList = RequestListNewFlowUtil.getUsedTodoWorkflow(user, mergeShowModule, cost, NewFlowDataFunSourceEnum.GETCOMMONACTIVEWF.getDataKey());

        if (!CollectionUtils.isEmpty(commonWfList)) {
            // The cap counts only added entries: a used workflow ID with no match in baseWfList is
            // skipped and does not take one of the 12 slots.
            for (int i = 0; i < commonWfList.size() && resList.size() < 12; i++) {
                long workflowId = commonWfList.get(i).getWorkflowid();
                //从baseWfList找出对应的流程，然后将字段赋值过去
                baseWfList.stream().filter(e -> e.getWorkflowid().equals(String.valueOf(workflowId))).findFirst().ifPresent(e -> {
                    NewFlowDataEntity targetFlow = new NewFlowDataEntity();
                    // Properties are copied into a new entity, so setting type and usedtodo leaves
                    // the shared baseWfList entries unchanged.
                    BeanUtil.copyProperties(e, targetFlow);
                    targetFlow.setType(USED_TODO);
                    targetFlow.setUsedtodo(true);
                    resList.add(targetFlow);
                });
            }
        }
        return resList;
    }
}
