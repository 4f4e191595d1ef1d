/*
 * Moves a batch of workflows onto one path type for the tenant and module of the given user.
 * execute first rejects a zero type id or an empty id list, then looks the type up and stops if it
 * is absent. Only then are the string ids turned into longs and written in pages through
 * baseInfoDao, all sharing one current date, type id, tenant and module. The base-info cache is
 * cleared only after those writes, so callers get true only once the update and cache removal have
 * both run.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateBaseInfoTypeCmd extends AbstractCommonCommand<Boolean> {

    private long typeId;
    private List<String> workflowIds;

    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * The user is stored in the field inherited from AbstractCommonCommand; execute reads the
     * tenant key from it for both the lookup and the update.
     */
    public UpdateBaseInfoTypeCmd(long typeId, List<String> workflowIds, WeaUser user){
        this.typeId = typeId;
        this.workflowIds = workflowIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied, so this command adds nothing to the business log.
        return null;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // Both guards return false before any database access; for example typeId 0 with ids
        // ["12"] writes nothing.
        if (typeId == 0 || workflowIds.size() == 0) {
            return false;
        } else {
            WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(typeId, user.getTenantKey(), ModuleUtil.getModule());
            // A type missing for this tenant and module also yields false, so ids are never moved
            // onto a type that the lookup cannot find.
            if (typeInfo == null) {
                return false;
            } else {
                // Ids arrive as strings from the request and are turned into Long values before
                // paging, since batchUpdateType takes the long list.
                List<Long> collect = workflowIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                WorkflowPageUtil.wrapperPageExecute(collect, (tempList)->{
                    baseInfoDao.batchUpdateType(DateTimeUtil.getCurrentDate(), typeId, tempList, user.getTenantKey(), ModuleUtil.getModule());
                });
                // Runs only on the success path, after every page has been written, so readers of
                // the cache do not keep the old type assignments.
                comInfoUtil.removeWfpBaseAllCache();
            }
        }
        return true;
    }

}
