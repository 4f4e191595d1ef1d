/*
 * Declares sync operations, one for a general sync request and one for an ESB sync request, each
 * returning a WeaResult that wraps a Boolean. It also declares a metadata lookup that returns a
 * single response.
 */
package com.zalmevel.intcenter.ias.core.api.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.intcenter.ias.core.api.model.CoreSyncRequest;
import com.zalmevel.intcenter.ias.core.api.model.EsbCoreSyncRequest;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataReq;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataResp;

public interface CoreSyncService {

    /**
     * 同步数据
     */
    WeaResult<Boolean> doSync(CoreSyncRequest req);

    /**
     * 通过ESB同步数据
     */
    WeaResult<Boolean> doSyncByEsb(EsbCoreSyncRequest req);

    /**
     * 获取元数据信息
     */
    QueryMetadataResp queryMetadata(QueryMetadataReq req);

}
