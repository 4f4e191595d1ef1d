/*
 * Builds the list of common reject-reason options for a path's reject setting, mixing fixed system
 * options from an enum with custom options stored per tenant. transToRejectReasonOption loads
 * custom rows by id for the user's tenant and current module, skipping rows whose delete_type is
 * not 0. It passes them to rejectReasonEntityTransToDTO, which puts the system options first when
 * asked and then the custom ones. Each custom text is replaced by its translation for the user's
 * language when one exists.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.applyset.RejectReasonOptionTyepEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>描述: 退回流转设置-常用退回语相关逻辑
 * </p>
 */
@Component
public class WfpRejectReasonSetUtil {

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    /**
     * <p>描述:  常用退回语（系统及自定义）转DTO对象.
     * </p>
     */
    public List<WfpRejectReasonOptionDTO> rejectReasonEntityTransToDTO(List<WfpRejectReasonOptionEntity> reasonOptionEntities, boolean isViewSystem, WeaUser user){
        // Result order is the system options in enum declaration order, then the custom entities
        // in the order given.
        List<WfpRejectReasonOptionDTO> result = new ArrayList<>();
        //转换系统常用退回语枚举为DTO
        if(isViewSystem){
            for(WfpSystemRejectReasonOptionEnum systemOption : WfpSystemRejectReasonOptionEnum.values()){
                WfpRejectReasonOptionDTO optionDTO = new WfpRejectReasonOptionDTO();
                optionDTO.setId(systemOption.getId());
                optionDTO.setReasonText(systemOption.getReasonText());
                optionDTO.setName(systemOption.getReasonText());
                // System options always get sealOption false; custom ones take it from their
                // stored flag.
                optionDTO.setSealOption(false);
                optionDTO.setOptionType(RejectReasonOptionTyepEnum.SYSTEM.getType());
                optionDTO.setOptionTypeDesc(RejectReasonOptionTyepEnum.SYSTEM.getDesc());
                result.add(optionDTO);
            }
        }


        // The list must not be null; an empty list skips this loop, so the result may hold only
        // system options or nothing.
        if (reasonOptionEntities.size() > 0){
            for (WfpRejectReasonOptionEntity reasonOptionEntity : reasonOptionEntities){
                WfpRejectReasonOptionDTO optionDTO = new WfpRejectReasonOptionDTO();
                optionDTO.setId(reasonOptionEntity.getId());

                optionDTO.setReasonText(reasonOptionEntity.getReasonText());
                optionDTO.setName(reasonOptionEntity.getReasonText());
                // The translation is looked up by the entity id as text plus the user's language
                // and tenant; for id 15 the key is "15".
                String multiLangValue = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text, reasonOptionEntity.getId() + "", user.getLanguageId(), user.getTenantKey());
                // Only a non-empty translation overrides the stored text, and it replaces both
                // reasonText and name so the two stay equal.
                if (!"".equals(multiLangValue)){
                    optionDTO.setReasonText(multiLangValue);
                    optionDTO.setName(multiLangValue);
                }
                optionDTO.setSealOption(BoolTransUtil.toBool(reasonOptionEntity.getSealOption()));
                optionDTO.setOptionType(RejectReasonOptionTyepEnum.CUSTOM.getType());
                optionDTO.setOptionTypeDesc(RejectReasonOptionTyepEnum.CUSTOM.getDesc());
                result.add(optionDTO);
            }
        }

        return result;
    }


    /**
     * <p>描述:  根据id查询自定义常用退回语并转DTO
     * </p>
     */
    public List<WfpRejectReasonOptionDTO> transToRejectReasonOption (List<Long> ids, WeaUser user){

        // Limits the query to the user's tenant, the current module and rows with delete_type 0.
        QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("sdkmodule", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);

        // With no ids the method returns an empty list without querying, because without the id
        // filter the query would match every custom option of the tenant.
        if (ids.size() > 0){
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", ids);
            List<WfpRejectReasonOptionEntity> rejectReasonOptionEntities = rejectReasonOptionDao.getRejectReasonOptionByQueryWrapper(queryWrapper);
            // Passing false leaves out the system options, so only the stored custom rows are
            // returned.
            return rejectReasonEntityTransToDTO(rejectReasonOptionEntities, false, user);
        }else {
            return new ArrayList<>();
        }
    }
}
