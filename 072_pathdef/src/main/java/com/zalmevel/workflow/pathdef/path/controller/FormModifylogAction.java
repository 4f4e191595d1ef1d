package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  前端控制器
 *
 * </p>
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/formModifylog","/api/bs/{module}/workflow/pathdef/formModifylog","/api/bs/{module}/{childmodule}/workflow/pathdef/formModifylog"})
@Api(tags = "基础设置-功能设置-表单日志设置")
public class FormModifylogAction {

}
