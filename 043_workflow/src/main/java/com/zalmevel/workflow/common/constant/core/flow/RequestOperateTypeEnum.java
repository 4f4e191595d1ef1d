/*
 * Catalogs the operations a user or the system can perform on a workflow request. Each constant
 * carries a string key, a Chinese description and a numeric label id. Callers turn a key back into
 * a constant with getOperateType, which isCanTakeBackType also relies on. The static predicates
 * then classify a constant through fixed switch cases, per-call collections or direct key
 * comparisons. getFlowType translates an operation into a MsgOptTypeEnum value, and for a plain
 * submit it also uses the node type. The fields are private and have no setters, so nothing
 * changes after construction.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public enum RequestOperateTypeEnum {

    /**
     * Each constant passes its src key, a description and a label id to the constructor, in that
     * order. getOperateType matches on the src strings and returns the first hit, so two constants
     * sharing a key would leave the later one unreachable by lookup.
     */
    SAVE("save","保存",53484),
    SUBMIT("submit","提交",63087),
    REJECT("reject","退回",80799),
    timeOutAutoApprove("timeOutAutoApprove","超期系统默认通过",80114),
    timeOutAutoReject("timeOutAutoReject","超期系统默认退回",80798),
    SUPERVISE("supervise","督办",58832),
    INTERVENTION("intervention","监控干预",119505),
    FORWARD("forward","转发",57697),
    FORWARD_BACK("forwardBack","转发收回",65319),
    TURN_TODO("turnTodo","转办",90812),
    CONSULTATION("consultation","意见征询",65318),
    REPLYCONSULTATION("replyConsultation","征询回复",91432),
    OVERCONSULTATION("overConsultation","结束征询",86482),
    BACKCONSULTATION("backConsultation","意见征询收回",65321),
    CIRCULATE("circulate","传阅",57698),
    ANNOTATION("annotation","转发批注",84973),
    CC_ANNOTATION("ccAnnotation","抄送批注",84974),
    REPLY("reply","回复",65331),
    SHARED("shared","共享",58834),
    MANUAL_CC("manualCc","手动抄送",117385),
    CC_BACK("manualCcBack","抄送收回",317903),
    MANUAL_AGENT("manualAgent","手动委托",13707),
    MANUAL_AGENT_BACK("manualAgentBack","手动委托收回",117386),
    AUTO_AGENT("autoAgent","自动委托",31707),
    AUTO_AGENT_BACK("autoAgentBack","自动委托收回",117387),
    MANDATORY_ARCHIVE("mandatoryArchive","强制结束",100163),
    ABANDONED("abandoned","废弃",117388),
    ADD_SIGN("addSign","加签",64827),
    ADD_SIGN_AND_SUBMIT("addSignAndSubmit","加签并批准",82384),
    JOIN_SIGN("joinSign","会签",57995),
    JOIN_SIGN_AND_SUBMIT("joinSignAndSubmit","加审并批准",119504),
    WITH_DRAW("withDraw","撤回",58980),
    REJECT_APPLY("rejectApply","退回申请",61436),
    REJECT_APPLY_REFUSE("refuseRejectApply","拒绝退回申请",80111),
    REJECT_APPLY_AGREE("agreeRejectApply","接受退回申请",12087),
    LOGIC_DELETE("logicDelete","逻辑删除",117391),
    COMPLETE_DELETE("completeDelete","彻底删除",65336),
    TAKE_BACK("takeBack","强制收回",58981),
    CUSTOM_FLOW("customFlow","自定义流转",64688),
    RETRIGGER_CHILD_FLOW("retriggerChildFlow","重新触发子流程",69995),
    TRANSFER("transfer","工作交接",80108),
    TRANSFER_PERMISSION("transferPermission","权限调整",135670),
    INSTRUCTION("instruction","批示",65332),
    CONSUL_TURN_TODO("consulTurnTodo","意见征询转办",117393),
    FLOW_STOP("stop","暂停",65315),
    FLOW_CANCEL("cancel","撤销",59804),
    FLOW_OPEN("open","启用",107),
    FLOW_REGAIN("regain","恢复",58831),
    OVERTIME_DESIGNATE_INTERVENER("overtimeDesignatedIntervener","超时干预",103424),
    EXCEPTION_DESIGNATE_INTERVENER("exceptionDesignatedIntervener","异常干预",107061),
    REMIND("remind","催办",64892),
    MINUS_APPROVAL("minus","减审",140016),
    MINUS_APPROVAL_AND_SUBMIT("minusAndSubmit","减审并批准",140017),
    FINISH_TODO("finishTodo","结束待办",155709),
    RECOVER_TODO("recoverTodo","恢复待办",155710),
    APPEND_REMARK("append","追加意见",157782),
    RESERVED_OPINIONS("reservedOpinions","保留意见",176583),
    DRAFT_OPINION("draftOpinion","拟签意见",178245),
    READ("read","已读",228178),
    TRIGGER_SUB_REQUEST("triggerSubRequest","触发子流程",65944),
    /**
     * REAR_APPROVE_LOG appears in no predicate and no getFlowType case, so every classifier
     * returns false for it and getFlowType returns null.
     */
    REAR_APPROVE_LOG("rearApproveLog", "后置预测日志", 278033)
    ;

    /**
     * The key that getOperateType and isSameOperate compare against with case-sensitive
     * String.equals.
     */
    private String src;
    private String desc;
    /**
     * Exposed unchanged through getLabelid; the constructor parameter is spelled labelId, but the
     * field and getter use labelid.
     */
    private int labelid ;


    RequestOperateTypeEnum(String src, String desc, int labelId) {
        this.src = src;
        this.desc = desc;
        this.labelid = labelId;
    }

    /**
     * Returns true for nine constants: SUBMIT, ADD_SIGN_AND_SUBMIT, JOIN_SIGN_AND_SUBMIT,
     * CUSTOM_FLOW, both reject-apply responses, FINISH_TODO, RESERVED_OPINIONS and REJECT. Unlike
     * isSubmit, it does not include MINUS_APPROVAL_AND_SUBMIT. A null argument throws
     * NullPointerException, because switching on a null enum does.
     */
    public static boolean isOnlyNodeOperateCanDo(RequestOperateTypeEnum operateType) {
        switch (operateType){
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case SUBMIT:
            case CUSTOM_FLOW:
            case REJECT_APPLY_REFUSE:
            case REJECT_APPLY_AGREE:
            case FINISH_TODO:
            case RESERVED_OPINIONS:
            case REJECT:
                return true;
            default:break;
        }
        return false;
    }
    /**
     * Scans values() in declaration order and returns the first exact, case-sensitive src match.
     * Null input, empty input and unknown keys all return null, so callers must check the result;
     * for example, "withDraw" yields WITH_DRAW but "withdraw" yields null.
     */
    public static RequestOperateTypeEnum getOperateType(String src){
        if(StringUtils.isEmpty(src)){
            return null;
        }
        for(RequestOperateTypeEnum operateType : RequestOperateTypeEnum.values()){
            if(operateType.src.equals(src)){
                return operateType;
            }
        }
        return null;
    }

    /**
     * Builds the ten-type list on every call and checks whether the resolved constant is in it.
     * Unknown or empty keys resolve to null, which the list never contains, so they give false;
     * for example, "manualCc" gives true and "manualCcBack" gives false.
     */
    public static boolean isCanTakeBackType(String src){
        List<RequestOperateTypeEnum> typeEnumList = new ArrayList<>();
        typeEnumList.add(SUBMIT);
        typeEnumList.add(REJECT);
        typeEnumList.add(MANUAL_CC);
        typeEnumList.add(ADD_SIGN);
        typeEnumList.add(ADD_SIGN_AND_SUBMIT);
        typeEnumList.add(JOIN_SIGN);
        typeEnumList.add(JOIN_SIGN_AND_SUBMIT);
        typeEnumList.add(WITH_DRAW);
        typeEnumList.add(REJECT_APPLY);
        typeEnumList.add(REJECT_APPLY_AGREE);
        if(typeEnumList.contains(getOperateType(src))){
            return true;
        }
        return false;
    }

    /**
     * True only for LOGIC_DELETE and MANDATORY_ARCHIVE; a null argument throws
     * NullPointerException from the switch.
     */
    public static boolean stopCanOperate(RequestOperateTypeEnum operateType) {
        switch (operateType){
            case LOGIC_DELETE:
            case MANDATORY_ARCHIVE:
                return true;
            default:break;
        }
        return false;
    }

    /**
     * Only the SUBMIT case reads wfpNodeType, so the node type may be null for every other
     * operation. A null operation returns null, and so does any constant without a case here, such
     * as REMIND, READ or FLOW_CANCEL, because it falls to default.
     */
    public static MsgOptTypeEnum getFlowType(RequestOperateTypeEnum operateType, WfpNodeType wfpNodeType){
        if(operateType == null){
            return null;
        }
        switch (operateType){
            case ADD_SIGN_AND_SUBMIT:
            case ADD_SIGN:
                return MsgOptTypeEnum.addStep;
            case JOIN_SIGN_AND_SUBMIT:
            case JOIN_SIGN:
                return MsgOptTypeEnum.joinStep;
            case SUBMIT:
                // A submit at a START node maps to submit and at a COMMIT node to verify. At an
                // APPROVE node, at any other node or with no node type, it maps to approve.
                if(wfpNodeType == null){
                    return MsgOptTypeEnum.approve;
                }
                if(wfpNodeType == WfpNodeType.APPROVE){
                    return MsgOptTypeEnum.approve;
                }else if(wfpNodeType == WfpNodeType.START){
                    return MsgOptTypeEnum.submit;
                }else if(wfpNodeType == WfpNodeType.COMMIT){
                    return MsgOptTypeEnum.verify;
                }else{
                    return MsgOptTypeEnum.approve;
                }
            case CUSTOM_FLOW:
                return MsgOptTypeEnum.customReachToStep;
            case REJECT_APPLY_REFUSE:
                return MsgOptTypeEnum.rejectedReturn;
            case REJECT_APPLY_AGREE:
                return MsgOptTypeEnum.agreeReturn;
            case REJECT:
                return MsgOptTypeEnum.reject;
            case SAVE:
                return MsgOptTypeEnum.save;
            case MANUAL_CC:
                return MsgOptTypeEnum.carboncopy;
            case MANUAL_AGENT:
                return MsgOptTypeEnum.entrust;
            case AUTO_AGENT:
                return MsgOptTypeEnum.autoAgent;
            case INTERVENTION:
                return MsgOptTypeEnum.intervene;
            case REJECT_APPLY:
                return MsgOptTypeEnum.applicationReturn;
            case ANNOTATION:
                return MsgOptTypeEnum.ccfeedBack;
            case WITH_DRAW:
                return MsgOptTypeEnum.withdraw;
            case TRANSFER:
                return MsgOptTypeEnum.transfer;
            case TRANSFER_PERMISSION:
                return MsgOptTypeEnum.permissionTransfer;
            case FORWARD:
                return MsgOptTypeEnum.forward;
            case CONSULTATION:
                return MsgOptTypeEnum.consul;
            case REPLYCONSULTATION:
                return MsgOptTypeEnum.consulReply;
            case OVERCONSULTATION:
                return MsgOptTypeEnum.consulOver;
            case BACKCONSULTATION:
                return MsgOptTypeEnum.consulBack;
            case CIRCULATE:
                return MsgOptTypeEnum.circulate;
            case TURN_TODO:
                return MsgOptTypeEnum.turnTodo;
            case INSTRUCTION:
                return MsgOptTypeEnum.instruction;
            case CONSUL_TURN_TODO:
                return MsgOptTypeEnum.consulTurnTodo;
            case OVERTIME_DESIGNATE_INTERVENER:
                return MsgOptTypeEnum.overtimeDesignatedIntervener;
            case SUPERVISE:
                return MsgOptTypeEnum.supervise;
            case EXCEPTION_DESIGNATE_INTERVENER:
                return MsgOptTypeEnum.exceptionDesignatedIntervener;
            case FLOW_STOP:
                return MsgOptTypeEnum.flowStop;
            case FLOW_OPEN:
                return MsgOptTypeEnum.flowOpen;
            default:break;
        }
        return null;
    }

    public String getSrc() {
        return src;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelid() {
        return labelid;
    }

    /**
     * True only when the key equals the src of JOIN_SIGN_AND_SUBMIT, MINUS_APPROVAL_AND_SUBMIT or
     * ADD_SIGN_AND_SUBMIT. A plain "submit" gives false here, while isSubmit accepts SUBMIT. A
     * null or empty key returns false before any comparison.
     */
    public static boolean isSameOperate(String src){
        if(StringUtils.isEmpty(src)){
            return false;
        }
        return JOIN_SIGN_AND_SUBMIT.getSrc().equals(src) || MINUS_APPROVAL_AND_SUBMIT.getSrc().equals(src) || ADD_SIGN_AND_SUBMIT.getSrc().equals(src);
    }

    /**
     * Returns false for null. It returns true for SUBMIT and the three combined approve variants,
     * including MINUS_APPROVAL_AND_SUBMIT.
     */
    public static boolean isSubmit(RequestOperateTypeEnum type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Only REJECT counts; REJECT_APPLY, its two responses and timeOutAutoReject all return false.
     */
    public static boolean isReject(RequestOperateTypeEnum type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case REJECT:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Null is rejected first, and then a new twelve-member set is built on every call and tested
     * for membership. For example, CC_ANNOTATION gives true and CC_BACK gives false.
     */
    public static boolean isAIOperate(RequestOperateTypeEnum type) {
        if (type == null) {
            return false;
        }
        final Set<RequestOperateTypeEnum> aiType = new HashSet<>();
        aiType.add(SUBMIT);
        aiType.add(REJECT);
        aiType.add(TURN_TODO);
        aiType.add(MANUAL_CC);
        aiType.add(MANUAL_AGENT);
        aiType.add(FORWARD);
        aiType.add(CONSULTATION);
        aiType.add(REPLYCONSULTATION);
        aiType.add(CIRCULATE);
        aiType.add(ANNOTATION);
        aiType.add(CC_ANNOTATION);
        aiType.add(INSTRUCTION);
        return aiType.contains(type);

    }
}
