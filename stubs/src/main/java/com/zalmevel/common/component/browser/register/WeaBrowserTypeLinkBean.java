// Stand-in for the platform's browser registration entry; not this product's code.
package com.zalmevel.common.component.browser.register;

/** One registered browser: its type and the class that serves it. */
public class WeaBrowserTypeLinkBean {
    private String type;
    private Class<?> clazz;

    public WeaBrowserTypeLinkBean() {
    }

    public WeaBrowserTypeLinkBean(String type, Class<?> clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Class<?> getClazz() { return clazz; }
    public void setClazz(Class<?> clazz) { this.clazz = clazz; }
}
