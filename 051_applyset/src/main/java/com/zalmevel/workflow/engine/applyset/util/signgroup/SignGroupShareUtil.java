/*
 * Converts sign-group share records between a stored form (type code plus entity id) and a display
 * form (type name plus entity name), and fills a share from a posted settings map.
 * transFormCommonShare rewrites each share in place. It looks the id up in ComInfoCache or, for
 * roles, in AuthorityCacheService under the user's tenant. getShareStr runs that conversion and
 * joins the results into one line of text. handleCommonShare goes the other way, writing the raw
 * type code, the id and an optional security-level range onto a share. The class is a Spring
 * component, so both caches are injected and it must come from the container.
 */
package com.zalmevel.workflow.engine.applyset.util.signgroup;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup.SignGroupShareEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupShare;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 签字意见板块共享组装操作类
 */
@Component
public class SignGroupShareUtil {

    /**
     * Serves employee, department, channel and position records by id.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Serves role records, looked up per tenant.
     */
    @Autowired
    private AuthorityCacheService authorityCacheService;

    /**
     * @Description: 办理共享转化
     */
    public List<WfpSigngroupShare> transFormCommonShare(List<WfpSigngroupShare> shareList, WeaUser user) {
        // A null list is returned unchanged. Otherwise every element is modified in place and the
        // same list is returned.
        if (shareList != null) {
            long contentId = -1L;
            String shareType = null;
            // 人员
            HrmEmployeeComInfo hrmEmployeeComInfo = null;
            // 部门
            HrmDepartmentComInfo hrmDepartmentComInfo = null;
            // 群组
            HrmChannelComInfo hrmChannelComInfo = null;
            // 角色
            AuthRole authRole = null;
            // 岗位
            HrmPositionComInfo hrmPositionComInfo = null;
            for (WfpSigngroupShare wfpSigngroupShare : shareList) {
                // The share content is read as a numeric id before it is replaced by a name.
                contentId = DataTransUtil.getLongValue(wfpSigngroupShare.getShareContent()); // 共享id信息
                shareType = wfpSigngroupShare.getShareType(); // 共享类型信息

                // Employee and external shares both become the resource type name and are resolved
                // through the employee cache. In every branch the type is renamed first, so if the
                // lookup finds nothing the record keeps the new type name but its id as content.
                if (SignGroupShareEnum.resource.getType().equals(shareType)
                        || SignGroupShareEnum.external.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.resource.translateToName());
                    hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, contentId);
                    if (hrmEmployeeComInfo != null) {
                        wfpSigngroupShare.setShareContent(hrmEmployeeComInfo.getUsername());
                    }
                } else if (SignGroupShareEnum.department.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.department.translateToName());
                    hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, contentId);
                    if (hrmDepartmentComInfo != null) {
                        wfpSigngroupShare.setShareContent(hrmDepartmentComInfo.getName());
                    }
                } else if (SignGroupShareEnum.subcompany.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.subcompany.translateToName());
                    // Subcompany and organization shares are resolved through the same department
                    // cache as department shares.
                    hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, contentId);
                    if (hrmDepartmentComInfo != null) {
                        wfpSigngroupShare.setShareContent(hrmDepartmentComInfo.getName());
                    }
                } else if (SignGroupShareEnum.organization.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.organization.translateToName());
                    hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, contentId);
                    if (hrmDepartmentComInfo != null) {
                        wfpSigngroupShare.setShareContent(hrmDepartmentComInfo.getName());
                    }
                } else if (SignGroupShareEnum.group.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.group.translateToName());
                    hrmChannelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class, contentId);
                    if (hrmChannelComInfo != null) {
                        wfpSigngroupShare.setShareContent(hrmChannelComInfo.getName());
                    }
                } else if (SignGroupShareEnum.role.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.role.translateToName());
                    // Roles are the only lookup keyed by tenant as well as id, so the user must be
                    // non-null when a role share is present.
                    authRole = authorityCacheService.getRoleCache(user.getTenantKey(), contentId);
                    if (authRole != null) {
                        wfpSigngroupShare.setShareContent(authRole.getRoleName());
                    }
                } else if (SignGroupShareEnum.position.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.position.translateToName());
                    hrmPositionComInfo = comInfoCache.getCacheById(HrmPositionComInfo.class, contentId);
                    if (hrmPositionComInfo != null) {
                        wfpSigngroupShare.setShareContent(hrmPositionComInfo.getName());
                    }
                } else if (SignGroupShareEnum.allPerson.getType().equals(shareType)) {
                    wfpSigngroupShare.setShareType(SignGroupShareEnum.allPerson.translateToName());
                    // All-person shares have no target, so the content is cleared and getShareStr
                    // shows the type alone.
                    wfpSigngroupShare.setShareContent("");
                }
            }
        }
        // Records whose type matched no branch keep their original code and id.
        return shareList;
    }

    /**
     * @Description: 获取共享详细信息
     */
    public String getShareStr(List<WfpSigngroupShare> shareList, WeaUser user) {
        StringBuffer result = new StringBuffer();
        // The conversion also changes the caller's records, since the list is modified in place.
        shareList = transFormCommonShare(shareList, user);
        if (null != shareList) {
            for (WfpSigngroupShare share : shareList) {
                String content = share.getShareType();
                // Each entry is "type" or "type:content" followed by a space, so two shares give
                // "A:x B " with a trailing space. An empty or null list gives "".
                if (null != share.getShareContent() && !share.getShareContent().isEmpty()) {
                    content += ":" + share.getShareContent();
                }
                result.append(content).append(" ");
            }
        }
        return result.toString();
    }

    
    /**
     * @Description: 公共共享设置操作
     * @param share
     * @param json
     */
    @SuppressWarnings("rawtypes")
    public void handleCommonShare(WfpSigngroupShare share, LinkedHashMap json) {
        //处理共享的设置信息
        String entityId = null;
        String entityType = null;
        String seclevelFrom = null;
        String seclevelTo = null;
        // Type and id are stored as received, in the code form that transFormCommonShare expects
        // when turning them into names.
        entityId = DataTransUtil.null2String(json.get("id"));
        entityType = DataTransUtil.null2String(json.get("_entityType"));
        String seclevelTemp = DataTransUtil.null2String(json.get("_secretLevel"));
        // The security level range is read only for department and all-person shares, in the form
        // "from-to", e.g. "10-50" gives "10" and "50". Other types, and a value without "-" such as
        // a browser item's own level 0, leave both bounds null.
        if(SignGroupShareEnum.department.getType().equals(entityType)) {
            if(seclevelTemp.contains("-")) {
                seclevelFrom = seclevelTemp.split("-")[0];
                seclevelTo = seclevelTemp.split("-")[1];
            }
        }else if(SignGroupShareEnum.allPerson.getType().equals(entityType)) {
            if(seclevelTemp.contains("-")) {
                seclevelFrom = seclevelTemp.split("-")[0];
                seclevelTo = seclevelTemp.split("-")[1];
            }
        }
        // Both bounds are always written, so for other types any earlier range on the share is
        // overwritten with null.
        share.setShareType(entityType);
        share.setShareContent(entityId);
        share.setSeclevelFrom(seclevelFrom);
        share.setSeclevelTo(seclevelTo);
    }
    
}
