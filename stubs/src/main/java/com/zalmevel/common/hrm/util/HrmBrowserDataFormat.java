// Stand-in for the platform HR service's picker data; not this product's code. Answers from the HR stand-in's store.
package com.zalmevel.common.hrm.util;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.teams.domain.user.Avatar;

import java.util.ArrayList;
import java.util.List;

public final class HrmBrowserDataFormat {
    private HrmBrowserDataFormat() {
    }

    /** One item per id found, of the kind the type says; ALL gives one item (id 0) for "all employees". */
    public static List<BrowserDataDto> format(HrmBrowserTypeEnums type, List<Long> ids, String tenantKey) {
        return build(type, ids, null);
    }

    /** filterTenant: when not null, only the items of this tenant. */
    private static List<BrowserDataDto> build(HrmBrowserTypeEnums type, List<Long> ids, String filterTenant) {
        List<BrowserDataDto> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        for (Long id : ids) {
            String name = null;
            String tenant = null;
            com.zalmevel.common.hrm.entity.HrmAvatarInfos avatar = null;
            String entityType = null;
            boolean deleted = false;
            switch (type) {
                case RESOURCE:
                case EXTERNAL:
                case EMPLOYEE_MANAGER: {
                    HrmEmployeeComInfo e = HrmOrgStore.employee(new HrmCommonUtil().convertEmployeeId(id));
                    if (e != null) {
                        name = e.getUsername();
                        tenant = e.getTenant_key();
                        deleted = e.getPermanently_delete() == 1;
                        // every employee has an avatar to show: his picture where he has one, else his name
                        avatar = new com.zalmevel.common.hrm.entity.HrmAvatarInfos();
                        avatar.setName(name);
                        if (e.getAvatar() != null) {
                            avatar.setP3(String.valueOf(e.getAvatar()));
                        }
                    }
                    entityType = type == HrmBrowserTypeEnums.RESOURCE ? "user" : type == HrmBrowserTypeEnums.EXTERNAL ? "external" : "employeeManager";
                    break;
                }
                case DEPARTMENT:
                case SUBCOMPANY:
                case ORGANIZATION: {
                    HrmDepartmentComInfo d = HrmOrgStore.org(id);
                    if (d != null) {
                        name = d.getName();
                        tenant = d.getTenant_key();
                        deleted = d.getIs_delete() != null && d.getIs_delete() != 0;
                        entityType = "subcompany".equals(d.getType()) ? "subcompany" : "dept";
                    }
                    break;
                }
                case POSITION: {
                    HrmPositionComInfo p = ComInfoCache.table(HrmPositionComInfo.class).containsKey(id) ? (HrmPositionComInfo) ComInfoCache.table(HrmPositionComInfo.class).get(id) : null;
                    if (p != null) {
                        name = p.getName();
                        tenant = p.getTenant_key();
                    }
                    entityType = "position";
                    break;
                }
                case GRADE: {
                    HrmGradeComInfo g = (HrmGradeComInfo) ComInfoCache.table(HrmGradeComInfo.class).get(id);
                    if (g != null) {
                        name = g.getName();
                        tenant = g.getTenant_key();
                    }
                    break;
                }
                case CHANNEL: {
                    HrmChannelComInfo c = (HrmChannelComInfo) ComInfoCache.table(HrmChannelComInfo.class).get(id);
                    if (c != null) {
                        name = c.getName();
                        tenant = c.getTenant_key();
                    }
                    entityType = "group";
                    break;
                }
                case ROLE: {
                    AuthRole r = HrmOrgStore.ROLES.get(id);
                    if (r != null) {
                        name = r.getRoleName();
                        tenant = r.getTenantKey();
                    }
                    entityType = "role";
                    break;
                }
                case ALL:
                    name = "all";
                    entityType = "all";
                    break;
                default:
                    break;
            }
            if (name == null || (filterTenant != null && tenant != null && !HrmOrgStore.sameTenant(tenant, filterTenant))) {
                continue;
            }
            BrowserDataDto dto = new BrowserDataDto();
            dto.setId(String.valueOf(id));
            dto.setName(name);
            dto.setTitle(name);
            dto.setType(type.name());
            dto.set_entityType(entityType);
            dto.setDelete(deleted);
            dto.setAvatar(avatar);
            dto.setTenantKey(tenant);
            result.add(dto);
        }
        return result;
    }

    /** As format, keeping only the items of the tenant. */
    public static List<BrowserDataDto> formatAndFilterByTenantKey(HrmBrowserTypeEnums type, List<Long> ids, String tenantKey) {
        return build(type, ids, tenantKey == null ? "" : tenantKey);
    }
}
