/*
 * Catalogues every kind of node-operator source as enum constants, and maps workflow operator
 * rules onto them. Each constant carries a numeric type code, a category (bigType) that mostly
 * equals the code's hundreds digit, a label id, an item class name built by
 * PackageConstant.getItemPackage, an isOpen value, a description and an optional allowSecLevel
 * flag. getOperatorItemType and getOperatorItemTypeByBigType scan values() in declaration order to
 * find constants by code or by category. coverETDatas turns an OperatorRule into a new
 * OperatorCoverEtEntity holding an item type, include type, object level type, last-cycle flag and
 * objectId. The constants are shared singletons, and setAllowSevLevel can change one of them for
 * every caller.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorCoverEtEntity;

/**
 * Constructor arguments run in this order: type code, category, label id, item class name, isOpen,
 * description, then an optional allowSecLevel. Declaration order matters, because both static
 * lookups walk values() from top to bottom and return matches in that order.
 */
public enum OperatorItemType {
	/* ============== 通用 ====================== */
    HRM_GENERAL_HRMRESOURCE(101, 1, 65209, PackageConstant.getItemPackage("HrmResourceGeneralItem") , 1, "指定人"),
    HRM_GENERAL_DEPARTMENT(102, 1, 65259, PackageConstant.getItemPackage("DepartMentGeneralItem"), 1, "指定部门",true),
    /**
     * Only the two subcompany constants, 103 here and 203 in the field group, use isOpen 3. Both
     * also set allowSecLevel to true, like the department constants 102 and 202.
     */
    HRM_GENERAL_SUBCOMPANY(103, 1, 65260, PackageConstant.getItemPackage("SubCompanyGeneralItem"), 3, "指定分部",true),
    HRM_GENERAL_ROLE(104, 1, 65261, PackageConstant.getItemPackage("RoleGeneralItem"), 1, "指定角色"),
    HRM_GENERAL_JOB(105, 1, 65262, PackageConstant.getItemPackage("JobGeneralItem"), 1, "指定岗位"),
    /**
     * This constant has the same item class as HRM_GENERAL_JOB (105), so only the type code 106
     * tells the two apart.
     */
    HRM_GENERAL_JOBPARTTIME(106, 1, 65263, PackageConstant.getItemPackage("JobGeneralItem"), 1, "指定兼职岗位"),
    HRM_GENERAL_JOBLEVEL(107, 1, 65264, PackageConstant.getItemPackage("JobLevelGeneralItem"), 1, "指定职级"),
    HRM_GENERAL_GROUP(108, 1, 78062, PackageConstant.getItemPackage("GroupGeneralItem"), 1, "指定群组"),
    HRM_GENERAL_OUTTER(109, 1, 65266, PackageConstant.getItemPackage("OutOperatorItem"), 1, "指定外部联系人"),
    HRM_GENERAL_ALL_USER(110, 1, 58881, PackageConstant.getItemPackage("HrmResourceAllItem"), 1, "所有人", true),
    HRM_GENERAL_ALL_OUT_USER(111, 1, 65179, PackageConstant.getItemPackage("HrmResourceAllOutItem"), 1, "所有外部联系人"),
    FREE_CHOSE(112, 1, 65267, PackageConstant.getItemPackage("FreeChoseItem"), 1, "自由选择"),
    HRM_GENERAL_PUBLIC_GROUP(113, 1, 62871, PackageConstant.getItemPackage("PublicGroupItem"), 1, "公共操作者规则"),
    HRM_GENERAL_CREATER(114, 1, 62881, PackageConstant.getItemPackage("CreateGeneralItem"), 1, "流程发起人"),
    /**
     * Both node-operator constants share NodeOperatorGeneralItem. In its node-related branches,
     * coverETDatas returns 115 when isOverTimeSet is false.
     */
    NODE_OPERATOR(115, 1, 65268, PackageConstant.getItemPackage("NodeOperatorGeneralItem"), 1,"节点操作者"),
    /**
     * Chosen instead of 115 when coverETDatas runs with isOverTimeSet true. It is the only
     * constant with isOpen 2.
     */
    NODE_CURRENT_OPERATOR(116, 1, 140073, PackageConstant.getItemPackage("NodeOperatorGeneralItem"), 2,"当前节点未操作者"),

    /* ============== 字段 ====================== */
    HRM_FIELD(201, 2, 58759, PackageConstant.getItemPackage("HrmResourceFieldItem"), 1, "人员"),
    DEP_FIELD(202, 2, 58719, PackageConstant.getItemPackage("DepartMentFieldItem"), 1, "部门",true),
    SUBCOMPANY_FIELD(203, 2, 58721, PackageConstant.getItemPackage("SubCompanyFieldItem"), 3, "分部",true),
    ROLE_FIELD(204, 2, 56331, PackageConstant.getItemPackage("RoleFieldItem"), 1, "角色"),
    /**
     * One of the entries with isOpen 0; most constants use 1.
     */
    ROLE_PERSON_FIELD(205, 2, 65270, PackageConstant.getItemPackage("RolePersonFieldItem"), 0, "角色人员"),
    JOB_FIELD(206, 2, 58882, PackageConstant.getItemPackage("JobFieldItem"), 1, "岗位"),
    UNIT_FIELD(207, 2, 65271, PackageConstant.getItemPackage("UnitFieldItem"), 1, "收(发)文单位"),
    /**
     * This constant has the same label id 65272 and item class as MEETING_ROOM_FIELD, but its code
     * is 208888. It is still in category 2 and is declared before 208, so
     * getOperatorItemTypeByBigType(2, n) lists it ahead of MEETING_ROOM_FIELD.
     * getOperatorItemType(208) still finds MEETING_ROOM_FIELD, because 208888 is not equal to 208.
     */
    METTING_FIELD(208888, 2, 65272, PackageConstant.getItemPackage("MeetingRoomFieldItem"), 0, "会议室（已废弃）",false),
    /**
     * The explicit false gives the same result as the six-argument constructor, which leaves
     * allowSecLevel at its default.
     */
    MEETING_ROOM_FIELD(208, 2, 65272, PackageConstant.getItemPackage("MeetingRoomFieldItem"), 1, "会议室",false),
    DOC_FIELD(209, 2, 65273, PackageConstant.getItemPackage("DocFieldItem"), 1, "文档"),
    PROJECT_FIELD(210, 2, 57994, PackageConstant.getItemPackage("ProjectFieldItem"), 1, "项目"),
    EBUILDER_FIELD(211, 2, 154505, PackageConstant.getItemPackage("EBuilderFieldItem"), 1, "e-Builder",false),
    CUSTOM_FIELD(212, 2, 65275, PackageConstant.getItemPackage("CustomFieldItem"), 1, "客户"),
    TASK_FIELD(213, 2, 150076, PackageConstant.getItemPackage("TaskFieldItem"), 1, "任务"),
    MEETING_FIELD(214, 2, 152906, PackageConstant.getItemPackage("MeetingFieldItem"), 1, "会议",false),
    EMPLOYEE_SCOPE_FIELD(215, 2, 141423, PackageConstant.getItemPackage("EmployeeScopeFieldItem"), 1, "人员范围选择",true),
    EMPLOYEE_ORGANIZATION_FIELD(216, 2, 141529, PackageConstant.getItemPackage("EmployeeOrganizationFieldItem"), 1, "人员组织多选",true),
    EMPLOYEE_SHARE_FIELD(217, 2, 162976, PackageConstant.getItemPackage("EmployeeShareFieldItem"), 1,"人力资源条件",true),

    /* ============== 直接管理者 ====================== */
    MANAGER_CYCLE_CREATOR(301, 3, 1914, PackageConstant.getItemPackage("ManagerCycleItem"), 1, "发起人"),
    MANAGER_CYCLE_OPERATOR(302, 3, 65209, PackageConstant.getItemPackage("ManagerCycleItem"), 1, "指定人"),
    MANAGER_CYCLE_FIELD(303, 3, 57960, PackageConstant.getItemPackage("ManagerCycleItem"), 1, "表单字段"),

    /* ============== 矩阵 ====================== */
    MATRIX(401, 4, 65212, PackageConstant.getItemPackage("MartrixItem"), 1, "矩阵对应"),

    /* ============== 业务表单 ====================== */
    RELATE_FIELD(501, 5, 65213, PackageConstant.getItemPackage("RelateFieldItem"), 1, "业务表单相关"),

    /* ============== 外部接口 ====================== */
    OUTER_INTERFACE_JAVA(601, 6, 65276, PackageConstant.getItemPackage("OuterInterfaceJavaItem"), 1, "自定义接口"),
    OUTER_INTERFACE_SQL(602, 6, 65277, PackageConstant.getItemPackage("OuterInterfaceSqlItem"), 1, "自定义sql"),

    /* ============== 客户门户 ====================== */
    CUSTOMER_PORTAL_TYPE(701, 7, 65278, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "客户类型"),
    CUSTOMER_PORTAL_STATE(702, 7, 65279, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "客户状态"),
    CUSTOMER_PORTAL_DEPARTMENT(703, 7, 65280, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "客户部门"),
    CUSTOMER_PORTAL_MANAGER(704, 7, 65232, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "客户经理"),
    CUSTOMER_PORTAL_FIELD_THIS(705, 7, 65281, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "客户字段本人"),
    /**
     * Code 707 is declared before 706. A category-7 lookup therefore yields 701 to 705, then 707,
     * then 706.
     */
    CUSTOMER_PORTAL_OUTUSERS(707, 7, 190942, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "客户外部联系人"),
    CUSTOMER_PORTAL_ALL(706, 7, 65282, PackageConstant.getItemPackage("CustomerPortalItem"), 1, "所有客户"),
    /* ============== 二开 ====================== */
    CUSTOMER_ITEM_EXTEND01(801, 8, -1, PackageConstant.getItemPackage("ExtendSecDevItem"), 0, ""),
    CUSTOMER_ITEM_EXTEND02(901, 9, -1, PackageConstant.getItemPackage("ExtendSecDevItem"), 0, ""),
    CUSTOMER_ITEM_EXTEND03(1001, 10, -1, PackageConstant.getItemPackage("ExtendSecDevItem"), 0, ""),

    /* ============== ESB ====================== */
    ESB(1101, 11, 102072, PackageConstant.getItemPackage("EsbOperatorItem"), 1, "动作流", false);

    /**
     * The fields are protected and not final, so setAllowSevLevel can change them. Any change
     * affects the single instance of that constant, which every caller shares.
     */
    protected int type;
    protected int bigType;
    protected int labelId;
    protected String clazz;
    protected int isOpen;
    protected String desc;
    protected boolean allowSecLevel; //是否支持部门/分部分权

    /**
     * Used by the constants that pass allowSecLevel explicitly, whether true or false.
     */
    OperatorItemType(int type, int bigType, int labelId, String clazz, int isOpen, String desc, boolean allowSecLevel) {
        this.type = type;
        this.bigType = bigType;
        this.labelId = labelId;
        this.clazz = clazz;
        this.isOpen = isOpen;
        this.desc = desc;
        this.allowSecLevel = allowSecLevel;
    }

    /**
     * allowSecLevel is not assigned here, so it keeps Java's default of false. Every constant
     * built this way therefore reports false from getAllowSecLevel.
     */
    OperatorItemType(int type, int bigType, int labelId, String clazz, int isOpen, String desc) {
        this.type = type;
        this.bigType = bigType;
        this.labelId = labelId;
        this.clazz = clazz;
        this.isOpen = isOpen;
        this.desc = desc;
    }    
    
    /**
     * Leaves clazz and desc null and isOpen and allowSecLevel at their defaults. None of the
     * constants above uses this constructor.
     */
    OperatorItemType(int type, int bigType, int labelId) {
        this.type = type;
        this.bigType = bigType;
        this.labelId = labelId;
    }

    /**
     * Returns the value given at construction, the false default, or whatever setAllowSevLevel
     * last wrote.
     */
    public boolean getAllowSecLevel() {
        return allowSecLevel;
    }

    /**
     * Writes to the shared constant itself rather than to a copy. Every later call to
     * getAllowSecLevel on that constant, from any caller, sees the new value.
     */
    public void setAllowSevLevel(boolean allowSecLevel) {
        this.allowSecLevel = allowSecLevel;
    }

    /**
     * Returns the int code as decimal text; for example, MEETING_ROOM_FIELD gives "208".
     * getOperatorItemType parses this text back to an int to compare it.
     */
    public String getType() {
        return type + "";
    }

    public int getBigType() {
        return bigType;
    }

    public String getClazz() {
        return clazz;
    }

    public int getLabelId() {
        return labelId;
    }
    public int getIsOpen() {
        return isOpen;
    }
    public String getDesc(){
        return desc;
    }

    /**
     * Linear scan that returns the first constant whose code equals type, or null when none does.
     * For example, 208 gives MEETING_ROOM_FIELD, 208888 gives METTING_FIELD, and 0 gives null, so
     * callers must handle null.
     */
    public static OperatorItemType getOperatorItemType(int type) {
        for (OperatorItemType itemType : OperatorItemType.values()) {
            // The text always comes from getType's decimal rendering of an int, so parseInt here
            // gets back the same number.
            if (Integer.parseInt(itemType.getType()) == type) {
                return itemType;
            }
        }
        return null;
    }

    /**
     * Collects up to preIndex constants of one category, in declaration order, into an array of
     * exactly preIndex slots.
     */
    public static OperatorItemType[] getOperatorItemTypeByBigType(int bigType, int preIndex) {
        // The array length comes from preIndex, not from the number of matches. A preIndex of 0
        // returns an empty array, and a negative value makes Java throw
        // NegativeArraySizeException.
        OperatorItemType[] operatorItemTypes = new OperatorItemType[preIndex];
        int i = 0;
        for (OperatorItemType itemType : OperatorItemType.values()) {
            // The i < preIndex check stops writes once the array is full, so surplus matches are
            // skipped instead of overflowing the array. For example, with bigType 3 and preIndex
            // 2, the result is [MANAGER_CYCLE_CREATOR, MANAGER_CYCLE_OPERATOR] and 303 is dropped.
            if (itemType.getBigType() == bigType && i < preIndex) {
                operatorItemTypes[i] = itemType;
                i++;
            }
        }
        // Slots beyond the matches found stay null. For example, bigType 3 with preIndex 5 gives
        // the three manager-cycle constants followed by two nulls, so callers must skip the nulls.
        return operatorItemTypes;
    }

    /**
     * Same mapping as the three-argument form, with isOverTimeSet fixed to false. Node-related
     * rules therefore resolve to NODE_OPERATOR (115).
     */
    public static OperatorCoverEtEntity coverETDatas(OperatorRule operatorRule, String targetId) {
        return coverETDatas(operatorRule, targetId, false);
    }

    /**
     * Builds a new entity for each call and fills only the fields the rule needs. targetId matters
     * only for superiorCircle, and isOverTimeSet matters only for the node-operator branches.
     */
    public static OperatorCoverEtEntity coverETDatas(OperatorRule operatorRule, String targetId, boolean isOverTimeSet) {
        OperatorCoverEtEntity operatorCoverEtEntity = new OperatorCoverEtEntity();
        int[] result = new int[2];
        // This guard is needed because a switch on a null enum reference throws
        // NullPointerException. A null rule gets the same result as the user rule.
        if (operatorRule == null) {
            operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_HRMRESOURCE);
            operatorCoverEtEntity.setObjectId(-1);
            return operatorCoverEtEntity;
        }

        // Every branch sets objectId. It is -1 everywhere except the superior branches, which
        // store a level number of 1 to 5.
        switch (operatorRule) {
            case user: {
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_HRMRESOURCE);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            }
            // superior and createsuperior store objectId 1, and superior_2 to superior_5 store the
            // number in their name. In these five branches, objectId is the only field that
            // differs.
            case superior:
            case createsuperior:{
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_MANAGER);
                operatorCoverEtEntity.setObjectId(1);
                break;
            }
            case superior_2: {
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_MANAGER);
                operatorCoverEtEntity.setObjectId(2);
                break;
            }
            case superior_3: {
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_MANAGER);
                operatorCoverEtEntity.setObjectId(3);
                break;
            }
            case superior_4: {
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_MANAGER);
                operatorCoverEtEntity.setObjectId(4);
                break;
            }
            case superior_5: {
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_MANAGER);
                operatorCoverEtEntity.setObjectId(5);
                break;
            }
            // Both applicant rules resolve to the creator item with include type OPERATOR, meaning
            // the creator rather than a manager relation.
            case applicantAuto:
            case applicant:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // createSuperiorAll and createothersuperior keep the creator item and differ only in
            // include type: ALL_MANAGER versus OTHER_MANAGER.
            case createSuperiorAll:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_ALL_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case createothersuperior:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_CREATER);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_OTHER_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The grade, position, part-time, group and external rules set only an item type and
            // objectId. The include type is left at whatever the entity holds after construction.
            case gradeComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_JOBLEVEL);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case positionComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_JOB);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case partTimePosition:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_JOBPARTTIME);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case groupComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_GROUP);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // departmentComponent uses include type SELF_DEPARTMENT with the general department
            // item. relatedMatters_departmentComponent further down uses the same include type
            // with DEP_FIELD instead.
            case departmentComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_DEPARTMENT);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.SELF_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case external:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_OUTTER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // A targetId that is neither null nor "" selects MANAGER_CYCLE_OPERATOR (302);
            // otherwise the result is MANAGER_CYCLE_CREATOR (301). For example, targetId "" gives
            // 301.
            case superiorCircle:
                if (null != targetId && !"".equals(targetId)) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.MANAGER_CYCLE_OPERATOR);
                    operatorCoverEtEntity.setObjectId(-1);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.MANAGER_CYCLE_CREATOR);
                    operatorCoverEtEntity.setObjectId(-1);
                }
                break;
            case free:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.FREE_CHOSE);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // Every node-operator branch follows one pattern: isOverTimeSet chooses 116 or 115,
            // the include type picks which node (chosen, previous or current), and the level type
            // picks self, manager, all managers or other managers. Only the three appointNode
            // branches set isLastCycle to 1.
            case otherNodeOperator_appointNode:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_CHOSE_NODE);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_SELF);
                operatorCoverEtEntity.setIsLastCycle(1);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case otherNodeOperator_appointNodeSuperior:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_CHOSE_NODE);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_MANAGER);
                operatorCoverEtEntity.setIsLastCycle(1);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case otherNodeOperator_appointNodeSuperiorAll:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_CHOSE_NODE);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_ALL_MANAGER);
                operatorCoverEtEntity.setIsLastCycle(1);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The previous-node branches use NODE_OPERATOR_PRE_NODE_OPERATOR and, unlike the
            // appointNode branches, leave isLastCycle unset.
            case otherNodeOperator_preNode:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_SELF);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // perNodeSuperior and otherNodeOperator_preNodeSuperior share this branch and produce
            // identical entities.
            case perNodeSuperior:
            case otherNodeOperator_preNodeSuperior:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case otherNodeOperator_preNodeSuperiorAll:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_ALL_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The approver rules point at the current node through NODE_OPERATOR_CURRENT_NODE. The
            // following branches vary only the level type.
            case approver:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_SELF);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // operatorsuperior and approverSuperior share this branch and produce identical
            // entities.
            case operatorsuperior:
            case approverSuperior:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // Like the approver branches, but with level type NODE_OTHER_MANAGER.
            case operatorothersuperior:
                if (isOverTimeSet) {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_CURRENT_OPERATOR);
                } else {
                    operatorCoverEtEntity.setOperatorItemType(OperatorItemType.NODE_OPERATOR);
                }
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE);
                operatorCoverEtEntity.setOperatorObjLevelType(OperatorObjLevelType.NODE_OTHER_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The userComponent rules all resolve to the HRM_FIELD item, and only the include type
            // varies. userComponent_this and userComponent share include type OPERATOR.
            case userComponent_this:
            case userComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // This branch uses FIELD_OPERATOR_MANAGER, whereas userComponent_superiorAll reuses
            // OPERATOR_ALL_MANAGER, the same include type as createSuperiorAll. Those two rules
            // differ only through the item type.
            case userComponent_superior:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.FIELD_OPERATOR_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case userComponent_superiorAll:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_ALL_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case userComponent_subordinate:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_SUB);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case userComponent_department:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_SELF_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case userComponent_departmentSuperior:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The relatedMatters rules pick a field item per related record type (department,
            // customer, project or document), and the include type chooses the person or
            // department tied to that record.
            case relatedMatters_departmentComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.DEP_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.SELF_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The three customer rules all use CUSTOM_FIELD and differ only in include type:
            // CUSTOM, CUSTOM_MANAGER or CUSTOM_DEPARTMENT.
            case relatedMatters_customer_manager:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.CUSTOM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.CUSTOM);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_customer_managerSuperior:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.CUSTOM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.CUSTOM_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_customer_managerDepartment:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.CUSTOM_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.CUSTOM_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The five project rules all use PROJECT_FIELD, with include types ranging from
            // PROJECT to PROJECT_ALL_PERSON.
            case relatedMatters_mainline_principal:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.PROJECT_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.PROJECT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_mainline_principalSuperior:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.PROJECT_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.PROJECT_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_mainline_principalDepartment:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.PROJECT_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.PROJECT_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_mainline_participate:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.PROJECT_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.PROJECT_JOINER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_mainline_related:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.PROJECT_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.PROJECT_ALL_PERSON);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // The three document rules use DOC_FIELD, with include types for the owner, the
            // owner's manager and the owner's department.
            case relatedMatters_document_principal:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.DOC_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.DOC_OWNER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_document_principalSuperior:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.DOC_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.DOC_OWNER_MANAGER);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case relatedMatters_document_principalDepartment:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.DOC_FIELD);
                operatorCoverEtEntity.setOperatorIncludeType(OperatorIncludeType.DOC_OWNER_DEPARTMENT);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // userReportComponent maps to the business-form item RELATE_FIELD, and userRule maps
            // to HRM_GENERAL_PUBLIC_GROUP. Neither sets an include type.
            case userReportComponent:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.RELATE_FIELD);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            case userRule:
                operatorCoverEtEntity.setOperatorItemType(OperatorItemType.HRM_GENERAL_PUBLIC_GROUP);
                operatorCoverEtEntity.setObjectId(-1);
                break;
            // A rule not listed above gets only objectId -1. Its item type is not set here, so
            // callers see whatever the entity holds after construction.
            default:
                operatorCoverEtEntity.setObjectId(-1);
                break;
        }
        // The entity is created anew in each call, so a caller can modify it without affecting
        // other results.
        return operatorCoverEtEntity;
    }
}
