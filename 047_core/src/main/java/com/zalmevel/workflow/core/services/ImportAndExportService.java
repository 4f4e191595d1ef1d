/*
 * Declares two overloads that return the operation result for a new request after an import, given
 * an import id and user; both may throw.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

public interface ImportAndExportService {
    /**
     * Deprecated; the overload below also accepts an extension parameter map.
     */
    @Deprecated
    RequestOperationResultEntity getNewRequestIdAfterImport(long importId, WeaUser currentUser) throws Exception;

    RequestOperationResultEntity getNewRequestIdAfterImport(long importId, Map<String, Object> extendParam, WeaUser currentUser) throws Exception;

}
