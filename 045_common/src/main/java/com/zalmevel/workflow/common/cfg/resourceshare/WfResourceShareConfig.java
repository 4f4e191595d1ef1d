/*
 * Spring configuration that decides which resource-share modules are active and builds a field-tag
 * map and a component filter from them. The configured module list is first topped up with the
 * modules in completedModules. Each WfResourceShareModuleEnum constant whose name occurs in that
 * list is then included. The customer constant is included only when the caller passes the
 * customer data-permission flag, which enableCustomerDataPermission fetches per tenant from the
 * CRM RPC service.
 */
package com.zalmevel.workflow.common.cfg.resourceshare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.crm.RemoteCrmShareEntryService;
import com.zalmevel.workflow.common.constant.resourceshare.WfResourceShareModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WfResourceShareConfig {
	
	private static final Logger logger = LoggerFactory.getLogger(WfResourceShareConfig.class);
	
	/**
	 * Modules that are appended to moduleRpcGroups when they are read, even if the property leaves
	 * them out.
	 */
	private static final List<String> completedModules =  Arrays.asList("mainline");
	
    @Value("${workflow.resourceShare.moduleRpcGroups:customer,mainline,ebuilderform}")
    private String moduleRpcGroups;
    
    @RpcReference
    private RemoteCrmShareEntryService remoteCrmShareEntryService;

	/**
	 * 客户、项目相关的选择框取值过滤组
	 */
	private Map<String,String> groupFormFieldTagMap;

    /**
     * 支持分享的模块，如果想禁用某模块的分享功能，删掉对应模块名即可
     * @return
     */
    public String getModuleRpcGroups() {
        // 如果业务模块完成包含在completedModules 列表内的项目信息(或以后的其他资源分享功能模块，还未完成分享id改造的元素中)，而moduleRpcGroups未添加到分享的模块组则自动添加
        for (String completedModule : completedModules) {
            // Presence is a substring test on the whole comma string. With the property set to
            // "customer", the first call stores "customer,mainline", so later calls find mainline
            // and append nothing.
            if (moduleRpcGroups.contains(completedModule)) {
                continue;
            }
            moduleRpcGroups += "," +completedModule;
        }
        return moduleRpcGroups;
    }
    
	/**
     * <p>Description: 获取客户、项目相关的选择框取值过滤组.
     * @deprecated 
     * @see {@link #getGroupFormFieldTagMap(boolean)}
     */  
	@Deprecated
    public Map<String, String> getGroupFormFieldTagMap() {
		return getGroupFormFieldTagMap(false);
	}

	/**
     * <p>Description: 获取客户、项目相关的选择框取值过滤组.
     */  
	public Map<String, String> getGroupFormFieldTagMap(boolean enableCustomerDataPermission) {
    	Map<String, String> tagMap = new HashMap<>();
    	for (WfResourceShareModuleEnum itemType : WfResourceShareModuleEnum.values()) {
    		if(!enableCustomerDataPermission&& itemType == WfResourceShareModuleEnum.customer) {
    			continue;
    		}
			if (getModuleRpcGroups().contains(itemType.name())) {
				tagMap.put(itemType.name(), itemType.getFieldTag());
			}
		}
        // The field is overwritten on each call, so it holds the map built for the most recent
        // flag value.
        groupFormFieldTagMap = tagMap;
        return tagMap;
    }

	/**
	 * <p>Description: 获取客户、项目相关的选择框取值过滤组.
	 */  
	@Deprecated
	public String getComponentFilter() {
		return getComponentFilter(false);
	}
	
    /**
     * @description: 获取客户、项目相关的选择框取值过滤组
     * @return: java.lang.String
     */    
    public String getComponentFilter(boolean enableCustomerDataPermission) {
    	StringBuilder componentFilter = new StringBuilder();;
    	for (WfResourceShareModuleEnum itemType : WfResourceShareModuleEnum.values()) {
    		if(!enableCustomerDataPermission&& itemType == WfResourceShareModuleEnum.customer) {
    			continue;
    		}
    		if (getModuleRpcGroups().contains(itemType.name())) {
    			componentFilter.append(itemType.getComponentKey()).append(",");
    		}
    	}
    	// Drops the trailing comma: matches k1 and k2 build "k1,k2," and return "k1,k2"; with no
    	// match, an empty string is returned.
    	if (componentFilter.length()>0) {
    		return componentFilter.substring(0, componentFilter.length()-1);
    	}
    	return "";
    }

	public boolean enableCustomerDataPermission(WeaUser user) {
		boolean enableCustomerDataPermission=false;
		// Any failure, including a null user, is logged and the result stays false, so customer
		// stays filtered out.
		try {
			enableCustomerDataPermission=remoteCrmShareEntryService.enableDataPermission(user.getTenantKey(), EntityType.customer);
			logger.info("tenantKey:{},enableCustomerDataPermission:{}",user.getTenantKey(),enableCustomerDataPermission);
		} catch (Exception e) {
			logger.error("enableDataPermission err ",e);
		}
		return enableCustomerDataPermission;
	}
}
