// Stand-in for the platform HR service's part-time post mapper; not this product's code.
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmCommonExtraOrganizationDao extends BaseMapper<HrmExtraOrganization> {
}
