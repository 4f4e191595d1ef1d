package com.zalmevel.workflow.common.entity.version;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * One row of the version mapping: an id of the old version (oldId) and the id copied from it in
 * the new version (newId). child holds the mappings whose oldId is this newId (the next versions).
 */
@Data
public class VersionMappingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long oldId;
    private long newId;
    /** The save type of the mapping (NewVersionConvertColumnCfg's save type of the copied column). */
    private int type;
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
    private List<VersionMappingEntity> child;
}
