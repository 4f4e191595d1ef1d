package com.zalmevel.workrelate.plan.api.rest;

import com.zalmevel.esearch.data.api.annotation.ESearchModuleRegister;
import com.zalmevel.esearch.data.api.service.ESearchDataService;

/**
 * <p>Title: RemotePlanESearchService.java</p>
 *
 * <p>Description: RemotePlanESearchService.java</p>
 *
 */
@ESearchModuleRegister(tenantKey = "all_teams", moduleKey = "workreport", queues = {"workreport_base_fullsearch"})
public interface RemotePlanESearchService extends ESearchDataService {

}
