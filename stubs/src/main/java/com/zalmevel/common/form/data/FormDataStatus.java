// Stand-in for the platform's FormDataStatus (com.zalmevel.common.form.data); not this product's code.
package com.zalmevel.common.form.data;

public enum FormDataStatus {
    ;

    public String getDescription() {
        return name();
    }
}
