/*
 * Enumerates how an operator record's user came to be assigned: normal, added approval, handover,
 * turn-to-do, designated flow, manual agent, overtime assignee and the parallel-shunt variants.
 * Helpers test for the three parallel-shunt sources by constant, code or entity, and decide
 * whether a record's real source still has to be calculated. A lookup also maps a code back to its
 * constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;

public enum OperateUserSourceEnum {
    /**
     * Codes run from 0 to 12 in declaration order. getOperateUserSource and isParallel_shunt(int)
     * depend on them.
     */
    NORMAL(0, "默认"), ADD_SIGN(1, "加审"),TRANSFER(2,"工作交接"),TRANSFER_CC(3,"工作交接-抄送补偿")
    ,TURN_TODO_NEED_BACK(4,"转办接收人(需反馈)"),TURN_TODO(5,"转办接收人(不需反馈)"),SELECT_FLOW(6,"指定流转")
    ,CONSULT_TURN_TODO(7,"征询转办"),MANUA_AGENT_RECEIVER(8,"手动委托接收人"),SELECT_FLOW_PARALLEL_SHUNT(9,"指定流转_并行分流接收人")
    ,ADD_SIGN_PARALLEL_SHUNT(10,"加审_并行分流接收人"),OVERTIME_ASSIGN(11,"超时指定人")
    ,INTERVENE_PARALLEL_SHUNT(12,"干预_并行分流接收人");

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    /**
     * Changes the code on the single shared constant, so lookups by code and isParallel_shunt(int)
     * see the new value everywhere.
     */
    public void setCode(int code) {
        this.code = code;
    }

    OperateUserSourceEnum(int code,String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * A null source gives false.
     */
    public  static boolean  isParallel_shunt(OperateUserSourceEnum operateUserSourceEnum ){
        if(operateUserSourceEnum == SELECT_FLOW_PARALLEL_SHUNT
                || operateUserSourceEnum == ADD_SIGN_PARALLEL_SHUNT
                || operateUserSourceEnum == INTERVENE_PARALLEL_SHUNT){
            return true;
        }
        return false;
    }
    /**
     * Matches codes 9, 10 and 12 as currently assigned.
     */
    public  static boolean  isParallel_shunt(int code ){
        if(code == SELECT_FLOW_PARALLEL_SHUNT.getCode()
                || code == ADD_SIGN_PARALLEL_SHUNT.getCode()
                || code == INTERVENE_PARALLEL_SHUNT.getCode()){
            return true;
        }
        return false;
    }

    /**
     * A null entity gives false. Otherwise it tests the source returned by calRealUserSource
     * rather than the stored userSource.
     */
    public  static boolean  isParallel_shunt(OperateEntity operateEntity ){
        if(operateEntity == null){
            return false;
        }
        return isParallel_shunt(operateEntity.calRealUserSource());
    }

    // True when the real user source is not yet known and the record is a node operator reached by turn-to-do or agent.
    public static boolean needCalRealOperate(OperateEntity operateEntity) {
        OperateUserSourceEnum realUserSource = operateEntity.getRealUserSource();
        // An already known real source needs no calculation.
        if(realUserSource != null){
            return false;
        }
        OperateUserSourceEnum userSource = operateEntity.getUserSource();
        // Parallel-shunt receivers are excluded before the remarks are inspected.
        if(isParallel_shunt(userSource)){
            return false;
        }
        OperateRemarkEnum isRemark = operateEntity.getIsRemark();
        OperateRemarkEnum preIsRemark = operateEntity.getPreIsRemark();
        // At least one of the current or previous remark must mark a node operator.
        if(!OperateRemarkEnum.isNodeOperatorRemark(isRemark) &&
                !OperateRemarkEnum.isNodeOperatorRemark(preIsRemark)
        ){
            return false;
        }
       // The user must also have arrived through turn-to-do, with or without feedback, or carry an
       // agent remark. For example, a NORMAL source with a non-agent remark gives false.
       if(userSource != OperateUserSourceEnum.TURN_TODO &&
                userSource != OperateUserSourceEnum.TURN_TODO_NEED_BACK &&
                !OperateRemarkEnum.isAgentRemark(isRemark)){
           return false;
       }
        return true;
    }

    /**
     * Returns null for a code with no constant, for example 13.
     */
    public static OperateUserSourceEnum getOperateUserSource(int code) {
        for (OperateUserSourceEnum operateUserSource : OperateUserSourceEnum.values()) {
            if (operateUserSource.code == code) {
                return operateUserSource;
            }
        }
        return null;
    }



}
