/*
 * Answers deployment and tenant-rollout questions from Spring properties, a shared cache and the
 * Spring Environment. It decides whether the system is a private deployment or lists a tenant as
 * one, whether a tenant is in the beta list kept in the cache, whether the environment is
 * production, and whether a tenant gets time-sorted operators. Tenant keys are compared in lower
 * case. The Environment is held in a static field set through an injected setter, so getEnv and
 * isProductionEnv work only after Spring has created this bean.
 */
package com.zalmevel.workflow.common.util.deploy;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 系统部署方式切换开关
 */
@Component
public class WfDeployUtil {

    private static Logger log = LoggerFactory.getLogger(WfDeployUtil.class);

    private static final String SEPARATOR = ",";

    private static final String NONE = "none";

    /**
     * Defaults to private, so an unset weaver.deploy makes both isPrivateDeploy methods return
     * true.
     */
    @Value("${weaver.deploy:private}")
    private String privateDeploy;

    @Value("${weaver.workflow.private.deploy.tenantKeys:none}")
    private String privateTenantKeys;

    public static final String cacheModuleKey ="workflow";
    public static final String cacheKey ="betaFunctionTenants";
    public static final String sep=",";

    /**
     * 是否私有化部署（weaver.deploy 为 private）
     */
    public boolean isPrivateDeploy() {
        return "private".equals(privateDeploy);
    }

    /**
     * 判断是私有化部署 或 当前租户在 weaver.workflow.private.deploy.tenantKeys 中配置
     * @param tenantKey
     * @return
     */
    public boolean isPrivateDeploy(String tenantKey) {
        // Lowercases the shared field in place, so later calls and getPrivateTenantKeys read the
        // lowercased value.
        privateTenantKeys = privateTenantKeys.toLowerCase();
        if ("private".equals(privateDeploy)) {
            return true;
        }
        // This is reached only when the deployment is not private. For example, tenantKeys "T1,t2"
        // gives [t1, t2], so tenantKey "T1" is lowercased to t1 and matches.
        List<String> list = getPrivateTenantKeys();
        if (tenantKey != null && list.contains(tenantKey.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前开启的租户列表
     *
     * @return
     */
    public List<String> getPrivateTenantKeys() {
        privateTenantKeys = privateTenantKeys.toLowerCase();
        // The default none, an empty string or a single space all mean no tenants; otherwise the
        // comma-separated text is split into entries.
        if (NONE.equals(privateTenantKeys) || "".equals(privateTenantKeys) || " ".equals(privateTenantKeys)) {
            return new ArrayList<>();
        }
        // Arrays.asList gives a fixed-size list backed by the split array, so callers cannot add
        // or remove entries.
        return Arrays.asList(privateTenantKeys.split(SEPARATOR));
    }

    /**
     * 通过缓存判断租户是否为灰度租户
     * @param tenantKey
     * @return
     */
    @Deprecated
    public boolean isBetaTenant(String tenantKey) {
        if (tenantKey==null || "".equals(tenantKey)){
            return false;
        }
        tenantKey = tenantKey.toLowerCase();

        return judgeBelongBeta(tenantKey);
    }

    /**
     * 判断某租户是否 必须隐藏线上的流程，固定返回false
     * @param
     * @return
     */
    @Deprecated
    public boolean mustHide(String tenantKey) {
        return false;
    }

    /**
     * 判断当前租户是否启用了TM 模式，固定返回false
     * @param tenantKey 租户的key 不是租户的ID
     * @return
     */
    @Deprecated
    public boolean isBetaTenantOpenTM(String tenantKey) {
        return false;
    }

    /**
     * 根据key：workflow,betaFunctionTenants 查缓存 获得beta 租户所有的租户。
     * @return
     */
    public String getBetaTenantCache() {
        String value= DataTransUtil.null2String(baseCache.get(cacheModuleKey,cacheKey));
        if (value==null){
            return "";
        }
        // Wraps the list in commas so every entry is delimited on both sides; for example "a,bc"
        // becomes ",a,bc,", and an empty value becomes ",".
        if (!value.startsWith(sep)){
            value=sep+value;
        }
        if (!value.endsWith(sep)){
            value=value+sep;
        }
        return value;
    }


    /**
     * 判断当前租户 是否属于beta租户
     * @param tenantKey
     * @return
     */
    public boolean judgeBelongBeta(String tenantKey){
        String value=getBetaTenantCache();
        // Searching for ",key," matches whole entries only: with ",a,bc,", tenant b gives ",b,"
        // and is not found, while bc is. Only the key is lowercased, so cached entries must be
        // lowercase to match.
        return value.indexOf(sep+tenantKey.toLowerCase()+sep)>-1;
    }

    @Autowired
    BaseCache baseCache;

    /**
     * 当前环境是否为 生产环境
     * @return
     */
    public  boolean isProductionEnv(){
        // An unset weaver.env defaults to txproduction, so an environment without the property
        // counts as production.
        String env = environment.getProperty("weaver.env", "txproduction");
        if ("txproduction".equals(env)){
            return true;
        }
        return false;
    }

    @Value("${weaver.workflow.operted.operator.sorted.by.time.tenantKeys:none}")
    private String operatedOperatorSortByTimeTenantKeys;

    /**
     * 是否操作人按时间排序
     */
    public boolean operatedOperatorIsSortByTime(String tenantKey) {
        // A null or empty tenant key always gives false, even when all_teams is configured.
        if (StringUtils.isEmpty(tenantKey)) {
            return false;
        }
        // The property is split on commas and lowercased into a set. An all_teams entry turns the
        // behaviour on for every tenant, so "T1,all_teams" gives true for any non-empty key.
        Set<String> tenantKeys = Arrays.stream(operatedOperatorSortByTimeTenantKeys.split(",")).map(e -> e.toLowerCase()).collect(Collectors.toSet());
        if (!tenantKeys.contains("all_teams") && !tenantKeys.contains(tenantKey.toLowerCase())) {
            return false;
        }
        return true;
    }

    /**
     * 返回当前环境
     * @return
     */
    public String getEnv() {
        return environment.getProperty("weaver.env", "txproduction");
    }

    private static Environment environment;
    @Autowired
    public void setEnvironment(Environment environment) {
        // Stores the Environment in a static field, which stays null until Spring calls this
        // setter.
        WfDeployUtil.environment=environment;
    }
}
