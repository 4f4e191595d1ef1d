/*
 * Serves tenant-scoped finance list queries: one returns a count and the other a page of finance
 * entities. Both methods pack the same six arguments under the same map keys and run a command
 * through the inherited command executor. A count call and a data call made with the same
 * arguments therefore hand their commands equivalent parameters. An empty tenant key
 * short-circuits both methods before any command is built.
 */
package com.zalmevel.workflow.list.api.rest.impl.listData;
import org.springframework.stereotype.Service;

import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.dto.list.listdata.WflFinanceDataQueryDto;
import com.zalmevel.workflow.common.entity.finance.WflFinanceEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.api.rest.listData.WflListOfFinanceRest;
import com.zalmevel.workflow.list.cmd.api.list.listDataOfAllTenant.GetTenantListCountByWfCmd;
import com.zalmevel.workflow.list.cmd.api.list.listDataOfAllTenant.GetTenantListDataByWfCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service("workflowList_WflListOfFinanceRest")
public class WflListOfFinanceRestImpl extends WeaService implements WflListOfFinanceRest {

    @Override
    public int getWfListCountByFields(List<WflFinanceDataQueryDto> wflFinanceDataQueryParam, String tenantKey, long userId, int pageSize, int pageNo, String keywords) {
        // With no tenant key there is nothing to count, so 0 is returned without executing the
        // command.
        if (StringUtils.isEmpty(tenantKey)) {
            return 0;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("wflFinanceDataQueryParam", wflFinanceDataQueryParam);
        params.put("tenantKey", tenantKey);
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("keywords", keywords);
        // The executor's result is cast to int, so the command must yield a numeric value here.
        return (int) this.commandExecutor.execute(new GetTenantListCountByWfCmd(params));
    }

    @Override
    public List<WflFinanceEntity> getWfListDataByFields(List<WflFinanceDataQueryDto> wflFinanceDataQueryParam, String tenantKey, long userId, int pageSize, int pageNo, String keywords) {
        // This method returns null rather than an empty list on a missing tenant key, so callers
        // must null-check the result.
        if (StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("wflFinanceDataQueryParam", wflFinanceDataQueryParam);
        params.put("tenantKey", tenantKey);
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("keywords", keywords);
        return this.commandExecutor.execute(new GetTenantListDataByWfCmd(params));
    }
}
