// Stand-in for the HR service's remote service interface (HrmModuleUndoService); not this product's code.
package com.zalmevel.common.hrm.remote.undo;

import com.zalmevel.common.hrm.dto.undo.HrmModuleUndoResp;

public interface HrmModuleUndoService {
    HrmModuleUndoResp queryUndoConfig(Long userId, String tenantKey);
}
