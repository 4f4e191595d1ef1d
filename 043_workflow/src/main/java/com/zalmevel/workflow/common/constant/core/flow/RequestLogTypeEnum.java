/*
 * Defines the workflow's request log types, meaning opinion and action kinds. Each constant
 * carries a numeric code, an integer label and a Chinese description. Static helpers resolve a
 * constant from its code and sort types into groups: types that cannot be forcibly taken back,
 * types that can be taken back, types whose opinions are shown, and types that count as done.
 * Other helpers convert a comma-separated string of view-type codes into log types, and map
 * WfpSignShowViewTypeEnum or OperateRemarkEnum values to a single log type. The only shared state
 * is each constant's code, which getRequestLogEnum searches and setCode can reassign.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 意见,动作类型
 */
public enum RequestLogTypeEnum {
	
	/**
	 * Codes are unique but not in declaration order, and they skip values such as 18, 31 to 34 and
	 * 53 to 69; getRequestLogEnum returns null for skipped codes of 100 or below.
	 */
	APPROVE(0,1074,"批准"),
	VERIFY(42,57435,"确认"),
	SAVE(1,53484,"保存"),
	SUBMIT(2,63087,"提交"),
	REJECT(3,80799,"退回"),
	REOPEN(4,244,"重新打开"),
	DELETE(5,53465,"删除"),
	ACTIVATION(6,737,"激活"),
	FORWARD(7,57697,"转发"),
	ANNOTATION(8,84974,"批注"),
	CONSULTATION(9,65318,"意见征询"),
	REPLY(10,91432,"回复"),
	CHUANYUE(11,57698,"传阅"),
	FORCED_ARCHIVING(12,100163,"强制结束"),
	TURNTODO(13,90812,"转办"),
	INTERVENOR(14,57858,"干预"),
	SUPERVISE(15,58832,"督办"),
	CC(16,57696,"抄送"),
	COMMENT(17,65332,"批示"),
	REJECT_APPLY(19,61436,"发起退回申请"),
	WITHDRAW(20,58980,"撤回"),
	AGENT(21,57868,"代理"),
	REJECT_APPLY_REFUSE(22,80111,"拒绝退回申请"),
    REJECT_APPLY_AGREE(23,12087, "接受退回申请"),
	
    ADD_SIGN(27,64827, "加签"),
    JOIN_SIGN(28,57995, "会签"),
    ADDSTEP_AND_APPROVE(24,82384, "加签并批准"),
    JOINSTEP_AND_APPROVE(25,82385, "会签并批准"),
	
    CUSTOM_FLOW(26,117392, "自由流转"),
    RETRIGGER_CHILD_FLOW(29,69995, "重新触发子流程"),
    FORWARD_ANNOTATION(30,84973, "转发批注"),
    
    /**
     * This entry has the same label as REPLY, so a label alone cannot identify one constant; the
     * code still differs (35 against 10).
     */
    CONSULTATION_REPLY(35,91432, "征询回复"),
    CONSULTATION_OVER(36,86482, "结束征询"),
    CONSULT_TURN_TODO(37,93633, "征询转办"),
    OVERTIME_DESIGNATE_INTERVENER(38,61615, "超时处理"),
    OVERTIME_INTERVENOR(39,103424, "超时干预"),
    EXCEPTION_INTERVENE(40,107061, "异常干预"),
    EXCEPTION_DESIGNATE_INTERVENER(41,107920, "异常指定干预人"),
    REMIND(43,64892,"催办"),
    MINUS_APPROVAL(44,140016,"减审"),
    MINUS_APPROVAL_AND_SUBMIT(45,140017,"减审并批准"),
    FINISH_TODO(46,155709, "结束待办"),
    RECOVER_TODO(47,155710,"恢复待办"),
    RESERVED_OPINIONS(48,176583,"保留意见"),
    GENERATERECORD(49,157661, "代录意见"),
    APPEND_REMARK(50,157782,"追加意见"),
    DRAFT_OPINION(51,178245, "拟签意见"),
    OPINION_COUNTERSIGN(52,186080,"意见会签"),
    
    /**
     * OTHER is the only constant with label 0.
     */
    OTHER(70,0,"其他"),
    
    /**
     * Besides code 71, getRequestLogEnum also returns this constant for any unmatched code above
     * 100.
     */
    CUSTOM_OPERATE_FLOW(71, 225122, "自定义操作"),
    ASSIGN_WORK(72, 293959, "流程派单"),
	STOP(73, 65315, "暂停"),
	OPEN(74, 107, "启用"),
	CANCEL(75, 59804, "撤销"),
	REGAIN(76, 58831, "恢复")
    ;
    
    

	
	/**
	 * The code is not final: setCode can reassign it, and lookups by code read each constant's
	 * current value.
	 */
	private int code;
	private int label;
	private String desc;
	
	private RequestLogTypeEnum(int code,int label,String desc) {
		this.code = code;
		this.label = label;
		this.desc = desc;
	}
	
	/**
	 * 操作后不可强制收回的意见动作
	 */
	public static boolean notCanForceBack(RequestLogTypeEnum log){
		// A null type is treated as not force-backable and returns true.
		if (log == null) {
			return true;
		}
		// The set is rebuilt on every call and holds 18 types; membership alone decides the
		// result.
		Set<RequestLogTypeEnum> logSet = new HashSet<>();
		logSet.add(SAVE);
		logSet.add(CC);
		logSet.add(DELETE);
		logSet.add(REOPEN);
		logSet.add(ACTIVATION);
		logSet.add(FORWARD);
		logSet.add(CHUANYUE);
		logSet.add(SUPERVISE);
		logSet.add(REJECT_APPLY_REFUSE);
		logSet.add(REJECT_APPLY);
		logSet.add(RETRIGGER_CHILD_FLOW);
		logSet.add(CONSULTATION_OVER);
		logSet.add(REMIND);
		logSet.add(RESERVED_OPINIONS);
		logSet.add(GENERATERECORD);
		logSet.add(APPEND_REMARK);
        logSet.add(DRAFT_OPINION);
		logSet.add(OTHER);
		if(logSet.contains(log)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant whose code matches. For
	 * example, 27 gives ADD_SIGN, 150 falls through to CUSTOM_OPERATE_FLOW, and 18 or 100 give
	 * null because neither matches and neither is above 100.
	 */
	public static RequestLogTypeEnum getRequestLogEnum(int code){
		for(RequestLogTypeEnum item : values()){
			if(item.getCode() == code){
				return item;
			}
		}
		//未匹配且大于100的编码视为自定义操作
		if(code > 100){
			return CUSTOM_OPERATE_FLOW;
		}
		return null;
	}
	/**
	 * 获取是否能收回的意见log类型
	 * @param code
	 * @return
	 */
    public static boolean isCanTakeBackType(int code){
        // Resolves the code with getRequestLogEnum before checking the list. A null result from an
        // unknown code of 100 or below is not in the list, so it returns false. A code above 100
        // resolves to CUSTOM_OPERATE_FLOW, which is also absent, so it returns false too. CC and
        // REJECT_APPLY are listed here and also in the notCanForceBack set; the two checks do not
        // consult each other.
        List<RequestLogTypeEnum> typeEnumList = new ArrayList<>();
        typeEnumList.add(APPROVE);
        typeEnumList.add(SUBMIT); 
        typeEnumList.add(REJECT);
        typeEnumList.add(CC);
        typeEnumList.add(REJECT_APPLY);
        typeEnumList.add(WITHDRAW);
        typeEnumList.add(ADD_SIGN);
        typeEnumList.add(JOIN_SIGN);
        typeEnumList.add(ADDSTEP_AND_APPROVE);
        typeEnumList.add(JOINSTEP_AND_APPROVE);
        typeEnumList.add(CUSTOM_FLOW);
        if(typeEnumList.contains(getRequestLogEnum(code))){
            return true;
        }else{
            return false;
        }
    }
	/**
	 * 获取是否可以展示意见的意见log 类型
	 * @return
	 */
	public static List<RequestLogTypeEnum> isCanFeedBackLogType(){
		// Returns a new mutable list of ten types on each call, so callers can change it without
		// affecting later calls.
		List<RequestLogTypeEnum> typeEnumList = new ArrayList<>();
		//批准
		typeEnumList.add(APPROVE);
		//确认
		typeEnumList.add(VERIFY);
		//提交 
		typeEnumList.add(SUBMIT); 
		//批注
		typeEnumList.add(ANNOTATION);
		//转发批注
		typeEnumList.add(FORWARD_ANNOTATION);
		//批示
		typeEnumList.add(COMMENT);
		//征询回复
		typeEnumList.add(CONSULTATION_REPLY);
		//回复
		typeEnumList.add(REPLY);
		//转办
		typeEnumList.add(TURNTODO);
		typeEnumList.add(CONSULT_TURN_TODO);
		return typeEnumList;
	}



	/**
	 * viewType 转换为log
	 * @param viewType
	 * @return
	 */
	public static List<RequestLogTypeEnum> isShowForm(String viewType){
		// viewType must not be null, or split throws. Each comma-separated piece is converted with
		// DataTransUtil.getIntValue and looked up. Pieces with no matching view type add nothing,
		// and results keep input order, including duplicates when a piece repeats. For example,
		// pieces that resolve to VIEW_TYPE_REALIZE and then VIEW_TYPE_REJECT yield APPROVE,
		// VERIFY, REJECT, REJECT_APPLY_AGREE.
		List<RequestLogTypeEnum> typeEnumList = new ArrayList<>();
		//viewType 是否需要转换为log
		String[] viewTypeArray = viewType.split(",");
		for(String code : viewTypeArray){
			WfpSignShowViewTypeEnum viewTypeEnum = WfpSignShowViewTypeEnum.getViewType(DataTransUtil.getIntValue(code));
			if(viewTypeEnum != null){
				// Some view types add two log types, so the list can be longer than the number of
				// pieces.
				switch (viewTypeEnum) {
				    //提交会签
					case  VIEW_TYPE_APPROVE :
						typeEnumList.add(SUBMIT);
                        break;
                    //确认会签
					case VIEW_TYPE_REALIZE :
						typeEnumList.add(APPROVE);
						typeEnumList.add(VERIFY);
						break;
					//转发会签
					case VIEW_TYPE_FORWARD :
						typeEnumList.add(FORWARD);
						break;
					//转发批注
					case VIEW_TYPE_POSTIL :
						typeEnumList.add(FORWARD_ANNOTATION);
						break;
					//转办会签
					case VIEW_TYPE_HANDLE_FORWARD :
						typeEnumList.add(TURNTODO);
						break;
					//征询意见收取
					case VIEW_TYPE_TAKING_OPTIONS :
						typeEnumList.add(CONSULTATION);
						break;
					case VIEW_TYPE_TPOSTIL :
						typeEnumList.add(CONSULTATION_REPLY);
						typeEnumList.add(REPLY);
						break;
					case VIEW_TYPE_TAK_FORWARD :
						typeEnumList.add(CONSULT_TURN_TODO);
						break;
					case VIEW_TYPE_END_TAK :
						typeEnumList.add(CONSULTATION_OVER);
						break;
					case VIEW_TYPE_RECIPIENT :
						typeEnumList.add(CC);
						break;
					 //抄送批注
					case VIEW_TYPE_RPOSTIL :
						typeEnumList.add(ANNOTATION);
						break;
					case VIEW_TYPE_REJECT :
						typeEnumList.add(REJECT);
						typeEnumList.add(REJECT_APPLY_AGREE);
						break;
					case VIEW_TYPE_SUPERINTEND : 
						typeEnumList.add(SUPERVISE);
						break;
					case VIEW_TYPE_OVER :
						typeEnumList.add(FORCED_ARCHIVING);
						break;
					case VIEW_TYPE_INTERVENOR :
						typeEnumList.add(INTERVENOR);
						break;
					case VIEW_TYPE_CHUANYUE :
						typeEnumList.add(CHUANYUE);
						break;
					case VIEW_TYPE_CHUANYUE_REC :
					// Both view types fall through to the same branch and add COMMENT.
					case CHUANYUE_REC :
						typeEnumList.add(COMMENT);
						break;					
					case VIEW_TYPE_WITHDRAW :
						typeEnumList.add(WITHDRAW);
						break;
					case ADD_SIGN :
						typeEnumList.add(ADD_SIGN);
						typeEnumList.add(ADDSTEP_AND_APPROVE);
						break;
					case JOIN_SIGN :
						typeEnumList.add(JOIN_SIGN);
						typeEnumList.add(JOINSTEP_AND_APPROVE);
						break;
					case REJECT_APPLY :
						typeEnumList.add(REJECT_APPLY);
						break;
					case ENTEUSTED :
						typeEnumList.add(AGENT);
						break;
					case TIMEOUTINTERVENE :
						typeEnumList.add(OVERTIME_INTERVENOR);
						break;
					case EXCEPTIONINTERVENE :
						typeEnumList.add(EXCEPTION_INTERVENE);
						break;
					case OVERTIME_DESIGNATE_INTERVENER:
						typeEnumList.add(OVERTIME_DESIGNATE_INTERVENER);
						break;
					case EXCEPTION_PERSON:
						typeEnumList.add(EXCEPTION_DESIGNATE_INTERVENER);
						break;
					case REFUSE_REJECT:
						typeEnumList.add(REJECT_APPLY_REFUSE);
						break;
					case MINUS_OPERATOR:
						typeEnumList.add(MINUS_APPROVAL);
						typeEnumList.add(MINUS_APPROVAL_AND_SUBMIT);
						break;
					case DRAFT_OPINION:
						typeEnumList.add(DRAFT_OPINION);
						break;
					case CUSTOM_FLOW:
						typeEnumList.add(CUSTOM_FLOW);
						break;
					case FINISH_TODO:
						typeEnumList.add(FINISH_TODO);
						break;
					case RECOVER_TODO:
						typeEnumList.add(RECOVER_TODO);
						break;
					case RESERVED_OPINIONS:
						typeEnumList.add(RESERVED_OPINIONS);
						break;
					case GENERATERECORD:
						typeEnumList.add(GENERATERECORD);
						break;
					case APPEND_REMARK:
						typeEnumList.add(APPEND_REMARK);
						break;
					
					case STOP:
						typeEnumList.add(STOP);
						break;
					case OPEN:
						typeEnumList.add(OPEN);
						break;
					case CANCEL:
						typeEnumList.add(CANCEL);
						break;
					case REGAIN:
						typeEnumList.add(REGAIN);
						break;
                    // View types without a case here add nothing to the list.
                    default :
                        break;
				}
			}

		}
		return typeEnumList;
	}
	/**
	 *  根据OperateRemarkEnum 获取log类型
	 */
	public static RequestLogTypeEnum getAnnotationLogType(OperateRemarkEnum isRemark){
		// Null maps to ANNOTATION, but a non-null value that no case lists returns null from the
		// end of the method.
		if(isRemark == null){
			return ANNOTATION;
		}
		switch (isRemark) {
		  case CIRCULATE_OPERATOR:
		  case CIRCULATE_OPERATOR_AGENT:
			  return COMMENT;
		  case FORWARD_OPERATOR:
		  case FORWARD_OPERATOR_AGENT:
			  return FORWARD_ANNOTATION;
		  case CC_OPERATOR:
		  case CC_OPERATOR_AGENT:
		  case CC_CO_OPERATOR:
			  return ANNOTATION;
		  case CONSULT_RECEIVE_OPERATOR:
		  case CONSULT_RECEIVE_OPERATOR_AGENT:
			  return REPLY;
		  default :
			  break;
		}
		return null;
	}

	/**
	 * The constant is shared across the JVM, so a new code changes what getRequestLogEnum and
	 * isCanTakeBackType return for every caller.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public int getLabel() {
		return label;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Null returns false, and only the listed cases return true. Unlisted types, including
	 * JOIN_SIGN, FORWARD and CC, reach default and return false.
	 */
	public static boolean isToDoneLogType(RequestLogTypeEnum type){
	    if(type == null){
	        return false;
        }
        switch (type) {
            case APPROVE:
            case VERIFY:
            case SUBMIT:
            case REJECT:
            case ANNOTATION:
            case CONSULTATION:
            case REPLY:
            case TURNTODO:
            case COMMENT:
            case ADDSTEP_AND_APPROVE:
            case FORWARD_ANNOTATION:
            case CONSULTATION_REPLY:
            case CONSULT_TURN_TODO:
            case FINISH_TODO:
            case MINUS_APPROVAL_AND_SUBMIT:
            case REJECT_APPLY_AGREE:
			case JOINSTEP_AND_APPROVE:
            case ADD_SIGN:
			case CUSTOM_FLOW:
                return true;
            default:
                break;
        }
	    return false;
    }
	
	/**
	 * A null argument makes the switch throw NullPointerException. Only five view types map to a
	 * type, and every other view type returns null. VIEW_TYPE_REALIZE gives APPROVE alone here,
	 * while isShowForm adds both APPROVE and VERIFY for it.
	 */
	public static RequestLogTypeEnum getLogTypeByViewType(WfpSignShowViewTypeEnum viewTypeEnum){
		switch (viewTypeEnum){
			case VIEW_TYPE_APPROVE:
				return SUBMIT;
			case VIEW_TYPE_REALIZE:
				return APPROVE;
			case VIEW_TYPE_REJECT:
				return REJECT;
			case VIEW_TYPE_OVER:
				return FORCED_ARCHIVING;
			case VIEW_TYPE_INTERVENOR:
				return INTERVENOR;
			default:
				return null;
		}
	}
	
	/**
	 * Compares by identity, so only OVERTIME_DESIGNATE_INTERVENER returns true; null and every
	 * other type return false.
	 */
	public static boolean isOvertimeRobotSUbmit(RequestLogTypeEnum logType){
		if(logType == OVERTIME_DESIGNATE_INTERVENER){
        	return true;
        }
        return false;
	}
}
