package com.zalmevel.workflow.common.dto.list.listtree.cache;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Settings of one list-tree cache build: the cache configuration and the time it is taken at.
 */
@Data
public class CacheTreeConfigDto implements Serializable {

    private Map<String, String> cacheConfig;

    private LocalDateTime cacheTime;
}
