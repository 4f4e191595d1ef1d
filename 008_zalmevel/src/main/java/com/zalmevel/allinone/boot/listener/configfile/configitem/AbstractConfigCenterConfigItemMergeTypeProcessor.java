/*
 * Runs the config-center flavour of config item merging. On first use it works out which dataIds
 * to subscribe to, records them in a classpath properties file, and registers change listeners
 * when must-merge items exist. Each process() call then does one of two things: it merges only
 * local items, or it pulls every subscribed dataId, merges those items with the local ones, stores
 * the result through the parent, and publishes the must-merge results to the application's own
 * dataId. Initialization state is static and shared by all instances, while the item list being
 * merged belongs to each instance; subclasses supply the fetch, publish, listen and availability
 * calls.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.AllinoneConfigFileLoader;
import com.zalmevel.allinone.boot.listener.AllinoneConfigItemFormatter;
import com.zalmevel.allinone.boot.listener.ConfigFileDO;
import com.zalmevel.allinone.boot.listener.ConfigItemDO;
import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;
import com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule.ConfigItemMergeRuleEnum;
import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class AbstractConfigCenterConfigItemMergeTypeProcessor  extends AbstractConfigItemMergeTypeProcessor {

    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * The list the parent's merge() reads. It is replaced on each process() call, so its contents
     * only matter during that call.
     */
    private List<ConfigItemDO> configItemDOs4Merge = Collections.emptyList();

    /**
     * Set once any must-merge rule has items and never reset to false.
     */
    private static boolean needToMerge = false;
    /**
     * Each entry is a merge metadata service name plus ".properties". Filled by init() and read by
     * every pull.
     */
    private static List<String> configCenterDataIds = Collections.emptyList();
    private static boolean needConfigCenter = false;

    /**
     * Static, so init() does its work once for all instances. It is set only after init()
     * completes, so a throw part way through makes the next call run init() again.
     */
    private static boolean initialized = false;

    @Override
    public List<ConfigItemDO> getConfigItemDOs4Merge() {
        return configItemDOs4Merge;
    }

    @SneakyThrows
    @Override
    public void process() {
        // Must run first, because it decides needConfigCenter and fills configCenterDataIds.
        init();

        // Without config center use, only local items are merged into the context, and nothing is
        // pulled or published.
        if (!needConfigCenter) {
            this.configItemDOs4Merge = AllinoneConfigContext.getConfigItemDOs(ConfigFilePatternEnum.PROJECT_LOCAL);
            super.process();
            return;
        }

        pullDataAndMergeAndPublish4ConfigCenter();
    }

    /**
     * 初始化配置
     */
    private void init() throws IOException {
        if (initialized) {
            log.info("Has been initialized!");
            return;
        }

        log.info("Start to init configuration.");

        //获取配置中心所有读取元数据的服务
        configCenterDataIds = AllinoneConfigContext.getMergeMetadataServices()
            .stream()
            .map(it -> it + ".properties")
            .collect(Collectors.toList());
        log.info("Found config center dataIds : " + configCenterDataIds + " for subscription!");
        // Example: services a and b give six lines: weaver.configs[0].data-id=a.properties,
        // weaver.configs[0].group=DEFAULT_GROUP and weaver.configs[0].refresh=true, then the same
        // three for index 1 with b.properties.
        if (!CollectionUtils.isEmpty(configCenterDataIds)) {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < configCenterDataIds.size(); i++) {
                lines.add("weaver.configs[" + i + "].data-id=" + configCenterDataIds.get(i));
                lines.add("weaver.configs[" + i + "].group=" + "DEFAULT_GROUP");
                lines.add("weaver.configs[" + i + "].refresh=true");
            }
            URL classpathRoot = AbstractConfigCenterConfigItemMergeTypeProcessor.class.getResource("/");
            // The file is written only when the classpath root resolves to a file-system
            // directory. Otherwise the subscription lines are dropped with a warning.
            if (classpathRoot != null && "file".equals(classpathRoot.getProtocol())) {
                File configCenterExtFile;
                try {
                    configCenterExtFile = new File(new File(classpathRoot.toURI()), "weaver-config-center-ext.properties");
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                String configCenterExtFilePath = configCenterExtFile.getPath();
                // Overwrites any existing file, one UTF-8 line per entry.
                FileUtils.writeLines(configCenterExtFile, "UTF-8", lines);
                log.info("Write config center dataIds to " + configCenterExtFilePath + " for subscription!");
            } else {
                log.warn("Classpath root " + classpathRoot + " is not a directory, skipped writing weaver-config-center-ext.properties!");
            }
        }

        // Stops at the first must-merge rule that has items, since one such rule is enough to
        // require merging.
        for (ConfigItemMergeRuleEnum mustMergeRule : ConfigItemMergeRuleEnum.getMustMergeRules()) {
            List<String> needToMergeItems = ConfigItemMergeRuleEnum.getItemsByRule(mustMergeRule);
            if (!CollectionUtils.isEmpty(needToMergeItems)) {
                log.info("Set needToMerge to true, because exist merge items : " + needToMergeItems);
                //只要有一个需要合并，就表示需要进行合并
                needToMerge = true;
                break;
            }
        }
        log.info("needToMerge : " + needToMerge);
        // Both conditions are needed: with no must-merge items, or no dataIds to pull, process()
        // takes the local-only path.
        needConfigCenter = needToMerge && !configCenterDataIds.isEmpty();
        log.info("needConfigCenter : " + needConfigCenter);
        if (needConfigCenter) {
            //对配置中心可能用到的dataId进行订阅监听
            listenChangeFromConfigCenter(configCenterDataIds);
            log.info("Listened the config center dataIds : " + configCenterDataIds + " successfully!");
        }

        initialized = true;

        log.info("Init configuration successfully!");
    }

    /**
     * 对配置中心中的配置项变化进行监听
     *
     * @param configCenterDataIds 配置中心的配置id(对应就是配置文件)
     */
    protected abstract void listenChangeFromConfigCenter(List<String> configCenterDataIds);

    /**
     * 从配置中心拉去配置，并对本项目的配置进行合并，再推送到配置中心
     */
    @SneakyThrows
    protected synchronized void pullDataAndMergeAndPublish4ConfigCenter() {
        //如果可用,则进行合并
        if (!isConfigCenterAvailable()) {
            // When unavailable, nothing is pulled or published and configItemDOs4Merge keeps what
            // it held.
            return;
        }
        //先从配置中心拉取指定的配置项(properties格式)
        List<ConfigFileDO> configFileDOsFromConfigCenter = new ArrayList<>();
        // Each dataId becomes one ConfigFileDO. Blank content is skipped, so such a dataId
        // contributes no items.
        for (String dataId : configCenterDataIds) {
            String content = getContentFromConfigCenter(dataId);
            if (StringUtils.isBlank(content)) {
                log.info("No found any content from config center : (group : DEFAULT_GROUP,dataId:" + dataId + ")");
                continue;
            }
            Properties properties = new Properties();
            properties.load(new StringReader(content));
            ConfigFileDO configFileDO = new ConfigFileDO();
            configFileDO.setConfigFilePattern(ConfigFilePatternEnum.PROJECT_CONFIG_CENTER);
            configFileDO.setProperties(properties);
            configFileDO.setFileName(dataId);
            //让所有dataId对应的配置指向一个目录
            configFileDO.setFilePath("weaver/config/config-center/" + dataId);

            // Project details are filled in before the file is turned into items. merge() reads
            // getProject() from each item's first source, so it must be set.
            AllinoneConfigFileLoader.loadProjects4ConfigFileDO(configFileDO);
            configFileDOsFromConfigCenter.add(configFileDO);
            log.info("Pulled data id : " + dataId + " successfully!");
        }
        log.info("Pulled the data from config center successfully!");

        // A fresh list holding config-center items first, then local ones. The parent later
        // re-sorts each key's items by project and project type.
        configItemDOs4Merge = new ArrayList<>();
        configItemDOs4Merge.addAll(AllinoneConfigFileLoader.parseToConfigItemDOs(configFileDOsFromConfigCenter));
        //本地配置项直接从AllinoneConfigContext获得
        configItemDOs4Merge.addAll(AllinoneConfigContext.getConfigItemDOs(ConfigFilePatternEnum.PROJECT_LOCAL));
        log.info("Merged config items from config center successfully!");

        //merge
        super.process();
        //merged -> publish
        List<ConfigItemDO> mergedConfigItemDOs = merge().stream().filter(it -> ConfigItemMergeRuleEnum.getMustMergeRules().contains(it.getConfigItemMergeRuleEnum())).collect(Collectors.toList());
        List<ConfigItemDO> finalMergedConfigItemsDOs = filterConfigCenterItemDOs(mergedConfigItemDOs);
        String content = AllinoneConfigItemFormatter.formatToString(finalMergedConfigItemsDOs);
        // The subclass decides where the formatted content goes.
        publicToConfigCenter(content);
        // Emptied so later reads of getConfigItemDOs4Merge() see no stale items until the next
        // pull.
        this.configItemDOs4Merge.clear();
        log.info("Published the merged config items to config center successfully!");
    }

    /**
     * Reconciles the items to publish with what the config center already holds under the
     * application's dataId. For a key present in both, a non-merge-type item takes the config
     * center's value, while a merge-type item keeps its merged value. A key found only in the
     * config center is appended as a CUSTOM item sourced from that dataId. Example: center a=1,
     * b=2 and merged a=5 (non-merge rule) give a=1 plus a new CUSTOM b=2. The input list is
     * modified in place and returned.
     */
    private List<ConfigItemDO> filterConfigCenterItemDOs(List<ConfigItemDO> mergedConfigItemDOs) {
        String dataId = AllinoneConfigContext.getSpringApplicationName() + ".properties";
        Map<String, String> mergedAppConfig = ConfigCenterClient.getConfig(dataId);
        // When nothing is stored yet, the merged items are published unchanged.
        if (mergedAppConfig.isEmpty()) {
            return mergedConfigItemDOs;
        }
        List<String> mergedConfigItemKeys = mergedConfigItemDOs.stream()
            .map(configItemDO -> configItemDO.getKey())
            .collect(Collectors.toList());
        log.info("mergedConfigItemKeys:{}", mergedConfigItemKeys.toString());

        mergedAppConfig.forEach((key, value) -> {
            //除了合并类型，其他以配置中心为准
            if (mergedConfigItemKeys.contains(key)) {
                mergedConfigItemDOs.forEach(mergedConfigItemDO -> {
                    if (!ConfigItemMergeRuleEnum.isMergeType(mergedConfigItemDO.getConfigItemMergeRuleEnum())) {
                        String mergeKey = mergedConfigItemDO.getKey();
                        String mergeValue = mergedConfigItemDO.getValue();
                        if (StringUtils.equals(key, mergeKey) && !StringUtils.equals(value, mergeValue)) {
                            //对于相同的Key，更新为配置中心的值
                            mergedConfigItemDO.setValue(value);
                        }
                    }
                });
            } else {
                ConfigItemDO configItemDO = new ConfigItemDO();
                configItemDO.setKey(key);
                configItemDO.setValue(value);
                configItemDO.setIgnore(false);
                configItemDO.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.CUSTOM);
                ConfigFileDO configFileDO = new ConfigFileDO();
                configFileDO.setFilePath("weaver/config/config-center/" + dataId);
                configFileDO.setConfigFilePattern(ConfigFilePatternEnum.PROJECT_CONFIG_CENTER);
                configItemDO.getConfigFileSources().add(configFileDO);
                mergedConfigItemDOs.add(configItemDO);
            }
        });

        return mergedConfigItemDOs;
    }

    /**
     * 从配置中心拉取数据
     *
     * @param dataId dataId
     * @return 配置内容
     */
    public abstract String getContentFromConfigCenter(String dataId);

    /**
     * 将合并后的结果发布到配置中心
     *
     * @param content 合并内容
     */
    public abstract void publicToConfigCenter(String content);

    /**
     * 配置中心是否可用
     *
     * @return 可用，返回true
     */
    public abstract boolean isConfigCenterAvailable();

}
