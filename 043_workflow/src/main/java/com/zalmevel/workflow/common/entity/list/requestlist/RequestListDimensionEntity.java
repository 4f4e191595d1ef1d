/*
 * Holds one row of the wfc_dimension table through MyBatis-Plus: a request-list tab with its
 * identifiers, display flags, a raw SQL condition string, URLs, audit fields and a tenant key.
 * Each constructor fills a different subset of fields, and everything else keeps the Java defaults
 * of 0, false or null. Only the largest constructor stamps createTime and updateTime itself.
 * compareTo sorts instances by dsporder alone, so sorting a list of them gives display order.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The annotation binds this class to the wfc_dimension table, and MyBatis-Plus maps fields to
 * columns from their names under its configured naming rules.
 */
@TableName("wfc_dimension")
public class RequestListDimensionEntity implements Serializable, Comparable<RequestListDimensionEntity> {
    /**
     * A fixed version id keeps serialized instances readable after recompiling, provided the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4189920534706641628L;
    /**
     * This is a primitive long, so a row built without an id holds 0 rather than null.
     */
    private long id;
    private int tabid;
    private String tabkey;
    /**
     * This is numeric, unlike the text in defaultLabel; the six-argument constructor sets both
     * from separate arguments.
     */
    private long tablabel;
    private int showcount;
    private String groupcolor;
    /**
     * The condition is kept as an unparsed string, and toString prints it in full.
     */
    private String sqlwhere;
    private String typesetingjstr;
    private String showcountjstr;
    /**
     * dsporder is the only value compareTo reads.
     */
    private int dsporder;
    /**
     * This flag is an int, not a boolean, so any value other than the ones callers test for passes
     * through unchecked.
     */
    private int isshow;
    private RequestListDimensionEnum dimension;
    private String customclass;
    private String dataurl;
    private String treeurl;
    private String conditionurl;
    private int isdeftab;
    private String taborder;
    /**
     * It has the same enum type as dimension but is set only by the full constructor or its
     * setter, and stays null otherwise.
     */
    private RequestListDimensionEnum showdimension;
    /**
     * createTime and updateTime stay null unless the full constructor or the setters assign them.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;

    private String defaultLabel;

    private String content;
    /**
     * Only setDisable assigns this field, so it is false on every newly built instance.
     */
    private boolean disable;

    private int defshow;

    private int setModule;

    /**
     * An empty instance lets callers or frameworks create the object first and fill it through
     * setters.
     */
    public RequestListDimensionEntity() {
    }

    /**
     * Only tabid and sqlwhere are set; id stays 0 and dimension, tenantKey and the timestamps stay
     * null.
     */
    public RequestListDimensionEntity(int tabid, String sqlwhere) {
        this.tabid = tabid;
        this.sqlwhere = sqlwhere;
    }

    public RequestListDimensionEntity(int tabid, String tabkey, String sqlwhere) {
        this.tabid = tabid;
        this.tabkey = tabkey;
        this.sqlwhere = sqlwhere;
    }

    /**
     * This sets the tenant key and both label forms but no timestamps, so createTime and
     * updateTime stay null until set.
     */
    public RequestListDimensionEntity(long id, int tabid, long tablabel, RequestListDimensionEnum dimension,
                                      String defaultLabel, String tenantKey) {
        this.id = id;
        this.tabid = tabid;
        this.tablabel = tablabel;
        this.dimension = dimension;
        this.tenantKey = tenantKey;
        this.defaultLabel = defaultLabel;
    }

    /**
     * This is the only constructor that takes audit data. It reads the current time through
     * DateTimeUtil twice, once for each timestamp, and leaves content, disable, defshow and
     * setModule at their defaults.
     */
    public RequestListDimensionEntity(long id, int tabid, String tabkey, long tablabel, int showcount,
                                      String groupcolor, String sqlwhere, String typesetingjstr, String showcountjstr,
                                      int dsporder, int isshow, RequestListDimensionEnum dimension, String customclass,
                                      String dataurl, String treeurl, String conditionurl, int isdeftab, String taborder,
                                      RequestListDimensionEnum showdimension, long creator, int deleteType,
                                      String tenantKey, String defaultLabel) {
        this.id = id;
        this.tabid = tabid;
        this.tabkey = tabkey;
        this.tablabel = tablabel;
        this.showcount = showcount;
        this.groupcolor = groupcolor;
        this.sqlwhere = sqlwhere;
        this.typesetingjstr = typesetingjstr;
        this.showcountjstr = showcountjstr;
        this.dsporder = dsporder;
        this.isshow = isshow;
        this.dimension = dimension;
        this.customclass = customclass;
        this.dataurl = dataurl;
        this.treeurl = treeurl;
        this.conditionurl = conditionurl;
        this.isdeftab = isdeftab;
        this.taborder = taborder;
        this.showdimension = showdimension;
        this.createTime = DateTimeUtil.getCurrentDate();
        this.updateTime = DateTimeUtil.getCurrentDate();
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
        this.defaultLabel = defaultLabel;
    }

    /**
     * This carries content and ordering data but no tenantKey, tabkey or timestamps, which stay
     * null.
     */
    public RequestListDimensionEntity(long id, int tabid, int dsporder, int isshow,
                                      RequestListDimensionEnum dimension, String content) {
        this.id = id;
        this.tabid = tabid;
        this.dsporder = dsporder;
        this.isshow = isshow;
        this.dimension = dimension;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTabid() {
        return tabid;
    }

    public void setTabid(int tabid) {
        this.tabid = tabid;
    }


    public int getShowcount() {
        return showcount;
    }

    public void setShowcount(int showcount) {
        this.showcount = showcount;
    }

    public String getGroupcolor() {
        return groupcolor;
    }

    public void setGroupcolor(String groupcolor) {
        this.groupcolor = groupcolor;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public void setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }

    public String getTypesetingjstr() {
        return typesetingjstr;
    }

    public void setTypesetingjstr(String typesetingjstr) {
        this.typesetingjstr = typesetingjstr;
    }

    public String getShowcountjstr() {
        return showcountjstr;
    }

    public void setShowcountjstr(String showcountjstr) {
        this.showcountjstr = showcountjstr;
    }

    public int getDsporder() {
        return dsporder;
    }

    public void setDsporder(int dsporder) {
        this.dsporder = dsporder;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public String getCustomclass() {
        return customclass;
    }

    public void setCustomclass(String customclass) {
        this.customclass = customclass;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

    public String getTreeurl() {
        return treeurl;
    }

    public void setTreeurl(String treeurl) {
        this.treeurl = treeurl;
    }

    public String getConditionurl() {
        return conditionurl;
    }

    public void setConditionurl(String conditionurl) {
        this.conditionurl = conditionurl;
    }

    public int getIsdeftab() {
        return isdeftab;
    }

    public void setIsdeftab(int isdeftab) {
        this.isdeftab = isdeftab;
    }

    public String getTaborder() {
        return taborder;
    }

    public void setTaborder(String taborder) {
        this.taborder = taborder;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTabkey() {
        return tabkey;
    }

    public void setTabkey(String tabkey) {
        this.tabkey = tabkey;
    }

    public long getTablabel() {
        return tablabel;
    }

    public void setTablabel(long tablabel) {
        this.tablabel = tablabel;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public RequestListDimensionEnum getShowdimension() {
        return showdimension;
    }

    public void setShowdimension(RequestListDimensionEnum showdimension) {
        this.showdimension = showdimension;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The getter for a primitive boolean uses the "is" prefix, so bean introspection exposes the
     * property as "disable".
     */
    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public int getDefshow() {
        return defshow;
    }

    public void setDefshow(int defshow) {
        this.defshow = defshow;
    }

    public int getSetModule() {
        return setModule;
    }

    public void setSetModule(int setModule) {
        this.setModule = setModule;
    }

    /**
     * Every field is listed, including sqlwhere and tenantKey. Quoted string fields that are null
     * print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "RequestListDimensionEntity{" +
                "id=" + id +
                ", tabid=" + tabid +
                ", tabkey='" + tabkey + '\'' +
                ", tablabel=" + tablabel +
                ", showcount=" + showcount +
                ", groupcolor='" + groupcolor + '\'' +
                ", sqlwhere='" + sqlwhere + '\'' +
                ", typesetingjstr='" + typesetingjstr + '\'' +
                ", showcountjstr='" + showcountjstr + '\'' +
                ", dsporder=" + dsporder +
                ", isshow=" + isshow +
                ", dimension=" + dimension +
                ", customclass='" + customclass + '\'' +
                ", dataurl='" + dataurl + '\'' +
                ", treeurl='" + treeurl + '\'' +
                ", conditionurl='" + conditionurl + '\'' +
                ", isdeftab=" + isdeftab +
                ", taborder='" + taborder + '\'' +
                ", showdimension=" + showdimension +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", defaultLabel='" + defaultLabel + '\'' +
                ", content='" + content + '\'' +
                ", disable=" + disable +
                ", defshow=" + defshow +
                ", setModule=" + setModule +
                '}';
    }

	/**
	 * Integer.compare is used instead of subtraction, so extreme dsporder values cannot overflow.
	 * For example, 3 against 7 returns a negative value and the first entity sorts first. Two
	 * entities with the same dsporder compare as 0 even when every other field differs, so a
	 * sorted set keeps only one of them. A null argument throws NullPointerException when
	 * o.getDsporder() is called.
	 */
	@Override
	public int compareTo(RequestListDimensionEntity o) {
		return Integer.compare(this.getDsporder(), o.getDsporder());
	}
}
