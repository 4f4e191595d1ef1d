/*
 * Exposes two HTTP endpoints for the responsibility-table Excel feature, reachable without a
 * specific permission. One tells the caller whether Excel import is open to them, combining the
 * user's language, the running module type, the tenant's deployment mode and a configured tenant
 * list. The other reads reference source ids from a JSON body and passes them, with the current
 * user, to the responsibility-table service to fetch referenced fragments and exit links. Any
 * exception there becomes a failure result.
 */
package com.zalmevel.workflow.pathdef.authresp.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLanguageEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.authresp.service.AuthRespTableService;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api("导出excel")
@RestController
@WeaPermission(publicPermission = true)//不需要权限
@RequestMapping("/api/bs/workflow/pathdef/authResp")
public class EIExportController {


    private static final Logger logger = LoggerFactory.getLogger(EIExportController.class);
    @Autowired
    private WfDeployUtil deployUtil;
    /**
     * Either "all" or comma-separated tenant keys, defaulting to "none" when unset. Entries are
     * matched untrimmed against the lowercase tenant key, so they must be lowercase with no
     * spaces.
     */
    @Value("${weaver.workflow.openExcelImportWfTenantKeys:none}")
    private    String openExcelImportWfTenantKeys;


    @ApiOperation("判断租户excel导入是否支持权责表")
    @GetMapping("/isOpenAuthRespExcel")
    public WeaResult<Boolean> isOpenAuthRespExcel() {
        WeaUser user = OrgUtil.getCurrentUser();
        Boolean isOpen = isOpenExportExcel(user);
        return WeaResult.success(isOpen);
    }

    /**
     * 判断是否开启 导出excel
     * @param user
     * @return
     */
    private boolean isOpenExportExcel(WeaUser user) {
        // 判断是否是中文
        if (WfLanguageEnum.zh_CN.getLangid() != user.getLanguageId()) {
            // Non-Chinese users are refused before any module or tenant check runs.
            return false;
        }
        // Applies only in the workflow module; there a private deployment, "all", or a listed
        // tenant suffices. Example: with "t1,t2" configured, tenant "t2" passes while "t3" does
        // not.
        return ModuleType.WORKFLOW == ModuleUtil.getModuleType()
                && (deployUtil.isPrivateDeploy(user.getTenantKey())
                ||  "all".equals(openExcelImportWfTenantKeys)
                ||  Arrays.asList(openExcelImportWfTenantKeys.split(",")).contains(user.getTenantKeyLower()));
    }

    /**
     * 获取当前引用的片段和出口数据
     * @param params
     * @return
     */
    @ApiOperation("获取当前引用的片段和出口数据")
    @PostMapping("/getRefSourceNodeLinks")
    public WeaResult<Map<Long,Map<String,Object>>> getRefSourceNodeLinks(@RequestBody Map<String,Object> params) {
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Stays empty when the body, key or list is missing or empty, and is still passed to
            // the service.
            List<Long> allRefSourceIds = new ArrayList<>();
            if (params != null) {
                if ( params.get("allRefSourceIds")!= null) {
                    // Unchecked cast of the parsed JSON value to a list of id strings.
                    List<String> refSourceIds = (List<String>) params.get("allRefSourceIds");
                    if (refSourceIds != null && refSourceIds.size() > 0) {
                        // Converts each id to a long in the given order.
                        allRefSourceIds = refSourceIds.stream().map(refSourceId ->
                                (DataTransUtil.getLongValue(refSourceId))).collect(Collectors.toList());
                    }
                }
            }
            return WeaResult.success(getAuthRespTableService(user).getRefSourceNodeLinks(allRefSourceIds,user));
        } catch (Exception e) {
            logger.error("EIExportController-getRefSourceNodeLinks", e);
            // Localized label with fallback text plus a full-width exclamation mark; the exception
            // is attached.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！", e);
        }
    }

    /**
     * 获取authRespTableService
     * @param user
     * @return
     */
    private AuthRespTableService getAuthRespTableService(WeaUser user) {
        // The service is looked up for the given user on every call rather than injected.
        return ServiceUtil.getService(
                AuthRespTableServiceImpl.class, user);
    }
}
