/*
 * Looks up one request's indexed document in the remote search service by request id and returns
 * its stored source fields as a map. The constructor stores the id, tenant key, params and user.
 * execute resolves the tenant, builds a one-row WORKFLOW query with a single MUST equality on
 * requestId and calls quickSearch. It returns the first source entry, or an empty map when nothing
 * matches.
 */
package com.zalmevel.workflow.list.cmd.es;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.esearch.search.api.rest.ESRemoteSearchRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class getEsDataByIdCmd extends AbstractCommand<Map<String, Object>> {
    private Logger logger = LoggerFactory.getLogger(getEsDataByIdCmd.class);
    private Long requestId;

    private String tenantKey;
    @RpcReference
    private ESRemoteSearchRest esRemoteSearchRest;

    public getEsDataByIdCmd(Long requestId, String tenantKey, Map<String, Object> params, WeaUser user){
        this.user = user;
        this.params = params;
        this.tenantKey = tenantKey;
        this.requestId = requestId;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Tenant precedence runs: the constructor's non-empty key, else params' tenantKey via
        // null2String, else the user's key, else an empty string. Example: an empty field with
        // params {tenantKey: t1} resolves to t1 even when a user is present.
        String tenantKey = !StringUtils.isEmpty(this.tenantKey) ? this.tenantKey : params.containsKey("tenantKey") ? DataTransUtil.null2String(params.get("tenantKey")) : user != null ? user.getTenantKey() : "";
        DocSearchSearchEntity searchEntity = new DocSearchSearchEntity();
        searchEntity.setFilterCondition(Optional.ofNullable(searchEntity.getFilterCondition()).orElse(new HashMap<>()));
        searchEntity.getFilterCondition().put(QueryConditionRelationEnum.MUST, new ArrayList<>());
        searchEntity.setSearchModule("WORKFLOW");
        searchEntity.setSource(true);
        // Only the first hit is read, so one row on page 1 is requested. Source is enabled because
        // the result is taken from getSource().
        searchEntity.setPageSize(1);
        searchEntity.setPageNo(1);
        // When no tenant resolves, the entity's tenant is left unset.
        if(!StringUtils.isEmpty(tenantKey)){
            searchEntity.setTenantKey(tenantKey);
        }
        List<BaseConditionEntity> mustList = Arrays.asList(
                new BaseConditionEntity("requestId", Collections.singletonList(requestId), QueryOpertorEnum.EQ)
        );

        WeaResult<DocSearchResultEntity> searchRes = null;
        // The filter sent holds only this MUST list, which replaces the map set on the entity
        // earlier.
        Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition = new HashMap<>();
        searchCondition.put(QueryConditionRelationEnum.MUST, mustList);
        searchEntity.setFilterCondition(searchCondition);
        searchRes = esRemoteSearchRest.quickSearch(searchEntity);
        Map<String, Object> result = new HashMap<>();
        // Null data or an empty source list leaves the empty map. Otherwise only the first entry
        // is cast and returned, so any further hits are ignored.
        if(searchRes.getData() != null && !CollectionUtils.isEmpty(searchRes.getData().getSource())){
            result = (Map<String, Object>) searchRes.getData().getSource().get(0);
        }
        return result;
    }
}
