/*
 * Serves request list data and per-entry counts for portal views, each through commands on the
 * inherited executor. A list fetch runs the data command and then a separate count command with
 * the same parameters, storing the count as the total. A count request evaluates each parameter
 * entry on its own and collects one result per usable entry.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.entity.list.portal.PortalCountEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.portal.listcount.DefaultPortalRequestListCountCmd;
import com.zalmevel.workflow.list.cmd.portal.listdata.DefaultPortalRequestListDataCmd;
import com.zalmevel.workflow.list.services.PortalRequestListDataService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

public class PortalRequestListDataServiceImpl extends WeaService implements PortalRequestListDataService {
    @Override
    public PortalRequestListResultEntity<PortalRequestListDataEntity> getPortalRequestListData(PortalRequestListParamEntity portalListParam){
        // The total comes from a second query rather than from the fetched page, so it counts
        // every matching request, not just the rows returned.
        PortalRequestListResultEntity<PortalRequestListDataEntity> portalRequestListResult = commandExecutor.execute(new DefaultPortalRequestListDataCmd(portalListParam, user));
        Long total = commandExecutor.execute(new DefaultPortalRequestListCountCmd(portalListParam,user));
        portalRequestListResult.setTotal(total);
        return portalRequestListResult;
    }

    @Override
    public List<PortalCountEntity> getPortalRequestListCount(List<PortalRequestListParamEntity> portalListParams){
        // A null or empty parameter list returns null rather than an empty list.
        if(!CollectionUtils.isEmpty(portalListParams)){
            List<PortalCountEntity> results=new ArrayList<>();
            for(PortalRequestListParamEntity paramEntity:portalListParams){
                // Every entry must carry a filter param, since its type is read without a null
                // check.
                String type = paramEntity.getFilterParam().getType();
                String countType = paramEntity.getCountType();
                // Entries missing either the type or the count type are skipped, so the result can
                // hold fewer entries than the input.
                if(StringUtils.isNotEmpty(type) && !StringUtils.isEmpty(countType)) {
                    if(countType.equals(FlowCenterCountTypeEnum.SHOW_NO.getId())){
                        // -1 marks a count that is not shown, and no count query runs for it.
                        results.add(new PortalCountEntity(type,-1l));
                    }else{
                        Long count = commandExecutor.execute(new DefaultPortalRequestListCountCmd(paramEntity, user));
                        // Unboxing the command's result requires it to be non-null.
                        results.add(new PortalCountEntity(type,count.longValue()));
                    }
                }
            }
            return results;
        }
        return null;
    }
}
