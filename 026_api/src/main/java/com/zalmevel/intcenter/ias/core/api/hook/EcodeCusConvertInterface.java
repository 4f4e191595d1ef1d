/*
 * Single-method hook contract: implementations take an EcodeCusConvertRequest and return a
 * WeaResult wrapping an untyped Object value.
 */
package com.zalmevel.intcenter.ias.core.api.hook;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.intcenter.ias.core.api.hook.dto.EcodeCusConvertRequest;

/**
 * <p>将中台的字段以标识值的方式传递给hook方法，hook返回要填充的显示值</p>
 */
public interface EcodeCusConvertInterface {

    WeaResult<Object> doConvert(EcodeCusConvertRequest convertRequest);

}
