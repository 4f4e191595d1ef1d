/*
 * Adjusts Nacos settings in the custom property map. It copies a non-blank weaver.local.ip system
 * property into the discovery IP. When a Dubbo registry address is set and both discovery
 * credentials are non-blank, it appends them to that address as query parameters.
 */
package com.zalmevel.framework.registrycenter.adapter.nacos;

import com.zalmevel.framework.common.abstraction.registrycenter.adapter.RegistryCenterAdapter;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NacosRegistryCenterAdapter implements RegistryCenterAdapter {

    private static final String USERNAME = "spring.cloud.nacos.discovery.username";

    private static final String PASSWORD = "spring.cloud.nacos.discovery.password";


    @Override
    public void handle(Map<String, String> customs) {

        String weaverLocalIp = System.getProperty("weaver.local.ip");
        if(StringUtils.isNotBlank(weaverLocalIp)){
            customs.put("spring.cloud.nacos.discovery.ip",weaverLocalIp);
        }

        String dubboRegistryAddress = customs.get("dubbo.registry.address");
        if(StringUtils.isNotBlank(dubboRegistryAddress)){
            String username = customs.get(USERNAME);
            String password = customs.get(PASSWORD);
            // Both values must be non-blank; otherwise the Dubbo address is left unchanged.
            if(StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)){
                StringBuilder params = new StringBuilder("username="+username+"&"+"password="+password);
                int index = dubboRegistryAddress.indexOf("?");
                if(index==-1){
                    dubboRegistryAddress = dubboRegistryAddress+"?"+params;
                }else{
                    dubboRegistryAddress = dubboRegistryAddress+"&"+params;
                }

                customs.put("dubbo.registry.address",dubboRegistryAddress);
            }
        }
    }

}
