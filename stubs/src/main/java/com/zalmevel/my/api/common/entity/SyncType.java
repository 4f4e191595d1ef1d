// Stand-in for the platform's "my" module sync kind; not this product's code.
package com.zalmevel.my.api.common.entity;

/** What a sync call does with the entries it carries. */
public enum SyncType {
    ADD,
    UPDATE,
    DELETE
}
