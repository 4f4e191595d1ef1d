// Stand-in for the platform's FormViewLinkageApiServiceImpl (com.zalmevel.common.form.setting.viewlinkage); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage;

import org.springframework.beans.factory.annotation.Autowired;
import java.util.ArrayList;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.common.form.store.FormEngineStore;
import java.util.List;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiService;

public class FormViewLinkageApiServiceImpl implements FormViewLinkageApiService {

    @Autowired
    protected FormEngineStore formEngineStore;
    @Override
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee employee) {
        return new ArrayList<>(formEngineStore.viewLinkages.getOrDefault(param.getFormId(), new ArrayList<>()));
    }
    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> page) {
        List<FormViewLinkage> all = listFullViewLinkageList(param, employee);
        int from = Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize()));
        int to = Math.min(all.size(), from + page.getSize());
        page.setTotalCount(all.size());
        page.setRecords(new ArrayList<>(all.subList(from, to)));
        return page;
    }
}
