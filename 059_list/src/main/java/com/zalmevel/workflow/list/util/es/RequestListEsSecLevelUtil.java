/*
 * Static helpers for classified-level checks on request lists, delegating to an injected
 * WfSecLevelUtil reached through a static self reference set after injection. They report whether
 * protection is on for a user or tenant, read a user's maximum level and level options, drop
 * push-message entries by the request's level, and add a level range to search conditions. Every
 * method needs init to have run first.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RequestListEsSecLevelUtil {

    @Resource
    private WfSecLevelUtil wfSecLevelUtil;


    private static RequestListEsSecLevelUtil requestListSecLevelUtil;
    @PostConstruct
    private void init(){ requestListSecLevelUtil = this;}

    private static final Logger logger = LoggerFactory.getLogger(RequestListEsSecLevelUtil.class);

    //密级开启标识
    public static boolean secLevelFlag(WeaUser user){
        // Protection is decided per tenant, taken from the user's tenant key.
        return requestListSecLevelUtil.wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
    }
    //密级开启标识
    public static boolean  secLevelFlag4Tenant(String tenantKey){
        return requestListSecLevelUtil.wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
    }
    //流程项目推送密级校验
    public static List<RequestFlowSendMsgDetailEntity> filterMsgDataList(RequestFlowSendMsgEntity msgEntity, List<RequestFlowSendMsgDetailEntity> msgDataList){
        Iterator<RequestFlowSendMsgDetailEntity> msgIter = msgDataList.iterator();
        while (msgIter.hasNext()){
            RequestFlowSendMsgDetailEntity msgData = msgIter.next();
            // The test reads only msgEntity, never msgData, so either every entry is removed or
            // none is. Entries are kept when the level equals the public resource level or is 0.
            if (msgEntity.getBaseInfoEntity().getSecLevel() != requestListSecLevelUtil.wfSecLevelUtil.getPublicResourceSecretLevel() && msgEntity.getBaseInfoEntity().getSecLevel() != 0){
                // Removing through the iterator changes the passed list in place without a
                // ConcurrentModificationException; the same list object is returned.
                msgIter.remove();
                logger.info("推送密级过滤：requestid:" + msgData.getRequestid() + ",流程密级高于默认密级，不推送");
            } else {
                logger.info("推送密级过滤：requestid:" + msgData.getRequestid() + ",流程密级符合默认密级，可以推送");
            }
        }
        return msgDataList;
    }
    //密级取值
    public static int getUserSecLevel(WeaUser user){
        // 999 is returned when the lookup below throws.
        int userSecLevel =999;
        try {
            userSecLevel = requestListSecLevelUtil.wfSecLevelUtil.getMaxResourceSecLevel(user.getUserId(), user.getTenantKey());
        } catch (Exception e) {
            logger.error("secLevelFlag判断是否开启密级异常");
            logger.error("err", e);
        }
        return userSecLevel;
    }
    //密级取值
    public static List<WfDSFormOption> getUserSecLevelCondition(WeaUser user){
        return requestListSecLevelUtil.wfSecLevelUtil.getResourceClassificationOptionForList(user.getUserId(),user.getTenantKey());
    }
    /**
     * 返回密级对象包含
     * @param user
     * @param secretLevel
     * @return
     */
    public static List<WfDSFormOption> getUserSecLevelCondition(WeaUser user,String secretLevel){
        List<WfDSFormOption> resourceClassificationOption=requestListSecLevelUtil.wfSecLevelUtil.getResourceClassificationOptionForList(user.getUserId(),user.getTenantKey());
        //过滤符合当前查询密级要求的
        List<WfDSFormOption> shortListedWfDSFormOption=new ArrayList<>();
        // Both secretLevel and each option id go through parseInt, so non-numeric text throws
        // NumberFormatException. With secretLevel "2", options with ids 2 and 3 are kept and id 1
        // is dropped.
        int secLevel = Integer.parseInt(secretLevel);
        for (WfDSFormOption wfDSFormOption:resourceClassificationOption){
            if(Integer.parseInt(wfDSFormOption.getId())>=secLevel){
                shortListedWfDSFormOption.add(wfDSFormOption);
            }
        }
        return shortListedWfDSFormOption;
    }
    //高级搜索密级取值
    public static void secLevelFlagQW(List<BaseConditionEntity> mustList,WeaUser user){
        // Nothing is added when classified protection is off for the user's tenant.
        if (secLevelFlag(user)) { //处理密级范围
            int secLevel = getUserSecLevel(user);
            List<BaseConditionEntity> secLevelList = new ArrayList<>();
            // A document matches if its secLevel is 0 or at least the user's level. For example,
            // with user level 3, documents at 0, 3 or 4 match and one at 2 does not.
            secLevelList.add(new BaseConditionEntity("secLevel", Collections.singletonList(0), QueryOpertorEnum.EQ));
            secLevelList.add(new BaseConditionEntity("secLevel", Collections.singletonList(secLevel), QueryOpertorEnum.GTE));
            // The two alternatives are wrapped as a SHOULD group and appended to mustList as one
            // entry.
            RequestListEsConditionUtil.esNestingCondition(mustList, secLevelList, QueryConditionRelationEnum.SHOULD);
        }
    }
}
