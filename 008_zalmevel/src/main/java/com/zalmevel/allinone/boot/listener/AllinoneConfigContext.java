/*
 * Holds the configuration gathered at startup in static maps and answers lookups against it.
 * Loaded files are grouped by ConfigFilePatternEnum, and parsed items are kept per pattern. A flat
 * key-to-item map holds the values that take effect. getProperty reads system properties first and
 * falls back to that flat map, and the deployment checks, the config type choice and the merge
 * metadata lists are all built on it. So these see file values only after items have been added.
 */
package com.zalmevel.allinone.boot.listener;

import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;
import com.zalmevel.allinone.boot.listener.configfile.configitem.ConfigItemMergeTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public final class AllinoneConfigContext {


    public static final String WEAVER_ALLINONE = "weaver.allinone";
    public static final String WEAVER_DEPLOY = "weaver.deploy";
    public static final String ALLINONE_CONFIGTYPE = "allinone.configtype";
    public static final String MERGE_METADATA_SERVICES = "merge_metadata_services";
    public static final String MERGE_METADATA_PROJECTS = "merge_metadata_projects";
    public static final String MERGE_METADATA_SERVICE_2_PROJECT_MAP = "merge_metadata_service_2_project_map";
    public static final String MERGE_METADATA_CONFIGCENTERFILES = "merge_metadata_configcenterfiles";
    public static final String SPRING_APPLICATION_NAME = "spring.application.name";
    public static final String CONFIG_CENTER = "config-center";
    public static final String DEFAULT_GROUP = "DEFAULT_GROUP";
    public static final String CONFIG_CENTER_EXT_FILE = "/weaver-config-center-ext.properties";

    /**
     * A TreeMap with an enum key iterates the patterns in enum declaration order.
     */
    private static Map<ConfigFilePatternEnum, List<ConfigFileDO>> configFileMap = new TreeMap<>();
    private static Map<ConfigFilePatternEnum, List<ConfigItemDO>> configItemMap = new TreeMap<>();
    /**
     * Maps each key to its winning item; which item wins depends on the add method that put it
     * there.
     */
    private static Map<String, ConfigItemDO> effectiveConfigItemMap = new HashMap<>();


    public static Map<ConfigFilePatternEnum, List<ConfigFileDO>> getConfigFileMap() {
        return configFileMap;
    }

    public static List<ConfigFileDO> getConfigFileDOs(ConfigFilePatternEnum configFilePatternEnum) {
        List<ConfigFileDO> resultList = configFileMap.get(configFilePatternEnum);
        if(resultList==null){
            return Collections.emptyList();
        }
        return resultList;
    }

    /**
     * Always records the raw list for the pattern. Items of patterns that need merging are held
     * back so they can be merged and added later, while items of other patterns go in at once with
     * first-wins rules.
     */
    public static void addConfigItems(ConfigFilePatternEnum configFilePatternEnum, List<ConfigItemDO> configItemDOs){
        configItemMap.put(configFilePatternEnum,configItemDOs);
        //1、将不需要自己执行合并的加到这里，等待需要自己合并的执行完成后
        //2、再对同样的key值进行去重
        if (configFilePatternEnum.isNeedToMerge()) {
            return;
        }
        addMergedConfigItems(configItemDOs);
    }

    public static void addMergedConfigItems(List<ConfigItemDO> configItemDOs) {
        configItemDOs.forEach(it->{
            // First wins: an item whose key is already present is skipped, so earlier additions
            // take precedence, and items marked ignore are never added.
            if(!it.isIgnore()&&!effectiveConfigItemMap.containsKey(it.getKey())){
                //忽略被标记为忽略的，已存在的key不覆盖
                effectiveConfigItemMap.put(it.getKey(),it);
            }
        });
    }

    /**
     * Unlike addMergedConfigItems, this overwrites: the last item for a key wins, and the ignore
     * flag is not checked.
     */
    public static void addConfigItems(List<ConfigItemDO> configItemDOs) {
        configItemDOs.forEach(it->{
            effectiveConfigItemMap.put(it.getKey(), it);
        });
    }

    public static List<ConfigItemDO> getConfigItemDOs(ConfigFilePatternEnum configFilePatternEnum){
        List<ConfigItemDO> resultList = configItemMap.get(configFilePatternEnum);
        if(resultList==null){
            return Collections.emptyList();
        }
        return resultList;
    }

    public static Map<String, ConfigItemDO> getEffectiveConfigItemMap() {
        return effectiveConfigItemMap;
    }

    private static boolean existKeyInSystemProperties(String key){
        return System.getProperties().containsKey(key);
    }

    private static boolean existKeyInAllinoneMap(String key) {
        return effectiveConfigItemMap.containsKey(key);
    }

    private static boolean containKey(String key){
        return existKeyInSystemProperties(key)||existKeyInAllinoneMap(key);
    }

    public static boolean isMicroservice(){
        return !isMonomer();
    }

    /**
     * A missing weaver.allinone counts as not monomer; otherwise only "true", in any letter case,
     * gives true, so a value such as "yes" means microservice.
     */
    public static boolean isMonomer(){
        if(!containKey(WEAVER_ALLINONE)){
            return false;
        }
        return Boolean.parseBoolean(getProperty(WEAVER_ALLINONE));
    }
    public static boolean isPrivateDeploy(){
        if(!containKey(WEAVER_DEPLOY)){
            return false;
        }
        return "private".equals(getProperty(WEAVER_DEPLOY));
    }


    /**
     * 获得配置类型
     * 1、系统属性"weaver.framework.configcenter.enabled"有值时由它决定
     * 2、否则由allinone.configtype决定
     *
     * @return
     */
    public static ConfigItemMergeTypeEnum getConfigItemMergeTypeEnum(){
        // Example: "true" selects DEFAULT, and any other non-blank value, such as "no", selects
        // LOCAL; allinone.configtype is read only when this property is blank or unset.
        String configCenterEnabledStr = System.getProperty("weaver.framework.configcenter.enabled");
        if(StringUtils.isNotBlank(configCenterEnabledStr)){
            boolean configCenterEnabled=Boolean.parseBoolean(configCenterEnabledStr);
            return configCenterEnabled?ConfigItemMergeTypeEnum.DEFAULT:ConfigItemMergeTypeEnum.LOCAL;
        }
        if(!containKey(ALLINONE_CONFIGTYPE)){
            throw new RuntimeException("The "+ALLINONE_CONFIGTYPE+" is blank! Must be one of "+Arrays.toString(ConfigItemMergeTypeEnum.values()));
        }
        // An unrecognised name gives null here, which is reported as an error instead of falling
        // back to a default.
        ConfigItemMergeTypeEnum configTypeEnum = ConfigItemMergeTypeEnum.get(getProperty(ALLINONE_CONFIGTYPE));
        if (configTypeEnum==null) {
            throw new RuntimeException("The "+ALLINONE_CONFIGTYPE+" is not correct! Must be one of "+Arrays.toString(ConfigItemMergeTypeEnum.values()));
        }
        return configTypeEnum;
    }

    /**
     * System properties shadow file values: if -Dfoo=1 is set and a file gives foo=2, this returns
     * "1"; it returns null when neither source has the key.
     */
    public static String getProperty(String key){
        if (existKeyInSystemProperties(key)) {
            return System.getProperty(key);
        }
        if (existKeyInAllinoneMap(key)) {
            return effectiveConfigItemMap.get(key).getValue();
        }
        return null;
    }

    public static List<String> getListByKey(String key) {
        if (!containKey(key)) {
            return Collections.emptyList();
        }
        // Splits on commas without trimming, so "a, b" yields "a" and " b"; the result is a
        // fixed-size list.
        return Arrays.asList(getProperty(key).split(","));
    }

    public static List<String> getMergeMetadataServices() {
        return getListByKey(MERGE_METADATA_SERVICES);
    }

    public static List<String> getMergeMetadataProjects() {
        return getListByKey(MERGE_METADATA_PROJECTS);
    }

    public static List<String> getMergeMetadataConfigCenterFiles() {
        return getListByKey(MERGE_METADATA_CONFIGCENTERFILES);
    }

    /**
     * Each entry has the form service>project, so "hr-api>hr" maps hr-api to hr; a later entry for
     * the same service replaces an earlier one.
     */
    public static Map<String,String> getMergeMetadataService2ProjectMap() {
        Map<String,String> service2projectMap = new HashMap<>();
        List<String> service2ProjectList = AllinoneConfigContext.getListByKey(MERGE_METADATA_SERVICE_2_PROJECT_MAP);
        for (String s : service2ProjectList) {
            String[] arr = s.split(">");
            service2projectMap.put(arr[0],arr[1]);
        }
        return service2projectMap;
    }

    public static String getSpringApplicationName() {
        return getProperty(SPRING_APPLICATION_NAME);
    }
}
