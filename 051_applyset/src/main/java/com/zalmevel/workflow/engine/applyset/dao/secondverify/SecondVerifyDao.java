/*
 * Holds a tenant's application second-verify settings through MyBatis: one read keyed only by
 * tenant key, an add, a general update, and a separate update for the encrypt-share setting.
 */
package com.zalmevel.workflow.engine.applyset.dao.secondverify;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface SecondVerifyDao {

    /**
     * Unlike the margin and menu mappers, this lookup has no sdkModule, so there is one settings
     * record per tenant.
     */
    WfpApplySecondVerifySetEntity getApplySecondVerifySetInfo(@Param("tenantKey") String tenantKey);

    long addApplySecondVerifySet(WfpApplySecondVerifySetEntity applySecondVerifySetEntity);

    long updateApplySecondVerifySet(WfpApplySecondVerifySetEntity applySecondVerifySetEntity);

    /**
     * Kept separate from the general update so that the encrypt-share setting can be written on
     * its own.
     */
    long updateEncryptShare(WfpApplySecondVerifySetEntity applySecondVerifySetEntity);
}
