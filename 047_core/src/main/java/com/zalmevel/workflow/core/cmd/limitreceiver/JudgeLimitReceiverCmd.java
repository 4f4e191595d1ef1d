/*
 * Decides whether a receiver list may be kept at a node (returns true) or must have receivers
 * removed under the workflow's limit-receiver settings (returns false). All settings come from the
 * DTO, and the receiver count, node id and view type come from the constructor. Only execute does
 * any work, testing every condition together.
 */
package com.zalmevel.workflow.core.cmd.limitreceiver;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 判断是否满足流程限制接收人的条件<br>
 */
public class JudgeLimitReceiverCmd extends AbstractCommand<Boolean> {

    private WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO;
    private long workflowId;

    private long nodeId;
    private WfpSignShowViewTypeEnum viewType;
    /**
     * Count of receivers being checked; it must be strictly greater than the configured maximum
     * before removal applies.
     */
    private int receiverIdNum;

    public JudgeLimitReceiverCmd(WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO, long workflowId, long nodeId, WfpSignShowViewTypeEnum viewType, int receiverIdNum, WeaUser user) {
        this.wfpLimitReceiverRpcDTO = wfpLimitReceiverRpcDTO;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.viewType = viewType;
        this.receiverIdNum = receiverIdNum;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // Defaults to true, so any single unmet condition keeps the receivers.
        boolean result = true;

        //1、流程限制接收人
        int enableLimitReceiver = DataTransUtil.getIntValue(wfpLimitReceiverRpcDTO.getEnableLimitReceiver());
        //2、限制接收之后，满足条件直接删除接收人
        int handleMethod = DataTransUtil.getIntValue(wfpLimitReceiverRpcDTO.getHandleMethod());
        //3、接收人数量小于此数值不删除接收人
        int receiverMaxNum = DataTransUtil.getIntValue(wfpLimitReceiverRpcDTO.getReceiverMaxNum());
        //4、白名单
        Boolean inWhiteList = wfpLimitReceiverRpcDTO.getInWhiteList();
        //5、选择范围：0代表全部，1代表仅以下节点,2代表非以下节点
        int selectOptions = DataTransUtil.getIntValue(wfpLimitReceiverRpcDTO.getSelectOptions());
        //6、指定节点编号集合
        String selectNodes = DataTransUtil.null2String(wfpLimitReceiverRpcDTO.getSelectNodes());
        //7、操作类型集合 ：1,2,3
        String selectOperateTypes = DataTransUtil.null2String(wfpLimitReceiverRpcDTO.getSelectOperateTypes());

        // Both lists are built by splitting comma-separated strings. An empty setting becomes a
        // list holding one empty string, so no node id or view-type code can match it.
        List<String> nodeList = Arrays.asList(selectNodes.split(","));
        List<String> operateTypeList = Arrays.asList(selectOperateTypes.split(","));
        //同时满足启用接收人，执行删除，白名单，接收人数量，节点条件；全满足的情况下才需删除接收人
        if (enableLimitReceiver == 1 &&
                handleMethod == 1 &&
                !inWhiteList && (receiverIdNum > receiverMaxNum) && operateTypeList.contains(viewType.getCode() + "") &&
                (selectOptions == 0 || (selectOptions == 1 && nodeList.contains(nodeId + "")) || (selectOptions == 2 && !nodeList.contains(nodeId + "")))) {
            // Example: enabled=1, handleMethod=1, not whitelisted, 12 receivers against a maximum
            // of 10, the view-type code is in the operate types, and selectOptions=1 with the node
            // listed gives false; with selectOptions=2 the same node would give true.
            result = false;
        }

        return result;
    }
}
