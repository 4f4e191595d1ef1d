/*
 * Describes the fixed columns of the share tab list. Each constant holds a numeric key, a width
 * string, a label id, a data key, a component key, a sort key, a hidden flag and a Chinese column
 * name.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

public enum ShareTabListSystemColumnEnum {

    /**
     * The arguments after the label id run in the order dataIndex, comKey, orderkey. For
     * SHARE_TYPE that gives dataIndex "shareType", comKey "shareTypeSpan" and orderkey "user".
     */
    ObJ_TYPE(-5,"15%",58261L,"objTypeSpan","objTypeSpan","objType",false,"对象类型"),
    OBJ_VALUE(-10,"25%",56359L,"objValueSpan","objValueSpan","objValue",false,"对象"),
    /**
     * SHARE_NODE also uses key -30, so the key alone does not pick out one column.
     */
    SAFE_LEVEL(-30,"15%",58949L,"safeLevel","safeLevel","",false,"安全级别"),
    SHARE_TYPE(-15,"15%",58889L,"shareType","shareTypeSpan","user",false,"共享类型"),
    USER_ID(-20,"15%",58890L,"shareUserSpan","shareUserSpan","user",false,"共享添加人"),
    VIEW_SIGN(-25,"15%",102079L,"canViewSign","canViewSign","",false,"可查看意见及评论"),
    SHARE_NODE(-30,"15%",18171L,"shareNodeName","shareNodeName","",false,"所属节点"),

    ;
    private int key;
    private String width;

    private long labelid;

    private String dataIndex;

    private String comKey;

    private String orderkey;

    private boolean hide;

    private String columnName;

    /**
     * Fields are assigned in a different order from the parameters, which changes nothing because
     * each field is set once from its own parameter.
     */
    ShareTabListSystemColumnEnum(int key, String width, long labelid,String dataIndex,String comKey,String orderkey,boolean hide,String columnName) {
        this.key = key;
        this.width = width;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.orderkey = orderkey;
        this.hide = hide;
        this.comKey = comKey;
        this.columnName = columnName;
    }


    public int getKey() {
        return key;
    }

    public String getWidth() {
        return width;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public String getOrderkey() {
        return orderkey;
    }

    public boolean isHide() {
        return hide;
    }
    public String getColumnName() {
        return columnName;
    }

    public String getComKey() {
        return comKey;
    }
}
