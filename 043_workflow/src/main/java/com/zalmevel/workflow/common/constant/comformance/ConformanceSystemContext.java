/*
 * Defines the system context values that conformance rules and variables can reference, each with
 * a negative id, an internal name, a label id, a default description and an isOpen flag. Lookup
 * goes only through getConformanceSystemContext by id. The ids are all distinct, while names and
 * label ids repeat: CREATEUSER and VAR_CREATEUSER both use "Creator" and 91349, so neither field
 * can stand in for the id as a key.
 */
package com.zalmevel.workflow.common.constant.comformance;

/**
 * 系统上下文
 */
public enum ConformanceSystemContext {
    //IS_OPEN:0不开放，1开放故以下的开放都指：规则中可用、变量中可用



        REQUESTID(-1,"requestId", 65630L,"审批ID", 1),
        WORKFLOWTYPEID(-2,"workflowTypeId",99771L,"审批流类型ID",1),
        CURRENTNODE(-3,"currentNode", 91348L,"当前节点",1),
        CURRENTOPERATOR(-4,"CurrentOperator", 1920L,"当前操作人",1),
        CURRENTUNOPERATOR(-5,"currentUnOperator",99254L,"节点未操作者",1),
        CREATEUSER(-6,"Creator", 91349L,"发起人",1),
        CREATEDEPT(-7,"CreatorDepartment", 1916L,"发起人部门",1),
        CREATESUB(-8,"CreatorSubcompany", 1917L,"发起人分部",2),
        CREATEJOB(-9,"CreatorPosition", 1918L,"发起人岗位",0),
        CREATERANK(-10,"CreatorGrade", 1919L,"发起人职级",0),
        CREATEDATE(-11,"RequestTime", 58924L,"提交日期",1),
        CREATETIME(-12,"createTime",61432L,"提交时间",1),
        VAR_REQUEST_NAME(-13,"RequestName",1913L,"审批标题",3),
        VAR_CREATEUSER(-14,"Creator",91349L,"发起人",3),
        VAR_CREATEDATE(-15,"RequestTime",1915L,"发起时间",3),
        VAR_CREATESUB(-16,"CreatorSubcompany",1917L,"发起人分部",3),
        VAR_CREATEDEPT(-17,"CreatorDepartment",1916L,"发起人部门",3),
        VAR_CREATEJOB(-18,"CreatorPosition",1918L,"发起人岗位",3),
        VAR_CREATERANK(-19,"CreatorGrade",1919L,"发起人职级",3),
        VAR_CURRENTOPERATOR(-20,"CurrentOperator",1920L,"当前操作人",3),
        VAR_EMERGENCYDEGREE(-21,"RequestLevel", 11610L,"紧急程度",3),
        VAR_CREATOR_MANAGER(-22,"CreatorManager",100156L,"发起人直接上级", 3),
        CURRENT_OPERATOR_MANAGER(-23,"CurrentOperatorManager",101799L,"当前操作人直接上级", 3),

    /**
     * The ESB entries use ids -1001 to -1003, a range apart from -1 to -23 above, so id lookups
     * cannot collide; they are declared out of numeric order (-1002, -1003, -1001), which affects
     * values() order but not lookup.
     */
    ESB_STATUS_INFO(-1002,"esbStatusInfo",177907L,"输出状态",1),
    ESB_TYPE_INFO(-1003,"esbTypeInfo",177908L,"提醒类型",1),
    ESB_FAIL_INFO(-1001,"esbFailInfo",177909L,"提醒内容",1);


    private int id;
    private String name;
    private long labelId;
    private String defaultLabelDesc;
    /**
     * Holds 0, 1, 2 or 3 across the constants; the header comment defines only 0 and 1, and
     * getIsOpen returns the stored number unchanged.
     */
    private int isOpen;

    ConformanceSystemContext(int id,String name,long labelId, String defaultLabelDesc, int isOpen) {
        this.id = id;
        this.name = name;
        this.labelId = labelId;
        this.defaultLabelDesc = defaultLabelDesc;
        this.isOpen = isOpen;
    }

    public String getName(){
        return name;
    }

    public int getId() {
        return id;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefaultLabelDesc() {
        return defaultLabelDesc;
    }

    public int getIsOpen() {
        return isOpen;
    }

    /**
     * Returns the first constant whose id matches, or null for any id not declared here, such as 0
     * or -24.
     */
    public static ConformanceSystemContext getConformanceSystemContext(int id){
        for(ConformanceSystemContext itemType : ConformanceSystemContext.values()){
            if(itemType.getId() == id){
                return itemType;
            }
        }
        return null;
    }
}
