package com.zalmevel.workflow.rule.common.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalmevel.common.base.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One condition used in a condition set (mapBaseId), in order, with the mapping of its values to
 * the request's context.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MapEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private long mapBaseId;

    private long conditionId;

    private int orderId;

    private int dataSrc;

    private Map<String, String> contextMap = new HashMap<>();

    private ConditionBaseEntity conditionBaseEntity;

    private List<ValueMapEntity> valueMapEntityList = new ArrayList<>();
}
