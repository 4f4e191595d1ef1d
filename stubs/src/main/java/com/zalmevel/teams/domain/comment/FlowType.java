// Stand-in for the platform comment's flow-operation type; not this product's code.
// Constant names follow FlowTypeEnum, which (like MsgOptTypeEnum) maps a FlowType by its name.
package com.zalmevel.teams.domain.comment;

public enum FlowType {
    submit, save, transfer, addStep, approve, verify, reject, joinStep, reSubmit, takeBack, ccfeedBack, entrust,
    applicationReturn, rejectedReturn, agreeReturn, carboncopy, intervene, refuse, timeOutAutoApprove,
    timeOutAutoReject, electronicSign, customReachToStep, finishPresentation, withdraw, forward, consul, consulReply,
    consulOver, consulBack, circulate, turnTodo, instruction, consulTurnTodo, autoAgent, mandatoryArchive
}
