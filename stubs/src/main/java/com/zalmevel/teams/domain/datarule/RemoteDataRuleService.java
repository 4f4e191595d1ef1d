// Stand-in for the platform data-rule domain service; not this product's code. No member is called here.
package com.zalmevel.teams.domain.datarule;

public interface RemoteDataRuleService {
}
