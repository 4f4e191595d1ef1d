/*
 * Answers every supervise permission request with null instead of a per-id map, so callers must
 * null-check before looking up any id.
 */
package com.zalmevel.workflow.list.api.defimpl.right;

import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.list.api.rest.right.WflRequestSuperviseRest;

import java.util.Map;

public class WflRequestSuperviseDefImplRest implements WflRequestSuperviseRest {


    @Override
    public Map<Long, Boolean> getSupervisePermission(SupervisePermissionReqDto reqDto) {
        return null;
    }
}
