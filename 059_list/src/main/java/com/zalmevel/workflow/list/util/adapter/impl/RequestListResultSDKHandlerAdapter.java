/*
 * Converts list-query rows into SDK list-info entities for a user, with one entity per input row
 * in the same order. Before the loop, current node names and creator names are each looked up once
 * for the whole batch, so each row only reads from the two maps. Each row's own handling user is
 * loaded through OrgUtil, and that user's language and tenant pick the flow-status text. The
 * two-argument handleResult calls the three-argument one with a new RequestListResultDataDto,
 * which the conversion does not read.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListInfoSDKEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.adapter.RequestListResultHandleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RequestListResultSDKHandlerAdapter implements RequestListResultHandleAdapter<List<RequestListInfoSDKEntity>> {

    @Override
    public List<RequestListInfoSDKEntity> handleResult(List<RequestListDataApiEntity> voEntityList, WeaUser user) {
        return this.handleResult(voEntityList, new RequestListResultDataDto(), user);
    }

    @Override
    public List<RequestListInfoSDKEntity> handleResult(List<RequestListDataApiEntity> voEntityList, RequestListResultDataDto resultDataDto, WeaUser user) {
        // Sized to the input, since every row adds exactly one entity.
        List<RequestListInfoSDKEntity> sdkInfoEntityList = new ArrayList<>(voEntityList.size());
        List<Long> requestIdList = voEntityList.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        // Zero creator ids are collected here as well; only the per-row check below skips them.
        List<Long> creatorList = voEntityList.stream().map(RequestListDataEntity::getCreator).collect(Collectors.toList());

        // Keyed by request id; a request with no entry gets a null current node.
        Map<Long, String> currentNodeNameMap = RequestListDataUtil.getCurrentNodeNameMap(requestIdList, user);
        Map<Long, String> userNameMap = RequestListDataUtil.getUserNameMap(creatorList);

        for (RequestListDataApiEntity voEntity : voEntityList) {
            // This is the user recorded on the row, not the caller's user. Its id and name go into
            // the entity, and its language and tenant choose the status text below.
            WeaUser voUser = OrgUtil.getUser(voEntity.getUserid());
            RequestListInfoSDKEntity sdkListInfo = new RequestListInfoSDKEntity(voEntity.getCid(), voEntity.getIsremark(), voEntity.getNodeid(),
                    voEntity.getPreisremark(), voEntity.getRequestid(), voEntity.getRequestlevel(), voEntity.getRequestmark(), voEntity.getRequestname(),
                    voUser.getUserId(), voUser.getUserName());

            sdkListInfo.setWorkflowid(voEntity.getWorkflowid());
            // A creator of 0 counts as no creator, so creatorId and creatorName stay unset.
            if(voEntity.getCreator() != 0L){
                sdkListInfo.setCreatorId(voEntity.getCreator());
                sdkListInfo.setCreatorName(userNameMap.get(voEntity.getCreator()));
            }
            sdkListInfo.setCreateDateTime(voEntity.getCreatedatetime());
            // The copy flag comes only from the row's isremark value, through
            // OperateRemarkEnum.isCCDone.
            sdkListInfo.setCopy(OperateRemarkEnum.isCCDone(voEntity.getIsremark()));
            //放入当前节点名称
            sdkListInfo.setCurrentNode(currentNodeNameMap.get(voEntity.getRequestid()));
            RequestFlowStatusEnum flowStatusEnum = RequestFlowStatusEnum.getFlowStatus(voEntity.getFlowstatus());

            // An unrecognised flowstatus gives a null enum, and flowStatusShow is then left unset.
            if(flowStatusEnum != null) {
                sdkListInfo.setFlowStatusShow(flowStatusEnum.getDesc(voUser.getLanguageId(), voUser.getTenantKey()));
            }
            //放入到结果集中
            sdkInfoEntityList.add(sdkListInfo);
        }
        return sdkInfoEntityList;
    }

}
