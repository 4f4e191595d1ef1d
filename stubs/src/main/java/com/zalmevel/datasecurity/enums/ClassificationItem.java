// Stand-in for the data security service's kinds of classified items; not this product's code.
package com.zalmevel.datasecurity.enums;

public enum ClassificationItem {
    FILE
}
