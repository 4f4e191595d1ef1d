/*
 * Unified remind-user type that merges the stop/open and revoke/regain remind-user enums into
 * eight constants. getScoRemindUserType takes an operation type and a code string, and reads the
 * code into the enum that belongs to that operation. It then returns the unified constant with the
 * same name. Codes 0 and 2 to 6 match both source enums, STOPPER keeps code 1 from the stop/open
 * side, and REVOKER gets code 7.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

public enum ScoRemindUserType {
    CREATOR(0, "发起人", 1914),
    STOPPER(1, "暂停人", 303206),
    CURRENT_NODE_TO_DO_OPERATOR(2, "当前节点未操作者", 140073),
    CURRENT_NODE_DONE_OPERATOR(3, "当前节点已操作者", 140074),
    ASSIGN_NODE_OPERATOR(4, "指定节点操作者", 140075),
    ALL_NODE_OPERATOR(5, "所有节点操作者", 303209),
    ALL_OPERATOR(6, "所有参与人", 303210),
    /**
     * REVOKER is placed at 7 because code 1 is already STOPPER; a new constant needs a code not
     * used here.
     */
    REVOKER(7, "撤销人", 312895);

    private int code;
    private String desc;
    private int labelId;

    ScoRemindUserType(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any code outside 0 to 7.
     */
    public static ScoRemindUserType getByCode(int code) {
        for (ScoRemindUserType value : ScoRemindUserType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * 操作类型转化为不同操作对应的 RemindUserType 枚举
     * */
    public static ScoRemindUserType getScoRemindUserType(RequestOperateTypeEnum operateType,String assignRemindUserType){
        // Stop and open share StopOpenRemindUserType. For example, FLOW_STOP with a string that
        // getIntValue reads as 1 resolves to StopOpenRemindUserType.STOPPER and returns STOPPER,
        // code 1.
        if(operateType == RequestOperateTypeEnum.FLOW_STOP || operateType == RequestOperateTypeEnum.FLOW_OPEN){
            StopOpenRemindUserType stopOpenRemindUserType = StopOpenRemindUserType.getByCode(DataTransUtil.getIntValue(assignRemindUserType));
            // An unmatched code returns null at once instead of falling on to the revoke/regain
            // check.
            if(stopOpenRemindUserType == null){
                return null;
            }
            switch (stopOpenRemindUserType){
                case CREATOR: return ScoRemindUserType.CREATOR;
                case STOPPER:return ScoRemindUserType.STOPPER;
                case CURRENT_NODE_TO_DO_OPERATOR: return ScoRemindUserType.CURRENT_NODE_TO_DO_OPERATOR;
                case CURRENT_NODE_DONE_OPERATOR: return ScoRemindUserType.CURRENT_NODE_DONE_OPERATOR;
                case ASSIGN_NODE_OPERATOR: return ScoRemindUserType.ASSIGN_NODE_OPERATOR;
                case ALL_NODE_OPERATOR: return ScoRemindUserType.ALL_NODE_OPERATOR;
                case ALL_OPERATOR: return ScoRemindUserType.ALL_OPERATOR;
                // Each StopOpenRemindUserType constant has a case, so default is reached only if a
                // constant is added there without a matching case. It then ends at the final null,
                // because the next condition cannot hold for the same operateType.
                default: break;
            }
        }
        // Cancel and regain share RevokeRegainRemindUserType. FLOW_CANCEL with a string read as 1
        // resolves to RevokeRegainRemindUserType.REVOKER and returns REVOKER, whose code here is
        // 7.
        if(operateType == RequestOperateTypeEnum.FLOW_CANCEL || operateType == RequestOperateTypeEnum.FLOW_REGAIN ){
            RevokeRegainRemindUserType revokeRegainRemindUserType = RevokeRegainRemindUserType.getByCode(DataTransUtil.getIntValue(assignRemindUserType));
            if(revokeRegainRemindUserType == null){
                return null;
            }
            switch (revokeRegainRemindUserType){
                case CREATOR: return ScoRemindUserType.CREATOR;
                case REVOKER:return ScoRemindUserType.REVOKER;
                case CURRENT_NODE_TO_DO_OPERATOR: return ScoRemindUserType.CURRENT_NODE_TO_DO_OPERATOR;
                case CURRENT_NODE_DONE_OPERATOR: return ScoRemindUserType.CURRENT_NODE_DONE_OPERATOR;
                case ASSIGN_NODE_OPERATOR: return ScoRemindUserType.ASSIGN_NODE_OPERATOR;
                case ALL_NODE_OPERATOR: return ScoRemindUserType.ALL_NODE_OPERATOR;
                case ALL_OPERATOR: return ScoRemindUserType.ALL_OPERATOR;
                // As above, this is reached only by a RevokeRegainRemindUserType constant that has
                // no case, and it returns null below.
                default: break;
            }
        }
        // Reached for any other operation type, including null, since the == checks above simply
        // fail for it.
        return null;
    }
}
