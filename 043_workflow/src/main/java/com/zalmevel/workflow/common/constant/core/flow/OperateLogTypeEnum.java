/*
 * Names each operation that can be written to a flow's operate log, pairs each constant with a
 * display text and two integer label ids, and resolves constants from strings. Lookups compare the
 * constant name with the given string, ignoring case, so callers pass constant names rather than
 * ids or display texts. The constants ending in New repeat the arguments of an add-operator
 * constant without that suffix. transToNewOperateType maps a base name to its New twin, and
 * isNewAddOperatorType tells whether a name resolves to one of those nine twins.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import org.apache.commons.lang3.StringUtils;

public enum OperateLogTypeEnum {

    //***********流程操作日志***************

    create("新建了审批", 73066,16884), delete("删除了审批",73067,53465), completeDelete("删除了审批",73067,65336),read("查看了审批",72998,-1), restore("恢复了审批",73068,57884),
    takeBack("收回了审批",17239,-1), comment("添加了评论",66593,-1), atcomment("@评论",80859,-1),

    editFlow("修改了审批",82206,-1), rejectApply("发起了退回申请",73090,80110), rejectApplyRefuse("拒绝了退回申请",73091,80111),
    agreeRejectApply("退回了审批",73069,12087), instruction("批注了审批",73064,62047),  returnsFlow("退回了审批",73069,80799),
    finishedFlow("强制结束了审批",101792,100163), submitFlow("提交了审批",12091,63087), passFlow("同意了审批",73071,-1),selectNextFlow("指定流转了审批",97837,57451),
    customReachToStep("自定义流转审批",73072,64688),

    electronicSign("发起电子签", 66595,-1), StepFlow("加签了审批",30834,64827), JoinStep("加审了审批",107557, 106837),
    MinusOperator("减审了流程",155568, 140016), intervene("干预了审批",68090,119505), addOperator("添加审批人",18289,-1),

    carbonCopy("抄送了审批",73073,57696),addCcOperator("添加抄送人",66596,-1),

    removeOperator("移除审批人", 66597,-1),  readPlacard("已读公告", 66598,-1),  unreadPlacard("未读公告", 66599,-1),

    transferFlow("交接了审批",73116,-1), etTransferFlow("的审批交接给",79663,80108),
    permissionTransferFlow("的流程权限调整给",273300,-1), permissionTransferTodo("的待办流程转移给",209850,-1),
    permissionTransferDraft("的草稿流程转移给",273301,-1), permissionTransferMine("发起的流程转移给",279792,-1),
    permissionTransferTodoCopy("的待办流程复制给",273302,-1), permissionTransferDone("的已办流程转移给",209851,-1),
    permissionTransferDoneCopy("的已办流程复制给",273303,-1), permissionTransferShare("的共享流程转移给",209852,-1),
    permissionTransferShareCopy("的共享流程复制给",273295,-1), permissionTransferShareDel("的共享流程被删除",273304,-1),

    takeBackFlow("收回了审批",17239,58981),

    entrustFlow("委托审批给",73122,57868),agentBackFloW("收回了委托",97791, 65033),

    importFlow("导入了审批",10010,-1),

    withDrawFlow("撤回了审批",76935,58980),

    forwardFlow("转发了审批",84743,57697),turnTodo("转办了审批",91306, 90812),addTurnTodoOperator("添加了转办人", 92076, -1),forwardBack("收回了转发",87558,65319),addForwardOperator("添加转发人", 84745, -1),

    doSupervise("督办了审批",101405,58832),

    overtimeIntervene("超时干预了审批",263144,103424), overtimeDesignatedIntervener("超时处理了审批",107881,61615), addOvertimeDesignatedIntervenerOperator("添加了超时干预人", 103435, -1),
    exceptionIntervene("异常干预了审批", 107063, 107061), exceptionDesignatedIntervener("异常指定干预人", 107920, -1), addExceptionDesignatedIntervenerOperator("添加了异常干预人", 107058, -1),

    circulateFlow("传阅了审批",93227,57698), addCirculateOperator("添加传阅人",93228, -1), circulateBack("收回了传阅",93229,65316), instructionCirculate("批示了审批", 94366, 65332),

    consulFlow("发起了意见征询",85751, 65318), consulFlowBack("收回了征询",91433,91464),addConsulOperator("添加征询接收人",85752,-1),
    replyConsulFlow("回复了征询",91434,91432), overConsulFlow("结束了征询",91435,86482),
    turnTodoConsulFlow("转办了征询",92338,93633),addTurnTodoConsulOperator("添加了征询转办人",93357,-1),

    addAttachment("添加附件",66601,-1),  updateAttachmentName("修改附件名称", 66602,-1),   addRelevance("添加关联", 66603,-1),
    reAddAttachment("重新上传附件", 66604,-1),   restoreAttachment("恢复了附件", 66605,-1),  removeAttachment("删除附件", 66606,-1),
    downloadAttachment("下载了附件", 66607,-1), preViewAttachment("预览了附件", 66608,-1), addSharer("添加了共享人", 66609,-1),
    addShareRole("添加了共享角色", 139399,-1), addShareExternalUser("添加了共享人 外部联系人", 139400,-1),
    addShareDepartment("添加了共享部门", 66610,-1), addShareGroup("添加了共享群组", 66611,-1), addShareJob("添加了共享岗位", 161187,-1),
    addShareAll("添加了共享给", 66612,-1), addShareSubCompany("添加了共享分部", 95248,-1),removeShareSubCompany("删除了共享分部", 95247,-1),
    removeSharer("删除了共享人", 66613,-1), removeShareRole("删除了共享角色", 139401,-1),
    removeShareExternalUser("删除了共享人 外部联系人", 139402,-1),
    removeShareDepartment("删除了共享部门", 66614,-1), removeShareGroup("删除了共享群组", 66615,-1), removeShareJob("删除了共享岗位", 161188,-1), removeShareAll("删除了共享", 66616,-1),
    mattersForward("事项分享", 250815,-1), encryptForward("加密分享", 253316,-1),

    initiateRemind("发起了催办",76934,64892), addWatch("添加关注", 73337, -1), removeWatch("取消关注", 58841, -1),

    print("打印了审批", 74422, -1),

    signInitiate("发起签署", 75928, -1), signApplicant("申请签署", 75929, -1), signBack("申请退回", 75930, -1),
    signed("已签署", 75931, -1), signInvalid("签署作废", 75932, -1),

    createSubRequestFail("创建子流程失败", 73112, -1), subRequestFlowFail("子流程自动提交失败", 91474, -1),
    mainRequestAutoFlowFail("子流程流转至指定节点：触发父流程流转失败", 275366,-1),
    stop("暂停了审批",100598,65315), cancel("撤销了审批",100599,59804), open("启用了审批",100600,107),
    submitToRejectNode("提交审批到退回节点", 12091,65317),  autoApprove("提交了审批", 12091, 119506),
    robot("提交了审批", 12091,56213), lookUp("查阅了流程", 260749, -1),
    finishTodo("结束了待办", 155709, 155709), recoverTodo("恢复了待办", 155710, 155710),
    appendRemark("追加了意见", 191699, -1), generateRecord("代录了意见", 191712, -1), update("修改了意见", 191713, -1),
    deleteComment("删除了评论", 192809, -1),reservedOpinions("保留意见", 176583, -1),competeSign("竞签成功", 241828, -1),

    /**
     * Each twin copies its base constant's arguments exactly, e.g. addCcOperatorNew and
     * addCcOperator both hold 66596 and -1, so only the constant itself tells them apart;
     * isNewAddOperatorType lists these nine by hand, so a new twin must also be added to its
     * switch.
     */
    addCcOperatorNew("添加抄送人",66596,-1),addForwardOperatorNew("添加转发人", 84745, -1),addCirculateOperatorNew("添加传阅人",93228, -1),
    addTurnTodoConsulOperatorNew("添加了征询转办人",93357,-1),addConsulOperatorNew("添加征询接收人",85752,-1),addOvertimeDesignatedIntervenerOperatorNew("添加了超时干预人", 103435, -1),
    addExceptionDesignatedIntervenerOperatorNew("添加了异常干预人", 107058, -1),
    addTurnTodoOperatorNew("添加了转办人", 92076, -1), addOperatorNew("添加审批人",18289,-1);

    private int labelid;
    private String displayName;
    /**
     * Many constants hold -1 here while every labelid is positive; getOperateLogLabelid returns
     * the stored value unchanged.
     */
    private int operateLogLabelid;

    OperateLogTypeEnum(String displayName,int labelid,int operateLogLabelid) {
        this.displayName = displayName;
        this.labelid = labelid;
        this.operateLogLabelid = operateLogLabelid;
    }


    /**
     * Scans constants in declaration order and returns the first whose name equals the argument
     * ignoring case, e.g. "CREATE" and "create" both give create; returns null when nothing
     * matches. The argument must be non-null, since toLowerCase is called on it.
     */
    public static OperateLogTypeEnum getOperateLogType(String name) {
        for (OperateLogTypeEnum operateLogTypeEnum : values()) {
            if(operateLogTypeEnum.name().toLowerCase().equals(name.toLowerCase())) {
                return operateLogTypeEnum;
            }
        }
        return null;
    }

    /**
     * Repeats the case-insensitive scan of getOperateLogType but keeps going after a hit, so the
     * last match wins; an unknown name yields false, and a null name is not accepted.
     */
    public static boolean isNewAddOperatorType(String name) {

        OperateLogTypeEnum operateLogType = null;
        for (OperateLogTypeEnum operateLogTypeEnum : values()) {
            if(operateLogTypeEnum.name().toLowerCase().equals(name.toLowerCase())) {
                operateLogType = operateLogTypeEnum;
            }
        }
        if (operateLogType == null) {
            return false;
        }

        // Only the nine constants declared with the New suffix return true; every other constant,
        // including base forms such as addCcOperator, falls to default.
        switch (operateLogType) {
            case addCcOperatorNew:
            case addForwardOperatorNew:
            case addCirculateOperatorNew:
            case addTurnTodoConsulOperatorNew:
            case addConsulOperatorNew:
            case addOvertimeDesignatedIntervenerOperatorNew:
            case addExceptionDesignatedIntervenerOperatorNew:
            case addTurnTodoOperatorNew:
            case addOperatorNew:
                return true;

            default:
                return false;
        }
    }


    /**
     * Appends "New" and resolves the result: "addCcOperator" gives addCcOperatorNew,
     * "ADDCCOPERATOR" also does because matching ignores case, while "create" becomes "createNew",
     * which matches nothing, so null. Null or empty input returns null before the lookup is
     * reached.
     */
    public static OperateLogTypeEnum transToNewOperateType(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        return getOperateLogType(name + "New");
    }

    public int getLabelid() {
        return labelid;
    }

    public int getOperateLogLabelid() {
        return operateLogLabelid;
    }

    public String getDisplayName() {
        return displayName;
    }
    /**
     * Returns the exact constant name, the form the lookup methods take back; e.g. passing
     * addCcOperator.getName() to transToNewOperateType yields addCcOperatorNew.
     */
    public String getName() {
        return this.name();
    }

    /**
     * True for exactly seven constants; completeDelete is not among them even though it shares
     * delete's text and labelid.
     */
    public boolean isNotShowDesc() {
        return this == comment || this ==  print || this == delete || this == restore || this == generateRecord || this == appendRemark || this == update;
    }
}
