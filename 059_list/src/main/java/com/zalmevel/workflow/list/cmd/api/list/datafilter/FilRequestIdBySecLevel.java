/*
 * Decides, for a batch of request ids, whether the given employee passes a security-level check.
 * execute returns an empty map when no ids are given or when the tenant does not have security
 * levels switched on. Otherwise it loads the requests' base info in one batch call and maps each
 * returned request id to true when the user's level number is less than or equal to the request's.
 */
package com.zalmevel.workflow.list.cmd.api.list.datafilter;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class FilRequestIdBySecLevel extends AbstractCommand<Map<Long, Boolean>> {

    private List<Long> requestIds;

    private Long employeeId;

    private String tenantKey;

    @Autowired
    RequestBaseInfoDao baseInfoDao;

    public FilRequestIdBySecLevel(List<Long> requestIds, Long employeeId, String tenantKey) {
        this.requestIds = requestIds;
        this.employeeId = employeeId;
        this.tenantKey = tenantKey;
    }

    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {

        Map<Long, Boolean> results = new HashMap<>();

        // Null and empty lists both end here, before any user lookup or query.
        if (CollectionUtil.isEmpty(requestIds)) {
            return results;
        }

        // 是否处于租户安全等级开启的版本
        WeaUser user = OrgUtil.getUser(employeeId);
        if (RequestListSecLevelUtil.secLevelFlag4Tenant(tenantKey)) {
            List<RequestBaseInfoEntity> baseInfoEntityList = RequestListBaseDaoUtil.getRequestInfoBatchByIds(requestIds, tenantKey);

            for (RequestBaseInfoEntity baseInfoEntity : baseInfoEntityList) {
                int requestSeclevel = baseInfoEntity.getSecLevel();
                int userSecLevel = RequestListSecLevelUtil.getUserSecLevel(user);

                // Example: user level 2 and request level 3 give true; user level 4 and request
                // level 3 give false. Ids for which the batch call returns no row get no entry in
                // the map.
                results.put(baseInfoEntity.getRequestId(), userSecLevel <= requestSeclevel);
            }
        }

        return results;
    }
}
