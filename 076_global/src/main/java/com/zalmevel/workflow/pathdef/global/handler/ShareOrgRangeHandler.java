/*
 * Callback that applies a handling step for one shared-organization range type, using the given
 * parameters.
 */
package com.zalmevel.workflow.pathdef.global.handler;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;

/**
 * @description: 流程分共享组织范围处理类
 **/
public interface ShareOrgRangeHandler {

    void handler(WfpShareOrgRangeTypeEnum type, ShareOrgRangeHandlerParam param);
}
