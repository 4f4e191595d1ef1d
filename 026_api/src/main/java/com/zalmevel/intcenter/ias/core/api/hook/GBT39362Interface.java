/*
 * Single-method hook contract: implementations take a GBT39362DoPushRequest naming a package file
 * and return a WeaResult wrapping a string-keyed map.
 */
package com.zalmevel.intcenter.ias.core.api.hook;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.intcenter.ias.core.api.hook.dto.GBT39362DoPushRequest;

import java.util.Map;

/**
 * 推送pkg包数据的hook
 */
public interface GBT39362Interface {

    WeaResult<Map<String, Object>> doPush(GBT39362DoPushRequest doPushRequest);

}
