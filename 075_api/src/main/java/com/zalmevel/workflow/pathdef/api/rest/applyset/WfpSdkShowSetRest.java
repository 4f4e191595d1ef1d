/*
 * Pairs a read of an application's SDK icon display setting with a toggle that switches that
 * setting on or off.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * @ClassName WfpSdkShowSetRest
 * @Description 流程发起完归档后，是否在流程表单右上角显示SDK图标设置
 **/
public interface WfpSdkShowSetRest {

    public WfpSdkShowSetRpcDTO getSdkShowSetInfo(long applyId);

    /**
     * Takes the target state and the acting user and reports the outcome as a boolean.
     */
    public boolean changeEnableSdkShowSet(boolean enable , WeaUser weaUser);
}
