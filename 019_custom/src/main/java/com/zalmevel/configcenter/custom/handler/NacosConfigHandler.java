/*
 * Turns config source descriptions into Nacos extension-config properties, numbering sources with
 * a counter the caller passes in and can reuse across calls. Entries built from annotations become
 * data-id, group and refresh keys. File maps have their indexes renumbered and their
 * weaver.configs prefix rewritten. The extension field name is looked up by reflection on
 * NacosConfigProperties.
 */
package com.zalmevel.configcenter.custom.handler;

import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.CONFIG_DATA_ID;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.CONFIG_GROUP;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.CONFIG_REFRESH;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.EXT_CONFIG_PREFIX_2_1_1;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.EXT_CONFIG_PREFIX_2_1_2;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.FILE_CONFIG_PREFIX;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.NACOS_BASIC_PREFIX;
import static com.zalmevel.configcenter.custom.constant.ConfigCenterConstant.PROPERTY_NAME_SEPARATOR;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.configcenter.custom.configuration.ConfigCenterProperties;
import com.zalmevel.configcenter.custom.enums.ConfigCenterType;
import com.zalmevel.configcenter.custom.strategy.CustomConfigCenter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * nacos中间件处理类
 *
 */
public class NacosConfigHandler extends AbstractConfigCenter implements CustomConfigCenter {

    @Override
    public Map<String, Object> formatProperties(List<ConfigCenterProperties> dataList,
                                                AtomicInteger index) {
        // The capacity allows for up to three keys per entry: data-id, group and refresh.
        Map<String, Object> configMap = Maps.newLinkedHashMapWithExpectedSize(dataList.size() * 3);
        String configPrefix = getExtConfigByVersion();

        // Every item takes the counter's current value as its slot. Starting at 2 with two items,
        // the keys use [2] and [3], and the counter ends at 4, ready for the next source.
        dataList.stream().forEach(item -> {
            // The data-id key is always written, even when its value is null. Group and refresh
            // are added only when non-empty.
            configMap.put(String.format(CONFIG_DATA_ID, configPrefix, index), item.getDataId());
            if (!StringUtils.isEmpty(item.getGroup())) {
                configMap.put(String.format(CONFIG_GROUP, configPrefix, index), item.getGroup());
            }
            if (!StringUtils.isEmpty(item.getRefresh())) {
                configMap.put(String.format(CONFIG_REFRESH, configPrefix, index), item.getRefresh());
            }
            index.incrementAndGet();
        });
        return configMap;
    }

    @Override
    public Map<String, Object> formatFileProperties(Map<String, Object> datMap, AtomicInteger index) {
        List<Integer> seenIndexes = Lists.newArrayList();

        Map<String, Object> convertMap = Maps.newLinkedHashMap();
        // The sort parses every key, so each key must carry a numeric [n]. Entries end up grouped
        // by ascending index in a LinkedHashMap that keeps that order.
        datMap = datMap.entrySet().stream().sorted(Comparator.comparing(item -> this.getConfigIndex(item.getKey()))).sorted(
                Map.Entry.comparingByKey(Comparator.comparing(this::getConfigIndex))).collect(
                Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue,
                        LinkedHashMap::new));

        datMap.forEach((k, v) -> {
            if (k.contains("[") && k.contains("]")) {
                Integer configIndex = getConfigIndex(k);
                // The first index seen keeps the counter's value. Each later new index advances
                // the counter by one. With the counter at 2 and keys [0], [0], [5], the slots
                // become 2, 2, 3.
                if (!CollectionUtils.isEmpty(seenIndexes) && !seenIndexes.contains(configIndex)) {
                    seenIndexes.add(configIndex);
                    index.incrementAndGet();
                } else if (CollectionUtils.isEmpty(seenIndexes)) {
                    seenIndexes.add(configIndex);
                }
                k = k.replaceAll(String.valueOf(configIndex), String.valueOf(index));
            }
            //替换前缀
            convertMap.put(k.replace(FILE_CONFIG_PREFIX, NACOS_BASIC_PREFIX + PROPERTY_NAME_SEPARATOR + getExtConfigByVersion()), v);
        });
        // Moves the counter past the last slot used so the next source starts on a new one. This
        // runs even when the map is empty.
        index.incrementAndGet();
        return convertMap;
    }

    @Override
    public ConfigCenterType getConfigCenterType() {
        // ConfigCenterManageStrategy uses this value's name as the handler's registry key.
        return ConfigCenterType.NACOS;
    }

    /**
     * 获取外部配置版本号对应的配置
     *
     * @return NacosConfigProperties中扩展配置的字段名
     */
    @SneakyThrows
    private static String getExtConfigByVersion() {
        List<String> fieldList = Arrays.asList(EXT_CONFIG_PREFIX_2_1_2, EXT_CONFIG_PREFIX_2_1_1);
        // Through @SneakyThrows, ClassNotFoundException escapes unchecked when this class is not
        // on the classpath.
        Class<?> nacosConfigProperties = Class.forName("com.alibaba.cloud.nacos.NacosConfigProperties");
        Field[] filedArr = nacosConfigProperties.getDeclaredFields();
        Optional<Field> extConfig = Arrays.stream(filedArr).filter(item -> fieldList.contains(item.getName()))
                .findAny();
        // Fails when neither extension field name is declared.
        if (!extConfig.isPresent()) throw new IllegalArgumentException("not find nacos extConfig,please check");
        return extConfig.get().getName();
    }
}
