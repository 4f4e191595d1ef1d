/*
 * Spring REST controller that lets clients read and save the per-language values of one table
 * field for one target id, plus the plain value shown in the input box beside it. Every handler
 * gets the service through getSetvice, which ties it to the current user. The request body or
 * query parameters go straight to that service, and whatever comes back is wrapped in
 * WeaResult.success. The same handlers answer under three URL prefixes, with or without module and
 * child module path segments. The controller keeps no state of its own between calls.
 */
package com.zalmevel.workflow.pathdef.multilang.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.services.WfpMultilangSetService;
import com.zalmevel.workflow.pathdef.multilang.services.impl.WfpMultilangSetServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 小地球多语言
 *
 */
@RestController
@Api("小地球多语言设置action")
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/multilang", "/api/bs/{module}/workflow/pathdef/multilang", "/api/bs/{module}/{childmodule}/workflow/pathdef/multilang"})
public class WfpMultilangSetAction {

    @ApiOperation("获取小地球所需数据")
    @PostMapping("/getMultilangData")
    WeaResult<Map<String, Object>> getMultilangData(@RequestBody WfpMultilangCommonParam wfpMultilangCommonParam) {
        // The whole common parameter object, including otherParams, goes to querySet unchanged,
        // and the map it returns becomes the response data.
        return WeaResult.success(getSetvice().querySet(wfpMultilangCommonParam));
    }

    @ApiOperation("保存小地球设置")
    @PostMapping("/saveMultilangData")
    WeaResult<Map<String, Object>> saveMultilangData(@RequestBody WfpMultilangSetDto multilangSetDto) {
        return WeaResult.success(getSetvice().saveSet(multilangSetDto));
    }

    @ApiOperation("保存小地球设置(由于敏感词会重复调用词方法用于敏感词加白名单)")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/saveMultilangDataSensitive")
    WeaResult<Map<String, Object>> saveMultilangDataSensitive(@RequestBody WfpMultilangSetDto multilangSetDto) {
        // Runs the same saveSet as saveMultilangData; the two endpoints differ only in the scan
        // annotation, which is switched off here.
        return WeaResult.success(getSetvice().saveSet(multilangSetDto));
    }

    @ApiOperation("获取小地球外面输入框的值")
    @GetMapping("/getMultilangInput")
    WeaResult<MultilangsetBean> getMultilangInput(@RequestParam(name = "tablefield", required = true)String tablefield,@RequestParam(name = "targetId", required = true)String targetId) {
        // Both query parameters are marked required, so Spring rejects a request that lacks either
        // one before this method runs.
        return WeaResult.success(getSetvice().queryMultiLangInputValue(tablefield, targetId));
    }

    @ApiOperation("保存小地球外面输入框的值")
    @PostMapping("/saveMultilangInput")
    WeaResult<Map<String, Object>> saveMultilangInput(@RequestBody WfpMultilangSetDto multilangSetDto) {
        // Only the table field, target id and input value are forwarded; tableData and the record
        // flag in the DTO play no part in this save.
        return WeaResult.success(getSetvice().saveMultiLangInputValue(multilangSetDto.getTablefield(),multilangSetDto.getTargetId(),multilangSetDto.getInputValue()));
    }
    @ApiOperation("后端生成targetId")
    @PostMapping("/getTargetId")
    WeaResult<String> getTatgetId(@RequestBody WfpMultilangSetDto multilangSetDto) {
        // A non-negative target id is kept and a negative one is replaced with a freshly generated
        // id. For example, a targetId of "-1" yields a new id, while "1024" comes back as "1024".
        // The result is returned as a string either way.
        return WeaResult.success(DataTransUtil.getLongValue(multilangSetDto.getTargetId()) < 0 ? IdGenerator.generate()+"" : multilangSetDto.getTargetId());
    }
    @ApiOperation("废弃接口")
    @GetMapping("/convertEtFormNameCmd")
    WeaResult<Map<String, Object>> convertEtFormNameCmd(HttpServletRequest httpServletRequest) {
        return WeaResult.success(getSetvice().convertEtFormNameCmd());
    }

    /**
     * 获得对应的service
     */
    private WfpMultilangSetService getSetvice() {
        // The current user is read on every call, so each request reaches the service with its own
        // user rather than one fixed when the controller was built.
        return ServiceUtil.getService(WfpMultilangSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 获取前端参数
     *
     * @param request 请求对象
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements(); ) {
            String name = e.nextElement();
            reqParams.put(name, request.getParameter(name));
        }
        return reqParams;
    }
}
