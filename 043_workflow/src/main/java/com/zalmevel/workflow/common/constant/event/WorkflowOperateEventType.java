/*
 * Lists the operation events a workflow request can raise, most of them as a START/END pair around
 * one operation, plus a few single-point events. The enum plays the WorkflowEvent role directly:
 * getOperateEventType returns the constant itself and getFlowEventType returns null. A handler can
 * therefore tell operation events from flow events by which getter is non-null. getTypesFromString
 * turns a comma-separated list of constant names into an array and rejects any unknown name.
 * withoutPreHandleCurUserDataType supplies the events that skip pre-handling of the current user's
 * data.
 */
package com.zalmevel.workflow.common.constant.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * 操作事件类型
 *
 */
public enum WorkflowOperateEventType implements WorkflowEvent
{

    /**
     * 请求提交相关事件
     */
    SUBMIT_START,
    SUBMIT_END,

    ASYN_SUBMIT_START,
    ASYN_SUBMIT_END,

    /**
     *已阅事件
     */
    REQUEST_READ_START,
    REQUEST_READ_END,

    /**
     *审批事件
     */
    APPROVAL_START,
    APPROVAL_END,

    /**
     *保存事件
     */
    SAVE_START,
    SAVE_END,

    /**
     * 退回事件
     */
    REJECT_START,
    REJECT_END,

    /**
     * 转办出事件
     */
    TAK_OUT_START,
    TAK_OUT_END,

    /**
     * 转办回事件
     */
    TAK_REPLY_START,
    TAK_REPLY_END,

    /**
     * 转办结束
     */
    TAKEND_START,
    TAKEND_END,

    /**
     * 转办撤回
     */
    TAK_BACK_START,
    TAK_BACK_END,

    /**
     * 转发
     */
    FORWARD_START,
    FORWARD_END,

    /**
     * 转发暗转
     */
    FORWARD_ANNOTATION_START,
    FORWARD_ANNOTATION_END,

    /**
     * 转发撤回
     */
    FORWARD_BACK_START,
    FORWARD_BACK_END,

    /**
     * 转待办回事件
     */
    TURN_TO_DO_START,
    TURN_TO_DO_END,

    /**
     * 流转（传阅）事件
     */
    CIRCULATE_START,
    CIRCULATE_END,

    /**
     * 流转暗转
     */
    CIRCULATE_ANNOTATION_START,
    CIRCULATE_ANNOTATION_END,

    /**
     * 抄送
     */
    COPY_START,
    COPY_END,


    /*
      代理
     */
    AGENT_START,
    AGENT_END,

    /*
    代理撤回
     */
    AGENT_BACK_START,
    AGENT_BACK_END,

    /**
     * 自动代理
     */
    AUTO_AGENT_START,
    AUTO_AGENT_END,


    /**
     * 自动代理撤回
     */
    AUTO_AGENT_BACK_START,
    AUTO_AGENT_BACK_END,
    /*
    暗抄
    */
    COPY_ANNOTATION_START,
    COPY_ANNOTATION_END,

    /*
     * 自动审批
     */
    AUTO_APPROVAL_START,
    AUTO_APPROVAL_END,
    /*
     * 超时自动审批
     */
    OVER_AUTO_APPROVAL_START,
    OVER_AUTO_APPROVAL_END,
    /*
     * 干预 - 此流程更新
     */
    INTERVENTION_START,
    INTERVENTION_END,

    /**
     *流程强制收回
     */
    FORCED_RAWBACK_START,
    FORCED_RAWBACK_END,

    /**
     * 强制归档
     */
    FORCE_OVER_START,
    FORCE_OVER_END,

    /*
     * 流程结束/停止
     */
    STOP_START,
    STOP_END,

    /**
     * 流程作废
     */
    CANCEL_START,
    CANCEL_END,

    /**
     *从作废中恢复流程
     */
    RESTART_START,
    RESTART_END,

    /*
    流程抽回
    */
    WITHDRAW_START,
    WITHDRAW_END,

    /*
    删除
    */
    DELETE_START,
    DELETE_END,
    /*
    从回收站恢复
     */
    RESTORED_START,
    RESTORED_END,

    /**
     * 关注
     */
    ATTENTION_START,
    ATTENTION_END,


    /**
     * 督办
     */
    SUPERVISE_START,
    SUPERVISE_END,

    /**
     * 超时节点指定干预人
     */
    OVERTIME_DESIGNATED_INTERVENER_START,
    OVERTIME_DESIGNATED_INTERVENER_END,
    /**
     *异常节点指定干预人
     */
    EXCEPTION_DESIGNATED_INTERVENER_START,
    EXCEPTION_DESIGNATED_INTERVENER_END,

    /**
     * 流程通知
     */
    SEND_MSG_START,
    SEND_MSG_END,

    /**
     * 触发子流程事件
     */
    TRIGGER_SUB_REQUEST_START,
    TRIGGER_SUB_REQUEST_END,

    /**
     * 移交流程权事件
     */
    TRANSFER_WF_RIGHT_START,
    TRANSFER_WF_RIGHT_END,

    /*移交流程权事件待办后推送*/
    TRANSFER_WF_RIGHT_TODO_MORE,
    /**
     * 加签事件
     */
    ADD_SIGN_OPERATOR_START,
    ADD_SIGN_OPERATOR_END,

    /**
     * 恢复事件
     */
    RECOVER_START,
    RECOVER_END,
    /**
     * 批注事件
     */
    UPDATECOMMENT_START,
    UPDATECOMMENT_END,
    /**
     * 流程标题修改事件
     */
    UPDATEREQUESTNAME_START,
    UPDATEREQUESTNAME_END,
    /**
     * 终止流程申请
     */
    REJECTAPPLY_START,
    REJECTAPPLY_END,
    REJECTAPPLY_REFUSE_START,
    REJECTAPPLY_REFUSE_END,
    REJECTAPPLY_AGREE_START,
    REJECTAPPLY_AGREE_END,

    /**
     * 取消流转
     */
    CIRCULATE_BACK_START,
    CIRCULATE_BACK_END,

    /**
     * 会签转办
     */
    CONSUL_TURN_TODO_START,
    CONSUL_TURN_TODO_END,

    /**
     * 催办后
     */
    URGE_END,

    /**
     * 减签
     */
    MINUS_APPROVAL_START,
    MINUS_APPROVAL_END,

    /*批量恢复待办*/
    RECOVERY_TODO_START,
    RECOVERY_TODO_END,

    /**
     * 当前节点操作后 start/end
     */
    OPERATE_COMMON_START,
    OPERATE_COMMON_END,

    /**
     * 消息菜单操作完成
     */
    MSG_MENU_OPERATED_OVER,
    /**
     * 流程列表数据写入临时表
     */
    WF_LIST_MAKEDATATOTEMP,
    /**
     * 会签拆分事件
     */
    COMPETE_SIGN,
    /*补偿发送事件*/
    WFL_IUT_COMPENSATION_SEND,
    /**
     * 从暂停中恢复流程
     */
    REGAIN_END,
    /**
     * Declaration order fixes the order of values() and each constant's ordinal(), so inserting a
     * constant shifts the ordinal of every one after it.
     */
    ;

    /**
     * A zero-length array handed to toArray only to fix the result's element type; an empty result
     * list returns this shared instance itself.
     */
    public static final WorkflowOperateEventType[] EMPTY_ARRAY = {};

    /**
     * Keeps the input order and any duplicates, e.g. "SUBMIT_START,APPROVAL_END" gives
     * [SUBMIT_START, APPROVAL_END]; a null or empty string gives an empty array.
     */
    public static WorkflowOperateEventType[] getTypesFromString(String string)
    {
        List<WorkflowOperateEventType> result = new ArrayList<>();
        if(string != null && !string.isEmpty())
        {
            // Spring's splitter neither trims tokens nor drops empty ones, so "SUBMIT_START,
            // SUBMIT_END" (with a space) or a trailing comma yields a token that matches no name.
            String[] split = StringUtils.delimitedListToStringArray(string, ",");
            for (String typeName : split)
            {
                boolean find = false;
                // Exact, case-sensitive match against name(); "submit_start" is not accepted.
                for (WorkflowOperateEventType t : WorkflowOperateEventType.values())
                {
                    if (typeName.equals(t.name()))
                    {
                        result.add(t);
                        find = true;
                        break;
                    }
                }
                // One unknown token aborts the whole call, so the caller never gets a partial
                // array.
                if (!find)
                {
                    throw new IllegalArgumentException("Invalid OperateEvent-type: " + typeName);
                }
            }
        }

        return result.toArray(EMPTY_ARRAY);
    }


    /**
     * An operation event carries no flow event type, so callers of this getter must expect null.
     */
    @Override
    public WorkflowExeEventType getFlowEventType()
    {
        return null;
    }

    /**
     * Returns the constant itself, so an enum value can be passed wherever a WorkflowEvent is
     * expected.
     */
    @Override
    public WorkflowOperateEventType getOperateEventType()
    {
        return this;
    }

    /**
     * 无需预处理步骤的当前用户数据的事件
     * @return
     */
    public static List<WorkflowOperateEventType> withoutPreHandleCurUserDataType() {
        // Builds a new mutable list on every call, so a caller can add or remove entries without
        // changing what later callers get.
        return new ArrayList<>(Arrays.asList(
                ADD_SIGN_OPERATOR_END
        ));
    }
}
