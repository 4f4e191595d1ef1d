/*
 * Adjusts Consul settings in the custom property map. When the registry address lists several
 * comma-separated host:port entries, it picks one at random and writes its host and port. A
 * non-blank weaver.local.ip system property overrides the discovery IP address.
 */
package com.zalmevel.framework.registrycenter.adapter.consul;

import com.zalmevel.framework.common.abstraction.registrycenter.adapter.RegistryCenterAdapter;

import java.util.Map;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsulRegistryCenterAdapter implements RegistryCenterAdapter {

    private static final Logger log = LoggerFactory.getLogger(ConsulRegistryCenterAdapter.class);

    @Override
    public void handle(Map<String, String> customs) {

        // 支持多地址配置，格式为127.0.0.1:8500,127.0.0.2:8500,127.0.0.3:8500，随机选取其中一个地址
        String address = customs.get("weaver.framework.registrycenter.address");

        // The address key must be present. A single address leaves the Consul host and port keys
        // untouched.
        if(address.contains(",")){
            String[] addresses = address.split(",");
            // The upper bound is exclusive, so the index falls in 0 to length-1.
            int index = RandomUtils.nextInt(0, addresses.length);
            String addressRandom = addresses[index].trim();

            String[] hostPort = addressRandom.split(":");
            customs.put("spring.cloud.consul.host",hostPort[0]);
            customs.put("spring.cloud.consul.port",hostPort[1]);
        }


        String weaverLocalIp = System.getProperty("weaver.local.ip");
        if(StringUtils.isNotBlank(weaverLocalIp)){
            customs.put("spring.cloud.consul.discovery.ip-address",weaverLocalIp);
        }
    }
}
