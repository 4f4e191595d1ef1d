// Stand-in for the platform ESB service's component (event) types; not this product's code.
package com.zalmevel.esb.base.enums;

/** The kind of component that triggers an ESB flow; value is the event type sent with the trigger. */
public enum ComponentType {
    APPROVETRIGGER("ApproveTrigger");

    private final String value;

    ComponentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
