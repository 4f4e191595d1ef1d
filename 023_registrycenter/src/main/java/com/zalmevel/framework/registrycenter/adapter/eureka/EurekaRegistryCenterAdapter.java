/*
 * Prepares Eureka client settings and filters service instances by health. handle turns bare
 * host:port registry addresses into Eureka URLs and sets the instance IP from a system property.
 * withHealthyServiceInstances keeps UP instances, and keeps DOWN ones that answer a health
 * endpoint.
 */
package com.zalmevel.framework.registrycenter.adapter.eureka;

import com.netflix.appinfo.InstanceInfo;
import com.zalmevel.framework.common.abstraction.registrycenter.adapter.RegistryCenterAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.netflix.eureka.EurekaServiceInstance;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class EurekaRegistryCenterAdapter implements RegistryCenterAdapter {

    private static final Logger log = LoggerFactory.getLogger(EurekaRegistryCenterAdapter.class);

    private String EUREKA_ADDRESS_KEY = "eureka.client.service-url.defaultZone";

    private String EUREKA_ADDRESS_TEMPLATE_PREFIX = "http://";

    private String EUREKA_ADDRESS_TEMPLATE_SUFFIX = "/eureka";

    private String EUREKA_ADDRESS_TEMPLATE = EUREKA_ADDRESS_TEMPLATE_PREFIX + "%s" + EUREKA_ADDRESS_TEMPLATE_SUFFIX;
    /**
     * Static, so one client is shared by every adapter instance for health probes.
     */
    private static RestTemplate restTemplate = new RestTemplate();

    @Override
    public void handle(Map<String, String> customs) {
        /* eureka.client.service-url.defaultZone 支持多注册地址使用逗号分隔*/
        /*把eureka 注册中心格式处理成 http://x/eureka 类型*/

        if (!System.getProperties().containsKey(EUREKA_ADDRESS_KEY)) {
            String eurekaAddress = customs.get(EUREKA_ADDRESS_KEY);
            if (StringUtils.isNotBlank(eurekaAddress)
                    && (!eurekaAddress.startsWith(EUREKA_ADDRESS_TEMPLATE_PREFIX)
                    || !eurekaAddress.endsWith(EUREKA_ADDRESS_TEMPLATE_SUFFIX))) {
                String[] arr = eurekaAddress.split(",");
                StringBuilder builder = new StringBuilder();
                for (String s : arr) {
                    // An entry that already has a scheme is kept unchanged, apart from trimming.
                    if (s.trim().contains("://")) {
                        builder.append(s.trim()).append(",");
                    } else {
                        builder.append(String.format(EUREKA_ADDRESS_TEMPLATE, s.trim())).append(",");
                    }
                }
                // Removes the trailing comma. split always yields at least one entry, so the
                // builder is never empty here.
                builder.deleteCharAt(builder.length() - 1);
                customs.put(EUREKA_ADDRESS_KEY, builder.toString());
            }
        }

        String weaverLocalIp = System.getProperty("weaver.local.ip");
        if (StringUtils.isNotBlank(weaverLocalIp)) {
            customs.put("eureka.instance.ip-address", weaverLocalIp);
        }
    }

    /**
     * Null or empty input is returned as given. Every element must be an EurekaServiceInstance or
     * the cast fails. Instances in other states, such as STARTING or OUT_OF_SERVICE, are dropped
     * without a probe.
     */
    public Collection withHealthyServiceInstances(Collection serviceInstances) {
        if (CollectionUtils.isEmpty(serviceInstances)) {
            return serviceInstances;
        }
        List healthlyServiceInstances = new ArrayList();
        serviceInstances.forEach(serviceInstance -> {
            EurekaServiceInstance eurekaServiceInstance = (EurekaServiceInstance) serviceInstance;
            InstanceInfo instanceInfo = eurekaServiceInstance.getInstanceInfo();
            if (instanceInfo.getStatus() == InstanceInfo.InstanceStatus.UP) {
                healthlyServiceInstances.add(serviceInstance);
            } else if (instanceInfo.getStatus() == InstanceInfo.InstanceStatus.DOWN) {
                String healthURL = String.format("http://%s:%s/sapi/framework/health", instanceInfo.getIPAddr(), instanceInfo.getPort());
                try {
                    String result = restTemplate.getForObject(healthURL, String.class);
                    if (StringUtils.isNotBlank(result)) {
                        healthlyServiceInstances.add(serviceInstance);
                    }
                } catch (HttpClientErrorException.NotFound e) {
                    healthlyServiceInstances.add(serviceInstance);
                } catch (Exception e) {
                    log.warn("Request healthURL error : {} ", healthURL, e);
                }
            }

        });
        return healthlyServiceInstances;

    }
}
