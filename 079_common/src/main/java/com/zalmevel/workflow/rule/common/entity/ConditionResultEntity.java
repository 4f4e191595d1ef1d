package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.common.util.DataTransUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * Result of checking one condition set: pass or not, the compared values (by value id), the value
 * ids compared per detail row, the failing row, and the condition texts shown when it fails.
 */
@Data
public class ConditionResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mapBaseId;

    private boolean result;

    private ConditionRelation relation;

    private int noPassRowNum = -1;

    private List<String> resultInfo = new ArrayList<>();

    private Map<Long, List<Object>> valueParams = new HashMap<>();

    private List<Long> detailList = new ArrayList<>();

    /** Adds the text of each condition of the set to the result info. */
    public void addResultInfo(List<MapEntity> mapEntityList) {
        if (mapEntityList == null) {
            return;
        }
        for (MapEntity mapEntity : mapEntityList) {
            ConditionBaseEntity conditionBase = mapEntity.getConditionBaseEntity();
            if (conditionBase != null) {
                resultInfo.add(DataTransUtil.null2String(conditionBase.getConditionCn()));
            }
        }
    }

    public boolean getResult() {
        return result;
    }

    /** The condition texts when the set failed; empty when it passed. */
    public List<String> getErrorInfo() {
        return result ? new ArrayList<>() : resultInfo;
    }
}
