/*
 * Lists the scope kinds for node operator member settings, each keyed by a type string with a
 * description. getObjTypeEnum resolves a type string and also accepts "department" and "resource",
 * the keys OperatorEmployeeOrganizationType uses.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 节点操作者人员信息枚举
 */
public enum  OperatorEmployeeScopeType {

    USER("user", "人员"),
    EXTERNAL("external", "外部联系人"),
    EMPLOYEEMANAGER("employeeManager", "分权管理员"),
    DEPT("dept", "部门"),
    SUBCOMPANY("subcompany", "分部"),
    ORGANIZATION("organization", "组织"),
    GROUP("group", "群组"),
    ROLE("role", "角色"),
    POSITION("position", "岗位"),
    ALL("all", "所有人");

    /**
     * 唯一标识
     */
    private String type;

    /**
     * 描述
     */
    private String desc;


    /**
     * 构造函数
     * @param type
     * @param desc
     */
    private OperatorEmployeeScopeType(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * 获取对应枚举
     * @param objtype
     * @return
     */
    public static OperatorEmployeeScopeType getObjTypeEnum(String objtype){
        try{
            if(null != objtype) {
                // These aliases are checked before the scan because no constant's type equals
                // them: "department" maps to DEPT (type "dept") and "resource" maps to USER (type
                // "user"). "subcompany" needs no alias, since SUBCOMPANY already uses it.
                if("department".equals(objtype)) {
                    return OperatorEmployeeScopeType.DEPT;
                } else if("resource".equals(objtype)) {
                    return OperatorEmployeeScopeType.USER;
                } else {
                    for (OperatorEmployeeScopeType scope : OperatorEmployeeScopeType.values()) {
                        if (objtype.equals(scope.getType())) {
                            return scope;
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // Unmatched non-null keys, such as "Dept", reach this return and give null.
        return null;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
