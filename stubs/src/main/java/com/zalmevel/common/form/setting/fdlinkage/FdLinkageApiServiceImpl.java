// Stand-in for the platform's FdLinkageApiServiceImpl (com.zalmevel.common.form.setting.fdlinkage); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage;

import org.springframework.beans.factory.annotation.Autowired;
import java.util.ArrayList;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.store.FormEngineStore;
import java.util.List;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiService;

public class FdLinkageApiServiceImpl implements FdLinkageApiService {

    @Autowired
    protected FormEngineStore formEngineStore;
    @Override
    public List<FdLinkage> fullQueryByParam(FdLinkageDto param, SimpleEmployee employee) {
        return new ArrayList<>(formEngineStore.fdLinkages.getOrDefault(param.getFormId(), new ArrayList<>()));
    }
    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<FdLinkage> fullPageQueryByParam(FdLinkageDto param, com.baomidou.mybatisplus.extension.plugins.pagination.Page<FdLinkage> page, SimpleEmployee employee) {
        List<FdLinkage> all = fullQueryByParam(param, employee);
        int from = (int) Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize()));
        int to = (int) Math.min(all.size(), from + page.getSize());
        page.setTotal(all.size());
        page.setRecords(new ArrayList<>(all.subList(from, to)));
        return page;
    }
}
