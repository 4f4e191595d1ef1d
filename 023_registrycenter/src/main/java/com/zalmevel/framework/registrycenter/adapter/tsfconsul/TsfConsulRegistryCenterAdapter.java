/*
 * Copies a non-blank weaver.local.ip system property into the TSF discovery IP address setting,
 * and leaves the map unchanged otherwise.
 */
package com.zalmevel.framework.registrycenter.adapter.tsfconsul;

import com.zalmevel.framework.common.abstraction.registrycenter.adapter.RegistryCenterAdapter;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TsfConsulRegistryCenterAdapter implements RegistryCenterAdapter {

    @Override
    public void handle(Map<String, String> customs) {
        String weaverLocalIp = System.getProperty("weaver.local.ip");
        if (StringUtils.isNotBlank(weaverLocalIp)) {
            customs.put("tsf.discovery.ip-address", weaverLocalIp);
        }
    }

}
