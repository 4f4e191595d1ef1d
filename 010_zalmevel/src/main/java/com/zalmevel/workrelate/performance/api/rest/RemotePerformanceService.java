/*
 * Declares the calls through which other code reaches performance data: KPI settings, scheme names
 * and status, flow details and operators, portal and report lists, batch deletion, ESB-shaped
 * results, linked ids and priority changes. Lookups are keyed either by a tenant key or by a
 * numeric scheme, flow or entity id. Three methods are marked deprecated, and batchDelte has a
 * second overload that adds a source and returns a different result type.
 */
package com.zalmevel.workrelate.performance.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.hr.entity.FlowData;
import com.zalmevel.teams.domain.hr.entity.FlowDataListReq;
import com.zalmevel.teams.domain.hr.entity.FlowSimpleDetail;
import com.zalmevel.teams.domain.hr.entity.base.BaseFlowResRpc;
import com.zalmevel.teams.domain.hr.entity.flow.BatchDeleteFlowResRpc;
import com.zalmevel.teams.domain.hr.entity.flow.FlowBatchDeleteReqRpc;
import com.zalmevel.teams.domain.hr.entity.flow.FlowBatchDeleteResRpc;
import com.zalmevel.teams.domain.hr.entity.flow.FlowPortalListReqRpc;
import com.zalmevel.teams.domain.hr.entity.flow.FlowPortalListResRpc;
import com.zalmevel.teams.domain.hr.entity.report.ReportListReqRpc;
import com.zalmevel.teams.domain.hr.entity.report.ReportListResRpc;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RemotePerformanceService {


    /**
     * Maps string keys to Boolean flags for the given tenant.
     */
    Map<String,Boolean> queryKpiBasicConfig(String tenantKey);


    String getSchemeName(long schemeId);


    FlowSimpleDetail getKpiFlowName(long flowId);


    /**
     * Filter and order are typed Object, so any value compiles and the implementation decides how
     * to read them.
     */
    List<FlowSimpleDetail> getBaseKpiFlows(String tenantKey, List<Long> idList,Object filter,Object order);


    List<Long> queryKpiFlowOperators(long flowId);


    List<Map<String, Object>> getFlowDataList(List<Long> flowIdList,String tenantKey);


    /**
     * The EntityType argument selects which kind of entity the id refers to.
     */
    FlowSimpleDetail getBaseDomainEntity(EntityType entityType,Long entityId);


    FlowData queryFlowData(FlowDataListReq req);


    /**
     * A Boolean wrapper, so an implementation may return null as well as true or false.
     */
    Boolean getSchemeStatus(long schemeId);

    /**
     * 获取芒果考核流程门户列表
     */
    @Deprecated
    BaseFlowResRpc<FlowPortalListResRpc> getPortalList(FlowPortalListReqRpc body);

    /**
     * 获取芒果考核流程报表列表
     */
    @Deprecated
    BaseFlowResRpc<ReportListResRpc> getReportList(ReportListReqRpc body);

    /**
     * 批量删除流程
     */
    @Deprecated
    FlowBatchDeleteResRpc batchDelte(FlowBatchDeleteReqRpc body);

    /**
     * The overload not marked deprecated; the added source string travels with the request, and
     * the result is BatchDeleteFlowResRpc rather than FlowBatchDeleteResRpc.
     */
    BatchDeleteFlowResRpc batchDelte(FlowBatchDeleteReqRpc body, String source);

    /**
     * 获取ESB芒果考核流程门户列表
     */
    WeaResult esbPerformanceList(FlowPortalListReqRpc body);

    /**
     * 获取ESB芒果考核流程报表列表
     */
    WeaResult esbReportList(ReportListReqRpc body);

    /**
     * Takes a model name and tenant key and wraps its answer in a WeaResult.
     */
    WeaResult esbParamBeanRes(String model, String tenantKey);

    /**
     * 查询关联id集合
     * @param id id
     * @param tenantKey 组织key
     * @return 关联id集合
     */
    Set<Long> getSchemeLinkIdList(Long id, String tenantKey);

    /**
     * Returns nothing, so callers get no result back from this call.
     */
    void changePriority(List<Long> idList,String tenantKey);
}
