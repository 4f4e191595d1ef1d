/*
 * Spring helper that gathers workflow security-level logic around the platform's
 * classified-protection service and cache: feature and tenant switches, dropdown options, default,
 * public and maximum levels, per-user rights, and the request-level check used by remote callers.
 * A request's level comes from the request base table through RequestBaseSecLevelDao, in
 * checkResourceSecLevel first from a workflow cache, with the platform public level as fallback
 * when nothing is stored. Bulk initialization and history backfill run as command objects through
 * CommandExecutorUtil. Table schema prefixes depend on the current module.
 */
package com.zalmevel.workflow.application.seclevel.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.datasecurity.cache.ClassifiedProtectionCache;
import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.entity.DSClassificationConfig;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.datasecurity.enums.ClassificationItem;
import com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService;
import com.zalmevel.workflow.application.seclevel.cmd.AddWfInitSecLevelInfoCmd;
import com.zalmevel.workflow.application.seclevel.cmd.InitRequestBaseSecLevelCmd;
import com.zalmevel.workflow.application.seclevel.cmd.InitRequestListSecLevelCmd;
import com.zalmevel.workflow.application.seclevel.cmd.WfInitSecLevelCmd;
import com.zalmevel.workflow.application.seclevel.cmd.WfInitSeclevelForHistoryCmd;
import com.zalmevel.workflow.application.seclevel.cmd.WfInitSeclevelForJobCmd;
import com.zalmevel.workflow.application.seclevel.dao.RequestBaseSecLevelDao;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WfSecLevelUtil {

    private static Logger log = LoggerFactory.getLogger(WfSecLevelUtil.class);

    /**
     * Read from configuration and only written to the log in isOpenClassifiedProtection.
     */
    @Value("${weaver.workflow.seclevel.openkey}")
    private String openkey;

    @Autowired
    private LogTenantUtil logTenantUtil;

    @Autowired
    ClassifiedProtectionCommonService classifiedProtectionCommonService;

    @Autowired
    ClassifiedProtectionCache classifiedProtectionCache;

    @Autowired
    RequestBaseSecLevelDao requestBaseSecLevelDao;

    @Autowired
    private BaseCache baseCache;

    /**
     * Gives a qualified prefix with trailing dot only inside the workflow module; other modules
     * get an empty prefix so table names stay unqualified.
     */
    public static String getWfpSchema() {
        if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
            return "";
        }
        return "weaver_wfp.";
    }

    /**
     * Same module rule as getWfpSchema; this prefix is passed to the request base lookups below.
     */
    public static String getFlowSchema() {
        if (ModuleUtil.getModule() != ModuleType.WORKFLOW.getType()) {
            return "";
        }
        return "flow.";
    }
     
    /**
     * 是否需要开启资源分级保护
     *
     */
    public boolean isOpenClassifiedProtection(String tenantKey) {

        // Two gates in order: the workflow function switch for the security-level system field,
        // then the tenant's platform setting; any exception yields false, so the feature is
        // treated as off.
        try {
            if (!ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FLOWPAGE_SYSFIELD_SECLEVEL)) {
                return false;
            }
            //获取商店信息是否开启 资源分级保护 true: 开启, false: 关闭
            boolean isOpen = classifiedProtectionCommonService.isOpenClassifiedProtection(tenantKey);
            // Logging is limited to tenants that logTenantUtil selects.
            if (logTenantUtil.needPrint(tenantKey)) {
                log.info("isOpenClassifiedProtection: isOpen:" + isOpen + "  openkey:" + openkey + "   tenantKey:" + tenantKey);
            }
            return isOpen;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    public List<String> getOpenClassifiedTenantKeyList() {
        return classifiedProtectionCommonService.getOpenClassificationTenantKey();
    }

    /**
     * 获取所有资源分类的下拉选项
     *
     */
    public List<WeaDSFormOption> getResourceClassificationOption(WeaUser user, String tenantKey) {
        // tenantKey is not used: the tenant comes from the user, and no blank option is added.
        return getResourceClassificationOption(user, false);
    }

    /**
     * 获取所有资源分类的下拉选项
     *
     */
    public List<WeaDSFormOption> getResourceClassificationOption(WeaUser user, boolean needEmpty) {
        List<WeaDSFormOption> dsFormOptions = new ArrayList<>();
        if (needEmpty) {
            // Leading option with empty id and a blank caption so a dropdown can show no
            // selection.
            dsFormOptions.add(new WeaDSFormOption("", " ", 0, "", 0));
        }
        dsFormOptions.addAll(classifiedProtectionCommonService.getResourceClassificationOption(user.getUserId(), user.getTenantKey()));
        return dsFormOptions;
    }

    public List<WfDSFormOption> getResourceClassificationOptionForList(Long userId, String tenantKey) {
        List<WfDSFormOption> wfDSFormOptions = new ArrayList<>();
        List<WeaDSFormOption> weaDSFormOptions = classifiedProtectionCommonService.getResourceClassificationOption(userId, tenantKey);
        // Each platform option is copied by matching property names, then secCode takes the option
        // id.
        for (WeaDSFormOption weaDSFormOption : weaDSFormOptions) {
            WfDSFormOption wfDSFormOption = new WfDSFormOption();
            BeanUtils.copyProperties(weaDSFormOption, wfDSFormOption);
            wfDSFormOption.setSecCode(weaDSFormOption.getId());
            wfDSFormOptions.add(wfDSFormOption);
        }
        return wfDSFormOptions;
    }

    /**
     * 获取资源的有限期的展示内容
     *
     */
    public String getResourceValidityShow(int secLevel, String secValidity, String tenantKey) {
        return classifiedProtectionCommonService.getResourceValidityShow(secLevel, secValidity, tenantKey);
    }

    /**
     * 获取平台公开密级
     *
     * @deprecated !!! 本方法没有考虑租户, 请使用带有tenantKey的方法
     */
    @Deprecated
    public Integer getPublicResourceSecretLevel() {
        return classifiedProtectionCommonService.getInitResourceSecretLevel();
    }

    public Integer getPublicResourceSecretLevel(String tenantKey) {
        return classifiedProtectionCommonService.getInitResourceSecretLevel(tenantKey);
    }

    /**
     * 获取用的默认密级
     *
     */
    public Integer getDefaultResourceSecLevel(WeaUser user) {
        Integer defaultResourceSevLevel = classifiedProtectionCommonService.getDefaultResourceSecLevel(user.getTenantKey());
        // 没有默认密级的权限 就获取公开密级
        if (!hasResourceSeclevelRight(defaultResourceSevLevel, user)) {
            return getPublicResourceSecretLevel(user.getTenantKey());
        }
        return defaultResourceSevLevel;
    }

    public Integer getMaxResourceSecLevel(Long userId, String tenantKey) {
        return classifiedProtectionCommonService.getMaxResourceSecLevel(userId, tenantKey);
    }

    /**
     * 判断用户是否存在对象某个密级的权限
     *
     * @param requestId 资源id,目前应用与审批 作为参数
     */
    public boolean hasResourceSeclevelRight(Long requestId, WeaUser user) {
        // A request with no stored level is judged at the tenant's public level before the
        // platform decides the user's right.
        Integer requestSeclevel = requestBaseSecLevelDao.findRequestSecLevelByRequestId(getFlowSchema(), requestId);
        if (requestSeclevel == null) {
            requestSeclevel = getPublicResourceSecretLevel(user.getTenantKey());
        }
        return hasResourceSeclevelRight(requestSeclevel, user);
    }

    public boolean hasResourceSeclevelRight(int resourceSeclevel, WeaUser user) {
        return classifiedProtectionCommonService.hasResourceSeclevelRight(resourceSeclevel, user.getUserId(), user.getTenantKey());
    }

    /**
     * check 密级控制
     *
     * @param resourceSeclevel 密级id
     * @param requestId        审批id
     */
    @Deprecated
    public boolean checkResourceSecLevel(Integer resourceSeclevel, long requestId) {
        // A null item never equals FILE, so this overload always uses the greater-or-equal
        // comparison.
        return checkResourceSecLevel(resourceSeclevel, requestId, null);
    }

    public boolean checkResourceSecLevel(Integer resourceSeclevel, long requestId, ClassificationItem classificationItem) {
        Integer requestSeclevel = null;
        // Level source order: workflow cache keyed by the request id as text, then the request
        // base table.
        if (baseCache.containsKey("WORKFLOW_CORE", "REQUEST_SEC_LEVEL", requestId + "")) {
            Object cacheValue = baseCache.get("WORKFLOW_CORE", "REQUEST_SEC_LEVEL", requestId + "");
            requestSeclevel = DataTransUtil.getIntValue(cacheValue);
            log.info("checkResourceSecLevel cacheValue:" + cacheValue + "  requestId:" + requestId);
        } else {
            requestSeclevel = requestBaseSecLevelDao.findRequestSecLevelByRequestId(getFlowSchema(), requestId);
        }
        log.info("checkResourceSecLevel  resourceSeclevel:" + resourceSeclevel + "  requestId:" + requestId);
        // Null or non-positive values, including a cached or stored 0, count as unset and take the
        // platform public level, read without a tenant.
        if (requestSeclevel == null || DataTransUtil.getIntValue(requestSeclevel) <= 0) {
            requestSeclevel = getPublicResourceSecretLevel();
        }
        // For files the request level must not exceed the resource level; for other items it must
        // be at least the resource level. Example: request 2, resource 3 passes for a file (2 <=
        // 3) and fails otherwise (2 >= 3 is false).
        if (ClassificationItem.FILE == classificationItem) {
            return requestSeclevel <= resourceSeclevel;
        }
        return requestSeclevel >= resourceSeclevel;
    }

    /**
     * 通过sql获取密级权限的 resourceID
     *
     * @param tablename 表名
     * @param fieldname 字段名
     * @param user 用户
     */
    public String getResourceSeclevelRightSql(String tablename, String fieldname, WeaUser user) {
        return classifiedProtectionCommonService.getResourceSeclevelRightSql(tablename, fieldname, user.getUserId(), user.getTenantKey());
    }

    public DSClassification getUserClassificationCache(String tenantKey, Integer secLevel) {
        return classifiedProtectionCache.getUserClassificationCache(tenantKey, secLevel);
    }

    public DSClassificationConfig getClassificationConfigCache(String tenantKey) {
        return classifiedProtectionCache.getClassificationConfigCache(tenantKey);
    }

    public DSClassification getResourceClassificationCache(String tenantKey, Integer secLevel) {
        return classifiedProtectionCache.getResourceClassificationCache(tenantKey, secLevel);
    }

    public List<WeaUser> filterUserByReqSecLevel(List<WeaUser> users, int requestSecLevel) {
        // Returns a new list of the users holding the right for the given level, in input order;
        // the input list is not changed.
        return users.stream().filter(user -> hasResourceSeclevelRight(requestSecLevel, user)).collect(Collectors.toList());
    }


    /**
     * This and the following wrappers each build one command and return CommandExecutorUtil's
     * result unchanged.
     */
    public boolean updateRequestBaseSecLevel(Integer secLevel, String secValidity, String tenantKey) {
        return CommandExecutorUtil.execute(new InitRequestBaseSecLevelCmd(secLevel, secValidity, tenantKey));
    }

    public boolean updateRequestListSecLevel(Integer secLevel, String secValidity, String tenantKey) {
        return CommandExecutorUtil.execute(new InitRequestListSecLevelCmd(secLevel, secValidity, tenantKey));
    }

    /**
     * Takes no tenant, unlike initSevLevelByTenantKey, which works from the given registry
     * entries.
     */
    public Map<String, Object> initSevLevelForJob() {
        return CommandExecutorUtil.execute(new WfInitSeclevelForJobCmd());
    }

    public Map<String, Object> initSevLevelByTenantKey(List<WfInitSecLevelEntity> wfInitSecLevelEntityList) {
        return CommandExecutorUtil.execute(new WfInitSecLevelCmd(wfInitSecLevelEntityList));
    }

    /**
     * Writes the given tenants into the init registry through a command.
     */
    public Boolean addInitSecLevelTenantKey(List<WfInitSecLevelEntity> wfInitSecLevelEntityList) {
        return CommandExecutorUtil.execute(new AddWfInitSecLevelInfoCmd(wfInitSecLevelEntityList));
    }

    public Map<String, Object> initSeclevelForHistory() {
        return CommandExecutorUtil.execute(new WfInitSeclevelForHistoryCmd());

    }


}
