/*
 * Resolves a type's display name for the user. WfpComInfoUtil is asked first with the type id and
 * user, and only when it returns nothing is the type read through TypeInfoDao for the user's
 * tenant and the current module. Returns an empty string when neither source finds the type.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类型定义获取类型名称
 */
public class GetTypeNameCmd extends AbstractCommonCommand<String> {

    private long typeId;

    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    public GetTypeNameCmd(long typeId, WeaUser user) {
        this.typeId = typeId;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // A name found here is returned unchanged; the multi-language replacement below runs only
        // on the database path.
        WfpTypeInfoEntity entity = wfpComInfoUtil.getWfpTypeComInfo(typeId,user);
        if(entity == null){
            entity = this.typeInfoDao.getTypeInfo(this.typeId, this.user.getTenantKey(),ModuleUtil.getModule());
            if(entity != null){
                // The stored name goes through WfpMultiLangUtil with the wfp_type_name field
                // config, the user's language and tenant, and the type id.
                return multiLangUtil.replaceMutiLangValue(entity.getTypeName(), WfpMultiLangTableFieldConfEnum.wfp_type_name
                        ,user.getLanguageId(),user.getTenantKey(),entity.getId());
            }
            return "";
        }

        return entity.getTypeName();
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
