/*
 * Defines the three connector actions, each with a numeric id, a Chinese description, a label id
 * (-1 for all three), a relative request path and an HTTP method (POST for all three). The paths
 * match the endpoints in ExternalFormPublicAction. getAction turns an id back into its constant.
 */
package com.zalmevel.workflow.pathdef.externalform.constant;

public enum ConnectorActionEnum {

    GET_TOKEN(0, "获取token", -1,"/getToken","POST"),

    GET_FILEDS(1, "获取字段信息", -1,"/getFormFields","POST"),

    GET_FILEDS_VALUE(2, "获取字段值", -1,"/getFormFieldValue","POST");

    private int id;

    private String desc;

    private int labelId;

    private String url;

    private String method;

    ConnectorActionEnum(int id, String desc, int labelId,String url, String method) {
        this.id = id;
        this.desc = desc;
        this.labelId = labelId;
        this.url = url;
        this.method = method;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getUrl(){return url;}

    public String getMethod(){return method;}

    /**
     * Scans values() in declaration order and returns the first constant whose id matches. For
     * example, getAction(1) gives GET_FILEDS, and any id outside 0–2 gives null, so callers must
     * handle a null result.
     */
    public static ConnectorActionEnum getAction(int id) {
        for (ConnectorActionEnum value : ConnectorActionEnum.values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }
}
