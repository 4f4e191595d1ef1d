package com.zalmevel.workflow.common.dto.supervise;

import lombok.Data;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.io.Serializable;
import java.util.List;

@Data
public class SuperviseConditionDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> deptIdList;
    private Boolean enableSec;
    private List<Long> groupIdList;
    private List<Long> jobIds;
    private Long jobLevel;
    private List<Long> requestIds;
    private List<Long> subCompany;
    private List<Long> subCompanyIdList;
    private List<Long> subDeptList;
    private List<Long> supCompany;
    private List<Long> supDeptList;
    private WeaUser user;
    private List<Long> userIds;
    private List<Long> userRoles;
    private Long userSubCompany;
}
