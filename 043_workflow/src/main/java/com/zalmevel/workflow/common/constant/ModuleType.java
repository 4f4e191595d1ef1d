/*
 * Maps each business module to an int code and an EntityType, plus, for some, an
 * authority-annotation module type and a form ModuleSource. Static lookups find a constant by code
 * or by entity type name and return null on no match. getAllModuleString and getEntityTypeByModule
 * apply their own entity naming, in which DOC becomes doc, and for getEntityTypeByModule EBUILDER
 * becomes ebuilder.
 */
package com.zalmevel.workflow.common.constant;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.EntityType;

import java.util.ArrayList;
import java.util.List;

public enum ModuleType {
	WORKFLOW(0, EntityType.workflow, com.zalmevel.common.authority.annotation.ModuleType.WORKFLOW, ModuleSource.workflow),
	CRM(1, EntityType.crm, com.zalmevel.common.authority.annotation.ModuleType.CRM, ModuleSource.crm),
	ODOC(2, EntityType.odoc, com.zalmevel.common.authority.annotation.ModuleType.ODOC, ModuleSource.odoc),
	EBUILDER(3, EntityType.ebuilderworkflow, com.zalmevel.common.authority.annotation.ModuleType.EBUILDER, ModuleSource.ebuilderworkflow),
	FORMDATAREPORT(4, EntityType.formdatareport, com.zalmevel.common.authority.annotation.ModuleType.FORMREPORT, ModuleSource.formdatareport),
	CONTRACT(5, EntityType.contract, ModuleSource.contract),
	ORDER_FORM(6, EntityType.orderform, ModuleSource.orderform),
	SALE_CHANCE(7, EntityType.saleChance, ModuleSource.saleChance),
	MAINLINE(8, EntityType.mainline, ModuleSource.mainline),
	/**
	 * ESB, BPM and EBCONTRACT carry no form module source, so getFormModuleSource returns null for
	 * them.
	 */
	ESB(9, EntityType.esb),
	FNA(10, EntityType.fna, com.zalmevel.common.authority.annotation.ModuleType.FNA, ModuleSource.fna),
	BPM(11, EntityType.bpm),
	/**
	 * EBUILDERFORM reuses the EBUILDER authority type, so both modules resolve to the same
	 * authority module.
	 */
	EBUILDERFORM(12, EntityType.ebuilderform, com.zalmevel.common.authority.annotation.ModuleType.EBUILDER, ModuleSource.ebuilderform),
	MEETING(13, EntityType.meeting, com.zalmevel.common.authority.annotation.ModuleType.MEETING, ModuleSource.meeting),
	DOC(14, EntityType.document, com.zalmevel.common.authority.annotation.ModuleType.DOC, ModuleSource.document),
	CUSTOMERSERVICE(15, EntityType.customerService, ModuleSource.customerService),
	CUSTOMER(16, EntityType.customer, ModuleSource.customer),
	EBCONTRACT(17, EntityType.ebContract),
	;

	protected int type;
	
	protected EntityType entityType;
	
	/**
	 * Null for constants built without it; getAuthorityModuleType then substitutes WORKFLOW.
	 */
	protected com.zalmevel.common.authority.annotation.ModuleType authorityModuleType;
	protected ModuleSource formModuleSource;
	
	ModuleType(int type){
		this.type = type;
	}
	
	ModuleType(int type,EntityType entityType){
		this.type = type;
		this.entityType = entityType;
	}
	
	ModuleType(int type,EntityType entityType, ModuleSource formModuleSource){
		this.type = type;
		this.entityType = entityType;
		this.formModuleSource = formModuleSource;
	}
	
	ModuleType(int type,EntityType entityType, com.zalmevel.common.authority.annotation.ModuleType authorityModuleType){
		this.type = type;
		this.entityType = entityType;
		this.authorityModuleType = authorityModuleType;
	}
	
	ModuleType(int type,EntityType entityType, com.zalmevel.common.authority.annotation.ModuleType authorityModuleType, ModuleSource formModuleSource){
		this.type = type;
		this.entityType = entityType;
		this.authorityModuleType = authorityModuleType;
		this.formModuleSource = formModuleSource;
	}
	
	public int getType(){
		return this.type;
	}
	
	public EntityType getEntityType(){
		return this.entityType;
	}
	
	/**
	 * Linear scan on the numeric code; codes 0 to 17 are each used once, and any other value gives
	 * null.
	 */
	public static ModuleType getModuleType(int type){
		for(ModuleType moduleType : ModuleType.values()){
			if(moduleType.getType() == type)
				return moduleType;
		}
		return null;
	}
	
	/**
	 * Collects the entity type name of each constant in declaration order; DOC contributes
	 * EntityType.doc rather than its stored document, so the list holds 18 names with doc in place
	 * of document.
	 */
	public static List<String> getAllModuleString(){
		List<String> resultModuleList = new ArrayList<String>();
		for(ModuleType moduleType : ModuleType.values()){
			if(null != moduleType.getEntityType()){
				if(!moduleType.equals(DOC))
					resultModuleList.add(moduleType.getEntityType().name());
				else 
					resultModuleList.add(EntityType.doc.name());
			}
		}
		return resultModuleList;
	}
	
	/**
	 * Like getModuleType(String) except that "doc", in any case, resolves to DOC; the check runs
	 * on the first constant with an entity type, so it returns before any other name is compared.
	 * Other names match case-sensitively, e.g. "Workflow" gives null, and a null name throws
	 * NullPointerException.
	 */
	public static ModuleType getMarkModuleType(String entityTypeName){
		for(ModuleType moduleType : ModuleType.values()){
			if(null == moduleType.getEntityType()){
				continue;
			}
			if(entityTypeName.equalsIgnoreCase("doc")){  //"doc" 统一对应 DOC
				return DOC;
			}else if(moduleType.getEntityType().name().equals(entityTypeName))
				return moduleType;
		}
		return null;
	}
	
	/**
	 * Exact, case-sensitive match on the stored entity type name, so "document" gives DOC but
	 * "doc" gives null.
	 */
	public static ModuleType getModuleType(String entityTypeName){
		for(ModuleType moduleType : ModuleType.values()){
			if(null == moduleType.getEntityType()){
				continue;
			}
			if(moduleType.getEntityType().name().equals(entityTypeName))
				return moduleType;
		}
		return null;
	}
	
	/**
	 * Constants declared without an authority type, such as CONTRACT or CUSTOMER, report WORKFLOW
	 * here.
	 */
	public com.zalmevel.common.authority.annotation.ModuleType getAuthorityModuleType() {
		if(authorityModuleType != null)
			return authorityModuleType;
		return com.zalmevel.common.authority.annotation.ModuleType.WORKFLOW;
	}
	
	public ModuleSource getFormModuleSource() {
		return formModuleSource;
	}
	
	/**
	 * Uses its own table instead of the stored entity type: EBUILDER maps to ebuilder, not
	 * ebuilderworkflow, and DOC to doc, not document. A null argument throws NullPointerException
	 * at the switch.
	 */
	public static EntityType getEntityTypeByModule(ModuleType moduleType) {
		EntityType entityType = null;
		switch(moduleType) {
		case WORKFLOW :
			entityType = EntityType.workflow;
			break;
		case CRM :
			entityType = EntityType.crm;
			break;
		case ODOC :
			entityType = EntityType.odoc;
			break;
		case EBUILDER :
			entityType = EntityType.ebuilder;
			break;
		case FORMDATAREPORT :
			entityType = EntityType.formdatareport;
			break;
		case CONTRACT :
			entityType = EntityType.contract;
			break;
		case ORDER_FORM :
			entityType = EntityType.orderform;
			break;
		case SALE_CHANCE :
			entityType = EntityType.saleChance;
			break;
		case MAINLINE :
			entityType = EntityType.mainline;
			break;
		case ESB :
			entityType = EntityType.esb;
			break;
		case FNA :
			entityType = EntityType.fna;
			break;
		case BPM :
			entityType = EntityType.bpm;
			break;
		case EBUILDERFORM :
			entityType = EntityType.ebuilderform;
			break;
		case MEETING :
			entityType = EntityType.meeting;
			break;
		case DOC :
			entityType = EntityType.doc;
			break;
		// CUSTOMERSERVICE, CUSTOMER and EBCONTRACT have no case and land here, getting workflow
		// rather than their own entity type.
		default:
			entityType = EntityType.workflow;
			break;
		}
		return entityType;
	}
}
