/*
 * Carries two optional filters for a sharer lookup: a list of object ids and a list of target-type
 * enum values. Both lists start null, and the accessors store and return the caller's own list
 * reference.
 */
package com.zalmevel.workflow.common.entity.right;

import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;

import java.io.Serializable;
import java.util.List;

public class DoFindRequestSharerDto implements Serializable {

    private static final long serialVersionUID = 406191343155796454L;
    /**
     * 过滤共享对象
     */
    private List<Long> filterSharerObjId;
    /**
     * 过滤共享对象类别
     */
    private List<RequestSharePermissionTargetTypeEnum> filterSharerType;

    public List<Long> getFilterSharerObjId() {
        return filterSharerObjId;
    }

    /**
     * The setter takes the list as given, including null, empty or repeated ids.
     */
    public void setFilterSharerObjId(List<Long> filterSharerObjId) {
        this.filterSharerObjId = filterSharerObjId;
    }

    public List<RequestSharePermissionTargetTypeEnum> getFilterSharerType() {
        return filterSharerType;
    }

    public void setFilterSharerType(List<RequestSharePermissionTargetTypeEnum> filterSharerType) {
        this.filterSharerType = filterSharerType;
    }
}
