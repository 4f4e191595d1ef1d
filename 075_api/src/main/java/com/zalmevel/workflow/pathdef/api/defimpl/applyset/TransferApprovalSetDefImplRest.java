/*
 * Implements WfpTransferSetRest with fixed answers: each method ignores its arguments and returns
 * null, so no approval-handle settings, flow settings or result wrapper ever reaches the caller.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.applyset;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

/**
 * 转审设置默认实现
 */
public class TransferApprovalSetDefImplRest implements WfpTransferSetRest {
    @Override
    public WfpApprovalHandleSetEntity getApprovalHandlerSetInfo(WeaUser user) {
        return null;
    }

    @Override
    public WfpFlowSetEntity getFlowSetInfo(long userId) {
        return null;
    }

    /**
     * Returns a null reference, not a WeaResult holding false, so callers must null-check before
     * unwrapping it.
     */
    public WeaResult<Boolean> belongInterveneRange(WeaUser user) {
        return null;
    }
}
