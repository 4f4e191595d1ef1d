/*
 * Exposes the endpoints inherited from FieldMappingController under three fieldMapping prefixes,
 * with public-permission marking like the add-action controller, and adds no members of its own.
 */
package com.zalmevel.workflow.pathdef.addaction.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.workflow.pathdef.cotroller.FieldMappingController;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = {"/api/bs/workflow/pathdef/fieldMapping",
		"/api/bs/{module}/workflow/pathdef/fieldMapping",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/fieldMapping" })
@RestController
@WeaPermission(publicPermission = true)
public class FieldMappingAction extends FieldMappingController{
	 
}
