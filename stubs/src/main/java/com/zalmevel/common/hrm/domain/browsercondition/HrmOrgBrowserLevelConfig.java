// Stand-in for the platform HR service's settings of an organisation path; not this product's code.
package com.zalmevel.common.hrm.domain.browsercondition;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.function.Function;

/** orderType DESC: the top unit first; ASC: the unit itself first. */
@Data
@Accessors(chain = true)
public class HrmOrgBrowserLevelConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient Function<HrmDepartmentComInfo, Long> idGetter = HrmDepartmentComInfo::getId;
    private transient Function<HrmDepartmentComInfo, Long> parentGetter = HrmDepartmentComInfo::getParent;
    private String levelSeparator = "/";
    private HrmOrgBrowserLevelType levelType = HrmOrgBrowserLevelType.allorganizationPath;
    private FullPathOrderTypeEnum orderType = FullPathOrderTypeEnum.DESC;
}
