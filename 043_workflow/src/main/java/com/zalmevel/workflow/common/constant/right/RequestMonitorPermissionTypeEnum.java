/*
 * Defines the monitoring permission items as bit flags, each a distinct power of two from 1 to
 * 8192, with NO_PERMISSION as 0. Callers combine flags into one int mask with the two
 * getMonitorPermissionTypeValue methods and test a mask with hasPermission. The static
 * SUPPORT_PERMISSION_TYPE list holds every flag except NO_PERMISSION. supportPermissionTypeEnum
 * and getAllPermissionTypeList read that list, and getPermissionTypeData uses
 * getAllPermissionTypeList in turn. getAllPermissionTypeList expands one flag into every mask
 * value in range that contains it.
 */
package com.zalmevel.workflow.common.constant.right;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 流程监控权限范围详细权限
 */
public enum RequestMonitorPermissionTypeEnum {
    /**
     * 无权限
     */
    NO_PERMISSION(0),
    /**
     * 查看
     */
    VIEW(1),
    /**
     * 删除流程
     */
    DELETE(2),
    /**
     * 干预
     */
    INTERVENE(4),
    /**
     * 强制收回
     */
    FORCE_DRAWBACK(8),
    /**
     * 强制归档
     */
    FORCE_ARCHIVING(16),
    /**
     * 中止重启
     */
    STOP_RESTART(32),
    /**
     * 取消重启
     */
    CANCEL_RESTART(64),
    /**
     * 加签协助
     */
    ADD_SIGN_ASSIST(128),

    /**
     * 编辑签字意见
     */
    EDIT_SIGN(256),

    /**
     * 查看编辑签字意见日志
     */
    VIEW_EDIT_SIGN_LOG(512),

    /**
     * 触发子流程
     */
    TRIGGER_SUB_REQ(1024),
    /**
     * 添加操作者
     */
    ADD_OPERATOR(2048),
    /**
     * 减少操作者
     */
    MINUS_OPERATOR(4096),
    /**
     * 编辑表单数据
     */
    EDIT_FORM_DATA(8192);


    /**
     * Single-bit value of the item, or 0 for NO_PERMISSION, so ORing items never mixes their bits.
     */
    private int permissionTypeId;

    /**
     * Filled once in the static block; NO_PERMISSION is left out, so 0 is never a supported value.
     */
    private static List<RequestMonitorPermissionTypeEnum> SUPPORT_PERMISSION_TYPE = new ArrayList<>();

    static {
        SUPPORT_PERMISSION_TYPE.add(VIEW);
        SUPPORT_PERMISSION_TYPE.add(DELETE);
        SUPPORT_PERMISSION_TYPE.add(INTERVENE);
        SUPPORT_PERMISSION_TYPE.add(FORCE_DRAWBACK);
        SUPPORT_PERMISSION_TYPE.add(FORCE_ARCHIVING);
        SUPPORT_PERMISSION_TYPE.add(STOP_RESTART);
        SUPPORT_PERMISSION_TYPE.add(CANCEL_RESTART);
        SUPPORT_PERMISSION_TYPE.add(ADD_SIGN_ASSIST);
        SUPPORT_PERMISSION_TYPE.add(EDIT_SIGN);
        SUPPORT_PERMISSION_TYPE.add(VIEW_EDIT_SIGN_LOG);
        SUPPORT_PERMISSION_TYPE.add(TRIGGER_SUB_REQ);
        SUPPORT_PERMISSION_TYPE.add(ADD_OPERATOR);
        SUPPORT_PERMISSION_TYPE.add(MINUS_OPERATOR);
        SUPPORT_PERMISSION_TYPE.add(EDIT_FORM_DATA);
    }


    RequestMonitorPermissionTypeEnum(int permissionTypeId) {
        this.permissionTypeId = permissionTypeId;
    }

    public int getPermissionTypeId() {
        return permissionTypeId;
    }

    /**
     * Matches only an exact item value, so a combined mask such as 3 (VIEW|DELETE) throws, while 0
     * returns NO_PERMISSION.
     */
    public static RequestMonitorPermissionTypeEnum getRequestMonitorPermissionType(int permissionTypeId) {
        for (RequestMonitorPermissionTypeEnum permissionTypeEnum : RequestMonitorPermissionTypeEnum.values()) {
            if (permissionTypeEnum.getPermissionTypeId() == permissionTypeId) {
                return permissionTypeEnum;
            }
        }
        throw new UnsupportedOperationException("不支持的权限项");
    }

    /**
     * ORs the items' bits into one mask; null or empty input gives 0, and duplicates do not change
     * the result, e.g. [VIEW, DELETE, VIEW] gives 3.
     */
    public static int getMonitorPermissionTypeValue(List<RequestMonitorPermissionTypeEnum> permissionTypeList) {
        int permissionTypeValue = 0;
        if (!CollectionUtils.isEmpty(permissionTypeList)) {
            for (RequestMonitorPermissionTypeEnum permissionType : permissionTypeList) {
                permissionTypeValue |= permissionType.getPermissionTypeId();
            }
        }
        return permissionTypeValue;
    }

    /**
     * Keeps only ids that are single supported flags, e.g. [1, 3, 0, 4] gives 1|4 = 5, since 3 and
     * 0 are not in the list.
     */
    public static int getMonitorPermissionTypeValue4TypeId(List<Integer> permissionTypeIdList) {
        int permissionTypeId = 0;
        if (!CollectionUtils.isEmpty(permissionTypeIdList)) {
            for (int i = 0; i < permissionTypeIdList.size(); i++) {
                if (supportPermissionTypeEnum(permissionTypeIdList.get(i))) {
                    permissionTypeId |= permissionTypeIdList.get(i);
                }
            }
        }
        return permissionTypeId;
    }

    /**
     * Rebuilds the list of supported values on each call and checks membership, so it is true only
     * for one of the fourteen single flags.
     */
    public static boolean supportPermissionTypeEnum(int typeValue) {
        List<Integer> supportPermissionTypeValue = SUPPORT_PERMISSION_TYPE.stream().map(RequestMonitorPermissionTypeEnum::getPermissionTypeId).collect(Collectors.toList());
        if (supportPermissionTypeValue.contains(typeValue)) {
            return true;
        }
        return false;
    }

    /**
     * 获取包含目标权限的所有权限值
     *
     * @param targetPermissionType
     * @return
     */
    public static List<Integer> getAllPermissionTypeList(RequestMonitorPermissionTypeEnum targetPermissionType) {
        if (targetPermissionType == null) {
            return new ArrayList<>();
        }
        List<Integer> permissionTypeValueList = new ArrayList<>();

        // The scan starts at the target's own value, because no smaller number can contain its
        // bit.
        int startPermissionTypeValue = targetPermissionType.getPermissionTypeId();
        int endPermissionTypeValue = targetPermissionType.getPermissionTypeId();
        // ORing all supported flags gives 16383, the largest mask that can be built.
        for (RequestMonitorPermissionTypeEnum permissionType : SUPPORT_PERMISSION_TYPE) {
            endPermissionTypeValue |= permissionType.getPermissionTypeId();
        }
        // For a single-bit target such as VIEW, this keeps every odd number from 1 to 16383, which
        // is 8192 values. For NO_PERMISSION (0), every number from 0 to 16383 matches.
        for (int i = startPermissionTypeValue; i <= endPermissionTypeValue; i++) {
            if ((i & targetPermissionType.getPermissionTypeId()) == targetPermissionType.getPermissionTypeId()) {
                permissionTypeValueList.add(i);
            }
        }
        return permissionTypeValueList;
    }

    /**
     * 判断是否拥有权限
     *
     * @param permissionValue
     * @param permissionTypeEnum
     * @return
     */
    public static boolean hasPermission(int permissionValue, RequestMonitorPermissionTypeEnum permissionTypeEnum) {
        if (permissionTypeEnum != null) {
            // With NO_PERMISSION the test is x & 0 == 0, so it is true for any mask.
            return (permissionValue & permissionTypeEnum.getPermissionTypeId()) == permissionTypeEnum.getPermissionTypeId();
        }
        return false;
    }

    public static List<RequestMonitorPermissionTypeEnum> getSupportPermissionTypeList() {
        // Returns the shared static list itself, so any change a caller makes also affects
        // supportPermissionTypeEnum and getAllPermissionTypeList.
        return SUPPORT_PERMISSION_TYPE;
    }


    public static String getPermissionTypeData(RequestMonitorPermissionTypeEnum typeEnum) {
        if (typeEnum != null) {
            return StringUtils.join(
                    getAllPermissionTypeList(typeEnum)
                            .stream()
                            .filter(item -> !hasPermission(item, ADD_SIGN_ASSIST) && !hasPermission(item, EDIT_SIGN) || hasPermission(item, VIEW))
                            .collect(Collectors.toList()), ",");
        }
        return "";
    }

    /**
     * Calls getPermissionTypeData for four items and discards each joined string.
     */
    public static void main(String[] args) {
        getPermissionTypeData(DELETE);
        getPermissionTypeData(FORCE_ARCHIVING);
        getPermissionTypeData(VIEW);
        getPermissionTypeData(INTERVENE);
    }

}
