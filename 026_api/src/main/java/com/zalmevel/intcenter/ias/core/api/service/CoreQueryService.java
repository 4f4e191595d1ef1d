/*
 * Declares query operations that each map a request model to a response model. There is a
 * deprecated metadata lookup that returns a list, a workflow metadata lookup that returns one
 * object, and an output-parameter detail lookup named for ESB use.
 */
package com.zalmevel.intcenter.ias.core.api.service;

import com.zalmevel.intcenter.ias.core.api.model.GetWfOutDataModelReq;
import com.zalmevel.intcenter.ias.core.api.model.GetWfOutDataModelResp;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataReq;
import com.zalmevel.intcenter.ias.core.api.model.QueryMetadataResp;
import com.zalmevel.intcenter.ias.core.api.model.QueryWfMetadataReq;
import com.zalmevel.intcenter.ias.core.api.model.QueryWfMetadataResp;

import java.util.List;

public interface CoreQueryService {

    /**
     * 获取元数据信息
     */
    @Deprecated
    List<QueryMetadataResp> queryMetadata(QueryMetadataReq req);

    /**
     * 获取元数据信息
     */
    QueryWfMetadataResp queryWfMetadata(QueryWfMetadataReq req);
    /*==================================*/
    /*========= 出参相关API =============*/
    /*==================================*/

    /**
     * 根据出参类型编号，获取出参明细
     */
    GetWfOutDataModelResp getWfOutDataModelForESB(GetWfOutDataModelReq req);

}
