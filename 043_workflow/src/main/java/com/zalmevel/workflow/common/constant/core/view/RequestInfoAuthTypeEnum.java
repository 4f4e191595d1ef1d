/*
 * Lists the permission types of a request, each with a numeric code, a Chinese description and a
 * label id; codes run from 0 to 16, with SHARED at 99.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * @description 流程权限类型
 */
public enum RequestInfoAuthTypeEnum {
    STARTER(0,"流程发起人",62881),//0是发起人
    OPERATOR(1,"节点审批人",249620),//1是操作者
    FORWARD_RECEIVER(2,"转发接收人",84617),//2是转发接收人
    CC_RECEIVER(3,"抄送接收人",64769),//3是抄送接收人
    CIRCULATE_RECEIVER(4,"传阅接收人",64771),//4是传阅接收人
    CONSUL_RECEIVER(5,"意见征询接收人",87588),//5是意见征询接收人
    END_OPERATOR(6,"结束节点人员",268447),//6是结束节点人员
    OVERTIME_INTERVENER(7,"超时干预人",268448),//7是超时干预人
    EXCEPTION_INTERVENER(8,"异常干预人",268449),//8是异常干预人
    MONITOR(9,"监控人",97505),//9是监控人
    SUPERVISE(10,"督办人",147895),//10是督办人
    RELATED_MATTERS(11,"关联事项权限传递",277740),//11是关联事项权限传递
    MAIN_SUB_REQUEST(12,"主子流程查看权限",277741),//12是主子流程查看权限
    REPORT(13,"报表共享权限",277742),//13是报表共享权限
    SUPER_VIEW(14,"上级/助理",277743),//14是上级/助理
    PERMISSION_OPEN(15,"权限开放",277744),//15是权限开放
    CUSTOM(16,"自定义权限",277745),//16是自定义权限
    /**
     * SHARED takes 99 instead of 17, leaving 17 to 98 unused. The enum has no lookup from code to
     * constant, so turning a stored code back into a constant needs a scan over values() using
     * getCode.
     */
    SHARED(99,"共享人",145938),//99是共享人
    ;
    private int code;
    private String desc;
    private int labelId;

    RequestInfoAuthTypeEnum(int code,String desc,int labelId){
        this.code=code;
        this.desc=desc;
        this.labelId=labelId;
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
}
