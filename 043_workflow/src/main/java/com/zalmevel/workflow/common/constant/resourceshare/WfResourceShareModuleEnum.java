/*
 * Maps each shared-resource module to a component key, a field tag and a teams EntityType. A
 * static index from component key to EntityType is built once when the enum class initialises. The
 * lookups by constant name and by component key scan values() in order and return null when
 * nothing matches, so callers must check for null.
 */
package com.zalmevel.workflow.common.constant.resourceshare;

import com.zalmevel.teams.domain.EntityType;

import java.util.HashMap;
import java.util.Map;

/**
 * @descriptions 工作流资源共享分享模块枚举
 */
public enum WfResourceShareModuleEnum {
	//client
	customer("CustomerComponent","wf_client",EntityType.customer),
	//project
	mainline("Mainline","wf_project",EntityType.mainline),
	//ebuilder
	ebuilderform("Ebuilder","wf_ebuilder",EntityType.ebuilderform)
	;
	
	
	/**
	 * Filled with one entry per constant, for example "Mainline" to EntityType.mainline; keys are
	 * matched by HashMap with case-sensitive equals.
	 */
	public static Map<String,EntityType> COMPONENT_MODULE = new HashMap<>();
	static {
        // Static blocks in an enum run after all constants are built, which is why values() and
        // the getters already hold their data here.
        for (WfResourceShareModuleEnum itemType : WfResourceShareModuleEnum.values()) {
        	COMPONENT_MODULE.put(itemType.getComponentKey(), itemType.getEntityType());
        }
	}
	
	private String componentKey;
	
	/**
	 * Tag such as "wf_client" carried with each module; no lookup in this enum reads it.
	 */
	private String fieldTag;
	
	private EntityType entityType;
	
	WfResourceShareModuleEnum(String componentKey, String fieldTag, EntityType entityType) {
		this.componentKey = componentKey;
		this.fieldTag = fieldTag;
		this.entityType = entityType;
	}
	

	/**
	 * Exact, case-sensitive match on the constant name such as "customer"; null or an unknown name
	 * returns null.
	 */
	public static WfResourceShareModuleEnum getWfResourceShareModuleEnum(final String name) {
		for (WfResourceShareModuleEnum itemType : WfResourceShareModuleEnum.values()) {
            if (itemType.name().equals(name)) {
                return itemType;
            }
        }
		return null;
	}
	
	/**
	 * Compares each getComponentKey() with equals, so "CustomerComponent" gives customer, while
	 * null or an unknown key gives null.
	 */
	public static WfResourceShareModuleEnum getWfResourceShareModuleEnumByComponentKey(final String componentKey) {
		for (WfResourceShareModuleEnum itemType : WfResourceShareModuleEnum.values()) {
            if (itemType.getComponentKey().equals(componentKey)) {
                return itemType;
            }
        }
		return null;
	}

	public String getComponentKey() {
		return componentKey;
	}


	public String getFieldTag() {
		return fieldTag;
	}


	public EntityType getEntityType() {
		return entityType;
	}
	
}
