package com.zalmevel.workflow.common.entity.printrelate;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * Result of copying print templates: old template id to new template id.
 */
@Data
public class PrintTempCopyDto implements Serializable {

    private Map<String, String> templateIdMap;
}
