/*
 * Saves a mark definition's independent-numbering settings from a request parameter map. It first
 * writes the workflowSeqAlone switch onto the definition as 1 or 0. It then loads every field of
 * that definition and resets each field's seqAlone flag. Finally it sets the flag to 1 on the one
 * date field picked by the date option ("1" year, "2" month, "3" day) together with the matching
 * selector value, and updates every field. The params and user come from the two-argument
 * constructor, and the user's tenant key scopes every DAO lookup.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveMardSeqSetCmd extends AbstractCommonCommand<Boolean>
{
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkFieldDao markFieldDao;
    public DoSaveMardSeqSetCmd()
    {
    }

    public DoSaveMardSeqSetCmd(Map<String, Object> params, WeaUser user)
    {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext)
    {
        long markDefId = DataTransUtil.getLongValue(params.get("markDefId"));
        // The cast unboxes the map value, so a missing workflowSeqAlone entry throws a
        // NullPointerException here before anything is written.
        boolean workflowSeqAlone = (Boolean) params.get("workflowSeqAlone");
        // The definition is used without a null check, so markDefId must name an existing
        // definition in the user's tenant.
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        markDefEntity.setWorkflowSeqAlone(workflowSeqAlone ? 1 : 0);
        // updateMarkDefs takes a list, so the single definition is wrapped in a one-element list.
        List<MarkDefEntity> markDefEntities = new ArrayList<>();
        markDefEntities.add(markDefEntity);
        markDefDao.updateMarkDefs(markDefEntities);

        Map<String, MarkFieldEntity> markFieldEntityMap = new HashMap<>();
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
        for(MarkFieldEntity markFieldEntity : markFieldEntityList){
            // Every field but the serial number (which carries the workflow switch the form reads
            // back) is reset to 0 first, so at most one date field ends with seqAlone 1, and a
            // previously chosen date field is cleared when the choice changes or the switch is
            // off.
            markFieldEntity.setSeqAlone(markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.SERIAL_NUMBER && workflowSeqAlone ? 1 : 0);
            // Keys combine the type's string form with the related value. For example, a DATE_YEAR
            // field related to "-2" gives "DATE_YEAR_-2". Fields sharing a key overwrite each
            // other in the map, so only the last one can be marked below.
            String key = markFieldEntity.getMarkFieldType() + "_" + markFieldEntity.getRelateObjValue();
            markFieldEntityMap.put(key, markFieldEntity);
        }

        // This is unboxed the same way, so the dateSeqAlone entry must be present even when the
        // date switch is off.
        boolean dateSeqAlone = (Boolean) params.get("dateSeqAlone");
        String dateOptionValue = DataTransUtil.null2String(params.get("date"));
        if(dateSeqAlone){
            MarkFieldEntity markFieldEntity = null;
            if(dateOptionValue.equals("1")){
                String yearSeqField = DataTransUtil.null2String(params.get("yearFields"));
                markFieldEntity = markFieldEntityMap.get(MarkFieldTypeEnum.DATE_YEAR + "_" + yearSeqField);
            }else if(dateOptionValue.equals("2")){
                String monthSeqField = DataTransUtil.null2String(params.get("monthFields"));
                markFieldEntity = markFieldEntityMap.get(MarkFieldTypeEnum.DATE_MONTH + "_" + monthSeqField);
            }else if(dateOptionValue.equals("3")){
                String dateSeqField = DataTransUtil.null2String(params.get("dayFields"));
                markFieldEntity = markFieldEntityMap.get(MarkFieldTypeEnum.DATE_DAY + "_" + dateSeqField);
            }
            // An unknown option or a selector value that matches no field leaves every date field
            // at the 0 set in the first loop.
            if(markFieldEntity != null){
                // The map holds the same objects as the list, so this change is written by the
                // loop below.
                markFieldEntity.setSeqAlone(1);
            }
        }
        // Every field is written, not only the chosen one, so the resets from the first loop are
        // saved as well.
        for(MarkFieldEntity markFieldEntity : markFieldEntityList){
            markFieldDao.updateMarkField(markFieldEntity);
        }
        return true;
    }
}
