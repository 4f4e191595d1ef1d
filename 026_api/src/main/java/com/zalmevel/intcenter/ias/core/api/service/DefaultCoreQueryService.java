/*
 * Implements the query contract with methods that return null for every request, so callers using
 * this class must handle a null result.
 */
package com.zalmevel.intcenter.ias.core.api.service;

import com.zalmevel.intcenter.ias.core.api.model.GetWfOutDataModelReq;
import com.zalmevel.intcenter.ias.core.api.model.GetWfOutDataModelResp;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataReq;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataResp;
import com.zalmevel.intcenter.ias.core.api.model.QueryWfMetadataReq;
import com.zalmevel.intcenter.ias.core.api.model.QueryWfMetadataResp;

import java.util.List;

public class DefaultCoreQueryService implements CoreQueryService {
    @Deprecated
    @Override
    public List<QueryMetadataResp> queryMetadata(QueryMetadataReq req) {
        // This returns null rather than an empty list, so iterate only after a null check.
        return null;
    }

    @Override
    public QueryWfMetadataResp queryWfMetadata(QueryWfMetadataReq req) {
        return null;
    }

    @Override
    public GetWfOutDataModelResp getWfOutDataModelForESB(GetWfOutDataModelReq req) {
        // Null regardless of the type number in the request.
        return null;
    }
}
