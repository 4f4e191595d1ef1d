// Stand-in for the platform ESB's parameter data kinds; not this product's code.
package com.zalmevel.esb.base.enums;

/** What an action flow parameter carries: an attribute (a value of the record). */
public enum DataType {
    ATTRIBUTE
}
