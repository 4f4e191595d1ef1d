/*
 * Validates open-API parameters for request counts and request lists, stopping at the first failed
 * check. A failing check stores an error of the form code&text in the instance field and makes the
 * public method return true. getErrMessage then exposes that error. The field is never cleared, so
 * a reused instance still holds the last failure after a later call passes.
 */
package com.zalmevel.workflow.list.util.openapi;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.api.DoGetFormByIdCmd;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class RequestListOpenApiParamCheck {

    private Logger logger = LoggerFactory.getLogger(RequestListOpenApiParamCheck.class);

    /**
     * Holds the most recent failure as code, "&" and text, e.g. "100001&参数错误"; null until a check
     * fails.
     */
    private String errMessage;


    /**
     * @Description: 校验获取流程数量的参数
     * @param countParamApiEntity 参数
     * @param user 用户
     * @return boolean true:有异常
     */
    public boolean countParamCheckError(RequestCountParamApiEntity countParamApiEntity, WeaUser user) {
        // Allowed queryType values; an empty or null queryType skips this check.
        List<String> queryTypeList = new ArrayList<>();
        queryTypeList.add("drafts");
        queryTypeList.add("finshed");
        queryTypeList.add("minecreate");
        queryTypeList.add("todo");
        Long userId = countParamApiEntity.getUserId();
        // 校验userId
        if (checkUserId(userId)) {
            return true;
        }
        //校验formId
        if (checkFormId(countParamApiEntity.getFormId(), user)) {
            return true;
        }
        // 校验formIds
        if (checkFormIds(countParamApiEntity.getFormIds(), user)) {
            return true;
        }

        // 校验queryType
        String queryType = countParamApiEntity.getQueryType();
        if (StringUtils.isNotEmpty(queryType) && !queryTypeList.contains(queryType)) {
            errMessage = "100001&参数错误";
            return true;
        }
        return false;
    }

    /**
     * @Description: 校验获取流程列表的参数
     * @param listParamApiEntity 参数
     * @param user 用户
     * @return boolean true:有异常
     */
    public boolean listParamCheckError(RequestListParamApiEntity listParamApiEntity, WeaUser user) {
        List<String> changeTypeList = new ArrayList<>();
        changeTypeList.add("create");
        changeTypeList.add("delete");
        changeTypeList.add("update");

        // 校验userId
        if (checkUserId(listParamApiEntity.getUserId())) {
            return true;
        }
        // 校验userIds
        if (checkUserIds(listParamApiEntity.getUserIds())) {
            return true;
        }

        Integer pageSize = listParamApiEntity.getPageSize();
        // The page size limit is inclusive: 200 passes, 201 fails with code 1200014, and null
        // passes.
        if (pageSize != null && pageSize > 200) {
            errMessage = "1200014&超过审批分页数据最大限制";
            return true;
        }
        //校验formId
        if (checkFormId(listParamApiEntity.getFormId(), user)) {
            return true;
        }
        // 校验formIds
        if (checkFormIds(listParamApiEntity.getFormIds(), user)) {
            return true;
        }

        // 校验changeType
        String changeType = listParamApiEntity.getChangeType();
        // Only create, delete and update pass; a null or empty changeType is accepted.
        if (StringUtils.isNotEmpty(changeType) && !changeTypeList.contains(changeType)) {
            errMessage = "100001&参数错误";
            return true;
        }
        return false;
    }

    /**
     * @Description: 校验userId是否有异常
     * @param userId
     * @return boolean true:有异常
     */
    private boolean checkUserId(Long userId) {
        // A null userId counts as valid; only a given id that resolves to no user fails.
        if (userId != null) {
            WeaUser weaUser = OrgUtil.getUser(userId);
            if (weaUser == null || weaUser.getUserId() == null) {
                errMessage = "1200001&用户id无效";
                return true;
            }
        }
        return false;
    }


    /**
     * @Description: 校验userId列表
     * @param userIds
     * @return boolean true:有异常
     */
    private boolean checkUserIds(List<Long> userIds) {
        if (!CollectionUtils.isEmpty(userIds)) {
            // Every user object returned for the ids must have a user id; the first one without
            // fails the whole list.
            List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(userIds);

            for (WeaUser weaUser : userList) {
                if (weaUser == null || weaUser.getUserId() == null) {
                    errMessage = "1200023&userId列表存在无效数据" + JSON.parseObjectToString(userIds);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * @Description: 校验formId
     * @param formId
     * @param user
     * @return boolean true:有异常
     */
    private boolean checkFormId(Long formId, WeaUser user) {
        if(formId != null){
            try {
                // If the form lookup throws, the error is logged and the formId counts as valid.
                List<WfFormEntity> formList = (List) CommandExecutorUtil.execute(new DoGetFormByIdCmd(formId, user));
                if (CollectionUtils.isEmpty(formList)) {
                    errMessage = "1200004&formId无效";
                    return true;
                }
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return false;
    }

    /**
     * @Description: 校验formId列表
     * @param formIds
     * @param user
     * @return boolean true:有异常
     */
    private boolean checkFormIds(List<Long> formIds, WeaUser user) {
        if (!CollectionUtils.isEmpty(formIds)) {
            try {
                // Each form is looked up separately, and the loop stops at the first id with no
                // form. The message lists all submitted ids, not just the bad one. An exception
                // ends the loop and the list counts as valid.
                for(Long formId : formIds) {
                    List<WfFormEntity> formList = (List) CommandExecutorUtil.execute(new DoGetFormByIdCmd(formId, user));
                    if (CollectionUtils.isEmpty(formList)) {
                        errMessage = "1200019&formId列表存在无效数据" + JSON.parseObjectToString(formIds);
                        return true;
                    }
                }
            } catch (Exception ex) {
                logger.error("err", ex);
            }
        }
        return false;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
