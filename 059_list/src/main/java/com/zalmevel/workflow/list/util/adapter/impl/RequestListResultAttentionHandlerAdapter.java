/*
 * Converts request list view entities into attention-list EntityDTOs, one per entity, in input
 * order. The module name comes from ModuleUtil. The creator's display name is looked up through
 * the org user service once per row. A null or empty input returns an immutable empty list.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.adapter.RequestListVoHandleAdapter;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 关注列表结果处理适配器
 **/
public class RequestListResultAttentionHandlerAdapter implements RequestListVoHandleAdapter<List<EntityDTO>> {
    @Override
    public List<EntityDTO> handleVoEntity(List<RequestListDataVoEntity> dataVoEntityList) {
        if (dataVoEntityList == null || dataVoEntityList.size() == 0) {
            return Collections.emptyList();
        }
        List<EntityDTO> attentionDatas = new ArrayList<>(dataVoEntityList.size());
        for (RequestListDataVoEntity dataVoEntity : dataVoEntityList) {
            EntityDTO entityDTO = new EntityDTO();
            entityDTO.setId(dataVoEntity.getRequestid());
            // A null create time leaves the DTO's create time unset. Otherwise the LocalDateTime
            // is read in the JVM default time zone, so the same value gives different instants on
            // servers in different zones.
            if (dataVoEntity.getCreatedatetime() != null) {
                entityDTO.setCreateTime(Date.from(dataVoEntity.getCreatedatetime().atZone(ZoneId.systemDefault()).toInstant()));
            }
            entityDTO.setCreator(dataVoEntity.getCreater());
            entityDTO.setModule(ModuleUtil.getModuleName());
            entityDTO.setFinished(dataVoEntity.isFinish());
            // This makes one user-service call per row, using the creater id.
            entityDTO.setCreateName(OrgConfig.getUserService().getUserById(dataVoEntity.getCreater()).getUserName());
            entityDTO.setName(dataVoEntity.getRequestname());
            entityDTO.setSubTitle(dataVoEntity.getRequestmark());
            attentionDatas.add(entityDTO);
        }
        return attentionDatas;
    }
}
