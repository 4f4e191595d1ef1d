package com.zalmevel.teams.domain.workreport.share;

import java.util.Objects;

/**
 * 共享描述定义
 *
 */
@Deprecated
public enum PermissionShareBeanTargetTypeCode {

    /**
     * Codes are not contiguous (1, 2, 5, 14, 11, 110) and are not the ordinal. Map a numeric code
     * through getByCode, never through values()[code].
     */
    user(1, "user", "用户"), department(2, "department", "部门"), subcompany(5,
            "subcompany", "分部"), group(14, "group", "群组"), all(
            11, "all", "所有人"), external(110, "external", "外部联系人");

    /**
     * 编码
     */
    private int code;
    /**
     * 类型
     */
    private String type;
    /**
     * 描述
     */
    private String description;

    /**
     * 编码
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * 类型
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * 描述
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    private PermissionShareBeanTargetTypeCode(int code, String type,
                                              String description) {
        this.code = code;
        this.type = type;
        this.description = description;
    }

    /**
     * 根据代码获取对应描述
     *
     * @param code 代码
     * @return 通过代码获取对应描述 share bean target type code
     */
    public static PermissionShareBeanTargetTypeCode getByCode(int code) {
        // Linear scan over all constants. Returns null when no constant has the code, so callers
        // must check before use.
        for (PermissionShareBeanTargetTypeCode element : PermissionShareBeanTargetTypeCode
                .values()) {
            if (element.getCode() == code) {
                return element;
            }
        }
        return null;
    }

    /**
     * 根据类型获取对应描述
     *
     * @param type 类型
     * @return 通过类型获取对应描述 share bean target type code
     */
    public static PermissionShareBeanTargetTypeCode getByType(String type) {
        // Exact, case-sensitive match on type. Objects.equals makes a null type return null
        // instead of throwing.
        for (PermissionShareBeanTargetTypeCode element : PermissionShareBeanTargetTypeCode
                .values()) {
            if (Objects.equals(element.getType(), type)) {
                return element;
            }
        }
        return null;
    }
}
