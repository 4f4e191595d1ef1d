/*
 * Holds, per constant, the initial settings of a list tab in incremental mode: id, key and label
 * id, count and colour settings, a SQL where fragment, layout and reminder strings, order and
 * visibility flags, its data and display dimensions, and the custom class and URLs for its data,
 * tree and conditions. Each value is fixed by the constructor and read back through plain getters.
 */
package com.zalmevel.workflow.common.constant.list.listdimension;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

/**
 * 定义增量模式下 表格的 初始化参数
 *
 */
public enum RequestListIncrementTabEnum {
    ;

    /**
     * None of these fields is final, but only the constructor writes them, except defaultLabel,
     * which also has a setter.
     */
    private int tabid;
    private String tabkey;         //tab唯一key
    private long tablabel;         //tab多语言
    private int showcount;
    private String  groupcolor;
    private String sqlwhere;
    private String typesetingjstr; //进度监控分布
    private String showcountjstr;  //提醒信息分布
    private int dsporder;           //排序
    private int isshow;             //是否显示

    private RequestListDimensionEnum dimension;             // 请求列表中的维度标识
    private String customclass;             // 自定义生成 tab 条件对应的class
    private String dataurl;                 // 返回数据的地址
    private String treeurl;                 // 返回tree数据
    private String conditionurl;                 // 返回快捷设置精灵页面的传递参数
    private int isdeftab;               // 渲染tab的时候 是否 默认选中
    private String taborder;                // tab顺序
    private RequestListDimensionEnum showdimension;  // tab在页面上所处的维度
    private String defaultLabel;

    /**
     * Copies all nineteen arguments in parameter order. Several neighbouring parameters share a
     * type, such as the run of Strings or dsporder and isshow, so a constant that swaps two of
     * them still compiles; each constant's arguments must follow this exact order.
     */
    RequestListIncrementTabEnum(int tabid, String tabkey, long tablabel, int showcount, String groupcolor,
                       String sqlwhere, String typesetingjstr, String showcountjstr, int dsporder, int isshow,
                       RequestListDimensionEnum dimension, String customclass, String dataurl, String treeurl,
                       String conditionurl, int isdeftab, String taborder, RequestListDimensionEnum showdimension,
                       String defaultLabel) {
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
        this.defaultLabel = defaultLabel;
    }

    public int getTabid() {
        return tabid;
    }

    public int getShowcount() {
        return showcount;
    }

    public String getGroupcolor() {
        return groupcolor;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public String getTypesetingjstr() {
        return typesetingjstr;
    }

    public String getShowcountjstr() {
        return showcountjstr;
    }

    public int getDsporder() {
        return dsporder;
    }

    public int getIsshow() {
        return isshow;
    }

    public String getCustomclass() {
        return customclass;
    }

    public String getDataurl() {
        return dataurl;
    }

    public String getTreeurl() {
        return treeurl;
    }

    public String getConditionurl() {
        return conditionurl;
    }

    public int getIsdeftab() {
        return isdeftab;
    }

    public String getTaborder() {
        return taborder;
    }

    public String getTabkey() {
        return tabkey;
    }

    public long getTablabel() {
        return tablabel;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public RequestListDimensionEnum getShowdimension() {
        return showdimension;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * Each enum constant is one shared instance, so setting the label here changes what
     * getDefaultLabel returns for every caller until it is set again.
     */
    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }
}
