/*
 * Lists the two request implementations WeaHttpUtil can choose between.
 */
package com.zalmevel.common.util.http;

/**
 * 请求的http类型
 */
public enum WeaHttpType {
    HUTOOL,
    APACHE
}
