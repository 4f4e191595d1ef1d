// Stand-in for the platform's FdLinkageApiService (com.zalmevel.common.form.setting.fdlinkage); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage;

import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import java.util.List;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FdLinkageApiService {

    List<FdLinkage> fullQueryByParam(FdLinkageDto param, SimpleEmployee employee);
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<FdLinkage> fullPageQueryByParam(FdLinkageDto param, com.baomidou.mybatisplus.extension.plugins.pagination.Page<FdLinkage> page, SimpleEmployee employee);
}
