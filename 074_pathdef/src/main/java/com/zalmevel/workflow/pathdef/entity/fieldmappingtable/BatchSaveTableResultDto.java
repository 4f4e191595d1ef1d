/*
 * Serializable result of a batch table save. It returns a groupFormRef-keyed string map shaped
 * like the one in BatchSaveTableDto, plus lists of FieldMappingEntity grouped under Long keys. The
 * constructor creates neither map, so both stay null until set.
 */
package com.zalmevel.workflow.pathdef.entity.fieldmappingtable;

import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BatchSaveTableResultDto implements Serializable {

    public BatchSaveTableResultDto() {
    }

    private Map<String, String> groupFormIdRefMap;// key：groupFormRef
    private Map<Long, List<FieldMappingEntity>> oldFieldMappingMap;

    public Map<String, String> getGroupFormIdRefMap() {
        return groupFormIdRefMap;
    }

    public void setGroupFormIdRefMap(Map<String, String> groupFormIdRefMap) {
        this.groupFormIdRefMap = groupFormIdRefMap;
    }

    public Map<Long, List<FieldMappingEntity>> getOldFieldMappingMap() {
        return oldFieldMappingMap;
    }

    public void setOldFieldMappingMap(Map<Long, List<FieldMappingEntity>> oldFieldMappingMap) {
        this.oldFieldMappingMap = oldFieldMappingMap;
    }
}
