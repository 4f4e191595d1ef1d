/*
 * Validates and saves a new destination with its detail rows, then returns the generated ids. The
 * caller's entity gets creator, tenant, workflow, node and user values from the user and the
 * authority data, plus a fresh id and one shared timestamp. Each detail row in its tradition data
 * is stamped to point at that id. The header and then the details are passed to the dao, and a map
 * with id, detailIds and result is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow.destination;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.SelectFlowDestinationDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationDetailEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;

import dm.jdbc.util.IDGenerator;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 新增去向
 */
public class AddDestinationCmd extends AbstractCommand<Map<String, Object>> {
    private RequestUserAuthorityDataEntity userAuth;
    private SelectFlowDestinationEntity destinationEntity;
    @Autowired
	SelectFlowDestinationDao destinationDao;

    public AddDestinationCmd(RequestUserAuthorityDataEntity userAuth, SelectFlowDestinationEntity destinationEntity,WeaUser user) {
        this.userAuth = userAuth;
        this.destinationEntity = destinationEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        //校验
        if(StringUtils.isEmpty(destinationEntity.getDestinationName())){
            // StringUtils.isEmpty rejects only null and the empty string, so a name made only of
            // spaces passes this check.
            throw new RuntimeException("去向名称不允许为空!");
        }
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        //赋值
        destinationEntity.setCreator(user.getUserId());
        // New headers and their detail rows are all written with delete type 0 by this command.
        destinationEntity.setDeleteType(0);
        destinationEntity.setTenantKey(user.getTenantKey());
        destinationEntity.setWorkflowId(userAuth.getWorkflowId());
        // The node comes from the user's current node in the authority data, not from the entity
        // the caller sent.
        destinationEntity.setNodeId(userAuth.getUserCurrentNodeId());
        destinationEntity.setUserId(user.getUserId());

        // The id is generated before the details are processed so that each detail can carry it as
        // destinationId.
        long destinationId = IDGenerator.generate();
        destinationEntity.setId(destinationId);
        destinationEntity.setCreateTime(currentDate);

       // The list stays empty when tradition data is null or empty, and it is still passed to the
       // dao below.
       List<SelectFlowDestinationDetailEntity> addDetails = new ArrayList<>();
       if(!CollectionUtils.isEmpty(destinationEntity.getTraditionData())){
           for (SelectFlowDestinationDetailEntity destinationDetail : destinationEntity.getTraditionData()) {
               // Rows are changed in place, so the caller's tradition list ends up holding the
               // same ids that are returned in detailIds.
               destinationDetail.setId(IDGenerator.generate());
               destinationDetail.setDestinationId(destinationId);
               destinationDetail.setCreateTime(currentDate);
               destinationDetail.setCreator(user.getUserId());
               destinationDetail.setDeleteType(0);
               destinationDetail.setTenantKey(user.getTenantKey());
           }
           addDetails.addAll(destinationEntity.getTraditionData());
       }


        //保存
       destinationDao.addDestination(destinationEntity);

       // Details are saved after the header whose id they reference.
       destinationDao.addDestinationDetail(addDetails);

        apiData.put("id",destinationId);
        // The ids are collected into a set, so detailIds has no order; for two details it holds
        // their two generated ids in either order.
        apiData.put("detailIds",addDetails.stream()
                .map(detail-> detail.getId())
                .collect(Collectors.toSet()));
        // result is true whenever the method returns, because failures surface as exceptions.
        apiData.put("result",true);

        return apiData;
    }
}
