/*
 * Implements RemotePerformanceService with fixed answers that ignore every argument. Fifteen
 * methods return null, queryFlowData and getSchemeLinkIdList return a newly built empty object,
 * and changePriority does nothing. No state is shared between calls and no call order matters, so
 * any caller given this class must cope with null results.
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

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultRemotePerformanceService implements RemotePerformanceService{


    /**
     * Returns null rather than an empty map, so a caller that calls get on the result throws
     * NullPointerException.
     */
    @Override
    public Map<String, Boolean> queryKpiBasicConfig(String tenantKey) {
        return null;
    }

    @Override
    public String getSchemeName(long schemeId) {
        return null;
    }

    @Override
    public FlowSimpleDetail getKpiFlowName(long flowId) {
        return null;
    }

    /**
     * The filter and order arguments are never read; the result is null whatever list of ids is
     * passed.
     */
    @Override
    public List<FlowSimpleDetail> getBaseKpiFlows(String tenantKey, List<Long> idList, Object filter, Object order) {
        return null;
    }

    @Override
    public List<Long> queryKpiFlowOperators(long flowId) {
        return null;
    }

    @Override
    public FlowSimpleDetail getBaseDomainEntity(EntityType entityType, Long id) {
        return null;
    }

    /**
     * A new FlowData is built on each call, so a caller may change the returned object without
     * affecting later calls, and needs no null check here.
     */
    @Override
    public FlowData queryFlowData(FlowDataListReq req) {
        return new FlowData();
    }

    /**
     * The Boolean result is null, so unboxing it into a primitive boolean throws
     * NullPointerException.
     */
    @Override
    public Boolean getSchemeStatus(long schemeId) {
        return null;
    }

    @Override
    public BaseFlowResRpc<FlowPortalListResRpc> getPortalList(FlowPortalListReqRpc body) {
        return null;
    }

    @Override
    public BaseFlowResRpc<ReportListResRpc> getReportList(ReportListReqRpc body) {
        return null;
    }

    @Override
    public FlowBatchDeleteResRpc batchDelte(FlowBatchDeleteReqRpc body) {
        return null;
    }

    /**
     * This overload also returns null; the source argument does not change the outcome.
     */
    @Override
    public BatchDeleteFlowResRpc batchDelte(FlowBatchDeleteReqRpc body, String source) {
        return null;
    }

    @Override
    public WeaResult esbPerformanceList(FlowPortalListReqRpc body) {
        return null;
    }

    @Override
    public WeaResult esbReportList(ReportListReqRpc body) {
        return null;
    }

    @Override
    public WeaResult esbParamBeanRes(String model, String tenantKey) {
        return null;
    }

    @Override
    public List<Map<String, Object>> getFlowDataList(List<Long> ids, String tenantKey) {
        return null;
    }

    /**
     * Returns a fresh mutable HashSet each time, so callers can iterate or add to it without a
     * null check and without touching another caller's set.
     */
    @Override
    public Set<Long> getSchemeLinkIdList(Long id, String tenantKey) {
        return new HashSet<>();
    }

    /**
     * The id list and tenant key are not read, and nothing is changed.
     */
    @Override
    public void changePriority(List<Long> idList, String tenantKey) {

    }
}
