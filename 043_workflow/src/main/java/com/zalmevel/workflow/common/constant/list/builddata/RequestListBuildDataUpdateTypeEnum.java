/*
 * Pairs each build-data change type with a fixed integer code, from CREATE at 0 to
 * UPDATE_DATA_ONLY at 4, and resolves a stored code back to its constant by scanning values().
 */
package com.zalmevel.workflow.common.constant.list.builddata;

/**
 * 构建数据修改类型
 *
 */
public enum RequestListBuildDataUpdateTypeEnum {
    /**
     * 创建
     */
    CREATE(0),
    /**
     * 删除
     */
    DELETE(1),
    /**
     * 信息更新
     */
    UPDATE(2),
    /**
     * 权限信息更新
     */
    UPDATE_RIGHT_ONLY(3),
    /**
     * 构建数据更新
     */
    UPDATE_DATA_ONLY(4);

    private int code;

    RequestListBuildDataUpdateTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the first constant whose code matches. For example, 3 gives UPDATE_RIGHT_ONLY, while
     * an unknown code such as 5 returns null, so callers must check for null.
     */
    public static RequestListBuildDataUpdateTypeEnum getTypeByCode(int code) {
        RequestListBuildDataUpdateTypeEnum target = null;
        for (RequestListBuildDataUpdateTypeEnum typeEnum : RequestListBuildDataUpdateTypeEnum.values()) {
            if (typeEnum.getCode() == code) {
                target = typeEnum;
                break;
            }
        }
        return target;
    }
}
