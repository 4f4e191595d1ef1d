/*
 * Watches property files under weaver/config/config-center below the classpath root and feeds
 * changed values into the Spring environment at runtime. When the class loads, it records an MD5
 * hash and the parsed properties of each file, along with key names that merge metadata files
 * exclude from refresh. The constructor starts one daemon thread that calls refresh on a fixed
 * delay. refresh rescans the files and selects those whose hash differs from fileMd5Cache. From
 * those files it takes the keys whose values differ from filePropertyCache, copies them into this
 * source's map and calls ContextRefresher. The map starts empty, so it holds only keys that
 * changed after startup.
 */
package com.zalmevel.allinone.boot.config;

import cn.hutool.crypto.digest.DigestUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;
import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;
import com.zalmevel.allinone.boot.utils.ResourceUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.core.env.MapPropertySource;

/**
 * 内置配置中心
 */
public class AllinonePropertySource extends MapPropertySource {

    private static Logger logger = LoggerFactory.getLogger(AllinonePropertySource.class);

    private static final String ALLINONE_PROPERTY_SOURCE_NAME = "ALLINONE";

    private static final String SEP = ",";

    /**
     * Property keys in merge metadata files whose comma-separated values name the keys that
     * refresh must skip.
     */
    private static final Set<String> noRefreshKeysType = Sets.newHashSet(
            "merge_metadata_configitem_rule_merge",
            "merge_metadata_configitem_rule_likeMerge"
    );

    //毫秒
    private static final long ALLINONE_CONFIG_REFRESH_DELAY = Long.valueOf(System.getProperty("allinone.config.refresh.delay", "15000"));

    /**
     * Both delays are read once when the class loads, and a non-numeric value makes Long.valueOf
     * throw, so class initialization fails. With the defaults, the first check runs after 5000 ms
     * and each later one 15000 ms after the previous run ends.
     */
    private static final long ALLINONE_CONFIG_REFRESH_INITIAL_DELAY = Long.valueOf(System.getProperty("allinone.config.refresh.initial.delay", "5000"));

    /**
     * These static caches are keyed by file name and shared by every instance; the hash and
     * property caches hold the state each refresh compares against.
     */
    private static Set<String> noRefreshKeys = new HashSet<>();

    private static ConcurrentMap<String, String> fileMd5Cache = new ConcurrentHashMap<String, String>();

    private static ConcurrentMap<String, Map<String, String>> filePropertyCache = new ConcurrentHashMap<>();

    /**
     * Takes the path part of the classpath root URI, for example "/app/classes/" from
     * "file:/app/classes/".
     */
    private static final String ROOT_PATH = URI.create(AllinonePropertySource.class.getResource("/").toString()).getSchemeSpecificPart();

    private static final String CONFIG_CENTER_ABSOLUTE_PATH = ROOT_PATH + "/weaver/config/config-center";

    final ScheduledExecutorService executor;

    private ContextRefresher contextRefresher;

    static {

        // The static fields above are initialized first because they come earlier in the text, so
        // the caches exist before initNoRefreshKeys and initFile fill them.
        logger.info("Root Path:{}", ROOT_PATH);
        initNoRefreshKeys();
        initFile();
    }

    public AllinonePropertySource(ContextRefresher contextRefresher) {

        super(ALLINONE_PROPERTY_SOURCE_NAME, new HashMap<>());
        this.contextRefresher = contextRefresher;
        executor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("com.zalmevel.allinone.boot.config.refresh");
                // Daemon status keeps the polling thread from holding the JVM open at shutdown.
                t.setDaemon(true);
                return t;
            }
        });

        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable keeps the schedule going, because an exception escaping run
                // would stop every later execution.
                try {
                    refresh();
                } catch (Throwable e) {
                    logger.error("", e);
                }
            }
        }, ALLINONE_CONFIG_REFRESH_INITIAL_DELAY, ALLINONE_CONFIG_REFRESH_DELAY, TimeUnit.MILLISECONDS);
    }


    /**
     * Parses each merge metadata resource as properties and collects the names listed under the
     * two keys in noRefreshKeysType. For example, a value of "a.b,c.d" adds "a.b" and "c.d".
     */
    private static void initNoRefreshKeys() {
        // 1. 拿所有合并的文件
        List<ResourceUtils.ResourceDTO> dtos = ResourceUtils.getResourceDTOs(ConfigFilePatternEnum.MERGE_METADATA.getInclude());

        // 2. 获取不需要替换的key
        for (ResourceUtils.ResourceDTO resourceDTO : dtos) {
            String content = resourceDTO.getContent();
            Properties properties = new Properties();

            try {
                properties.load(new StringReader(content));
                Set<Object> keySet = properties.keySet();
                keySet.forEach(key -> {
                    if (Objects.nonNull(key) && noRefreshKeysType.contains(key)) {
                        String keyStr = key.toString();
                        String value = properties.getProperty(keyStr);
                        if (value != null) {
                            // Each name is trimmed, so a space next to a comma is not part of
                            // the key name.
                            List<String> keys = Arrays.asList(value.split(SEP));
                            //noinspection SimplifyStreamApiCallChains
                            keys.forEach(noRefreshKey -> noRefreshKeys.add(noRefreshKey.trim()));
                        }
                    }
                });

            } catch (IOException e) {
                // 读取失败的文件忽略
            }
        }
    }

    /**
     * Records the startup baseline, so the first refresh reports only files edited since then. A
     * file that appears later has no cached hash and counts as changed.
     */
    private static void initFile() {

        List<AllinonePropertyFileUtils.FileDTO> fileDTOs = AllinonePropertyFileUtils.getFileDTOs(CONFIG_CENTER_ABSOLUTE_PATH);
        /**
         * 记录所有文件的md5及其属性，供后续刷新比对
         *
         */
        fileDTOs.forEach(fileDTO -> {
            String fileName = fileDTO.getFileName();
            String content = fileDTO.getContent();
            fileMd5Cache.put(fileName, DigestUtil.md5Hex(content));
            filePropertyCache.put(fileName, createFileKeyMap(content));
        });
    }

    /**
     * On a parse error, the keys loaded before the failure are still returned. Copying into a new
     * HashMap gives each file its own mutable cache map.
     */
    private static Map<String, String> createFileKeyMap(String content) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(content));
        } catch (IOException e) {
            logger.error("read content ", e);
        }
        return new HashMap<>((Map) properties);
    }

    private boolean isChanged(String fileName, String fileMd5Hex) {

        // A missing entry yields null, which never equals the hash, so unknown files always count
        // as changed.
        return !fileMd5Hex.equals(fileMd5Cache.get(fileName));
    }

    private synchronized void updateFileMd5(Map<String, String> changedFile) {

        changedFile.forEach((fileName, fileMd5) -> {
            if (isChanged(fileName, fileMd5)) {
                //变更了 再次覆盖一次
                fileMd5Cache.put(fileName, fileMd5);
            }
        });
    }

    /**
     * Only keys already present in a file's cache get new values. The get relies on
     * buildChangedProperty having created a map for each file name passed in.
     */
    private synchronized void updateFilePropertyCache(Map<String, Map<String, String>> changedFileProps) {

        changedFileProps.forEach((fileName, propMap) -> {
            Map<String, String> propertyCache = filePropertyCache.get(fileName);
            propMap.forEach((key, value) -> {
                if (propertyCache.containsKey(key) && !Objects.equals(value, propertyCache.get(key))) {
                    propertyCache.put(key, value);
                }
            });
        });
    }

    /**
     * The public method can also run outside the scheduler, so detection happens without the lock
     * while the source write and ContextRefresher call happen under it. A key removed from a file
     * is never reported, so its last value stays in the source.
     */
    public void refresh() {

        if (logger.isDebugEnabled()) {
            logger.debug("Refresh start.");
        }
        Map<String, Object> changedPropertySource = buildChangedPropertySource();

        if (!changedPropertySource.isEmpty()) {

            logger.info("Changed Property :{}", JSON.toJSONString(changedPropertySource.keySet()));
            synchronized (this) {
                this.source.putAll(changedPropertySource);
                try {
                    contextRefresher.refresh();
                } catch (Exception e) {
                    logger.error("refresh error {}", e);
                }
            }

        }
    }

    /**
     * Example: if a.properties changes x from 1 to 2, the result is {x=2}. When two changed files
     * share a key, the file later in the scan list overwrites the earlier one in the result.
     */
    private Map<String, Object> buildChangedPropertySource() {

        Map<String, Object> changedPropertySource = new HashMap<>();

        Map<String, String> changedFile = new HashMap<>();

        Map<String, Map<String, String>> changedFilePropMap = new HashMap<>();

        List<AllinonePropertyFileUtils.FileDTO> fileDTOs = AllinonePropertyFileUtils.getFileDTOs(CONFIG_CENTER_ABSOLUTE_PATH);

        for (AllinonePropertyFileUtils.FileDTO fileDTO : fileDTOs) {
            String content = fileDTO.getContent();
            String fileName = fileDTO.getFileName();
            String fileMd5 = DigestUtil.md5Hex(content);
            if (isChanged(fileName, fileMd5)) {
                logger.info("Changed file :{}", fileName);
                changedFile.put(fileName, fileMd5);
                Map<String, String> changedPropMap = buildChangedProperty(fileName, content);
                if (!changedPropMap.isEmpty()) {
                    changedPropertySource.putAll(changedPropMap);
                    changedFilePropMap.put(fileName, changedPropMap);
                }
            }
        }
        // Every changed file's hash is stored even if no key differed, so an edit touching only
        // comments or excluded keys is not reported again.
        updateFileMd5(changedFile);
        updateFilePropertyCache(changedFilePropMap);

        return changedPropertySource;
    }

    /**
     * Excluded keys are skipped before any comparison. A key absent from the cache has a null old
     * value, so it is reported as changed.
     */
    private Map<String, String> buildChangedProperty(String fileName, String content) {

        Map<String, String> changedPropMap = new HashMap<>();
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(content));
            Set<String> keySet = properties.stringPropertyNames();

            keySet.forEach(key -> {

                if (noRefreshKeys.contains(key)) {
                    logger.info("No refresh key:" + key);
                    return;
                }
                // computeIfAbsent gives a file first seen after startup an empty map, so all of
                // its keys count as new.
                Map<String, String> keyMap = filePropertyCache.computeIfAbsent(fileName, k -> new HashMap<>());
                String oldValue = keyMap.get(key);
                String newValue = properties.getProperty(key);
                if (!Objects.equals(oldValue, newValue)) {
                    changedPropMap.put(key, newValue);
                }
            });
        } catch (Exception e) {
            logger.error("", e);
        }
        return changedPropMap;
    }

}
