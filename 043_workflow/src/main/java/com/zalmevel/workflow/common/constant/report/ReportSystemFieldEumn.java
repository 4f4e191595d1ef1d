/*
 * Lists the built-in workflow request fields a report can use, each with an id built from a
 * negative number, a field name key, a Chinese label and an i18n label id. Constants are found by
 * name through a map filled once in the static block, or by id through a linear scan. Two fixed
 * subsets are offered: the fields allowed as report-definition conditions, held in a static list,
 * and the system field list, rebuilt on each call.
 */
package com.zalmevel.workflow.common.constant.report;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public enum ReportSystemFieldEumn {
    /**
     * 流程id
     */
    REQUESTID(DataTransUtil.getLongValue(-10), "requestId", "流程ID",152870),
    /**
     * 流程名称
     */
    REQUESTNAME(DataTransUtil.getLongValue(-20), "requestName", "流程名称",19591),
    /**
     * 创建者
     */
    CREATOR(DataTransUtil.getLongValue(-30), "creator", "发起人",1914),
    /**
     * 创建人部门
     */
    CREATORDEP(DataTransUtil.getLongValue(-40), "creatorDep", "发起人部门",1916),
    /**
     * 创建人分部
     */
    CREATORSUB(DataTransUtil.getLongValue(-41), "creatorSub", "发起人分部",1917),
    /**
     * 创建人工号
     */
    CREATORCODE(DataTransUtil.getLongValue(-42), "creatorCode", "发起人工号",124146),
    /**
     * 创建时间
     */
    CREATEDATATIME(DataTransUtil.getLongValue(-50), "createDateTime", "发起时间",1915),
    /**
     * 结束时间
     */
    FINISHDATETIME(DataTransUtil.getLongValue(-60), "finishDateTime", "结束时间",61433),
    /**
     * 流程状态
     */
    FLOWSTATUS(DataTransUtil.getLongValue(-70), "flowStatus", "流程状态",27783),
    /**
     * 当前节点
     */
    CURRENTNODE(DataTransUtil.getLongValue(-80), "currentNode", "当前节点",57636),
    /**
     * 流程编号
     */
    REQUESTMARK(DataTransUtil.getLongValue(-90), "requestMark", "流程编号",58253),
    /**
     * 紧急程度
     */
    REQUESTLEVEL(DataTransUtil.getLongValue(-100), "requestLevel", "紧急程度",11610),
    /**
     * 密级
     */
    SECLEVEL(DataTransUtil.getLongValue(-110), "secLevelStatus", "密级",95077),
    /**
     * 个人标签
     */
    MYTAG(DataTransUtil.getLongValue(-120), "myTag", "个人标签",57992),
    /**
     * 公共标签
     */
    COMMONTAG(DataTransUtil.getLongValue(-130), "commonTag", "公共标签",57407),
    /**
     * 工作流
     */
    WORKFLOWIDS(DataTransUtil.getLongValue(-140), "workflowIds", "工作流",56199),
    /**
     * 未操作者
     */
    UNOPERATORS(DataTransUtil.getLongValue(-150), "unOperators", "未操作者",57638),
    /**
     * 流程阶段
     */
    FLOWSTAGE(DataTransUtil.getLongValue(-170), "flowStage", "流程阶段",22209),
    /**
     * 到期时间
     */
    LIMITTIME(DataTransUtil.getLongValue(-180), "limitTime", "到期时间",237032),

    /**
     * Its id is built from -160, which falls between UNOPERATORS (-150) and FLOWSTAGE (-170), yet
     * it is declared last, so values() order does not follow id order.
     */
    SIGNANDCOMMENT(DataTransUtil.getLongValue(-160), "signAndComment", "流转意见",28013);

    /**
     * Keyed by fieldName, not by id, and every field name here is distinct, so no entry is
     * overwritten. It is filled by the static block below, which runs after all constants exist.
     */
    private static Map<String, ReportSystemFieldEumn> ReportSystemFieldEumnMap = new HashMap<>();

    static {
        for (ReportSystemFieldEumn c : ReportSystemFieldEumn.values()) {
            ReportSystemFieldEumnMap.put(c.fieldName, c);
        }
    }

    /**
     * Takes an exact, case-sensitive match on fieldName, so "secLevelStatus" returns SECLEVEL
     * while "secLevel" returns null.
     */
    public static ReportSystemFieldEumn getReportSystemFieldEumn(String fieldCode) {
        return ReportSystemFieldEumnMap.get(fieldCode);
    }


    /**
     * 报表定义时-配置条件可选的系统字段
     */
    public static List<ReportSystemFieldEumn> reportFormStatConditionFieldMap = getReportFormStatConditionFieldMap();

    /**
     * Runs during class initialization after the name map block, since static initializers execute
     * in textual order. Unlike getReportSystemField, this list leaves out SIGNANDCOMMENT,
     * FLOWSTAGE and LIMITTIME, and it adds CREATORCODE, MYTAG and COMMONTAG.
     */
    private static List<ReportSystemFieldEumn> getReportFormStatConditionFieldMap() {
        List<ReportSystemFieldEumn> reportFormStatConditionFieldMap = new ArrayList<>();
        reportFormStatConditionFieldMap.add(REQUESTID);
        reportFormStatConditionFieldMap.add(REQUESTNAME);
        reportFormStatConditionFieldMap.add(REQUESTMARK);
        reportFormStatConditionFieldMap.add(CREATOR);
        reportFormStatConditionFieldMap.add(CREATORDEP);
        reportFormStatConditionFieldMap.add(CREATORSUB);
        reportFormStatConditionFieldMap.add(CREATORCODE);
        reportFormStatConditionFieldMap.add(CREATEDATATIME);
        reportFormStatConditionFieldMap.add(FINISHDATETIME);

        reportFormStatConditionFieldMap.add(MYTAG);
        reportFormStatConditionFieldMap.add(COMMONTAG);

        reportFormStatConditionFieldMap.add(REQUESTLEVEL);
        reportFormStatConditionFieldMap.add(CURRENTNODE);
        reportFormStatConditionFieldMap.add(SECLEVEL);
        reportFormStatConditionFieldMap.add(FLOWSTATUS);
        reportFormStatConditionFieldMap.add(WORKFLOWIDS);
        reportFormStatConditionFieldMap.add(UNOPERATORS);
        return reportFormStatConditionFieldMap;
    }

    /**
     * 获取系统字段的列表
     */
    public static List<ReportSystemFieldEumn> getReportSystemField() {
        // Builds a new list on every call, so a caller that changes it does not affect later
        // calls. The order of the adds is the order returned.
        List<ReportSystemFieldEumn> list = new ArrayList<>();
        list.add(REQUESTID);
        list.add(REQUESTNAME);
        list.add(REQUESTMARK);
        list.add(CREATOR);
        list.add(CREATORDEP);
        list.add(CREATORSUB);
        list.add(CREATEDATATIME);
        list.add(FINISHDATETIME);
        list.add(FLOWSTATUS);
        list.add(CURRENTNODE);
        list.add(REQUESTLEVEL);
        list.add(SECLEVEL);
        list.add(WORKFLOWIDS);
        list.add(UNOPERATORS);
        list.add(SIGNANDCOMMENT);
        list.add(FLOWSTAGE);
        list.add(LIMITTIME);
        return list;
    }

   /**
    * Compares with equals, so a Long equal to the id built from -30 returns CREATOR and an unknown
    * id returns null. A null argument throws NullPointerException, because the filter calls equals
    * on it.
    */
   public static ReportSystemFieldEumn getReportSystemFieldEumn(@NotNull Long fieldId) {
       return Arrays.stream(ReportSystemFieldEumn.values()).filter(item -> fieldId.equals(item.getFieldId())).findFirst().orElse(null);
   }
    /**
     * 字段名称
     */
    private String fieldName;
    /**
     * 字段描述
     */
    private String fieldLabel;

    /**
     * 字段描述国际化多语言Id
     */
    private int fieldLabelId;

    private Long fieldId;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public int getFieldLabelId(){
        return fieldLabelId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    /**
     * Changes the id on the shared constant for the whole JVM. The id lookup then follows the new
     * value, while the name map is unaffected.
     */
    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Leaves fieldId null, so a constant built this way can never be found by the id lookup, since
     * equals against null is false.
     */
    ReportSystemFieldEumn(String fieldName, String fieldLabel,int fieldLabelId) {
        this.fieldName = fieldName;
        this.fieldLabel = fieldLabel;
        this.fieldLabelId = fieldLabelId;
    }

    ReportSystemFieldEumn(Long fieldId, String fieldName, String fieldLabel,int fieldLabelId) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.fieldLabel = fieldLabel;
        this.fieldLabelId = fieldLabelId;
    }
}
