/*
 * Serializable parameter object for the data-access layer. It carries a query SQL string, a
 * default ordering string, three routing flags, a list of module ids and a flag for showing other
 * users' data. All three boolean flags and the other-user flag default to false, and sdkModules
 * stays null until set. The class only stores these values and performs no validation.
 */
package com.zalmevel.workflow.common.entity.ofs;

import java.io.Serializable;
import java.util.List;

/**
 * ofs参数实体
 */
public class RequestIutDaoParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable; changing it breaks
     * their deserialization.
     */
    private static final long serialVersionUID = -3638298006462215501L;

    /**
     * ofs查询sql
     */
    private String ofsSql;

    /**
     * 默认排序sql
     */
    private String defOrderStr;

    /**
     * 是否需要走ofs 默认false
     */
    private boolean isNeedOfs;

    /**
     * 是否需要走iut 默认false
     */
    private boolean isNeedIut;

    /**
     * 是否需要走sdk 默认false
     */
    private boolean isNeedSdk;

    /**
     * sdk模块
     */
    private List<Long> sdkModules;

    /**
     * 是否需要显示别人的数据 默认false
     */
    private boolean isShowOtherUserFlowData;

    public RequestIutDaoParam() {

    }

    /**
     * Sets only the SQL, the order string and isNeedOfs; isNeedIut, isNeedSdk and
     * isShowOtherUserFlowData remain false, and sdkModules remains null.
     */
    public RequestIutDaoParam(String ofsSql, String defOrderStr, boolean isNeedOfs) {
        this.ofsSql = ofsSql;
        this.defOrderStr = defOrderStr;
        this.isNeedOfs = isNeedOfs;
    }

    /**
     * Same as the three-argument form, but also sets isShowOtherUserFlowData.
     */
    public RequestIutDaoParam(String ofsSql, String defOrderStr, boolean isNeedOfs, boolean isShowOtherUserFlowData) {
        this.ofsSql = ofsSql;
        this.defOrderStr = defOrderStr;
        this.isNeedOfs = isNeedOfs;
        this.isShowOtherUserFlowData = isShowOtherUserFlowData;
    }

    public String getOfsSql() {
        return ofsSql;
    }

    public void setOfsSql(String ofsSql) {
        this.ofsSql = ofsSql;
    }

    public String getDefOrderStr() {
        return defOrderStr;
    }

    public void setDefOrderStr(String defOrderStr) {
        this.defOrderStr = defOrderStr;
    }

    public boolean isNeedOfs() {
        return isNeedOfs;
    }

    /**
     * The getter isNeedOfs and the setter setNeedOfs pair up as one JavaBeans boolean property
     * named needOfs, not isNeedOfs; the other flags follow the same pattern.
     */
    public void setNeedOfs(boolean needOfs) {
        isNeedOfs = needOfs;
    }

    public boolean isNeedIut() {
        return isNeedIut;
    }

    public void setNeedIut(boolean needIut) {
        isNeedIut = needIut;
    }

    public boolean isNeedSdk() {
        return isNeedSdk;
    }

    public void setNeedSdk(boolean needSdk) {
        isNeedSdk = needSdk;
    }

    public List<Long> getSdkModules() {
        return sdkModules;
    }

    public void setSdkModules(List<Long> sdkModules) {
        this.sdkModules = sdkModules;
    }

    public boolean isShowOtherUserFlowData() {
        return isShowOtherUserFlowData;
    }

    public void setShowOtherUserFlowData(boolean showOtherUserFlowData) {
        isShowOtherUserFlowData = showOtherUserFlowData;
    }

    @Override
    public String toString() {
        // Prints every field and wraps the two strings in single quotes. A null string therefore
        // prints as ofsSql='null', and a null module list prints as sdkModules=null.
        return "RequestIutDaoParam{" +
                "ofsSql='" + ofsSql + '\'' +
                ", defOrderStr='" + defOrderStr + '\'' +
                ", isNeedOfs=" + isNeedOfs +
                ", isNeedIut=" + isNeedIut +
                ", isNeedSdk=" + isNeedSdk +
                ", sdkModules=" + sdkModules +
                ", isShowOtherUserFlowData=" + isShowOtherUserFlowData +
                '}';
    }
}
