package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import lombok.Data;

/**
 * A condition (rule) set on a source object: its source, the joined expressions and its text.
 */
@Data
public class MapBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private ConditionSource source;

    private long sourceId;

    private ConditionRelation relation;

    private String conditionCn;

    private int dataSrc;

    private List<MapEntity> mapEntityList;

    private long creator;

    private LocalDateTime updateTime;

    private String tenantKey;

    private int deleteType;
}
