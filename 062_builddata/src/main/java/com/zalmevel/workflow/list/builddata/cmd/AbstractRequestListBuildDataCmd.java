package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Map;

/**
 * Base of the list data building commands: the flow event that set the build off, its custom
 * properties and the requests/users to build.
 */
public abstract class AbstractRequestListBuildDataCmd<T> extends AbstractCommand<T> {

    protected WorkflowEvent eventType;

    protected Map<String, Object> customPropertiesMap;

    protected RequestListBuildDataEntity buildDataEntity;

    @Autowired
    protected RequestListBuildDataDao requestListBuildDataDao;
}
