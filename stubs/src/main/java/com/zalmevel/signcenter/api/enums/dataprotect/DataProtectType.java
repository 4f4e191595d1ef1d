// Stand-in for the sign center's data protect types; not this product's code.
package com.zalmevel.signcenter.api.enums.dataprotect;

/** How the sign center protects (keeps evidence of) the data: by its digest, or the full data. */
public enum DataProtectType {

    DIGEST(0, "摘要存证"),

    ORIGINAL(1, "原文存证");

    private final int id;
    private final String name;

    DataProtectType(int id, String name) {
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
