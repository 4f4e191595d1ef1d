/*
 * Mutable data holder for a node menu as it appears in logs: id, title, order, menu type, two
 * flags, default sign, feedback control value and the list of custom menu actions, set and read
 * through plain accessors that check nothing.
 */
package com.zalmevel.workflow.engine.log.entity;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

import java.util.List;

/**
 * @Description:查询日志时的数据实体类
 **/
public class WfpNodeMenuLogEntity {
    /**
     * Primitive fields default to 0 or false when never set, so an unset value cannot be told
     * apart from a real zero or false.
     */
    private long id;

    private String title;

    private int orderid;

    private WfpMenuType menutype;

    private boolean useable;

    private boolean istop;

    private String defaultSign;

    private int feedbackControl;

    /**
     * Element type is package-private, so code outside this package cannot name it; the list may
     * be null.
     */
    private List<WfpNodeCustomMenuLog> customMenuLogs;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public WfpMenuType getMenutype() {
        return menutype;
    }

    public void setMenutype(WfpMenuType menutype) {
        this.menutype = menutype;
    }
    public boolean isUseable() {
        return useable;
    }
    public void setUseable(boolean useable) {
        this.useable = useable;
    }

    public boolean isIstop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }

    public String getDefaultSign() {
        return defaultSign;
    }

    public void setDefaultSign(String defaultSign) {
        this.defaultSign = defaultSign;
    }

    public int getFeedbackControl() {
        return feedbackControl;
    }

    public void setFeedbackControl(int feedbackControl) {
        this.feedbackControl = feedbackControl;
    }

    public List<WfpNodeCustomMenuLog> getCustomMenuLogs() {
        return customMenuLogs;
    }

    /**
     * Stores the given reference without copying, so later changes to that list show through the
     * getter.
     */
    public void setCustomMenuLogs(List<WfpNodeCustomMenuLog> customMenuLogs) {
        this.customMenuLogs = customMenuLogs;
    }
}
