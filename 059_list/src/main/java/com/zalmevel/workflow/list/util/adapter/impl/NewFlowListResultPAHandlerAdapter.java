/*
 * Converts workflow definition records into public-API list entries. It makes one entry per
 * record, in input order, and looks up each record's creator to fill in a user name. A null or
 * empty input returns Collections.emptyList(), which is immutable, so callers must not add to it.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowListInfoPAEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.adapter.NewFlowResultHandleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新建流程列表结果处理适配器
 **/
public class NewFlowListResultPAHandlerAdapter implements NewFlowResultHandleAdapter<List<NewFlowListInfoPAEntity>> {
    @Override
    public List<NewFlowListInfoPAEntity> handleResult(List<WfpBaseInfoEntity> dataApiEntityList, WeaUser user) {
        if (dataApiEntityList == null || dataApiEntityList.size() == 0) {
            return Collections.emptyList();
        }
        List<NewFlowListInfoPAEntity> listInfoPaEntityList = new ArrayList<>(dataApiEntityList.size());
        for (WfpBaseInfoEntity dataApiEntity : dataApiEntityList) {
            // The creator is resolved through OrgUtil once per record, so the number of user
            // lookups grows with the list size.
            WeaUser creator = OrgUtil.getUser(dataApiEntity.getCreator());
            NewFlowListInfoPAEntity paEntity = new NewFlowListInfoPAEntity(dataApiEntity.getId(), dataApiEntity.getWorkflowName(), dataApiEntity.getWorkflowDesc(), creator.getUserName(), dataApiEntity.getWorkflowType(), dataApiEntity.getTenantKey(), dataApiEntity.getOrderId(), dataApiEntity.getVersionId());
            // Only the name of the belong type is stored, as a string, on the output entry.
            String belongType = dataApiEntity.getBelongType().getName();
            paEntity.setBelongType(belongType);
            paEntity.setCreateClient(dataApiEntity.getCreateClient());
            paEntity.setCreateMobileShow(dataApiEntity.getCreateMobileShow());
            paEntity.setCreatePcShow(dataApiEntity.getCreatePcShow());
            listInfoPaEntityList.add(paEntity);
        }
        return listInfoPaEntityList;
    }
}
