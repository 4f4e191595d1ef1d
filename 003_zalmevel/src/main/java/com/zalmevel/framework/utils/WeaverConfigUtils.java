/*
 * Answers deployment questions from the bound weaver properties, the application name and JVM
 * system properties. It reports the deployment mode, the current environment, how source services
 * map to grouped services, and which domain to use. In the services map each key is a source
 * service and its value is the service that hosts it, and the grouping methods scan or invert that
 * map. getDeployModel combines the all-in-one flag with isServiceGroup, checked in that order.
 */
package com.zalmevel.framework.utils;

import com.zalmevel.common.base.enumeration.WeaverDeployEnum;
import com.zalmevel.common.base.enumeration.WeaverDeployModelEnum;
import com.zalmevel.common.base.enumeration.WeaverEnvEnum;
import com.zalmevel.framework.properties.WeaverProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.CollectionUtils;

@Configuration
public class WeaverConfigUtils {
    @Resource
    private WeaverProperties weaverProperties;
    @Value("${spring.application.name}")
    private String applicationName;

    private static final String PRIMARY_DOMAIN = "primary.domain";
    private static final String DOMAIN_SUFFIX = ".domain";


    public boolean isAllinone() {
        return weaverProperties.isAllinone();
    }
    //是否服务聚合部署
    public boolean isServiceGroup() {
        // The app counts as grouped as soon as one entry maps a service to a different name. An
        // empty map, or one where every key equals its value, is not grouped: {order: orderCenter}
        // gives true and {order: order} gives false.
        Map<String, String> services = weaverProperties.getServices();
        for (Map.Entry<String,String> entry: services.entrySet()) {
            String srcServiceName = entry.getKey();
            String groupServiceName = entry.getValue();
            if (ObjectUtils.notEqual(srcServiceName, groupServiceName)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    public String getGroupServiceName(String srcServiceName) {
        // A blank name or an empty map returns the input unchanged, as does a name with a missing
        // or blank mapping; for example, pay with {order: orderCenter} returns pay.
        if(StringUtils.isBlank(srcServiceName) || CollectionUtils.isEmpty(weaverProperties.getServices())) {
            return srcServiceName;
        }
        String groupServiceName = weaverProperties.getServices().get(srcServiceName);
        return StringUtils.isNotBlank(groupServiceName) ? groupServiceName: srcServiceName;
    }

    public Map<String, String> getServices() {
        return weaverProperties.getServices();
    }

    /**
     * 是否是聚合部署中的关联服务，orderService -> orderCenterService
     */
    public boolean isGroupService(String serviceName) {
        if(StringUtils.isBlank(serviceName) || CollectionUtils.isEmpty(weaverProperties.getServices())) {
            return false;
        }
        Map<String, String> services = weaverProperties.getServices();
        // containsValue rejects early, before the scan. A target counts only if a different
        // service maps to it, so {order: order} alone leaves order not a group service.
        if(!services.containsValue(serviceName)) {
            return false;
        }
        for (Map.Entry<String,String> entry: services.entrySet()) {
            String srcServiceName = entry.getKey();
            String targetServiceName = entry.getValue();
            if(serviceName.equals(targetServiceName) && !serviceName.equals(srcServiceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取聚合部署对应的业务真实应用名
     */
    public List<String> getSrcServiceName(String targetServiceName) {
        if(StringUtils.isBlank(targetServiceName)) {
            return Collections.emptyList();
        }
        List<String> srcServiceNames = new ArrayList<>();
        // Inverts the map for one target: with {a: g, b: g, c: c}, target g yields [a, b] in the
        // map's iteration order.
        weaverProperties.getServices().forEach((src, target) -> {
            if(targetServiceName.equals(target)) {
                srcServiceNames.add(src);
            }
        });
        return srcServiceNames;
    }
    public Map<String, List<String>> getSrcServiceNameMap(String targetServiceName) {
        if(StringUtils.isEmpty(targetServiceName)) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> srcServiceNameMap = new HashMap<>();
        List<String> srcServiceNames = getSrcServiceName(targetServiceName);
        // A target with no sources gets no key, so the result is an empty map rather than one
        // holding an empty list.
        if(!CollectionUtils.isEmpty(srcServiceNames)) {
            srcServiceNameMap.put(targetServiceName, srcServiceNames);
        }
        return srcServiceNameMap;
    }

    public Map<String, List<String>> getSrcServiceNameMap(List<String> targetServiceNames) {
        if(CollectionUtils.isEmpty(targetServiceNames)) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> srcServiceNameMap = new HashMap<>();
        targetServiceNames.forEach(targetServiceName -> {
            List<String> srcServiceNames = getSrcServiceName(targetServiceName);
            // As in the single-target form, targets without sources are left out of the result.
            if(!srcServiceNames.isEmpty()) {
                srcServiceNameMap.put(targetServiceName, srcServiceNames);
            }
        });
        return srcServiceNameMap;
    }

    public boolean isTest() {
        // Any environment other than txproduction, including an unset env, counts as test.
        return !isTxproduction();
    }

    public boolean isDevelop() {
        return WeaverEnvEnum.DEVELOP.getName().equals(getEnv());
    }

    public boolean isRelease() {
        return WeaverEnvEnum.RELEASE.getName().equals(getEnv());
    }

    public boolean isBeta() {
        return WeaverEnvEnum.BETA.getName().equals(getEnv());
    }

    public boolean isTxproduction() {
        return WeaverEnvEnum.TXPRODUCTION.getName().equals(getEnv());
    }

    public boolean isPrivateDeploy() {
        return WeaverDeployEnum.PRIVATE.getName().equals(weaverProperties.getDeploy());
    }

    /**
     * weaver.env names the system property that holds the environment, and the env property is
     * used when that one is unset. For example, weaver.env=profile with -Dprofile=beta gives beta.
     */
    private String getEnv() {
        String envKey = weaverProperties.getEnv();
        // 未配置weaver.env时直接取系统变量env
        if (StringUtils.isEmpty(envKey)) {
            return System.getProperty("env");
        }
        return System.getProperty(envKey, System.getProperty("env"));
    }

    public String getValueFromDataMap(String key) {
        // An empty data map returns null, the same as a missing key.
        if(CollectionUtils.isEmpty(weaverProperties.getDataMap())) {
            return null;
        }
        return weaverProperties.getDataMap().get(key);
    }

    public String getDomain() {
        return getValueFromDataMap(PRIMARY_DOMAIN);
    }


    public String getDomainByModelFlag(String modelFlag) {
        // A module-specific key such as crm.domain wins, and a blank or missing value falls back
        // to primary.domain.
        String domain = getValueFromDataMap(modelFlag + DOMAIN_SUFFIX);
        return StringUtils.isNotBlank(domain)? domain: getValueFromDataMap(PRIMARY_DOMAIN);
    }

    public List<String> getMergeServiceName() {
        String mergeServices = System.getProperty("merge_metadata_services");
        if(StringUtils.isNotBlank(mergeServices)) {
            // The comma-separated list is split without trimming, so spaces around names stay.
            // Without the property, the result is the single application name.
            return Arrays.asList(mergeServices.split(","));
        }
        return Arrays.asList(applicationName);
    }

    public WeaverDeployModelEnum getDeployModel() {
        // All-in-one is checked first, so it wins even when the services map also groups services.
        if(isAllinone()) {
           return WeaverDeployModelEnum.ALLINONE;
        } else if(isServiceGroup()) {
            return WeaverDeployModelEnum.GROUP;
        }
        return WeaverDeployModelEnum.MICROSERVICE;
    }
}
