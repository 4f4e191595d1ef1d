/*
 * Turns the JSON text of weaver.multipath into per-module maps of front and back paths and
 * domains, which static getters serve. After injection, and again on each refresh-scope refresh,
 * the bean copies the property into a static field and clears the parsed cache. The next getter
 * call then reparses the text under the class lock. Module names and setting keys are lower-cased
 * both when stored and when looked up, so matching ignores case.
 */
package com.zalmevel.multipath.utils;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.custom.configcenter.WeaverMultipathProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.scope.refresh.RefreshScopeRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * <p>Description: 二级路径配置工具类 </p>
 *
 */
@Component
public class WeaMultipathConfigUtil {

    private static final Logger logger = LoggerFactory.getLogger(WeaMultipathConfigUtil.class);

    /**
     * Shared by all callers and keyed by lower-cased module name; each value maps lower-cased
     * setting names to strings.
     */
    private static ConcurrentHashMap<String, Map<String, String>> CONFIG_MAP = new ConcurrentHashMap<>();
    /**
     * Set only after a successful parse; while the text is blank it stays false, so each getter
     * retries and logs again.
     */
    private static volatile boolean INIT_FLAG = false;
    /**
     * Null until the first constructFill, so the constructor's init call finds it blank and parses
     * nothing.
     */
    private static String multipath;

    @Autowired
    private WeaverMultipathProperty weaverMultipathProperty;

    public WeaMultipathConfigUtil() {
        init();
    }

    @PostConstruct
    public void constructFill() {
        // Clearing after the read makes the next getter parse this value rather than serve the old
        // cache.
        multipath = weaverMultipathProperty.getMultipath();
        clear();
    }

    /**
     * Picks up changed configuration-center text whenever the refresh scope refreshes.
     */
    @EventListener
    public void onRefreshScopeRefreshed(final RefreshScopeRefreshedEvent event) {
        constructFill();
    }

    /**
     * 配置示例: weaver.multipath={"global":{"FrontUrl":"/weaver/","BackUrl":"/api/weaver/"},
     * "msg":{"FrontUrl":"/msg/custom/","BackUrl":"/api/msg/"},"mp_inner":{"FrontUrl":"/green_app/","BackUrl":"/api/green_app/"},"mp_client":{"FrontUrl":"/client/","BackUrl":"/api/client/"}
     * "msg_center_web":{"FrontUrl":"/msgCenterWeb/","BackUrl":"/api/msgCenterWeb/"}}
     * */



    /**
     * 读取配置
     * */
    private static synchronized void init() {
        if(!INIT_FLAG){
            // With blank text the cache stays empty, so every getter returns "".
            if(StringUtils.isBlank(multipath)){
                logger.warn("\u6ca1\u6709\u914d\u7f6e\u4e8c\u7ea7\u8def\u5f84" );
                return ;
            }

            logger.info("\u521d\u59cb\u5316\u4e8c\u7ea7\u8def\u5f84\u914d\u7f6e: {}", multipath);

            JSONObject jsonObject = JSONObject.parseObject(multipath);
            for(String module : jsonObject.keySet()){
                JSONObject moduleConfigJson = jsonObject.getJSONObject(module);
                Map<String, String> moduleConfigMap = new HashMap<>();

                // Keys differing only in case collapse into one entry, and the later one wins.
                for(String key : moduleConfigJson.keySet()){
                    String value = moduleConfigJson.getString(key);
                    // Key全部转小写
                    moduleConfigMap.put(StringUtils.lowerCase(key), value);
                }

                // For example, "Msg" is stored as "msg" and found by getFrontUrl("MSG").
                CONFIG_MAP.put(StringUtils.lowerCase(module), moduleConfigMap);
            }
            INIT_FLAG = true;
        }
    }

    /**
     * configMap需重置
     * */
    public static synchronized void clear(){
        INIT_FLAG=false;
        CONFIG_MAP.clear();
    }


    /**
     * 获取全局前端的二级访问目录
     */
    public static String getFrontUrl(){
        // The global module supplies the paths used by the no-argument getters.
        return getFrontUrl("global");
    }

    public static String getFrontDomain(){
        return getFrontDomain("global");
    }

    /**
     * 获取全局后端的二级访问目录
     */
    public static String getBackUrl(){
        return getBackUrl("global");
    }

    public static String getBackDomain(){
        return getBackDomain("global");
    }

    /**
     * 获取模块前端的二级访问目录
     * 1、配置中心中未配置这个模块的配置 返回空字符串
     * 2、配置中心中配置了这个模块没有配置Front 返回空字符串
     */
    public static String getFrontUrl(String  moduleName){
        init();

        // Example with the sample config: getFrontUrl("msg") finds the msg map and returns
        // "/msg/custom/".
        Map<String, String> map = CONFIG_MAP.get(StringUtils.lowerCase(moduleName));
        if(map == null){
            return "";
        }

        // Lower-case key because init stored keys lower-cased; a module without FrontUrl yields
        // "".
        return map.getOrDefault("fronturl","");
    }

    public static String getFrontDomain(String  moduleName){
        init();

        Map<String, String> map = CONFIG_MAP.get(StringUtils.lowerCase(moduleName));
        if(map == null){
            return "";
        }

        // The sample config has no FrontDomain entries, so with it this returns "" for every
        // module.
        return map.getOrDefault("frontdomain","");
    }

    /**
     * 获取模块后端的二级访问目录
     * 1、配置中心中未配置这个模块的配置 返回空字符串
     * 2、配置中心中配置了这个模块没有配置Back 返回空字符串
     */
    public static String getBackUrl(String  moduleName){
        init();

        Map<String, String> map = CONFIG_MAP.get(StringUtils.lowerCase(moduleName));
        if(map == null){
            return "";
        }

        // Example: getBackUrl("MP_CLIENT") looks up mp_client and returns "/api/client/".
        return map.getOrDefault("backurl","");
    }

    public static String getBackDomain(String  moduleName){
        init();

        Map<String, String> map = CONFIG_MAP.get(StringUtils.lowerCase(moduleName));
        if(map == null){
            return "";
        }

        return map.getOrDefault("backdomain","");
    }

}
