/*
 * Gives WdBaseRest a default implementation that does no work: every method ignores its arguments
 * and returns a fixed marker value. Callers holding this implementation must handle null from each
 * object-returning method and -1 from copyDataRule.
 */
package com.zalmevel.workflow.datarule.defImpl;

import com.zalmevel.common.form.base.SimpleForm;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestSystemValueInfo;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdDataRule;
import com.zalmevel.workflow.datarule.entity.WdDataRuleEntity;
import com.zalmevel.workflow.datarule.entity.WdDataRuleInfoEntity;
import com.zalmevel.workflow.datarule.entity.WdModuleData;
import com.zalmevel.workflow.datarule.entity.WdRunResult;
import com.zalmevel.workflow.datarule.entity.WdSimpleDataRuleEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WdBaseRestDefImpl implements WdBaseRest {
    @Override
    public WdRunResult run(Long id, WdModuleData wdModuleData, Map<String, List<FormDataDetail>> sourceFixMap, FormData mainRequestFormData, SimpleEmployee simpleEmployee) {
        // Returns null, so a caller that reads the run result without a null check gets a
        // NullPointerException.
        return null;
    }

    @Override
    public long copyDataRule(Long id, Map<Long, SimpleForm> formIdByForm, Map<Long, Long> fididOldByNewId, SimpleEmployee simpleEmployee) {
        // The marker is -1 because the declared return type is primitive long and cannot hold
        // null.
        return -1L;
    }

    @Override
    public List<WdDataRuleEntity> showRuleBatch(List<Long> ruleIdList) {
        // Returns null rather than an empty list, so looping over the batch needs a null check
        // first.
        return null;
    }

    @Override
    public WdDataRule getDataRule(Long id, SimpleEmployee simpleEmployee) {
        return null;
    }

    @Override
    public Page<WdSimpleDataRuleEntity> searchRule(String module, List<Long> sourceIds, List<Long> targetIds, int current, int pageSize, SimpleEmployee simpleEmployee) {
        return null;
    }

    @Override
    public LinkedHashMap<String, List<FormDataDetail>> transSourceToFormDataDetail(RequestSystemValueInfo requestSystemValueInfo) {
        // Returns null rather than an empty map, so iterating the result or passing it on as
        // sourceFixMap needs a null check.
        return null;
    }

    @Override
    public List<WdDataRuleInfoEntity> newReturnShowRuleBatch(List<Long> ruleIdList) {
        return null;
    }
}
