// Stand-in for the platform's DocOptType (com.zalmevel.common.mybatis.permission.external.entity); not this product's code.
package com.zalmevel.common.mybatis.permission.external.entity;

public enum DocOptType {
    view, edit, download, console;
}
