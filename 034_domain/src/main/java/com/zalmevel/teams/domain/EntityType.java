package com.zalmevel.teams.domain;

/**
 * 业务实体类型: the module an entity belongs to; callers use the constant's name as the module key.
 */
public enum EntityType {
	workflow,
	document,
	doc,
	odoc,
	file,
	customer,
	customerService,
	crm,
	contract,
	ebContract,
	saleChance,
	orderform,
	mainline,
	task,
	meeting,
	hr,
	hruserinfo,
	fna,
	invoice,
	pay,
	receive,
	inc,
	esb,
	bpm,
	ebuilder,
	ebuilderform,
	ebuilderworkflow,
	formdatareport,
	systemei,
	app,
	performance,
	blog,
	workreport,
	cloudstore,
	calendar;

    /** The entity type's name, as shown in logs. */
    public String getDesciption() {
        return name();
    }
}
