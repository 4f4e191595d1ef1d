/*
 * Defines the per-user record states of a workflow step as integer codes, each paired with a
 * Chinese description, and gathers static helpers that sort those states into groups. Codes below
 * OPERATED (100) form the to-do and view groups and codes at or above 100 the finished and other
 * groups; isToDoRight, isDoneRight, isDoneRemark and getOperateIsRemarkCompareId all rely on that
 * numeric split. A stored int is turned back into a constant by getOperateRemark, which returns
 * null for an unknown code, and the int overloads that call it turn that null into false. The
 * other helpers test membership in fixed groups, map one state to another along the consult flow,
 * or build a new list or set of codes on every call, so no mutable state is shared.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 操作枚举
 */
public enum OperateRemarkEnum {
    /**
     * 待办
     */
    NODE_OPERATOR(0, "节点操作者"),

    /**
     * Each constant ending in _AGENT has the code one above its base constant, e.g. NODE_OPERATOR
     * 0 and NODE_OPERATOR_AGENT 1, or CC_OPERATOR 30 and CC_OPERATOR_AGENT 31. The helpers below
     * list agent constants by hand instead of computing code + 1, so a new pair has to be added to
     * each relevant helper.
     */
    NODE_OPERATOR_AGENT(1, "节点操作者(代理)"),

    /**
     * NODE_CO_OPERATOR gets submit rights through isSubmitRight and comment-edit rights through
     * isModifyCommentRight, but is not in getTodoAffectFlowRemark, which holds
     * CO_ORGANIZER_OPERATOR (50) instead.
     */
    NODE_CO_OPERATOR(2, "节点协办人"),

    /**
     * Codes 5 to 8 are the designated interveners; isDesignatedIntervener accepts all four, while
     * getDesignIntervenrRemark and getDesignIntervenrAgentRemark return the base and agent halves
     * separately.
     */
    OVERTIME_DESIGNATED_INTERVENER(5, "超时指定干预人"),

    OVERTIME_DESIGNATED_INTERVENER_AGENT(6, "超时指定干预人(代理)"),

    EXCEPTION_DESIGNATED_INTERVENER(7, "异常处理指定干预人"),

    EXCEPTION_DESIGNATED_INTERVENER_AGENT(8, "异常处理指定干预人(代理)"),

    /**
     * The consult receiver pair (10, 11) is where getAfterConsulRemark moves to 130 or 131 and
     * getAfterConsulReplyRemark moves to 140 or 141.
     */
    CONSULT_RECEIVE_OPERATOR(10, "意见征询接收人"),

    CONSULT_RECEIVE_OPERATOR_AGENT(11, "意见征询接收人(代理)"),

    /**
     * Circulation has a feedback pair here (20, 21) and a no-feedback pair in the view group (60,
     * 61); isAnnotatedRight accepts the first pair and noFeedbackRight the second.
     */
    CIRCULATE_OPERATOR(20, "传阅接收人"),

    CIRCULATE_OPERATOR_AGENT(21, "传阅代理接收人(代理)"),

    /**
     * Like circulation, CC has a feedback pair (30, 31) and a no-feedback pair (70, 71); isCC
     * accepts all four.
     */
    CC_OPERATOR(30, "抄送需反馈"),

    CC_OPERATOR_AGENT(31, "抄送需反馈(代理)"),

    /**
     * CC_CO_OPERATOR (33) has no agent partner and is accepted by isAnnotatedRight,
     * isRemarkSubmitRight and isCoOperator.
     */
    CC_CO_OPERATOR(33, "抄送协办人"),

    FORWARD_OPERATOR(40, "转发接收人"),

    FORWARD_OPERATOR_AGENT(41, "转发接收人(代理)"),

    /**
     * Although declared in the to-do group, CO_ORGANIZER_OPERATOR (50) is accepted by
     * noFeedbackRight and sits in getToViewIsRemarkList next to the view states.
     */
    CO_ORGANIZER_OPERATOR(50, "协办人"),

    /**
     * 查看
     */
    CIRCULATE_OPERATOR_NO_BACK(60, "传阅接收人无需反馈"),

    /**
     * The view group spans 60 to 81, still below 100, so isToDoRight returns true and isDoneRemark
     * returns false for these states.
     */
    CIRCULATE_OPERATOR_NO_BACK_AGENT(61, "传阅接收人无需反馈(代理)"),

    CC_OPERATOR_NO_FEEDBACK(70, "抄送不需反馈"),

    CC_OPERATOR_NO_FEEDBACK_AGENT(71, "抄送不需反馈(代理)"),

    FORWARD_OPERATOR_NO_FEEDBACK(80, "转发接收人不需反馈"),

    FORWARD_OPERATOR_NO_FEEDBACK_AGENT(81, "转发接收人不需反馈(代理)"),

    /**
     * 已办
     */
    OPERATED(100, "已提交、已转办、已退回"),

    /**
     * OPERATED (100) is the boundary used by isToDoRight, isDoneRight and isDoneRemark: a code of
     * 100 or more counts as done, anything lower as to-do.
     */
    OPERATED_AGENT(101, "已提交、已转办、已退回 (代理)"),

    /**
     * OPERATED_BE_AGENT (102) counts as done by code, yet getUnOperateIsRemark and
     * getSupRejectRemarkList include it, and isBeAgentRemark and isBeAgentUser accept it.
     */
    OPERATED_BE_AGENT(102, "被代理人代理后状态"),

    /**
     * The withdrawn state (103) is in getDoneAffectFlowRemark and canDoneMinusRemark but not in
     * isDoneSubmitRight.
     */
    OPERATED_BY_WITHDRAW(103, "流程被撤回后状态"),

    OVERTIME_OPERATED(110, "超时流转"),

    OVERTIME_OPERATED_AGENT(111, "超时流转(代理)"),

    /**
     * getAfterConsulRemark maps NODE_OPERATOR (0) here (120) and getConsulPreRemark maps 120 back
     * to 0; the agent pair maps 1 to 121 and back.
     */
    AFTER_CONSULT_OPERATOR(120, "节点操作者征询后状态"),

    AFTER_CONSULT_OPERATOR_AGENT(121, "节点操作人征询后状态(代理)"),

    /**
     * 130 and 131 are reached from the consult receiver pair 10 and 11 by getAfterConsulRemark and
     * reversed by getConsulPreRemark.
     */
    AFTER_CONSULT_RECEIVE_CONSULTED(130, "征询人征询后状态"),

    AFTER_CONSULT_RECEIVE_CONSULTED_AGENT(131, "征询人征询后状态(代理)"),

    /**
     * 已完成、意见征询接收人已回复
     */
    CONSULT_REPLY(140, "意见征询接收人已回复"),

    /**
     * CONSULT_REPLY and its agent (140, 141) are produced only by getAfterConsulReplyRemark from
     * 10 and 11.
     */
    CONSULT_REPLY_AGENT(141, "意见征询接收人已回复(代理)"),

    /**
     * 其他状态
     */
    ANNOTATED(150, "已批注、已阅"),

    ANNOTATED_AGENT(151, "已批注、已阅(代理)"),

    /**
     * ANNOTATED_BE_AGENT (152) is the circulate/CC/forward counterpart of OPERATED_BE_AGENT; both
     * are the only two states isBeAgentRemark accepts.
     */
    ANNOTATED_BE_AGENT(152, "传阅、抄送、转发被代理人代理后状态"),

    NO_FEEDBACK_VIEWED(160, "无需反馈已查看"),

    NO_FEEDBACK_VIEWED_AGENT(161, "无需反馈已查看(代理)"),

    /**
     * 其他状态 ：征询被转办
     */
    AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO(170, "征询人转办后状态"),

    /**
     * 其他状态 :暂停、撤销、启用、恢复
     */
    AFTER_STOP(180, "暂停后状态"),

    /**
     * The 170 and 180s states appear in none of the fixed groups except that 170 is in
     * getNotApproveRemark and isConsulReceive; the rest are reached only through the numeric
     * helpers.
     */
    AFTER_CANCEL(181, "撤销后状态"),

    AFTER_OPEN(182, "启用后状态"),

    /**
     * AFTER_REGAIN (187) is declared before STOP (183), so values() order differs from code order;
     * getOperateRemark matches by value and getOperateIsRemarkCompareId compares codes
     * numerically, so neither depends on declaration order.
     */
    AFTER_REGAIN(187, "恢复后状态"),

    STOP(183, "暂停"),

    CANCEL(184, "撤销"),

    OPEN(185, "启用"),

    REGAIN(188, "恢复");

    /**
     * Numeric state stored by callers; no two constants share a code, which lets getOperateRemark
     * return the single match.
     */
    private int code;

    /**
     * Chinese display text for the state, returned by getDesc.
     */
    private String desc;

    /**
     * True for the four intervener states (overtime and exception, base and agent); null and every
     * other state give false.
     */
    public static boolean isDesignatedIntervener(OperateRemarkEnum isRemark) {
        if (isRemark == OVERTIME_DESIGNATED_INTERVENER
                || isRemark == OVERTIME_DESIGNATED_INTERVENER_AGENT
                || isRemark == EXCEPTION_DESIGNATED_INTERVENER
                || isRemark == EXCEPTION_DESIGNATED_INTERVENER_AGENT) {
            return true;
        }
        return false;
    }

    // 是否为代理状态
    public static boolean isAgentRemark(OperateRemarkEnum isRemark) {
        // Membership is listed by hand rather than derived from the _AGENT suffix or code + 1: 16
        // constants match, OVERTIME_OPERATED_AGENT (111) is not one of them, and the two "be
        // agent" states are handled by isBeAgentRemark instead.
        if (isRemark == NODE_OPERATOR_AGENT
                || isRemark == CONSULT_RECEIVE_OPERATOR_AGENT
                || isRemark == CIRCULATE_OPERATOR_AGENT
                || isRemark == CC_OPERATOR_AGENT
                || isRemark == FORWARD_OPERATOR_AGENT
                || isRemark == CIRCULATE_OPERATOR_NO_BACK_AGENT
                || isRemark == CC_OPERATOR_NO_FEEDBACK_AGENT
                || isRemark == FORWARD_OPERATOR_NO_FEEDBACK_AGENT
                || isRemark == OPERATED_AGENT
                || isRemark == AFTER_CONSULT_OPERATOR_AGENT
                || isRemark == AFTER_CONSULT_RECEIVE_CONSULTED_AGENT
                || isRemark == CONSULT_REPLY_AGENT
                || isRemark == ANNOTATED_AGENT
                || isRemark == EXCEPTION_DESIGNATED_INTERVENER_AGENT
                || isRemark == OVERTIME_DESIGNATED_INTERVENER_AGENT
                || isRemark == NO_FEEDBACK_VIEWED_AGENT) {
            return true;
        }
        return false;
    }

    /**
     * True only for OPERATED_BE_AGENT (102) and ANNOTATED_BE_AGENT (152); null gives false.
     */
    public static boolean isBeAgentRemark(OperateRemarkEnum isRemark) {
        if (isRemark == OPERATED_BE_AGENT
                || isRemark == ANNOTATED_BE_AGENT) {
            return true;
        }
        return false;
    }

    /**
     * Builds the list of states for the selected receiver types by appending one fixed group per
     * type present in the argument. The result follows branch order, not the argument's order, and
     * repeated types in the input add nothing extra because contains is checked once per branch.
     * An empty argument yields an empty list; a null argument throws NullPointerException at the
     * first contains call.
     */
    public static List<OperateRemarkEnum> getUnoperatorRemarkList(List<UnOperaterTypeEnum> unOperatorTypeEnum) {
        List<OperateRemarkEnum> resList = new ArrayList<>();
        // The node-operator group takes both pending and finished states, including the annotated
        // and viewed ones, so a query by this type finds the record before and after it is
        // handled.
        if (unOperatorTypeEnum.contains(UnOperaterTypeEnum.NODE_OPERATOR)) {
            resList.add(OperateRemarkEnum.NODE_OPERATOR);
            resList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
            resList.add(OperateRemarkEnum.NODE_CO_OPERATOR);
            resList.add(OperateRemarkEnum.OPERATED);
            resList.add(OperateRemarkEnum.OPERATED_AGENT);
            resList.add(OperateRemarkEnum.OPERATED_BE_AGENT);
            resList.add(OperateRemarkEnum.OPERATED_BY_WITHDRAW);
            resList.add(OperateRemarkEnum.OVERTIME_OPERATED);
            resList.add(OperateRemarkEnum.OVERTIME_OPERATED_AGENT);
            resList.add(OperateRemarkEnum.ANNOTATED);
            resList.add(OperateRemarkEnum.ANNOTATED_AGENT);
            resList.add(OperateRemarkEnum.ANNOTATED_BE_AGENT);
            resList.add(OperateRemarkEnum.NO_FEEDBACK_VIEWED);
            resList.add(OperateRemarkEnum.NO_FEEDBACK_VIEWED_AGENT);
        }
        if (unOperatorTypeEnum.contains(UnOperaterTypeEnum.FORWARD_RECEIVER)) {
            resList.add(OperateRemarkEnum.FORWARD_OPERATOR);
            resList.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT);
            resList.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK);
            resList.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT);
        }
        // The CC group also carries CC_CO_OPERATOR and CO_ORGANIZER_OPERATOR, so selecting
        // CC_RECEIVER returns co-operator records too.
        if (unOperatorTypeEnum.contains(UnOperaterTypeEnum.CC_RECEIVER)) {
            resList.add(OperateRemarkEnum.CC_CO_OPERATOR);
            resList.add(OperateRemarkEnum.CO_ORGANIZER_OPERATOR);
            resList.add(OperateRemarkEnum.CC_OPERATOR);
            resList.add(OperateRemarkEnum.CC_OPERATOR_AGENT);
            resList.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK);
            resList.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT);
        }
        if (unOperatorTypeEnum.contains(UnOperaterTypeEnum.CY_RECEIVER)) {
            resList.add(OperateRemarkEnum.CIRCULATE_OPERATOR);
            resList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT);
            resList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK);
            resList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT);
        }
        // TAKOUT_RECEIVER selects the whole consult lifecycle: receiving (10, 11), the
        // after-consult states (120 to 131) and the replied states (140, 141).
        if (unOperatorTypeEnum.contains(UnOperaterTypeEnum.TAKOUT_RECEIVER)) {
            resList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR);
            resList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT);
            resList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR);
            resList.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT);
            resList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED);
            resList.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT);
            resList.add(OperateRemarkEnum.CONSULT_REPLY);
            resList.add(OperateRemarkEnum.CONSULT_REPLY_AGENT);
        }
        // OTHER selects the four intervener states, matching the set that isDesignatedIntervener
        // accepts.
        if (unOperatorTypeEnum.contains(UnOperaterTypeEnum.OTHER)) {
            resList.add(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER);
            resList.add(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER_AGENT);
            resList.add(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER);
            resList.add(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER_AGENT);
        }
        return resList;
    }

    /**
     * Codes for pending states whose handling moves the flow: node operator 0 and 1, co-organizer
     * 50, and consult receiver 10 and 11.
     */
    public static List<Integer> getTodoAffectFlowRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(NODE_OPERATOR.getCode());
        isremarkList.add(NODE_OPERATOR_AGENT.getCode());
        isremarkList.add(CO_ORGANIZER_OPERATOR.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Finished-state codes 100, 101, 103, 110, 111, 120, 121, 130, 131, 140 and 141; 102 is left
     * out of this list.
     */
    public static List<Integer> getDoneAffectFlowRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(OPERATED.getCode());
        isremarkList.add(OPERATED_AGENT.getCode());
        isremarkList.add(OPERATED_BY_WITHDRAW.getCode());
        isremarkList.add(OVERTIME_OPERATED.getCode());
        isremarkList.add(OVERTIME_OPERATED_AGENT.getCode());
        isremarkList.add(AFTER_CONSULT_OPERATOR.getCode());
        isremarkList.add(AFTER_CONSULT_OPERATOR_AGENT.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
        isremarkList.add(CONSULT_REPLY.getCode());
        isremarkList.add(CONSULT_REPLY_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Base codes of the three no-feedback view states (60, 70, 80); getTodoNoSubmitRemarkAgent
     * holds their agents.
     */
    public static List<Integer> getTodoNoSubmitRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK.getCode());
        return isremarkList;
    }

    /**
     * Agent codes 61, 71 and 81, each one above its counterpart in getTodoNoSubmitRemark.
     */
    public static List<Integer> getTodoNoSubmitRemarkAgent() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Base intervener codes 5 and 7.
     */
    public static List<Integer> getDesignIntervenrRemark () {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER.getCode());
        isremarkList.add(EXCEPTION_DESIGNATED_INTERVENER.getCode());
        return isremarkList;
    }

    /**
     * Agent intervener codes 6 and 8.
     */
    public static List<Integer> getDesignIntervenrAgentRemark () {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER_AGENT.getCode());
        isremarkList.add(EXCEPTION_DESIGNATED_INTERVENER_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Base codes of the feedback-required circulate, CC and forward states (20, 30, 40).
     */
    public static List<Integer> getTodoCcSubmitRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CIRCULATE_OPERATOR.getCode());
        isremarkList.add(CC_OPERATOR.getCode());
        isremarkList.add(FORWARD_OPERATOR.getCode());
        return isremarkList;
    }

    /**
     * Agent codes 21, 31 and 41 paired with getTodoCcSubmitRemark.
     */
    public static List<Integer> getTodoCcSubmitRemarkAgent() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CIRCULATE_OPERATOR_AGENT.getCode());
        isremarkList.add(CC_OPERATOR_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Runs once per constant during enum initialisation; nothing else assigns code or desc.
     */
    OperateRemarkEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan of values(), which copies the constant array on each call; returns the single
     * constant with that code, or null when none matches. Example: 121 gives
     * AFTER_CONSULT_OPERATOR_AGENT, 3 gives null.
     */
    public static OperateRemarkEnum getOperateRemark(int code) {
        for (OperateRemarkEnum item : OperateRemarkEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    /**
     * Unknown codes resolve to null, which the enum overload turns into false; e.g. 20 gives true,
     * 150 gives false.
     */
    public static boolean isAnnotatedRight(int isRemark) {
        OperateRemarkEnum operateRemark = getOperateRemark(isRemark);
        return isAnnotatedRight(operateRemark);
    }


    /**
     * Six agent codes (1, 31, 11, 21, 41, 61); isAgentRight tests against exactly this list.
     */
    public static List<Integer> getAgentToDoIsRemark () {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(NODE_OPERATOR_AGENT.getCode());
        isremarkList.add(CC_OPERATOR_AGENT.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Starts with the same six agent codes as getAgentToDoIsRemark and adds CC codes 30, 70 and
     * 71.
     */
    public static List<Integer> getUnSupportAgentRemark () {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(NODE_OPERATOR_AGENT.getCode());
        isremarkList.add(CC_OPERATOR_AGENT.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());


        isremarkList.add(CC_OPERATOR.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());

        return isremarkList;
    }



    /**
     * Consult receiver codes plus the four after-consult codes; same six values as
     * getConsultingIsRemark, with the first two in the other order.
     */
    public static List<Integer> getConsultIsRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR.getCode());

        isremarkList.add(AFTER_CONSULT_OPERATOR.getCode());
        isremarkList.add(AFTER_CONSULT_OPERATOR_AGENT.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());

        return isremarkList;
    }



    /**
     * Same six codes as getConsultIsRemark; callers that only test membership get identical
     * results from either.
     */
    public static List<Integer> getConsultingIsRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CONSULT_RECEIVE_OPERATOR.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());

        isremarkList.add(AFTER_CONSULT_OPERATOR.getCode());
        isremarkList.add(AFTER_CONSULT_OPERATOR_AGENT.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Moves a state into its after-consult form: 0 to 120, 1 to 121, 10 to 130, 11 to 131. Any
     * other state comes back unchanged, so calling it twice is harmless. A null argument throws
     * NullPointerException because a switch on a null enum does.
     */
    public static OperateRemarkEnum getAfterConsulRemark(OperateRemarkEnum isremark) {
        switch (isremark) {
            case NODE_OPERATOR:
                return AFTER_CONSULT_OPERATOR;
            case NODE_OPERATOR_AGENT:
                return AFTER_CONSULT_OPERATOR_AGENT;
            case CONSULT_RECEIVE_OPERATOR:
                return AFTER_CONSULT_RECEIVE_CONSULTED;
            case CONSULT_RECEIVE_OPERATOR_AGENT:
                return AFTER_CONSULT_RECEIVE_CONSULTED_AGENT;
            default:
                return isremark;
        }

    }

    /**
     * Inverse of getAfterConsulRemark on the same four pairs, e.g. 130 back to 10; other states
     * are returned as given and null throws NullPointerException.
     */
    public static OperateRemarkEnum getConsulPreRemark(OperateRemarkEnum isremark){

        switch (isremark) {
            case AFTER_CONSULT_OPERATOR:
                return NODE_OPERATOR;
            case AFTER_CONSULT_OPERATOR_AGENT:
                return NODE_OPERATOR_AGENT;
            case AFTER_CONSULT_RECEIVE_CONSULTED:
                return CONSULT_RECEIVE_OPERATOR;
            case AFTER_CONSULT_RECEIVE_CONSULTED_AGENT:
                return CONSULT_RECEIVE_OPERATOR_AGENT;
            default:
                return isremark;
        }
    }

    /**
     * Maps consult receiver 10 to 140 and 11 to 141; any other state yields null, so callers must
     * check the result. A null argument throws NullPointerException.
     */
    public static OperateRemarkEnum getAfterConsulReplyRemark(OperateRemarkEnum isremark) {
        switch (isremark) {
            case CONSULT_RECEIVE_OPERATOR:
                return CONSULT_REPLY;
            case CONSULT_RECEIVE_OPERATOR_AGENT:
                return CONSULT_REPLY_AGENT;
            default:
                return null;
        }

    }

    // 可以征询
    public static boolean canConsulRemark(OperateRemarkEnum isremark) {
        // Same four states as canRemark and as the inputs that getAfterConsulRemark changes.
        if (isremark == NODE_OPERATOR || isremark == NODE_OPERATOR_AGENT || isremark == CONSULT_RECEIVE_OPERATOR || isremark == CONSULT_RECEIVE_OPERATOR_AGENT) {
            return true;
        }
        return false;
    }

    // 可以征询回复
    public static boolean canConsulBackRemark(OperateRemarkEnum isremark) {

        // The four after-consult states, i.e. the outputs of getAfterConsulRemark;
        // canConsulOverRemark accepts the same set.
        if (isremark == AFTER_CONSULT_OPERATOR || isremark == AFTER_CONSULT_OPERATOR_AGENT || isremark == AFTER_CONSULT_RECEIVE_CONSULTED || isremark == AFTER_CONSULT_RECEIVE_CONSULTED_AGENT) {
            return true;
        }
        return false;
    }

    // 是否是节点操作人
    public static boolean isNodeOperatorRemark(OperateRemarkEnum isremark) {
        if (isremark == NODE_OPERATOR || isremark == NODE_OPERATOR_AGENT) {
            return true;
        }
        return false;
    }

    // 征询接收人
    public static boolean isConsulReceiverRemark(OperateRemarkEnum isremark) {
        if (isremark == CONSULT_RECEIVE_OPERATOR || isremark == CONSULT_RECEIVE_OPERATOR_AGENT) {
            return true;
        }
        return false;
    }

    // 被征询的节点， 就是之前的节点操作人
    public static boolean isRootConsulAfterRemark(OperateRemarkEnum isremark) {
        // Only the node-operator side of the after-consult states (120, 121); the receiver side
        // (130, 131) gives false.
        if (isremark == AFTER_CONSULT_OPERATOR || isremark == AFTER_CONSULT_OPERATOR_AGENT) {
            return true;
        }
        return false;
    }

    /**
     * Accepts the same four after-consult states as canConsulBackRemark.
     */
    public static boolean canConsulOverRemark(OperateRemarkEnum isremark) {
        if (isremark == AFTER_CONSULT_OPERATOR || isremark == AFTER_CONSULT_OPERATOR_AGENT || isremark == AFTER_CONSULT_RECEIVE_CONSULTED || isremark == AFTER_CONSULT_RECEIVE_CONSULTED_AGENT) {
            return true;
        }
        return false;
    }


    /**
     * Node operator and consult receiver states, base and agent; identical to canConsulRemark.
     */
    public static boolean canRemark(OperateRemarkEnum isremark) {
        if (isremark == NODE_OPERATOR || isremark == NODE_OPERATOR_AGENT || isremark == CONSULT_RECEIVE_OPERATOR || isremark == CONSULT_RECEIVE_OPERATOR_AGENT) {
            return true;
        }
        return false;
    }

    /**
     * True for consult receiver 10 and 11, the same inputs getAfterConsulReplyRemark accepts
     * without returning null.
     */
    public static boolean canConsulReplyRemark(OperateRemarkEnum isremark) {
        if (isremark == CONSULT_RECEIVE_OPERATOR || isremark == CONSULT_RECEIVE_OPERATOR_AGENT) {
            return true;
        }
        return false;
    }


    /**
     * Feedback-required circulate, CC and forward states plus CC_CO_OPERATOR; null gives false
     * before the switch, which would otherwise throw.
     */
    public static boolean isAnnotatedRight(OperateRemarkEnum operateRemark) {
        if(operateRemark == null) {
            return false;
        }
        switch (operateRemark) {
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CIRCULATE_OPERATOR:
            case CIRCULATE_OPERATOR_AGENT:
            case FORWARD_OPERATOR:
            case FORWARD_OPERATOR_AGENT:
            case CC_CO_OPERATOR:
                return true;
            default:
                return false;
        }
    }

    /**
     * The six no-feedback view states plus CO_ORGANIZER_OPERATOR; null gives false before the
     * switch.
     */
    public static boolean noFeedbackRight(OperateRemarkEnum operateRemark) {
        if(operateRemark == null) {
            return false;
        }
        switch (operateRemark) {
            case CIRCULATE_OPERATOR_NO_BACK:
            case CIRCULATE_OPERATOR_NO_BACK_AGENT:
            case CC_OPERATOR_NO_FEEDBACK:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
            case FORWARD_OPERATOR_NO_FEEDBACK:
            case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
            case CO_ORGANIZER_OPERATOR:
                return true;
            default:
                return false;
        }
    }




    /**
     * Unknown codes become null, which the enum overload rejects, so only 0, 1 and 2 give true.
     */
    public static boolean isSubmitRight(int isRemark) {
        OperateRemarkEnum operateRemark = getOperateRemark(isRemark);
        return isSubmitRight(operateRemark);
    }

    /**
     * Node operator, its agent and the node co-operator; null compares unequal to all three and
     * gives false.
     */
    public static boolean isSubmitRight(OperateRemarkEnum operateRemark) {
        return operateRemark == NODE_OPERATOR || operateRemark == NODE_OPERATOR_AGENT
                || operateRemark == NODE_CO_OPERATOR;
    }

    /**
     * Node and CC co-operators only; isCoOperatorRemark adds CO_ORGANIZER_OPERATOR.
     */
    public static boolean isCoOperator(OperateRemarkEnum operateRemark) {
        return operateRemark == NODE_CO_OPERATOR
                || operateRemark == CC_CO_OPERATOR;
    }

    /**
     * Superset of isCoOperator by one state, CO_ORGANIZER_OPERATOR (50).
     */
    public static boolean isCoOperatorRemark(OperateRemarkEnum operateRemark) {
        return operateRemark == NODE_CO_OPERATOR
                || operateRemark == CC_CO_OPERATOR
                || operateRemark == CO_ORGANIZER_OPERATOR;
    }

    /**
     * The twelve states that getBeAgentUserCanOperateRemark maps to a non-null base, so a true
     * result here guarantees a non-null result there.
     */
    public static boolean isBeAgentUserCanOperate(OperateRemarkEnum operateRemark) {
        return operateRemark == NODE_OPERATOR || operateRemark == NODE_OPERATOR_AGENT
                || operateRemark == CONSULT_RECEIVE_OPERATOR || operateRemark == CONSULT_RECEIVE_OPERATOR_AGENT
                || operateRemark == AFTER_CONSULT_OPERATOR || operateRemark == AFTER_CONSULT_OPERATOR_AGENT
                || operateRemark == AFTER_CONSULT_RECEIVE_CONSULTED || operateRemark == AFTER_CONSULT_RECEIVE_CONSULTED_AGENT
                || operateRemark == OVERTIME_DESIGNATED_INTERVENER || operateRemark == OVERTIME_DESIGNATED_INTERVENER_AGENT
                || operateRemark == EXCEPTION_DESIGNATED_INTERVENER || operateRemark == EXCEPTION_DESIGNATED_INTERVENER_AGENT;
    }

    /**
     * Circulate, CC and forward states, with and without feedback, base and agent: twelve states.
     */
    public static boolean isBeAgentUserCanOperateV2(OperateRemarkEnum operateRemark) {
        return operateRemark == FORWARD_OPERATOR_NO_FEEDBACK || operateRemark == FORWARD_OPERATOR_NO_FEEDBACK_AGENT
                || operateRemark == FORWARD_OPERATOR || operateRemark == FORWARD_OPERATOR_AGENT
                || operateRemark == CIRCULATE_OPERATOR || operateRemark == CIRCULATE_OPERATOR_AGENT
                || operateRemark == CIRCULATE_OPERATOR_NO_BACK || operateRemark == CIRCULATE_OPERATOR_NO_BACK_AGENT
                || operateRemark == CC_OPERATOR_NO_FEEDBACK || operateRemark == CC_OPERATOR_NO_FEEDBACK_AGENT
                || operateRemark == CC_OPERATOR || operateRemark == CC_OPERATOR_AGENT;

    }

    /**
     * Same twelve states as isBeAgentUserCanOperateV2 plus the two "be agent" states 102 and 152.
     */
    public static boolean isBeAgentUser(OperateRemarkEnum operateRemark) {
        return operateRemark == FORWARD_OPERATOR_NO_FEEDBACK || operateRemark == FORWARD_OPERATOR_NO_FEEDBACK_AGENT
                || operateRemark == FORWARD_OPERATOR || operateRemark == FORWARD_OPERATOR_AGENT
                || operateRemark == CIRCULATE_OPERATOR || operateRemark == CIRCULATE_OPERATOR_AGENT
                || operateRemark == CIRCULATE_OPERATOR_NO_BACK || operateRemark == CIRCULATE_OPERATOR_NO_BACK_AGENT
                || operateRemark == CC_OPERATOR_NO_FEEDBACK || operateRemark == CC_OPERATOR_NO_FEEDBACK_AGENT
                || operateRemark == CC_OPERATOR || operateRemark == CC_OPERATOR_AGENT
                || operateRemark == OPERATED_BE_AGENT || operateRemark == ANNOTATED_BE_AGENT;
    }


    /**
     * Collapses an agent state onto its base, e.g. 121 gives 120 and 6 gives 5; base states map to
     * themselves. Returns null for anything outside the six pairs, including null input.
     */
    public static OperateRemarkEnum getBeAgentUserCanOperateRemark(OperateRemarkEnum operateRemark) {
        if( operateRemark == NODE_OPERATOR || operateRemark == NODE_OPERATOR_AGENT) {
            return NODE_OPERATOR;
        }
        if(operateRemark == CONSULT_RECEIVE_OPERATOR || operateRemark == CONSULT_RECEIVE_OPERATOR_AGENT) {
            return CONSULT_RECEIVE_OPERATOR;
        }
        if(operateRemark == AFTER_CONSULT_OPERATOR|| operateRemark == AFTER_CONSULT_OPERATOR_AGENT) {
            return AFTER_CONSULT_OPERATOR;
        }
        if (operateRemark == AFTER_CONSULT_RECEIVE_CONSULTED || operateRemark == AFTER_CONSULT_RECEIVE_CONSULTED_AGENT) {
            return AFTER_CONSULT_RECEIVE_CONSULTED;
        }
        if (operateRemark == OVERTIME_DESIGNATED_INTERVENER || operateRemark == OVERTIME_DESIGNATED_INTERVENER_AGENT){
            return OVERTIME_DESIGNATED_INTERVENER;
        }
        if (operateRemark == EXCEPTION_DESIGNATED_INTERVENER || operateRemark == EXCEPTION_DESIGNATED_INTERVENER_AGENT) {
            return EXCEPTION_DESIGNATED_INTERVENER;
        }
        return null;

    }




    /**
     * Unlike isSubmitRight, this accepts consult receivers and the feedback-required circulate, CC
     * and forward states plus 33, but not the node operators; an unknown code gives false.
     */
    public static boolean isRemarkSubmitRight(int isRemark) {
        OperateRemarkEnum operateRemark = getOperateRemark(isRemark);
        if(operateRemark == null) {
            return false;
        }
        switch (operateRemark) {
            case CONSULT_RECEIVE_OPERATOR:
            case CONSULT_RECEIVE_OPERATOR_AGENT:
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CIRCULATE_OPERATOR:
            case CIRCULATE_OPERATOR_AGENT:
            case FORWARD_OPERATOR:
            case FORWARD_OPERATOR_AGENT:
            case CC_CO_OPERATOR:
                return true;
            default:
                return false;
        }
    }

    /**
     * All four CC states, with and without feedback; unknown codes give false.
     */
    public static boolean isCC(int isRemark) {
        OperateRemarkEnum operateRemark = getOperateRemark(isRemark);
        if (operateRemark == null) {
            return false;
        }

        switch (operateRemark) {
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CC_OPERATOR_NO_FEEDBACK:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
                return true;
            default:
                return false;
        }
    }

    /**
     * The four CC states plus ANNOTATED and its agent (150, 151); unknown codes give false.
     */
    public static boolean isCCDone(int isRemark) {
        OperateRemarkEnum operateRemark = getOperateRemark(isRemark);
        if (operateRemark == null) {
            return false;
        }

        switch (operateRemark) {
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CC_OPERATOR_NO_FEEDBACK:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
            case ANNOTATED:
            case ANNOTATED_AGENT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Purely numeric: any code below 100 counts, so 81 gives true and 100 gives false. Null gives
     * false.
     */
    public static boolean isToDoRight(OperateRemarkEnum operateRemark) {
        if (operateRemark == null) {
            return false;
        }
        return operateRemark.getCode() < OPERATED.code;
    }

    /**
     * Numeric test at 100 or above; a null argument gives true here, while isDoneRemark returns
     * false for null.
     */
    public static boolean isDoneRight(OperateRemarkEnum operateRemark) {
        if(operateRemark == null) {
            return true;
        }
        return operateRemark.getCode() >= OPERATED.getCode();
    }

    /**
     * Rebuilds the six-code list on every call; the int argument is boxed for indexOf, so matching
     * is by value, e.g. 1 gives true and 0 gives false.
     */
    public static boolean isAgentRight(int remark) {
        return getAgentToDoIsRemark().indexOf(remark) > -1;
    }

    /**
     * No lookup is done, so any int of 100 or more is treated as done, including codes no constant
     * uses.
     */
    public static boolean isDoneRemark(int code) {
        return code >= OPERATED.getCode();
    }

    /**
     * Same threshold as the int overload, with null giving false.
     */
    public static boolean isDoneRemark(OperateRemarkEnum operateRemark) {
        if (operateRemark == null) {
            return false;
        }
        return operateRemark.getCode() >= OPERATED.getCode();
    }

    /**
     * All four forward states, feedback and no-feedback, base and agent.
     */
    public static boolean isForwardRecord(OperateRemarkEnum preIsRemark) {
        return preIsRemark == FORWARD_OPERATOR || preIsRemark == FORWARD_OPERATOR_AGENT || preIsRemark == FORWARD_OPERATOR_NO_FEEDBACK || preIsRemark == FORWARD_OPERATOR_NO_FEEDBACK_AGENT;
    }

    /**
     * All four circulate states, matching getCyIsRemarkList.
     */
    public static boolean isCirculateReceiver(OperateRemarkEnum preIsRemark) {
        return preIsRemark == CIRCULATE_OPERATOR 
                || preIsRemark == CIRCULATE_OPERATOR_AGENT 
                || preIsRemark == CIRCULATE_OPERATOR_NO_BACK 
                || preIsRemark == CIRCULATE_OPERATOR_NO_BACK_AGENT;
    }

    /**
     * Finished submit, withdraw and overtime states: 100, 101, 102, 103, 110 and 111.
     */
    public static boolean canDoneMinusRemark(OperateRemarkEnum isRemark) {
        if (isRemark == OPERATED || isRemark == OPERATED_AGENT || isRemark == OPERATED_BE_AGENT
                || isRemark == OPERATED_BY_WITHDRAW
                || isRemark == OVERTIME_OPERATED || isRemark == OVERTIME_OPERATED_AGENT) {
            return true;
        }

        return false;
    }

    /**
     * Forward codes 40, 41, 80 and 81; getCreateCanTransferIsRemark returns the same values.
     */
    public static List<Integer> getForwardIsRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(FORWARD_OPERATOR.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Circulate codes 20, 21, 60 and 61.
     */
    public static List<Integer> getCyIsRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CIRCULATE_OPERATOR.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_AGENT.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Overtime intervener codes 5 and 6.
     */
    public static List<Integer> getOverTimeIsRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER.getCode());
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Node operator, overtime intervener and consult receiver codes, base and agent; exception
     * interveners are not included.
     */
    public static List<Integer> getPendingIsRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(NODE_OPERATOR.getCode());
        isremarkList.add(NODE_OPERATOR_AGENT.getCode());
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER.getCode());
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER_AGENT.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Node operator codes 0 and 1 plus the be-agent finished state 102.
     */
    public static List<Integer> getSupRejectRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(NODE_OPERATOR.getCode());
        isremarkList.add(NODE_OPERATOR_AGENT.getCode());
        isremarkList.add(OPERATED_BE_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Every feedback and no-feedback circulate, CC and forward code plus CO_ORGANIZER_OPERATOR
     * (50), thirteen codes in all.
     */
    public static List<Integer> getToViewIsRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(CIRCULATE_OPERATOR.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_AGENT.getCode());
        isremarkList.add(CC_OPERATOR.getCode());
        isremarkList.add(CC_OPERATOR_AGENT.getCode());

        isremarkList.add(FORWARD_OPERATOR.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        isremarkList.add(CO_ORGANIZER_OPERATOR.getCode());

        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK.getCode());

        isremarkList.add(CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());

        return isremarkList;
    }

    /**
     * The four CC codes 30, 31, 70 and 71, the same set isCC accepts.
     */
    public static List<Integer> getCcIsRemarkList() {
        List<Integer> isremarkList = new ArrayList<>();

        isremarkList.add(OperateRemarkEnum.CC_OPERATOR.getCode());
        isremarkList.add(OperateRemarkEnum.CC_OPERATOR_AGENT.getCode());
        isremarkList.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());

        return isremarkList;
    }

    /**
     * Forward codes 40, 41, 80 and 81, the same values as getForwardIsRemarkList.
     */
    public static List<Integer> getCreateCanTransferIsRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(FORWARD_OPERATOR.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Gathers circulate, CC, forward, intervener, consult receiver, consult reply, annotated,
     * viewed and receiver-side after-consult codes; node operator and the OPERATED family are not
     * included.
     */
    public static List<Integer> getNotApproveRemark() {
        List<Integer> isremarkList = new ArrayList<>();
        isremarkList.add(FORWARD_OPERATOR.getCode());
        isremarkList.add(FORWARD_OPERATOR_AGENT.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());

        isremarkList.add(CIRCULATE_OPERATOR.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_AGENT.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK.getCode());
        isremarkList.add(CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());

        isremarkList.add(CC_OPERATOR.getCode());
        isremarkList.add(CC_OPERATOR_AGENT.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK.getCode());
        isremarkList.add(CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        isremarkList.add(CC_CO_OPERATOR.getCode());

        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER.getCode());
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER_AGENT.getCode());

        isremarkList.add(CONSULT_REPLY.getCode());
        isremarkList.add(CONSULT_REPLY_AGENT.getCode());

        isremarkList.add(CONSULT_RECEIVE_OPERATOR.getCode());
        isremarkList.add(CONSULT_RECEIVE_OPERATOR_AGENT.getCode());

        isremarkList.add(EXCEPTION_DESIGNATED_INTERVENER.getCode());
        isremarkList.add(EXCEPTION_DESIGNATED_INTERVENER_AGENT.getCode());
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER.getCode());
        isremarkList.add(OVERTIME_DESIGNATED_INTERVENER_AGENT.getCode());

        isremarkList.add(ANNOTATED.getCode());
        isremarkList.add(ANNOTATED_AGENT.getCode());
        isremarkList.add(ANNOTATED_BE_AGENT.getCode());
        isremarkList.add(NO_FEEDBACK_VIEWED.getCode());
        isremarkList.add(NO_FEEDBACK_VIEWED_AGENT.getCode());

        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED.getCode());
        isremarkList.add(AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
        return isremarkList;
    }

    /**
     * Feedback-required CC states 30 and 31 only.
     */
    public static boolean isCcInstruction(OperateRemarkEnum remark) {
        return remark == OperateRemarkEnum.CC_OPERATOR || remark == OperateRemarkEnum.CC_OPERATOR_AGENT;
    }

    /**
     * Consult receiver states 10 and 11, the same as isConsulReceiverRemark.
     */
    public static boolean isReply(OperateRemarkEnum remark) {
        return remark == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || remark == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT;
    }

    /**
     * Every receiver-side consult state: receiving, after-consult, replied and the transfer state
     * 170.
     */
    public static boolean isConsulReceive(OperateRemarkEnum remark) {
        return remark == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || remark == CONSULT_RECEIVE_OPERATOR_AGENT
                || remark == AFTER_CONSULT_RECEIVE_CONSULTED || remark == AFTER_CONSULT_RECEIVE_CONSULTED_AGENT
                || remark == CONSULT_REPLY || remark == CONSULT_REPLY_AGENT
                || remark == AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO;
    }

    /**
     * Feedback-required forward states 40 and 41 only.
     */
    public static boolean isPostilForward(OperateRemarkEnum remark) {
        return remark == OperateRemarkEnum.FORWARD_OPERATOR
                || remark == OperateRemarkEnum.FORWARD_OPERATOR_AGENT;
    }

    /**
     * Feedback-required circulate states 20 and 21 only.
     */
    public static boolean isCirculateRight(OperateRemarkEnum remark) {
        return remark == OperateRemarkEnum.CIRCULATE_OPERATOR
                || remark == OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT;
    }

    /**
     * Submitted states 100, 101 and 102; withdraw 103 and the overtime states give false.
     */
    public static boolean isDoneSubmitRight(OperateRemarkEnum operateRemark) {
        return operateRemark == OPERATED
                || operateRemark == OPERATED_AGENT
                || operateRemark == OPERATED_BE_AGENT;
    }

    /**
     * Collects the six no-feedback view codes (60, 61, 70, 71, 80, 81) through a stream; the
     * values match getViewToDoneIsremarks.
     */
    public static List<Integer> getToViewRemarks() {
        List<OperateRemarkEnum> toViewRemark = new ArrayList<>();
        toViewRemark.add(CIRCULATE_OPERATOR_NO_BACK);
        toViewRemark.add(CIRCULATE_OPERATOR_NO_BACK_AGENT);
        toViewRemark.add(CC_OPERATOR_NO_FEEDBACK);
        toViewRemark.add(CC_OPERATOR_NO_FEEDBACK_AGENT);
        toViewRemark.add(FORWARD_OPERATOR_NO_FEEDBACK);
        toViewRemark.add(FORWARD_OPERATOR_NO_FEEDBACK_AGENT);
        return toViewRemark.stream().map(OperateRemarkEnum::getCode).collect(Collectors.toList());
    }

    /**
     * Node-side states before and after submitting or consulting, including the co-operator and
     * the be-agent state.
     */
    public static boolean isModifyCommentRight(OperateRemarkEnum operateRemark) {
        return operateRemark == NODE_OPERATOR
                || operateRemark == NODE_OPERATOR_AGENT
                || operateRemark == NODE_CO_OPERATOR
                || operateRemark == OPERATED
                || operateRemark == OPERATED_AGENT
                || operateRemark == OPERATED_BE_AGENT
                || operateRemark == AFTER_CONSULT_OPERATOR
                || operateRemark == AFTER_CONSULT_OPERATOR_AGENT
                ;
    }

    /**
     * 待办类型的 isremark 集合
     */
    public static Set<OperateRemarkEnum> getUnOperateIsRemark() {
        // A HashSet, so iteration order is unspecified; it holds OPERATED_BE_AGENT (102) even
        // though isToDoRight gives false for that code.
        Set<OperateRemarkEnum> isRemarkSet = new HashSet<>();
        isRemarkSet.add(NODE_OPERATOR);
        isRemarkSet.add(NODE_OPERATOR_AGENT);
        isRemarkSet.add(NODE_CO_OPERATOR);
        isRemarkSet.add(CO_ORGANIZER_OPERATOR);
        isRemarkSet.add(OPERATED_BE_AGENT);
        return isRemarkSet;
    }

    /**
     * 按 code 大于(isGt)或小于筛选 isremark，containsCode 为 true 时包含等于 code 的项
     */
    public static Set<OperateRemarkEnum> getOperateIsRemarkCompareId(int code, boolean isGt,boolean containsCode) {
        // Each constant is tested against both the strict comparison and the equality flag, and
        // the set keeps one copy of any constant added twice. Example: code 100, isGt false,
        // containsCode true gives every constant from 0 to 81 plus OPERATED.
        Set<OperateRemarkEnum> isRemarkSet = new HashSet<>();
        for(OperateRemarkEnum remarkEnum:OperateRemarkEnum.values()){
            if(isGt && remarkEnum.code > code) {
                isRemarkSet.add(remarkEnum);
            }

            if(!isGt && remarkEnum.code < code) {
                isRemarkSet.add(remarkEnum);
            }

            if(containsCode && remarkEnum.code == code){
                isRemarkSet.add(remarkEnum);
            }
        }
        return isRemarkSet;
    }

    /**
     * Returns a new ArrayList each call, so callers may add to it without affecting later calls.
     */
    public static List<Integer> getViewToDoneIsremarks() {
        return new ArrayList<>(Arrays.asList(
                CIRCULATE_OPERATOR_NO_BACK.getCode()
                ,CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode()
                ,CC_OPERATOR_NO_FEEDBACK.getCode()
                ,CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()
                ,FORWARD_OPERATOR_NO_FEEDBACK.getCode()
                ,FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode()
                ));
    }

    /**
     * Twelve circulate, CC and forward codes, feedback and no-feedback, base and agent, in a new
     * modifiable list.
     */
    public static List<Integer> getTodoOperateIsremarkList() {
        return new ArrayList<>(Arrays.asList(
                CC_OPERATOR.getCode()
                ,CC_OPERATOR_AGENT.getCode()
                ,CC_OPERATOR_NO_FEEDBACK.getCode()
                ,CC_OPERATOR_NO_FEEDBACK_AGENT.getCode()
                ,FORWARD_OPERATOR.getCode()
                ,FORWARD_OPERATOR_AGENT.getCode()
                ,FORWARD_OPERATOR_NO_FEEDBACK.getCode()
                ,FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode()
                ,CIRCULATE_OPERATOR.getCode()
                ,CIRCULATE_OPERATOR_AGENT.getCode()
                ,CIRCULATE_OPERATOR_NO_BACK.getCode()
                ,CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode()));
    }
}
