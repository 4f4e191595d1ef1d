// Stand-in for the data-rule platform's common RPC interface; not this product's code.
package com.zalmevel.teams.datarule.core.remote;

import com.zalmevel.teams.datarule.core.entity.DataRuleEntity;

import java.util.List;

public interface DataRuleCommonService {

    /** The rules of the given ids that exist. */
    List<DataRuleEntity> showRuleBatch(List<Long> ruleIds);
}
