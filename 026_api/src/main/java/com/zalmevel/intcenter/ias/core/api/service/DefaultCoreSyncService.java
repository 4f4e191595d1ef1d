/*
 * Implements the sync contract with methods that each return null, including both sync calls, so
 * no WeaResult is ever produced.
 */
package com.zalmevel.intcenter.ias.core.api.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.intcenter.ias.core.api.model.CoreSyncRequest;
import com.zalmevel.intcenter.ias.core.api.model.EsbCoreSyncRequest;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataReq;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataResp;

public class DefaultCoreSyncService implements CoreSyncService {
    @Override
    public WeaResult<Boolean> doSync(CoreSyncRequest req) {
        // Null, not a WeaResult, so result checks must guard for null first.
        return null;
    }

    @Override
    public WeaResult<Boolean> doSyncByEsb(EsbCoreSyncRequest req) {
        return null;
    }

    @Override
    public QueryMetadataResp queryMetadata(QueryMetadataReq req) {
        // Null for any metadata request.
        return null;
    }
}
