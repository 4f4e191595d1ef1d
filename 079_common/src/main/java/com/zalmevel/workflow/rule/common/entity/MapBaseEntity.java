package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import java.util.ArrayList;
import java.util.List;
import com.zalmevel.common.base.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A condition (rule) set on a source object: its source, the joined expressions and its text.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MapBaseEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private ConditionSource source;

    private long sourceId;

    private ConditionRelation relation;

    private String conditionCn;

    private int dataSrc;

    private List<MapEntity> mapEntityList = new ArrayList<>();
}
