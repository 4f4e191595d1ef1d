/*
 * Loads one type's settings for the user. WfpComInfoUtil is tried first with the type id and user;
 * on a miss the type is read through TypeInfoDao for the user's tenant and the current module.
 * Returns null when neither source has the type.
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
 * 类型定义-类型配置
 */
public class GetTypeSettingCmd extends AbstractCommonCommand<WfpTypeInfoEntity> {

    private long typeId;
    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    
    public GetTypeSettingCmd(long typeId, WeaUser user) {
        this.typeId = typeId;
        this.user = user;
    }

    @Override
    public WfpTypeInfoEntity execute(CommandContext commandContext) {
        // An entity found here is returned as it comes, without the name and description
        // replacement done below.
        WfpTypeInfoEntity entity = wfpComInfoUtil.getWfpTypeComInfo(typeId,user);
        if(entity == null){
            entity = this.typeInfoDao.getTypeInfo(this.typeId, this.user.getTenantKey(), ModuleUtil.getModule());
            if(entity != null){
                // On the database path both typeName and typeDesc on the loaded entity are
                // overwritten with values from WfpMultiLangUtil, keyed by the matching field
                // config, the user's language and tenant, and the type id.
                entity.setTypeName(multiLangUtil.replaceMutiLangValue(entity.getTypeName(), WfpMultiLangTableFieldConfEnum.wfp_type_name
                        ,user.getLanguageId(),user.getTenantKey(),entity.getId()));
                entity.setTypeDesc(multiLangUtil.replaceMutiLangValue(entity.getTypeDesc(), WfpMultiLangTableFieldConfEnum.wfp_type_desc
                        ,user.getLanguageId(),user.getTenantKey(),entity.getId()));
            }
        }
        return entity;
    }

    /**
     * Leaves typeId at 0 and user unset.
     */
    public GetTypeSettingCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
