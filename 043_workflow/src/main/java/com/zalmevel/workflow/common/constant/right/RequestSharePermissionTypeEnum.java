/*
 * Encodes share permissions as bit flags combined into one int: VIEW_REQUEST is 0, VIEW_SIGN 1 and
 * ALLOW_SHARE 2, so a combined value ranges from 0 to 3. getRequestSharePermissionType ORs chosen
 * constants into such a value, and getSharePermissionTypeList splits a value back into flag ids.
 * getAllPermissionTypeList lists every combined value that contains a given flag.
 */
package com.zalmevel.workflow.common.constant.right;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public enum RequestSharePermissionTypeEnum {
    //查看流程
    VIEW_REQUEST(0),
    //查看签字意见
    VIEW_SIGN(1),
    //共享
    ALLOW_SHARE(2);

    private int typeid;

    RequestSharePermissionTypeEnum(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return this.typeid;
    }

    /**
     * Throws IllegalArgumentException for any id other than 0, 1 or 2; it does not split combined
     * values such as 3.
     */
    public static RequestSharePermissionTypeEnum getPermissionTypeById(int permissionTypeId) {
        for (RequestSharePermissionTypeEnum permissionTypeEnum : RequestSharePermissionTypeEnum.values()) {
            if (permissionTypeEnum.typeid == permissionTypeId) {
                return permissionTypeEnum;
            }
        }
        throw new IllegalArgumentException("UNSupportSharePermissionType permissionTypeId: " + permissionTypeId);
    }

    public static List<Integer> getSharePermissionTypeList(int permissionTypeVal) {
        List<Integer> permissionTypeList = new ArrayList<>();
        for (RequestSharePermissionTypeEnum permissionTypeEnum : RequestSharePermissionTypeEnum.values()) {
            // VIEW_REQUEST's id 0 passes this test for every input, so 0 is always in the result.
            // A value of 3 yields [0, 1, 2], and a value of 1 yields [0, 1].
            if ((permissionTypeVal & permissionTypeEnum.getTypeid()) == permissionTypeEnum.getTypeid()) {
                permissionTypeList.add(permissionTypeEnum.getTypeid());
            }
        }
        return permissionTypeList;
    }

    /**
     * Null or empty input gives 0. Because VIEW_REQUEST adds no bits, [VIEW_REQUEST] also gives 0,
     * while [VIEW_SIGN, ALLOW_SHARE] gives 3.
     */
    public static int getRequestSharePermissionType(List<RequestSharePermissionTypeEnum> permissionTypeList) {
        int permissionTypeId = 0;
        if (!CollectionUtils.isEmpty(permissionTypeList)) {
            for (RequestSharePermissionTypeEnum permissionType : permissionTypeList) {
                permissionTypeId |= permissionType.getTypeid();
            }
        }
        return permissionTypeId;
    }

    /**
     * Joins the list from getAllPermissionTypeList with commas, so VIEW_SIGN becomes 1,3.
     */
    public static String getAllPermissionType(RequestSharePermissionTypeEnum targetPermissionType) {
        return StringUtils.join(getAllPermissionTypeList(targetPermissionType), ",");
    }

    public static List<Integer> getAllPermissionTypeList(RequestSharePermissionTypeEnum targetPermissionType) {
        List<Integer> permissionTypeIdList = new ArrayList<>();
        // A null target returns an empty list instead of throwing.
        if (targetPermissionType == null) {
            return permissionTypeIdList;
        }
        int startPermissionTypeId = targetPermissionType.getTypeid();
        int endPermissionTypeId = targetPermissionType.getTypeid();
        for (RequestSharePermissionTypeEnum permissionTypeEnum : RequestSharePermissionTypeEnum.values()) {
            // End becomes the target id ORed with every flag, which is 3 with the current
            // constants, so the scan below covers all combinations.
            endPermissionTypeId |= permissionTypeEnum.getTypeid();
        }
        // Keeps each value from the target id up to end that contains all of the target's bits:
        // VIEW_SIGN gives [1, 3], ALLOW_SHARE gives [2, 3] and VIEW_REQUEST gives [0, 1, 2, 3].
        for (int i = startPermissionTypeId; i <= endPermissionTypeId; i++) {
            if ((i & targetPermissionType.getTypeid()) == targetPermissionType.getTypeid()) {
                permissionTypeIdList.add(i);
            }
        }
        return permissionTypeIdList;
    }

    //获取全部的权限类型
    public static List<Integer> getAllRightPermissionTypeList() {
        List<Integer> permissionTypeIdList = new ArrayList<>();
        for (RequestSharePermissionTypeEnum value : RequestSharePermissionTypeEnum.values()) {
            List<Integer> allPermissionTypeList = RequestSharePermissionTypeEnum.getAllPermissionTypeList(value);
            permissionTypeIdList.addAll(allPermissionTypeList);
        }
        // Concatenates the three per-flag lists and drops repeats, keeping first-seen order, which
        // yields [0, 1, 2, 3].
        return permissionTypeIdList.stream().distinct().collect(Collectors.toList());
    }
}
