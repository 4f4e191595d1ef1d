/*
 * Implements RemoteIntLoginSingleService so that every method returns null whatever its arguments.
 * Callers get no app id, no login map and no lists, so any code using this implementation must
 * null-check each result before reading it.
 */
package com.zalmevel.intlogin.remote.impl;

import com.zalmevel.intlogin.remote.RemoteIntLoginSingleService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DefaultRemoteIntLoginSingleService implements RemoteIntLoginSingleService {

    @Override
    public String getIntLoginAppId(Map paramMap, String appService, String tenentKey) {
        return null;
    }

    @Override
    public Map IntSingleLogin(String appId, Map sysparams, HttpServletRequest request) {
        return null;
    }

    @Override
    public List<Map<String, Object>> installerCheck(List<Map<String, Object>> paramList) {
        return null;
    }

    /**
     * The last parameter is named TenantKey here, while the interface names it tenentKey; Java
     * matches an override by parameter types only, so this still implements the interface method.
     */
    @Override
    public Map IntSingleLoginbyUseridAndTenKey(String appId, Map sysparams, HttpServletRequest request, long userid,
                                               String TenantKey) {
        return null;
    }

    @Override
    public List<Map<String, Object>> installerCheckByTenKey(List<Map<String, Object>> paramList, String tenentKey) {
        return null;
    }

    @Override
    public List<Map<String, Object>> installerCheckByTenKeyAndUserid(List<Map<String, Object>> paramList,
                                                                     String tenentKey, long userid) {
        return null;
    }

    @Override
    public List<Map<String, Object>> gethasRedirectList(String tenentKey, long userid) {
        return null;
    }

}
