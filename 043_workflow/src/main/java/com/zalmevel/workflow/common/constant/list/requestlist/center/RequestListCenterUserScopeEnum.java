/*
 * Two user scopes, self and department, each pairing a string id with a description label id. The
 * label ids are the same two used by RequestListCenterRejectEnum.
 */
package com.zalmevel.workflow.common.constant.list.requestlist.center;

public enum RequestListCenterUserScopeEnum {

    /**
     * 本人
     */
    SELF("self", 65225L),

    /**
     * 本部门
     */
    DEPT("dept", 65216L);

    private String id;
    private Long descId;

    public String getId() {
        return id;
    }

    /**
     * Setters mutate the shared constant for every user of it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Long getDescId() {
        return descId;
    }

    public void setDescId(Long descId) {
        this.descId = descId;
    }

    RequestListCenterUserScopeEnum(String id, Long descId) {
        this.id = id;
        this.descId = descId;
    }

    RequestListCenterUserScopeEnum() {
    }
}
