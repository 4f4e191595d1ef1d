// Stand-in for the platform's ImExecuteRest (com.zalmevel.mc.api.rest); not this product's code.
package com.zalmevel.mc.api.rest;

import com.zalmevel.mc.api.entity.im.ImExecuteResult;
import com.zalmevel.mc.api.entity.im.ImExecuteEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
public interface ImExecuteRest {

    WeaResult<ImExecuteResult> execute(ImExecuteEntity req);
}
