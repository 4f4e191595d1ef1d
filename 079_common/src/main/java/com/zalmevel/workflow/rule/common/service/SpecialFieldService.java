/*
 * Declares option maps looked up by a long or String parameter id, with user and parameters, plus
 * mobile interaction data.
 */
package com.zalmevel.workflow.rule.common.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

public interface SpecialFieldService {
    public Map<String, String> getOptions(long paramId, WeaUser user, Map<String,Object> params);

    public Map<String, String> getOptions(String paramId, WeaUser user, Map<String,Object> params);

    Object getMobileInteractData(Map<String, Object> paramMap);
}
