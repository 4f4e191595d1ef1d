package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * One condition used in a condition set (mapBaseId), in order, with the mapping of its values to
 * the request's context.
 */
@Data
public class MapEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long mapBaseId;

    private long conditionId;

    private int orderId;

    private int dataSrc;

    private String tenantKey;

    private Map<String, String> contextMap;

    private ConditionBaseEntity conditionBaseEntity;

    private List<ValueMapEntity> valueMapEntityList;
}
