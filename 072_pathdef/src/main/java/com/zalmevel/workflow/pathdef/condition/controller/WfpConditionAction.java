/*
 * Registers a Spring REST controller class for path condition rule settings, marked with a public
 * permission flag.
 */
package com.zalmevel.workflow.pathdef.condition.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Three base paths map to this class; the module and childmodule segments are path variables.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("规则设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/condition","/api/bs/{module}/workflow/pathdef/condition","/api/bs/{module}/{childmodule}/workflow/pathdef/condition"})
public class WfpConditionAction {
}
