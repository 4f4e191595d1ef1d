/*
 * Defines the workflow operation types, each with an integer code and a label id, and maps them to
 * message events. getFlowTypeEnumByType turns a FlowType into one of these constants by matching
 * constant names. getMessageEvent then picks the MessageEvent an operation raises. The codes and
 * label ids can be changed through setters. Each enum constant is a single shared instance, so
 * such a change is seen by every caller.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.comment.FlowType;

public enum MsgOptTypeEnum {

	/**
	 * The first argument is the code and the second the label id. Codes run from 0 to 56 but skip
	 * 46 and 47. Label ids are not unique: consulBack and consulTurnTodo share one, and many
	 * constants use -1.
	 */
	submit(0,63087),//提交
	save(1,53484),//保存(未提交)
	transfer(2,80108),//转办
	addStep(3,64827),//加签
	approve(4,58101),//批准
	verify(5,57435),//确认
	reject(6,80799),//退回
	joinStep(7,57995),//会签
	reSubmit(8,65574),//重新提交
	takeBack(9,66592),//拿回
	ccfeedBack(10,80109),//抄送反馈
	entrust(11,57868),//委托
	applicationReturn(12,80110),//申请退回
	rejectedReturn(13,80111),//驳回退回
	agreeReturn(14,80113),//同意退回
	carboncopy(15,57696),//抄送
	intervene(16,57858),//干预
	refuse(17,62056),//拒绝
	timeOutAutoApprove(18,80114),//超时自动通过
	timeOutAutoReject(19,80798),//超时自动拒绝
	electronicSign(20,80116),//电子签章
	customReachToStep(21,64688),//自定义抵达节点
	finishPresentation(22,80117),//结束呈现
	withdraw(23,58980),//撤回
	forward(24,57697),//转发
	consul(25,65318),//征询
	consulReply(26,91432),//征询回复
	consulOver(27,86482),//征询结束
	consulBack(28,65321),//征询撤回
	circulate(29,57698),//传阅
	turnTodo(30,90812),//转办
	instruction(31,65332),//传阅批示
	consulTurnTodo(32,65321),//征询转办
	autoAgent(33,31707),//自动代理
	mandatoryArchive(34,100163),//强制结束存档
	notifyForwarders(35,1),//通知转发人
	rejectRemind(36,-1),//驳回提醒
	beforeTimeOutRemind(37,-1),//到期前提醒
	afterTimeOutRemind(38,-1),//到期后提醒
	readReminder(39,-1),//阅读提醒
	manualCc(40,-1),//手动抄送
	autoCc(41,-1),//自动抄送
	supervise(42,-1),//督办
	urge(43,-1),//催办
	flowStop(44,-1),//流程暂停
	flowOpen(45,-1),//流程启用
	overtimeDesignatedIntervener(48,-1),//超时指定干预者
	overtimeIntervene(49,-1),//超时干预
	exceptionDesignatedIntervener(50,-1),//异常指定干预者
	exceptionIntervene(51,-1),//异常干预
	permissionTransfer(52,135683),//权限移交
	watch(53,-1),//关注
	generateRecord(54,201071),//修改操作日志-生成记录
	appendRemark(55,201072),//修改操作日志-追加备注
	updateRemark(56,201073);//修改操作日志-修改备注

	/**
	 * Numeric code of the operation, set once by the constructor but replaceable through setCode.
	 */
	private int code;

	private int labelId;

	MsgOptTypeEnum(int code,int labelId) {
		this.code = code;
		this.labelId = labelId;
	}

	/**
	 * Compares constant names exactly and case-sensitively, so a FlowType constant named reject
	 * yields reject. Null input, or a name with no matching constant, falls back to save rather
	 * than null.
	 */
	public static MsgOptTypeEnum getFlowTypeEnumByType(FlowType flowType) {
		if(flowType == null){
			return MsgOptTypeEnum.save;
		}
		for (MsgOptTypeEnum flowTypeEnum : MsgOptTypeEnum.values()) {
			if (flowTypeEnum.name().equals(flowType.name())) {
				return flowTypeEnum;
			}
		}
		return MsgOptTypeEnum.save;
	}

	/**
	 * A null optType throws NullPointerException at the switch. Six constants reach the default
	 * and return null: ccfeedBack, flowStop, flowOpen, generateRecord, appendRemark and
	 * updateRemark. Callers must therefore handle a null event.
	 */
	public static MessageEvent getMessageEvent(MsgOptTypeEnum optType) {
		switch (optType) {
		// All labels from here to intervene fall through to the single WORK_FLOW_PENGING return.
		// That includes timeOutAutoReject, save and verify.
		case agreeReturn: case approve: case submit:
		case save: case timeOutAutoReject: case addStep:
		case joinStep: case reSubmit: case timeOutAutoApprove: case entrust:
		case electronicSign: case customReachToStep: case consulReply://提交类型，以及呈现为待办的
		case turnTodo: case consulTurnTodo:
		case autoAgent: case verify://自动代理
		case exceptionIntervene: case exceptionDesignatedIntervener://异常干预提交
		case overtimeIntervene: case overtimeDesignatedIntervener://超时干预提交
		case intervene: return MessageEvent.WORK_FLOW_PENGING;//干预
		// transfer and permissionTransfer give TO_DO, while turnTodo above goes to the pending
		// group instead.
		case permissionTransfer: case transfer: return MessageEvent.TO_DO;//转办/权限移交
		case carboncopy: case autoCc: case manualCc: return MessageEvent.WORK_FLOW_CC;//抄送
		case reject: return MessageEvent.WORK_FLOW_RETURN;//退回
		case rejectRemind: return MessageEvent.WORK_FLOW_RETURN_NOTIFY;//驳回温馨提醒
		case finishPresentation: return MessageEvent.WORK_FLOW_COMPLATE_NOTIFY;//呈现结束提醒
		case mandatoryArchive: return MessageEvent.PROCESS_MANDATORY_END_REMINDER;//强制结束存档提醒
		case forward: return MessageEvent.WORK_FLOW_FORWARD;
		case circulate: return MessageEvent.WORK_FLOW_;
		case consul: return MessageEvent.WORK_FLOW_CONSUL_NOTOFY;//征询
		case instruction: return MessageEvent.WORK_FLOW_INSTRUCT_NOTIFY;//传阅批示
		case notifyForwarders: return MessageEvent.WORK_FLOW_FORWARD_COMMENTS_NOTIFY;//通知转发人
		case beforeTimeOutRemind: return MessageEvent.WORK_FLOW_BEFORE_TIMEOUT_NOTIFY;//超时前提醒
		case afterTimeOutRemind: return MessageEvent.WORK_FLOW_AFTER_TIMEOUT_NOTIFY;//超时后提醒
		case readReminder: return MessageEvent.WORK_FLOW_READ_KNOWLEDGE_NOTIFY;//阅读提醒
		case supervise: return MessageEvent.WORK_FLOW_SUPERVISE_NOTIFY;//督办提醒
		case urge: return MessageEvent.Urging;//催办
		case rejectedReturn: case applicationReturn: case refuse: //申请退回/拒绝/驳回退回
			return MessageEvent.NOTIFY;
		case watch: return MessageEvent.WORK_FLOW_WATCH_NOTIFY;//关注
		// Four operations that take a task back or end a consultation share one reminder event.
		case consulOver: case consulBack: case withdraw:case takeBack:
			return MessageEvent.WORKFLOW_RESUMPTION_PENDING_TASK_REMINDER;//拿回|征询结整体撤回
		default: return null;
		}
	}

	public int getCode() {
		return code;
	}

	/**
	 * Changes the code on the shared constant, so every later getCode call in the process sees the
	 * new value.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}
}
