// Stand-in for the platform ESB's parameter value types; not this product's code.
package com.zalmevel.esb.base.enums;

/** The value type of an action flow parameter. */
public enum ParamType {
    STRING,
    JSON
}
