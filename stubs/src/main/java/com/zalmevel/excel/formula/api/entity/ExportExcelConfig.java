// Stand-in for the platform excel-formula service's copy request; not this product's code.
package com.zalmevel.excel.formula.api.entity;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Formulas to copy from one entity (form) to another, by whom, and the id mapping to apply
 * (linkIdMap: old id -> new id(s), comma separated).
 */
@Data
public class ExportExcelConfig implements Serializable {
    private List<Long> formulaIds;
    private SimpleEmployee currUser;
    private String oldEntityId;
    private String newEntityId;
    private Map<String, String> linkIdMap;
}
