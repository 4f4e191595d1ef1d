// Stand-in for the platform's form ownership type; not this product's code.
package com.zalmevel.common.form.metadata;

public enum FormType {
    company,
    personal,
    cloud;

    /** The type's description (its name). */
    public String getDescription() {
        return name();
    }
}
