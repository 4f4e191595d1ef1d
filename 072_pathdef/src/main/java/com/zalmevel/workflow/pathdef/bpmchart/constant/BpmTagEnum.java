/*
 * Enumerates BPMN 2.0 element and attribute names (events, event definitions, tasks, gateways,
 * flows and diagram-interchange tags such as BPMNShape, Bounds and waypoint), each paired with a
 * Chinese description. The constant name itself is the identifier, and BpmChartExportBo keeps a
 * map from element id to one of these constants.
 */
package com.zalmevel.workflow.pathdef.bpmchart.constant;

public enum BpmTagEnum {
    process("路径标签"),
    isExecutable("是否启用"),
    name("名称"),
    id("id"),
    sequenceFlow("出口"),
    sourceRef("来源元素"),
    targetRef("目标元素"),


    BPMNDiagram("流程图简图"),
    BPMNPlane("流程图平面信息"),
    BPMNShape("节点坐标对象标签"),
    BPMNEdge("线条信息"),
    Bounds("节点大小标签"),
    bpmnElement("绑定元素标签"),
    waypoint("拐点坐标"),
    x("x坐标"),
    y("y坐标"),
    width("宽度"),
    height("高度"),

    boundaryEvent("边界事件"),
    startEvent("开始事件"),
    endEvent("结束事件"),
    intermediateThrowEvent("中间抛出事件"),
    intermediateCatchEvent("中间捕获事件"),
    messageEventDefinition("消息事件"),
    timerEventDefinition("定时事件"),
    conditionalEventDefinition("条件中间事件"),
    escalationEventDefinition("升级中间事件"),
    linkEventDefinition("链接中间事件"),
    compensateEventDefinition("补偿中间事件"),
    signalEventDefinition("信号中间事件"),
    errorEventDefinition("错误边界事件"),
    task("任务"),
    sendTask("发送任务"),
    receiveTask("接收任务"),
    userTask("用户任务"),
    manualTask("手工任务"),
    businessRuleTask("业务规则任务"),
    serviceTask("服务任务"),
    scriptTask("脚本任务"),
    callActivity("调用任务"),
    subProcess("子流程任务"),
    gateway("网关"),
    exclusiveGateway("排它网关"),
    parallelGateway("并行网关"),

    inclusiveGateway("相容网关"),
    complexGateway("复杂网关"),
    eventBasedGateway("事件网关"),
    definitions("业务图框架定义"),
    incoming("出口终点为此节点的出口"),
    outgoing("出口起点为此节点的出口")
    ;

    /**
     * Set only by the constructor and exposed by no accessor, so the description can be read only
     * inside this enum.
     */
    private String bpmDesc;

    BpmTagEnum(String bpmDesc) {
        this.bpmDesc=bpmDesc;
    }


}
