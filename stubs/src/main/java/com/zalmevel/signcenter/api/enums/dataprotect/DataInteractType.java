// Stand-in for the sign center's data interact types; not this product's code.
package com.zalmevel.signcenter.api.enums.dataprotect;

/** How the data reaches the sign center: right away (synchronous) or queued (asynchronous). */
public enum DataInteractType {

    SYNC(0, "同步"),

    ASYNC(1, "异步");

    private final int id;
    private final String name;

    DataInteractType(int id, String name) {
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
