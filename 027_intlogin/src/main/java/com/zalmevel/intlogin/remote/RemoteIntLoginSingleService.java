/*
 * Declares remote single-login operations: getIntLoginAppId resolves an app id string,
 * IntSingleLogin variants return a raw Map from a servlet request, optionally for a userid and
 * tenentKey, and installerCheck variants take and return lists of String-keyed maps.
 */
package com.zalmevel.intlogin.remote;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface RemoteIntLoginSingleService {
    String getIntLoginAppId(Map paramMap, String appService, String tenentKey);

    Map IntSingleLogin(String appId, Map sysparams, HttpServletRequest request);

    Map IntSingleLoginbyUseridAndTenKey(String appId, Map sysparams, HttpServletRequest request, long userid, String tenentKey);

    List<Map<String, Object>> installerCheck(List<Map<String, Object>> paramList);

    List<Map<String, Object>> installerCheckByTenKey(List<Map<String, Object>> paramList, String tenentKey);

    List<Map<String, Object>> installerCheckByTenKeyAndUserid(List<Map<String, Object>> paramList, String tenentKey, long userid);

    /**
     * Lists redirect entries for one tenentKey and userid pair.
     */
    List<Map<String, Object>> gethasRedirectList(String tenentKey, long userid);

}
