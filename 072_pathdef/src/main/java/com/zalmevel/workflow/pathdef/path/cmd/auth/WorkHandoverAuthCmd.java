/*
 * Grants the receiving user the permission scopes in which the handing-over user appears as a
 * direct entry. execute loads the rows that selectWorkHandoverData returns for the type, tenant
 * and module. For each row it reads the scope details behind the row's foreign key and asks
 * belongToOrgDataRange whether fromUserId is listed. On a match it adds a person entry for
 * toUserId under the same key. The handing-over user's entry is left in place. The result is false
 * only for non-positive ids or a null type, otherwise true.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgDetailDataEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 工作交接
 */
public class WorkHandoverAuthCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(WorkHandoverAuthCmd.class);
    private long fromUserId;
    private long toUserId;
    private WfpAuthTypeEnum authType;

    @Autowired
    private AuthInfoDao authInfoDao;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    public WorkHandoverAuthCmd(long fromUserId, long toUserId, WfpAuthTypeEnum authType, WeaUser user) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.authType = authType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        log.info("dbg==WorkHandoverAuthCmd工作交接=="+"authType："+authType+ "==fromUserId:" + fromUserId + "==toUserId:" + toUserId);
        if (fromUserId <= 0 || toUserId <= 0 || authType == null) {
            return false;
        }
        // Each row is a column map; auth_type, foreign_key and contain_sub_dept are read from it.
        List<Map<String, Object>> dataList = authInfoDao.selectWorkHandoverData(this.authType,user.getTenantKey(), ModuleUtil.getModule());
        log.info("dbg==WorkHandoverAuthCmd工作交接=="+"authType："+authType+ "==fromUserId:" + fromUserId + "==toUserId:" + toUserId +"==userid:"+user.getUserId()+"==租户key："+user.getTenantKey()+"==module:"+ModuleUtil.getModule()+"==dataList:"+dataList);
        for (Map<String, Object> data : dataList) {
            // This local int shadows the enum field and is compared with PATH's numeric code.
            int authType = DataTransUtil.getIntValue(data.get("auth_type"));
            long oldKey = DataTransUtil.getLongValue(data.get("foreign_key"));
            int containSubDept = DataTransUtil.getIntValue(data.get("contain_sub_dept"));
            List<WfMultiOrgDetailDataEntity> orgDetailList = multiOrgUtil.getRealData(oldKey, user);
            // Rows whose scope has no detail entries are skipped.
            if (orgDetailList.size() == 0) {
                continue;
            }
            // Membership is matched only on direct person or external entries. Being inside a
            // listed department does not count.
            boolean isBelong = belongToOrgDataRange(OrgUtil.getUser(fromUserId), orgDetailList);
            if (!isBelong) {
                continue;
            }
            // A one-entry list holding id and _entityType PERSON, added under oldKey so the record
            // keeps its foreign key.
            List<Map<String, Object>> multiData = new ArrayList<>();
            Map<String, Object> person = new HashMap<>();
            person.put("id", toUserId);
            person.put("_entityType", MultiOrgTypeEnum.PERSON.getName());
            multiData.add(person);
            // PATH uses the path-permission scene; every other code uses the statistics scene.
            if (authType == WfpAuthTypeEnum.PATH.getCode()) {
                multiOrgUtil.addData(oldKey, multiData, MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, user);
            } else {
                multiOrgUtil.addData(oldKey, multiData, MultiOrgSceneEnum.WFP_AUTHSET_STATISTICS, user);
            }
        }
        return true;
    }

    /**
     * Returns true at the first PERSON or EXTERNAL entry whose value equals the given user's id.
     * Entries of other or null type are ignored, and an empty list gives false. The parameter
     * shadows the inherited user field.
     */
    private boolean belongToOrgDataRange(WeaUser user, List<WfMultiOrgDetailDataEntity> orgDetailList) {

        boolean isBelong = false;
        for (WfMultiOrgDetailDataEntity detailDataEntity : orgDetailList) {
            long optValue = detailDataEntity.getOptValue();
            MultiOrgTypeEnum optTypeEnum = detailDataEntity.getOptType();
            if (optTypeEnum == null) {
                continue;
            }

            switch (optTypeEnum) {
                case PERSON:
                case EXTERNAL:
                    if (optValue == user.getUserId()) {
                        isBelong = true;
                    }
                    break;
            }
            if (isBelong) {
                return isBelong;
            }
        }
        return isBelong;
    }

}
