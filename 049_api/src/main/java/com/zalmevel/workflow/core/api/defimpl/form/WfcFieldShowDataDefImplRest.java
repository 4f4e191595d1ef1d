/*
 * Implements WfcFieldShowDataRest with two queryBrowserData overloads. One takes the field, option
 * ids, employee and language id separately, and the other takes a QueryBrowserShowNameDto. Both
 * ignore their input and return null instead of a list of BrowserEntity.
 */
package com.zalmevel.workflow.core.api.defimpl.form;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.dto.form.QueryBrowserShowNameDto;
import com.zalmevel.workflow.core.api.rest.form.WfcFieldShowDataRest;

import java.util.List;

public class WfcFieldShowDataDefImplRest implements WfcFieldShowDataRest {

    @Override
    public List<BrowserEntity> queryBrowserData(final WfFormFieldEntity formFieldEntity,
                                                List<String> optionIds, SimpleEmployee simpleEmployee, int langId) {
        return null;
    }

    @Override
    public List<BrowserEntity> queryBrowserData(QueryBrowserShowNameDto queryBrowserShowNameDto) {
        return null;
    }
}
