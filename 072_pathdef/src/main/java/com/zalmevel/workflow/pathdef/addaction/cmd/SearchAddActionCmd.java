/*
 * Looks up the add-action records for one workflow and a list of action ids, scoped to the calling
 * user's tenant, and returns each record's open flag, object id, action id and trigger type code
 * in a result object. The constructor stores the search criteria and user; execute then queries
 * the DAO and copies each entity into a status item.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.dto.addaction.AddActionSearchResultDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusDto;
import com.zalmevel.workflow.common.dto.addaction.AddActionStatusSearchDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SearchAddActionCmd extends AbstractCommand<AddActionSearchResultDto> {

    /**
     * Criteria supplied by the constructor; execute reads its action list and workflow id.
     */
    AddActionStatusSearchDto addActionStatusSearchDto;
    /**
     * Field injection, so the DAO is set only when the container wires this instance; the
     * constructor never sets it.
     */
    @Autowired
    AddActionDao addActionDao;

    public SearchAddActionCmd(AddActionStatusSearchDto addActionStatusSearchDto,WeaUser user) {
        this.addActionStatusSearchDto = addActionStatusSearchDto;
        // The user field comes from the superclass; its tenant key scopes the query.
        this.user = user;
    }


    @Override
    public AddActionSearchResultDto execute(CommandContext commandContext) {
        AddActionSearchResultDto addActionSearchResultDto = new AddActionSearchResultDto(true);
        // A null or empty action list returns early without calling the DAO, leaving the result's
        // datas unset.
        if( CollectionUtils.isEmpty(addActionStatusSearchDto.getActionList())) return addActionSearchResultDto;
        List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntityByActionIds(addActionStatusSearchDto.getWorkflowId(),user.getTenantKey(),addActionStatusSearchDto.getActionList());
        List<AddActionStatusDto> datas = new ArrayList<>();
        for (AddActionEntity addActionEntity : addActionEntityList) {
            AddActionStatusDto addActionStatusDto = new AddActionStatusDto();
            // The entity's open flag becomes the item's status.
            addActionStatusDto.setStatus(addActionEntity.getOpen());
            addActionStatusDto.setObjId(addActionEntity.getObjId());
            addActionStatusDto.setActionId(addActionEntity.getActionId());
            // Only the trigger type's code is copied, so each entity needs a non-null trigger
            // type.
            addActionStatusDto.setTriggerType(addActionEntity.getTriggerType().getType());
            datas.add(addActionStatusDto);
        }
        // If the DAO finds no rows, datas is an empty list.
        addActionSearchResultDto.setDatas(datas);
    return addActionSearchResultDto;
    }

}
