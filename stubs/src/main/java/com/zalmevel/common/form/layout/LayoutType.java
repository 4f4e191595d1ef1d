// Stand-in for the platform's LayoutType (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

public enum LayoutType {
    pc, mobile
}
