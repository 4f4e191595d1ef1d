/*
 * Defines flow-status items, each with a status code, a label id and a default description. The
 * static builders assemble fixed, ordered item lists, and three of these lists are captured once
 * in public static fields after the constants exist. Two lookups resolve an item, one from its
 * status code and the other from a raw flow status plus a remark code, the latter through
 * RequestFlowStatusEnum and OperateRemarkEnum.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;

import java.util.ArrayList;
import java.util.List;

public enum RequestListFlowStatusSearchAdItemEnum {
    FINISH("finish", 57686, "已结束"),
    NOTFINISH("notFinish", 14333, "审批中"),
    FORCEFINISH("forceFinish", 100163, "强制结束"),
    NORMALFINISH("normalFinish", 250142, "正常结束"),
    STOP("stop", 65315, "暂停"),
    CANCEL("undo", 59804, "撤销"),
    TODOANDTODOCC("todoAndTodoCC", 80973, "待办审批(含抄送)"),
    TODO("todo", 80974, "待办审批(不包含抄送)"),
    TODOCC("todoCc", 80975, "待办抄送"),
    DONEANDDONECC("doneAndDoneCc", 80976, "已办审批(含抄送)"),
    DONE("done", 80977, "已办审批(不包含抄送)"),
    DONECC("doneCc", 80978, "已办抄送"),
    MINECREATE("mineCreate", 83390, "我发起的审批"),
    DRAFT("draft", 57722, "草稿"),
    PENDING_APPROVE_DRAFT("pendingApproveAndDraft", 83906, "待提交(含草稿)"),
    PENDING_APPROVE("pendingApprove", 83907, "待提交(不含草稿)");


    private String statusCode;

    private String desc;

    private long labelid;

    RequestListFlowStatusSearchAdItemEnum(String statusCode, long labelid, String desc) {

        this.statusCode = statusCode;
        this.labelid = labelid;
        this.desc = desc;
    }

    public static List<RequestListFlowStatusSearchAdItemEnum> getNormalFlowStatus() {
        // Passes a null dimension, and getSupShowStopDataList never contains null, so this variant
        // always omits STOP.
        return  getNormalFlowStatus(null);
    }

    public static List<RequestListFlowStatusSearchAdItemEnum> getNormalFlowStatus(RequestListDimensionEnum dimension) {
        List<RequestListFlowStatusSearchAdItemEnum> normalFlowStatus = new ArrayList<>();
        normalFlowStatus.add(PENDING_APPROVE);
        normalFlowStatus.add(NOTFINISH);
        normalFlowStatus.add(FINISH);
        normalFlowStatus.add(NORMALFINISH);
        normalFlowStatus.add(FORCEFINISH);
        if (RequestListDimensionEnum.getSupShowStopDataList().contains(dimension)) {
            normalFlowStatus.add(STOP);
        }
        normalFlowStatus.add(TODOANDTODOCC);
        normalFlowStatus.add(TODO);
        normalFlowStatus.add(TODOCC);
        normalFlowStatus.add(DONEANDDONECC);
        normalFlowStatus.add(DONE);
        normalFlowStatus.add(DONECC);
        normalFlowStatus.add(MINECREATE);
        return normalFlowStatus;
    }

    /**
     * Unlike the normal list, this one has no PENDING_APPROVE, NORMALFINISH or STOP, and it starts
     * with FINISH instead of the pending item.
     */
    public static List<RequestListFlowStatusSearchAdItemEnum> getWflLogicStatus() {
        List<RequestListFlowStatusSearchAdItemEnum> normalFlowStatus = new ArrayList<>();
        normalFlowStatus.add(FINISH);
        normalFlowStatus.add(NOTFINISH);
        normalFlowStatus.add(FORCEFINISH);
        normalFlowStatus.add(TODOANDTODOCC);
        normalFlowStatus.add(TODO);
        normalFlowStatus.add(TODOCC);
        normalFlowStatus.add(DONEANDDONECC);
        normalFlowStatus.add(DONE);
        normalFlowStatus.add(DONECC);
        normalFlowStatus.add(MINECREATE);
        return normalFlowStatus;
    }

    public static List<RequestListFlowStatusSearchAdItemEnum> getUnUserFlowStatus() {
        List<RequestListFlowStatusSearchAdItemEnum> unUserFlowStatus = new ArrayList<>();
        unUserFlowStatus.add(DRAFT);
        unUserFlowStatus.add(PENDING_APPROVE_DRAFT);
        unUserFlowStatus.add(PENDING_APPROVE);
        unUserFlowStatus.add(NOTFINISH);
        unUserFlowStatus.add(FINISH);
        unUserFlowStatus.add(NORMALFINISH);
        unUserFlowStatus.add(FORCEFINISH);
        unUserFlowStatus.add(STOP);
        unUserFlowStatus.add(CANCEL);
        return unUserFlowStatus;
    }

    /**
     * Built once when the class initializes, after all constants exist. NORMAL_FLOWSTATUS comes
     * from the null-dimension variant and so is built without STOP. These public, non-final lists
     * are shared by all callers, so modifying one affects every reader.
     */
    public static List<RequestListFlowStatusSearchAdItemEnum> NORMAL_FLOWSTATUS = getNormalFlowStatus();
    public static List<RequestListFlowStatusSearchAdItemEnum> WFLLOGIC_FLOWSTATUS = getWflLogicStatus();


    public static List<RequestListFlowStatusSearchAdItemEnum> UNUSER_FLOWSTATUS = getUnUserFlowStatus();

    /**
     * Compares the argument against each code with equals, so a null statusCode throws
     * NullPointerException and an unknown code returns null. CANCEL's code is "undo", so "undo"
     * finds it while "cancel" returns null.
     */
    public static RequestListFlowStatusSearchAdItemEnum getFlowStatusItemByStatusCode(String statusCode) {
        RequestListFlowStatusSearchAdItemEnum flowStatusItem = null;
        for (RequestListFlowStatusSearchAdItemEnum flowStatus : RequestListFlowStatusSearchAdItemEnum.values()) {
            if (statusCode.equals(flowStatus.getStatusCode())) {
                flowStatusItem = flowStatus;
                break;
            }
        }
        return flowStatusItem;
    }

    public static RequestListFlowStatusSearchAdItemEnum getFlowStatusItemByStatus(int flowStatus, int isremark) {
        RequestFlowStatusEnum flowStatusEnum = RequestFlowStatusEnum.getFlowStatus(flowStatus);
        if (flowStatusEnum != null) {
            switch (flowStatusEnum) {
                case NORMAL_ARCHIVE:
                case MANDATORY_ARCHIVE:
                    return RequestListFlowStatusSearchAdItemEnum.FINISH;
                case APPROVAL:
                    if (isremark < OperateRemarkEnum.OPERATED.getCode()) {
                        if (OperateRemarkEnum.isCC(isremark)) {
                            return TODOCC;
                        }
                        return TODO;
                    }
                    if (OperateRemarkEnum.isCCDone(isremark)) {
                        return DONECC;
                    }
                    return DONE;
                case REJECT:
                case PENDING_APPROVE:
                    return TODO;
                default:
                    return NOTFINISH;
            }
        }
        return NOTFINISH;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelid() {
        return labelid;
    }
}
