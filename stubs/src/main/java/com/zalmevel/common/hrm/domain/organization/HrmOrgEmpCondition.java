// Stand-in for the platform HR service's employee query condition; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

import com.zalmevel.teams.api.user.UserStatus;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Which employees to find; an unset (null) filter does not filter. Without userStatusList only
 * working (normal) employees are found; containSubordinates takes the units below the given ones too.
 */
@Data
@Accessors(chain = true)
public class HrmOrgEmpCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private List<Long> ids;
    private List<Long> departmentIds;
    private List<Long> subcompanyIds;
    private List<Long> virtualDepartmentIds;
    private List<Long> virtualSubcompanyIds;
    private List<Long> filterVirtualDepartmentIds;
    private List<Long> virtualIds;
    private List<UserStatus> userStatusList;
    private Boolean filterInvIds;
    private HrmCommonRange<Integer> secLevelRange;
    private Boolean containSubordinates;
    private Boolean containOtherDepartment;
    private Boolean containExtra;
    private List<HrmCommonOrder> orderList;
    private List<Long> channelList;
    private List<Long> positionList;
    private List<Long> filterPositionList;
    private List<Long> extraPositionList;
    private List<Long> filterExtraPositionList;

    private List<String> nameLikeList;
}
