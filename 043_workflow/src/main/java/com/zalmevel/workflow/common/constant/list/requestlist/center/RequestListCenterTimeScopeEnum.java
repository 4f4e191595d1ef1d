/*
 * Lists four recent time ranges, from one month up to one year, each pairing a string id with a
 * description label id.
 */
package com.zalmevel.workflow.common.constant.list.requestlist.center;

public enum RequestListCenterTimeScopeEnum {

    /**
     * 最近一个月
     */
    RECENT_MONTH("recentMonth", 96338L),

    /**
     * 最近三个月
     */
    RECENT_THREE_MONTH("recentThreeMonth", 96339L),

    /**
     * 最近六个月
     */
    RECENT_SIX_MONTH("recentSixMonth", 96340L),

    /**
     * 最近一年
     */
    RECENT_YEAR("recentYear", 96341L);
    ;

    private String id;
    private Long descId;

    public String getId() {
        return id;
    }

    /**
     * This setter and setDescId mutate the singleton constant, so a change is seen wherever the
     * constant is used.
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

    RequestListCenterTimeScopeEnum(String id, Long descId) {
        this.id = id;
        this.descId = descId;
    }

    /**
     * None of the four constants uses this constructor; it would leave id and descId null.
     */
    RequestListCenterTimeScopeEnum() {
    }
}
