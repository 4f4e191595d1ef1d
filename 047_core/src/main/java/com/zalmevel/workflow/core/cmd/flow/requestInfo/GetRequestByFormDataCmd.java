/*
 * Holds a list of form data ids and a user for a command whose execute reads neither and returns
 * null for any input, including a null or empty id list.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

public class GetRequestByFormDataCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

    private List<Long> formDataIds;

    /**
     * Both values are stored as given, with no null or empty checks.
     */
    public GetRequestByFormDataCmd(List<Long> formDataIds, WeaUser user) {
        this.formDataIds = formDataIds;
        this.user = user;
    }

    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        return null;
    }

}
