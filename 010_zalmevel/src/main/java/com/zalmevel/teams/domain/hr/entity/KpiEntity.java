/*
 * One enum pools the labels of many performance groups, such as flow states, scoring states, node
 * states, person selectors, months and periods, each with a Chinese description from
 * getDesciption. Every constant of FlowStatusRpc, FlowDataTypeRpc and SchemeDateTypeRpc has a
 * KpiEntity constant of the same name, so valueOf(other.name()) converts between them.
 */
package com.zalmevel.teams.domain.hr.entity;

/**
 * @Description kpi实体
 */
public enum KpiEntity {
    // 加减减分定义
    kpikps("评分流程"),     //评分流程
    kpiflow("审批流程"),     //审批流程
    kpiquantify("定量评分"),       // 定量评分
    kpiplus("加分项评分"),  // 加分项评分
    kpiminus("减分项评分"),  // 减分项评分
    qualitative("定性"), // 定性
    quantify("定量"),    // 定量

    td("") ,th(""),

    gt("大于"), gteq("大于等于"), lt("小于"), lteq("小于等于"),

    // 流程类型定义
    flow("流程分发"),
    par("平行分发"),
    random("随机人员"),

    // 流程查看状态定义
    opKpsStart("开始评分"),
    opKpsEnd("评分结束"),

    // 计划状态定义
    stateless("无状态"),    // 无状态
    effective("生效中"),    // 生效中
    disabled("已失效"),    // 已失效
    disabledVersion("版本失效"),    // 版本失效

    // 流程状态定义
    ts("暂存"),
    /**
     * The description here is the same as kpsing's, so looking a constant up by its description
     * cannot tell the two apart.
     */
    score("评分中"),
    approve("审批中"),
    finished("结束"),
    drawback("退回"),
    /**
     * The frozen, kpsfrozen and flowfrozen constants all share the same description, so compare
     * constants by name, not by description.
     */
    frozen("冻结"),

    // 评分状态定义
    kps("待评分"),
    kpsing("评分中"),
    kpsed("已评分"),
    kpsback("退回评分"),
    kpsfrozen("冻结"),

    // 节点状态定义
    start("开始节点"),
    processing("处理中节点"),
    processed("已处理节点"),
    back("退回节点"),
    flowfrozen("冻结"),

    // 被考核人上级查询条件定义
    directSuperior("被考核人直接上级"),
    indirectSuperior("被考核人间接上级"),
    assessmentMan("被考核人"),
    fixedMan("固定人员"),
    otherSuperior("被考核人其他上级"),
    subordinates("被考核人下级"),
    samePositionMan("被考核人同岗位人员"),
    sameGradeMan("被考核人同职级人员"),
    sameDepartmentMan("被考核人同部门人员"),
    matrixMan("人员矩阵"),

    // 投票设置规则定义
    off("停用"),
    on("启用"),
    
    all("全部"),
    mine("我的"),
    directsub("直接下属"),
    indirectsub("间接下属"),
    pending("待处理"),
    sub("下属"),
    myself("本人"),

    /**
     * ordinal() counts from the enum's first constant, so the month number is ordinal() -
     * jan.ordinal() + 1; for example, mar gives 3.
     */
    jan("一月"),    feb("二月"),    mar("三月"),    apr("四月"),
    may("五月"),    jun("六月"),    jul("七月"),    aug("八月"),
    sep("九月"),    oct("十月"),    nov("十一月"),  dec("十二月"),

    quarterFirst("第一季度"),
    quarterSecond("第二季度"),
    quarterThird("第三季度"),
    quarterFourth("第四季度"),

    firstHalfYear("上半年"),
    secondHalfYear("下半年"),

    year("年"), halfyear("半年"),quarter("季"), month("月"),




    audit ("待审核"),
    scoreNoOverTime("评分中(未超时)"),
    scoreHasOverTime("评分中(已超时)"),
    noScore("不可评分"),
    approveNoOverTime("审批中(未超时)"),
    approveHasOverTime("审批中(已超时)"),
    noApprove("不可审批"),
    noDrawback("不可退回"),
    scoreOverTime("已超时"),
    waitArchive("已评分待归档");

    /**
     * The constructor sets this value once, and no shown code changes it afterwards.
     */
    private String desciption;

    KpiEntity(String desciption){
        this.desciption=desciption;
    }

    public String getDesciption() {
        return desciption;
    }
}
