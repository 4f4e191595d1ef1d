/*
 * Names the five roles in which someone receives a workflow task, node operator, forward, CC,
 * circulate and consult receiver, with codes 0 to 4. The static helpers turn a role code into the
 * log remark kinds from OperateRemarkEnum that belong to it: one list with only the delegated
 * (agent) kinds, one with plain and agent kinds together, and one with every agent kind across all
 * roles. Each helper builds a fresh ArrayList on every call, so callers may change it freely.
 */
package com.zalmevel.workflow.common.constant.core.agent;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程节点操作者：0；转发接收人：1；抄送接收人：2；传阅接收人：3；意见征询接收人：4
 */
public enum  AgentOperaterTypeEnum {
    NODE_OPERATOR(0, "nodeoperatename", 65268L,"节点操作者"),
    FORWARD_RECEIVER(1, "forwardreceiver", 84617L,"转发接收人"),
    CC_RECEIVER(2, "ccreceiver", 64769L,"抄送接收人"),
    CY_RECEIVER(3, "cyreceiver", 64771L,"传阅接收人"),
    HANDLECONSUL_RECEIVER(4, "handleconsulreceiver", 87588L,"意见征询接收人"),
    ;
    private int code;
    /**
     * Lower-case key such as "ccreceiver", distinct from the constant name returned by name().
     */
    private String name;
    private long labelId;
    /**
     * Chinese fallback text kept next to labelId; this enum has no localized getter of its own.
     */
    private String defaultName;

    private AgentOperaterTypeEnum(int code, String name, long labelId,String defaultName) {
        this.code = code;
        this.name = name;
        this.labelId = labelId;
        this.defaultName = defaultName;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    /**
     * 根据operatertypeid获取对应的枚举
     */
    public static AgentOperaterTypeEnum getAgentOperaterTypeEnumByid(String id){
        // The string id is converted with DataTransUtil.getIntValue on each comparison; e.g. "2"
        // yields CC_RECEIVER, and a value matching no code returns null.
        for(AgentOperaterTypeEnum agentOperaterTypeEnum : values()){
            if(agentOperaterTypeEnum.getCode() == DataTransUtil.getIntValue(id)){
                return agentOperaterTypeEnum;
            }
        }
        return null;
    }

    /**
     * 根据operatertypeid获取对应的委托日志备注类型
     */
    public static List<OperateRemarkEnum> getAgentOperateRemarks(int id){
        // Gives only the delegated variants, two per role; e.g. id 1 yields FORWARD_OPERATOR_AGENT
        // and FORWARD_OPERATOR_NO_FEEDBACK_AGENT. An id outside 0 to 4 yields an empty list, never
        // null.
        List<OperateRemarkEnum> isRemarks = new ArrayList<OperateRemarkEnum>();

        if(id==NODE_OPERATOR.getCode()){
            isRemarks.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT);
        }else if(id==FORWARD_RECEIVER.getCode()){
            isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT);
        }else if(id==CC_RECEIVER.getCode()){
            isRemarks.add(OperateRemarkEnum.CC_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT);
        }else if(id==CY_RECEIVER.getCode()){
            isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT);
        }else if(id==HANDLECONSUL_RECEIVER.getCode()){
            isRemarks.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT);
        }
        return isRemarks;
    }


    /**
     * @Description 根据operatertypeid获取对应的日志备注类型
     */
    public static List<OperateRemarkEnum> getOperateRemarks(int id) {
        // Mixes plain and delegated remark kinds for one role: node operator gives 3, forward 4,
        // CC 6, circulate 4 and consult receiver 2; an unknown id gives an empty list.
        List<OperateRemarkEnum> isRemarks = new ArrayList<OperateRemarkEnum>();

        if (id == NODE_OPERATOR.getCode()) {
            isRemarks.add(OperateRemarkEnum.NODE_OPERATOR);
            isRemarks.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.NODE_CO_OPERATOR);
        } else if (id == FORWARD_RECEIVER.getCode()) {
            isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR);
            isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK);
            isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT);
        } else if (id == CC_RECEIVER.getCode()) {
            isRemarks.add(OperateRemarkEnum.CC_OPERATOR);
            isRemarks.add(OperateRemarkEnum.CC_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK);
            isRemarks.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT);
            // CC also takes in the two co-operator kinds, which is why its list is the longest.
            isRemarks.add(OperateRemarkEnum.CC_CO_OPERATOR);
            isRemarks.add(OperateRemarkEnum.CO_ORGANIZER_OPERATOR);
        } else if (id == CY_RECEIVER.getCode()) {
            isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR);
            isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT);
            isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK);
            isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT);
        } else if (id == HANDLECONSUL_RECEIVER.getCode()) {
            isRemarks.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR);
            isRemarks.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT);
        }
        return isRemarks;
    }

    /**
     * @Description 获取所有委托的操作类型
     * @return java.util.List<com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum>
     */
    public static List<OperateRemarkEnum> getAllAgentOperateRemarks() {
        // Returns 12 kinds: the ten that getAgentOperateRemarks gives over all five roles, plus
        // the two intervener kinds below that belong to no role code; the list stays their union
        // only while both methods are changed together.
        List<OperateRemarkEnum> isRemarks = new ArrayList<OperateRemarkEnum>();
        isRemarks.add(OperateRemarkEnum.NODE_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT);
        isRemarks.add(OperateRemarkEnum.CC_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT);
        isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT);
        isRemarks.add(OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT);
        isRemarks.add(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT);
        //异常、超时指定的干预人
        isRemarks.add(OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER_AGENT);
        isRemarks.add(OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER_AGENT);
        return isRemarks;
    }
}
