// Stand-in for the platform's kinds of right target; not this product's code.
package com.zalmevel.cusapp.entity;

public enum DataTargetType {
    user, role
}
