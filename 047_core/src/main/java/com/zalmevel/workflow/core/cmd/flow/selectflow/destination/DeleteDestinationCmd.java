/*
 * Marks a destination as deleted and then its detail rows, and returns how many rows each step
 * touched. The caller supplies the entity's id. Tenant, node, user, update time and delete type 3
 * are filled in here before the dao calls, so values the caller set for those fields are
 * overwritten.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow.destination;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.SelectFlowDestinationDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除去向
 */
public class DeleteDestinationCmd extends AbstractCommand<Map<String, Object>> {
    private SelectFlowDestinationEntity destinationEntity;
    private RequestUserAuthorityDataEntity userAuth;
    @Autowired
    SelectFlowDestinationDao destinationDao;

    public DeleteDestinationCmd(SelectFlowDestinationEntity destinationEntity, RequestUserAuthorityDataEntity userAuth,WeaUser user) {
        this.destinationEntity = destinationEntity;
        this.userAuth = userAuth;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();

        destinationEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        destinationEntity.setTenantKey(user.getTenantKey());
        destinationEntity.setDeleteType(3);
        destinationEntity.setNodeId(userAuth.getUserCurrentNodeId());
        destinationEntity.setUserId(user.getUserId());

       // Details are deleted only when the header step touched at least one row, so a count of 0
       // leaves detailCount at 0.
       int count = destinationDao.deleteDestination(destinationEntity);
        int detailCount = 0;
       if(count>0){
           detailCount = destinationDao.deleteDestinationDetail(destinationEntity);
       }


        apiData.put("id",destinationEntity.getId());
        apiData.put("count",count);
        apiData.put("detailCount",detailCount);
        // result is true even when count is 0, so callers must read count to know whether anything
        // was deleted.
        apiData.put("result",true);

        return apiData;
    }
}
