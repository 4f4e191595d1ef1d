// Stand-in for the platform's data-source service; not this product's code.
package com.zalmevel.ebuilder.datasource.api.enums;

/** Where a data set's SQL runs; LOGIC is the module's own (logical) database. */
public enum SourceType {
    LOGIC("logic");

    /** the name the callers give the source type by */
    private final String face;

    SourceType(String face) {
        this.face = face;
    }

    public String getFace() {
        return face;
    }
}
