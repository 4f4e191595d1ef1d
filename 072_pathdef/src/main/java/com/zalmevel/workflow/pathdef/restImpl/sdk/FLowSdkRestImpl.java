/*
 * Builds the list of SDK modules shown to a user, optionally filtered by purchase state.
 * getSdkModuleList resolves the user, loads the tenant's purchased module names once, then walks
 * every SdkModuleEnum value and skips those that sdkUtil reports as service mode. A module counts
 * as paid when its module string is in the purchased list, except "ebuilder", whose flag comes
 * from sdkUtil.ebuilderIsShow. For each kept entry, getModuleNameByType turns the enum id into an
 * entity type name.
 */
package com.zalmevel.workflow.pathdef.restImpl.sdk;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.sdk.SdkModuleDto;
import com.zalmevel.workflow.common.dto.sdk.SdkModuleResultDto;
import com.zalmevel.workflow.common.dto.sdk.SdkModuleSearchDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.sdk.FLowSdkRest;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_FLowSdkRestImpl")
public class FLowSdkRestImpl implements FLowSdkRest {
	
	@Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    SdkUtil sdkUtil;

    @Override
    public SdkModuleResultDto getSdkModuleList(SdkModuleSearchDto sdkModuleSearchDto) {

        WeaUser user = OrgUtil.getUser(sdkModuleSearchDto.getUserId());
        // Loaded once before the loop, so every enum value is checked against the same tenant
        // list.
        List<String> payModuleList = modulePurchasedUtil.listPurchasedModules(user.getTenantKey());
        List<SdkModuleDto> list = new ArrayList<>();
        for (SdkModuleEnum value : SdkModuleEnum.values()) {
            if(sdkUtil.isServiceMode(value)){
                continue;
            }
            boolean isPay;
            // The ebuilder module is not looked up in the purchased list at all; its paid flag
            // depends only on the ebuilderIsShow result.
            if("ebuilder".equals(value.getModule())){
                isPay = sdkUtil.ebuilderIsShow();
            } else {
                isPay = payModuleList.contains(value.getModule());
            }
            // A null pay filter keeps every module that is not in service mode. TRUE keeps only
            // paid modules and FALSE only unpaid ones; for example, with pay=false a module found
            // in payModuleList is dropped.
            if(sdkModuleSearchDto.getPay()==null || sdkModuleSearchDto.getPay().booleanValue()==isPay){
                SdkModuleDto sdkModuleDto = new SdkModuleDto();
                sdkModuleDto.setId(value.getId());
                // The id is cast to int for the ModuleType lookup, so the module field holds an
                // entity type name rather than the enum's module string.
                sdkModuleDto.setModule(getModuleNameByType((int)value.getId()));
                sdkModuleDto.setModuleName(value.getModuleName(user));
                sdkModuleDto.setModuleUrl(value.getModuleUrl());
                sdkModuleDto.setBrowserModule(value.getBrowserModule());
                sdkModuleDto.setPay(isPay);
                list.add(sdkModuleDto);
            }
        }
        SdkModuleResultDto sdkModuleResultDto = new SdkModuleResultDto();
        sdkModuleResultDto.setSdkModuleDtoList(list);
        return sdkModuleResultDto;
    }
    
    /**
     * Returns the entity type name for a module type id. It returns an empty string, never null,
     * when the id has no ModuleType or that type has no entity type.
     */
    public String getModuleNameByType(int id){
    	
    	String moduleName = "";
    	
    	ModuleType moduleType = ModuleType.getModuleType(id);
		if (moduleType != null){
			EntityType entityType = moduleType.getEntityType();
			if (entityType != null){
				moduleName = entityType.name();
			}
			
		}
		
    	return moduleName;
    }
}
