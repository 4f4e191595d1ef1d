/*
 * Names the parts of an HTTP request a value can belong to (params, header, body, url), each with
 * a numeric id and a display name. getGroup looks a constant up by that id.
 */
package com.zalmevel.workflow.pathdef.externalform.constant;

public enum RequestGroupEnum {

    /**
     * 参数
     */
    PARAMS(0, "Params"),

    /**
     * header，请求头
     */
    HEADER(1,  "Header"),

    /**
     * 请求体
     */
    BODY(2, "Body"),

    /**
     * url
     */
    URL(2, "Url");

    private int id;
    private String name;

    RequestGroupEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName(){return name;}

    /**
     * Compares ids in declaration order and returns the first constant that matches, so when
     * several constants share an id, only the earliest one is found. Returns null when nothing
     * matches.
     */
    public static RequestGroupEnum getGroup(int id) {
        for (RequestGroupEnum value : RequestGroupEnum.values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }
}
