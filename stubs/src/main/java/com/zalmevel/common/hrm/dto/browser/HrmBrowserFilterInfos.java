// Stand-in for the platform HR service's filter of an employee picker; not this product's code.
package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** type: "resource", "department", "subcompany", "position" or "channel"; ids: the ids of that kind to keep. */
@Data
public class HrmBrowserFilterInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private List<Long> ids;

    /*
     * The newer filter form (HrmCommonResourceBrowserNewService.processFilterInfoFilter): filterType selects,
     * filterIds are the given ids, filterRelation keeps or removes, filterWith ("OR"/"AND") joins the filter to
     * the ones before it; identityId is the user the relative types start from.
     */
    private HrmBrowserFilterType filterType;
    private List<Long> filterIds;
    private HrmFilterRelationEnum filterRelation;
    private String filterWith;
    private String identityId;
    private HrmCommonRange<Integer> secLevelRange;
    private String roleLevel;
    private boolean roleIncludeParttime;
    private Map<Integer, List<Long>> jobLevelRange;
    private boolean processNewFilter;
}
