// Stand-in for the platform's kinds of data right; not this product's code.
package com.zalmevel.cusapp.entity;

public enum DataRightType {
    VIEW, SYS_VIEW
}
