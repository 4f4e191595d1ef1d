package com.zalmevel.workflow.pathdef.externalform.constant;

/**
 * 连接器接口返回值分组（响应头、响应体），与 RequestGroupEnum 对应
 */
public enum ResponseGroupEnum {

    /**
     * header，响应头
     */
    HEADER(0, "Header"),

    /**
     * 响应体
     */
    BODY(1, "Body");

    private int id;
    private String name;

    ResponseGroupEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
