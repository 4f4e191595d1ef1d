/*
 * Runs a caller-built type query through TypeInfoDao, choosing between a plain and a
 * multi-language DAO method by needMultiLang. The command adds no tenant, module or delete
 * conditions of its own, so the caller's wrapper and page alone decide which rows come back.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTypeSettingByCusCmd extends AbstractCommonCommand<List<WfpTypeInfoEntity>> {

    /**
     * Supplied by the caller and passed to the DAO as is, together with page.
     */
    private QueryWrapper<WfpTypeInfoEntity> queryWrapper;
    private Page<WfpTypeInfoEntity> page;
    @Autowired
    private TypeInfoDao typeInfoDao;

    /**
     * When true, execute calls getByCusConditionMultiLang with the user's language id and tenant
     * key; the three-argument constructor sets it to false.
     */
    private boolean needMultiLang;

    public GetTypeSettingByCusCmd(QueryWrapper<WfpTypeInfoEntity> queryWrapper, Page<WfpTypeInfoEntity> page
            , WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.page = page;
        this.user = user;
        this.needMultiLang = false;
    }

    public GetTypeSettingByCusCmd(QueryWrapper<WfpTypeInfoEntity> queryWrapper, Page<WfpTypeInfoEntity> page
            , WeaUser user,boolean needMultiLang) {
        this.queryWrapper = queryWrapper;
        this.page = page;
        this.user = user;
        this.needMultiLang = needMultiLang;
    }



    @Override
    public List<WfpTypeInfoEntity> execute(CommandContext commandContext) {
        if(this.needMultiLang){
            return typeInfoDao.getByCusConditionMultiLang(this.page, this.queryWrapper,
                    this.user.getLanguageId(), this.user.getTenantKey());
        }else{
            return typeInfoDao.getByCusCondition(this.page, this.queryWrapper);
        }
    }

    /**
     * Sets no fields: needMultiLang stays false and the wrapper, page and user stay null.
     */
    public GetTypeSettingByCusCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
