/*
 * Names the basic-settings items whose changes are logged, each with a description and a label id.
 * getEtBasicSetLogType maps a constant name back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum WfpEtBasicSetLogType {
    formName("表名名称", 73297L),
    formCategory("表单分类", 73298L),
    formStatus("表单状态", 73299L),
    formNodePermission("节点权限继承", 73300L),
    permission("提交权限", 73301L),
    /**
     * Shares its description and label id with permission, so log output cannot tell the two
     * apart.
     */
    permissionRequest("提交权限", 73301L),
    permissionStat("统计权限", 56367L),
    permissionMaintain("维护权限", 56366L),
    permissionExport("导出权限", 73302L),
    permissionSubDept("权限是否包含子部门", 73303L),
    shareDef("默认共享人", 56364L),
    shareSync("同步共享人", 73304L),
    shareFieldAuthority("默认共享权限", 73305L),

    history("历史申请", 59034L),
    historyStatus("历史申请状态", 73306L),
    historyShowField("显示字段设置", 63640L),

    autoApprove("自动审批", 15184L),
    autoApproveStatus("自动审批状态", 73307L),
    autoApproveCloseByUpdate("节点可修改时关闭自动同意状态", 73308L),
    autoApproveOperator("自动审批人员", 73309L),
    ;

    private String description;
    private long labelId;

    WfpEtBasicSetLogType(String description, long labelId) {
        this.description = description;
        this.labelId = labelId;
    }

    public String getDescription() {
        return description;
    }

    public long getLabelId() {
        return labelId;
    }

     /**
      * Matches on the enum constant name, not on the description, and the match is case-sensitive.
      * For example, "history" gives history, while "History" or a description text gives null.
      */
     public static WfpEtBasicSetLogType getEtBasicSetLogType(String name) {
         for (WfpEtBasicSetLogType etBasicSetLogType : WfpEtBasicSetLogType.values()) {
             if (etBasicSetLogType.name().equals(name)) {
                 return etBasicSetLogType;
             }
         }
         return null;
    }
}
