// Stand-in for the data security service's second-verification kinds; not this product's code.
package com.zalmevel.datasecurity.enums;

/** A way to verify the user a second time; the id is the option id shown in the settings. */
public enum SecondAuthType {
    PASSWORD("1", "登录密码"),
    SMS("2", "短信验证码");

    private final String id;
    private final String name;

    SecondAuthType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
