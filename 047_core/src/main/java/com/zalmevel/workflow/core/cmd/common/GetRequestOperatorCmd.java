/*
 * Lists every operator record of a request for the user's tenant, copies each one into an
 * OperatePAEntity, and returns the list as the data of a RequestOperationResultEntity. The
 * constructor takes a primitive long id, so a request id is always present, but a user is required
 * for the tenant key.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.openApi.OperatePAEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestOperatorCmd extends AbstractCommand<RequestOperationResultEntity> {

    @Autowired
    OperateDao operateDao;
    long requestId;
    public GetRequestOperatorCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity<List> data = new RequestOperationResultEntity();
        // The tenant comes from the user, so a null user fails here.
        List<OperateEntity> allOperatedByRequestId = operateDao.findAllOperatedByRequestId(requestId, user.getTenantKey());
        List<OperatePAEntity> operatePAEntities = new ArrayList<>();
        for (OperateEntity operateEntity : allOperatedByRequestId) {
            OperatePAEntity operatePAEntity = new OperatePAEntity();
            // Spring copies the properties that match by name and type; OperateEntity fields that
            // OperatePAEntity lacks are dropped.
            BeanUtils.copyProperties(operateEntity, operatePAEntity);
            operatePAEntities.add(operatePAEntity);
        }
        // An empty DAO result still yields a result object holding an empty list.
        data.setData(operatePAEntities);
        return data;
    }
}
