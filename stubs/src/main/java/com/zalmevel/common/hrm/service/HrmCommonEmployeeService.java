// Stand-in for the platform HR service's employee queries; not this product's code.
// It answers from the HR stand-in's store (HrmOrgStore / ComInfoCache), so what is written there is found here.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class HrmCommonEmployeeService {

    // ---- the condition query ----

    /**
     * The ids of the employees the condition selects (resultType is not used: ids are returned).
     * Part-time post ids come instead of employees when extraPositionList/filterExtraPositionList is set,
     * and in addition when containExtra is set.
     */
    public List<Long> queryEmpsByCondidtion(HrmOrgEmpCondition c, String resultType) {
        if (c == null) {
            return new ArrayList<>();
        }
        boolean sub = Boolean.TRUE.equals(c.getContainSubordinates());
        Set<Long> depts = c.getDepartmentIds() == null ? null : HrmOrgStore.withChildren(c.getDepartmentIds(), sub);
        Set<Long> subs = c.getSubcompanyIds() == null ? null : HrmOrgStore.withChildren(c.getSubcompanyIds(), sub);
        Set<Long> vdepts = c.getVirtualDepartmentIds() == null ? null : HrmOrgStore.withChildren(c.getVirtualDepartmentIds(), sub);
        Set<Long> vsubs = c.getVirtualSubcompanyIds() == null ? null : HrmOrgStore.withChildren(c.getVirtualSubcompanyIds(), sub);
        Set<Long> vfilter = c.getFilterVirtualDepartmentIds() == null ? null : new LinkedHashSet<>(c.getFilterVirtualDepartmentIds());
        List<Long> result = new ArrayList<>();
        boolean extraQuery = c.getExtraPositionList() != null || c.getFilterExtraPositionList() != null;
        if (!extraQuery) {
            List<HrmEmployeeComInfo> found = new ArrayList<>();
            for (HrmEmployeeComInfo e : HrmOrgStore.employees(c.getTenantKey())) {
                if (!statusOk(e.getStatus(), c.getUserStatusList()) || (Boolean.TRUE.equals(c.getFilterInvIds()) && "invited".equals(e.getStatus()))) {
                    continue;
                }
                if (c.getIds() != null && !c.getIds().contains(e.getId())) {
                    continue;
                }
                // a name condition keeps the employees whose name holds one of the given parts
                if (c.getNameLikeList() != null && c.getNameLikeList().stream().noneMatch(n -> e.getUsername() != null && e.getUsername().contains(n))) {
                    continue;
                }
                if (c.getSecLevelRange() != null) {
                    int level = e.getSec_level() == null ? 0 : e.getSec_level();
                    Object from = c.getSecLevelRange().getFrom();
                    Object to = c.getSecLevelRange().getTo();
                    if ((from != null && level < ((Number) from).intValue()) || (to != null && level > ((Number) to).intValue())) {
                        continue;
                    }
                }
                if (depts != null && !depts.contains(e.getDepartment())
                        && !(Boolean.TRUE.equals(c.getContainOtherDepartment()) && extraDepartments(e.getId()).stream().anyMatch(depts::contains))) {
                    continue;
                }
                if (subs != null && !subs.contains(HrmOrgStore.subcompanyOfEmployee(e))) {
                    continue;
                }
                if (vdepts != null && virtualOrgs(e.getId(), c.getVirtualIds()).stream().noneMatch(vdepts::contains)) {
                    continue;
                }
                if (vsubs != null && virtualOrgs(e.getId(), c.getVirtualIds()).stream().map(HrmOrgStore::subcompanyOfOrg).noneMatch(vsubs::contains)) {
                    continue;
                }
                if (vfilter != null && virtualOrgs(e.getId(), c.getVirtualIds()).stream().noneMatch(vfilter::contains)) {
                    continue;
                }
                if (c.getChannelList() != null && c.getChannelList().stream().noneMatch(ch -> channelMembers(ch).contains(e.getId()))) {
                    continue;
                }
                if (c.getPositionList() != null && !c.getPositionList().contains(e.getPosition())) {
                    continue;
                }
                if (c.getFilterPositionList() != null && c.getFilterPositionList().contains(e.getPosition())) {
                    continue;
                }
                found.add(e);
            }
            sort(found, c.getOrderList());
            found.forEach(e -> result.add(e.getId()));
        }
        if (extraQuery || Boolean.TRUE.equals(c.getContainExtra())) {
            for (HrmExtraOrgComInfo x : HrmOrgStore.extraOrgs(c.getTenantKey())) {
                if (x.getStatus() == 0 && (c.getUserStatusList() == null || !c.getUserStatusList().contains(UserStatus.unavailable))) {
                    continue;
                }
                if (c.getIds() != null && !c.getIds().contains(x.getId())) {
                    continue;
                }
                if (depts != null && !depts.contains(x.getDepartment_id())) {
                    continue;
                }
                if (subs != null && !subs.contains(HrmOrgStore.subcompanyOfOrg(x.getDepartment_id()))) {
                    continue;
                }
                if (c.getExtraPositionList() != null && !c.getExtraPositionList().contains(x.getPosition_id())) {
                    continue;
                }
                if (c.getFilterExtraPositionList() != null && c.getFilterExtraPositionList().contains(x.getPosition_id())) {
                    continue;
                }
                if (vdepts != null || vsubs != null || vfilter != null || c.getChannelList() != null) {
                    continue;
                }
                result.add(x.getId());
            }
        }
        return result;
    }

    private static boolean statusOk(String status, List<UserStatus> statuses) {
        String s = status == null ? UserStatus.normal.name() : status;
        if (statuses == null) {
            return UserStatus.normal.name().equals(s);
        }
        return statuses.stream().anyMatch(u -> u.name().equals(s));
    }

    private static void sort(List<HrmEmployeeComInfo> list, List<HrmCommonOrder> orders) {
        if (orders == null || orders.isEmpty()) {
            return;
        }
        Comparator<HrmEmployeeComInfo> cmp = null;
        for (HrmCommonOrder o : orders) {
            Comparator<HrmEmployeeComInfo> one;
            String name = o.getName() == null ? "" : o.getName().toLowerCase();
            if (name.equals("sec_level")) {
                one = Comparator.comparing(e -> e.getSec_level() == null ? 0 : e.getSec_level());
            } else if (name.equals("dsporder")) {
                one = Comparator.comparing(e -> e.getDsporder() == null ? 0f : e.getDsporder());
            } else if (name.equals("active_date") || name.equals("created")) {
                one = Comparator.comparing(e -> e.getCreated() == null ? 0L : e.getCreated().getTime());
            } else {
                one = Comparator.comparing(HrmEmployeeComInfo::getId);
            }
            if (o.getDescType() == HrmCommonOrderDescType.desc) {
                one = one.reversed();
            }
            cmp = cmp == null ? one : cmp.thenComparing(one);
        }
        list.sort(cmp);
    }

    private static List<Long> extraDepartments(Long employeeId) {
        return HrmOrgStore.extraOrgs(null).stream().filter(x -> x.getEmployee_id() == employeeId && x.getStatus() != 0)
                .map(HrmExtraOrgComInfo::getDepartment_id).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static List<Long> virtualOrgs(Long employeeId, List<Long> virtualIds) {
        return HrmOrgStore.VIRTUAL_RECORDS.stream()
                .filter(v -> Objects.equals(v.getEmployeeid(), employeeId))
                .filter(v -> virtualIds == null || virtualIds.contains(v.getVirtualid()))
                .map(HrmEmployeeVirtual::getOrgid).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private static Set<Long> channelMembers(Long channelId) {
        HrmChannelComInfo ch = channelId == null ? null : (HrmChannelComInfo) com.zalmevel.common.cache.tablecache.impl.ComInfoCache.table(HrmChannelComInfo.class).get(channelId);
        return ch == null || ch.getMembers() == null ? new LinkedHashSet<>() : ch.getMembers();
    }

    private static List<Long> byCondition(String tenantKey, java.util.function.Consumer<HrmOrgEmpCondition> set) {
        HrmOrgEmpCondition c = new HrmOrgEmpCondition().setTenantKey(tenantKey);
        set.accept(c);
        return new HrmCommonEmployeeService().queryEmpsByCondidtion(c, null);
    }

    // ---- single lookups ----

    public List<SimpleEmployee> getEmployeeByIds(List<Long> ids, String tenantKey) {
        List<SimpleEmployee> result = new ArrayList<>();
        if (ids == null) {
            return result;
        }
        for (Long id : ids) {
            HrmEmployeeComInfo e = HrmOrgStore.employee(id);
            if (e != null && HrmOrgStore.sameTenant(e.getTenant_key(), tenantKey)) {
                result.add(HrmCommonUtil.toSimpleEmployee(e));
            }
        }
        return result;
    }

    public List<Long> getAllEmployee(String tenantKey) {
        return byCondition(tenantKey, c -> { });
    }

    public List<Long> getEmpIdsByUserName(String userName, String tenantKey) {
        return HrmOrgStore.employees(tenantKey).stream()
                .filter(e -> userName != null && (userName.equals(e.getLogin_name()) || userName.equals(e.getUsername())))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toList());
    }

    public List<Long> getEmpIdsByJobNum(String jobNum, String tenantKey) {
        return HrmOrgStore.employees(tenantKey).stream().filter(e -> jobNum != null && jobNum.equals(e.getJob_num()))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toList());
    }

    public SimpleEmployee findByWxExternalId(String wxExternalId, String tenantKey) {
        return HrmOrgStore.employees(tenantKey).stream().filter(e -> wxExternalId != null && wxExternalId.equals(e.getWx_external_id()))
                .findFirst().map(HrmCommonUtil::toSimpleEmployee).orElse(null);
    }

    public List<HrmEmployee> getBelongtoEmployeesByEmpId(long employeeId, String tenantKey) {
        return HrmOrgStore.employees(tenantKey).stream().filter(e -> e.getBelongto() != null && e.getBelongto() == employeeId && e.getId() != employeeId)
                .map(e -> {
                    HrmEmployee h = new HrmEmployee();
                    h.setId(e.getId());
                    h.setUsername(e.getUsername());
                    h.setTenantKey(e.getTenant_key());
                    return h;
                }).collect(Collectors.toList());
    }

    public Map<Long, Long> queryEmpSubcompany(List<Long> ids, String tenantKey) {
        Map<Long, Long> result = new HashMap<>();
        if (ids != null) {
            for (Long id : ids) {
                HrmEmployeeComInfo e = HrmOrgStore.employee(id);
                Long sub = HrmOrgStore.subcompanyOfEmployee(e);
                if (sub != null) {
                    result.put(id, sub);
                }
            }
        }
        return result;
    }

    public HrmAvatarInfos getAvatarById(long employeeId, String tenantKey) {
        HrmEmployeeComInfo e = HrmOrgStore.employee(employeeId);
        HrmAvatarInfos a = new HrmAvatarInfos();
        if (e != null) {
            a.setName(e.getUsername());
            a.setColor(HrmCommonUtil.avatarColor(e.getId()));
            a.setBgColor(a.getColor());
            a.setGender(e.getSex());
            if (e.getAvatar() != null) {
                a.setUrl("/base/download/" + e.getAvatar());
                a.setDownloadUrl(a.getUrl());
                a.setAppDownloadUrl(a.getUrl());
                a.setPreviewUrl(a.getUrl());
            }
        }
        a.setIsDept(false);
        a.setIsGroup(false);
        return a;
    }

    public Map<Long, HrmAvatarInfos> getAvatarByIds(List<Long> ids, String tenantKey) {
        Map<Long, HrmAvatarInfos> result = new HashMap<>();
        if (ids != null) {
            for (Long id : ids) {
                if (id != null && HrmOrgStore.employee(id) != null) {
                    result.put(id, getAvatarById(id, tenantKey));
                }
            }
        }
        return result;
    }

    // ---- superiors and subordinates ----

    public List<Long> getAllManager(String tenantKey, Long employeeId) {
        return HrmOrgStore.allSuperiors(employeeId);
    }

    public List<Long> getUnderling(String tenantKey, Long employeeId) {
        return HrmOrgStore.subordinates(employeeId, false, tenantKey);
    }

    public List<Long> getAllUnderling(String tenantKey, Long employeeId) {
        return HrmOrgStore.subordinates(employeeId, true, tenantKey);
    }

    /** The subordinates of the employee, and with isIncludeAll those of the units the employee is the manager (superior) of. */
    public List<Long> queryAllOrgUnderlingsIds(Long employeeId, String tenantKey, boolean isIncludeAll) {
        Set<Long> result = new LinkedHashSet<>(HrmOrgStore.subordinates(employeeId, isIncludeAll, tenantKey));
        return new ArrayList<>(result);
    }

    public Boolean isSuperior(Long superiorId, Long subordinateId, String tenantKey) {
        return HrmOrgStore.allSuperiors(subordinateId).contains(superiorId);
    }

    public List<Long> queryIdsByRelationCondition(HrmEmpRelationCondition condition) {
        Set<Long> result = new LinkedHashSet<>();
        for (HrmEmpLink link : queryEmpRelationIdsByCondition(condition)) {
            HrmEmpRelationType type = condition.getRelationType();
            boolean up = type == HrmEmpRelationType.all_superior || type == HrmEmpRelationType.direct_superior || type == HrmEmpRelationType.other_superior;
            result.add(up ? link.getPid() : link.getCid());
        }
        if (Boolean.TRUE.equals(condition.getNormalEmp())) {
            result.removeIf(id -> {
                HrmEmployeeComInfo e = HrmOrgStore.employee(id);
                return e == null || !"normal".equals(e.getStatus() == null ? "normal" : e.getStatus());
            });
        }
        return new ArrayList<>(result);
    }

    /** Links pid (upper) - cid (lower) of the given employees in the given relation. */
    public List<HrmEmpLink> queryEmpRelationIdsByCondition(HrmEmpRelationCondition condition) {
        List<HrmEmpLink> result = new ArrayList<>();
        if (condition == null || condition.getIds() == null) {
            return result;
        }
        HrmEmpRelationType type = condition.getRelationType() == null ? HrmEmpRelationType.direct_superior : condition.getRelationType();
        for (Long id : condition.getIds()) {
            List<Long> others;
            boolean up = true;
            switch (type) {
                case direct_superior:
                    List<Long> all = HrmOrgStore.allSuperiors(id);
                    others = all.isEmpty() ? all : all.subList(0, 1);
                    break;
                case all_superior:
                    others = HrmOrgStore.allSuperiors(id);
                    break;
                case direct_subordinates:
                    others = HrmOrgStore.subordinates(id, false, condition.getTenantKey());
                    up = false;
                    break;
                case all_subordinates:
                    others = HrmOrgStore.subordinates(id, true, condition.getTenantKey());
                    up = false;
                    break;
                default:
                    others = HrmOrgStore.links("other_superior", condition.getTenantKey()).stream()
                            .filter(l -> Objects.equals(l.getCid(), id)).map(HrmEmpLink::getPid).collect(Collectors.toList());
            }
            for (Long other : others) {
                HrmEmpLink link = new HrmEmpLink();
                link.setPid(up ? other : id);
                link.setCid(up ? id : other);
                link.setType(type.name());
                link.setTenantKey(condition.getTenantKey());
                result.add(link);
            }
        }
        return result;
    }

    public List<SimpleEmployee> queryMyFollow(Long employeeId, Boolean approveOnly, String tenantKey) {
        Map<Long, Boolean> follows = HrmOrgStore.FOLLOWS.getOrDefault(employeeId, new HashMap<>());
        return follows.entrySet().stream().filter(f -> !Boolean.TRUE.equals(approveOnly) || Boolean.TRUE.equals(f.getValue()))
                .map(f -> HrmOrgStore.employee(f.getKey())).filter(Objects::nonNull)
                .map(HrmCommonUtil::toSimpleEmployee).collect(Collectors.toList());
    }

    // ---- concurrent (part-time) posts ----

    public List<Long> getConcurrentDepartment(String tenantKey, Long employeeId) {
        return extraOf(employeeId).stream().map(HrmExtraOrgComInfo::getDepartment_id).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    public List<Long> getConcurrentPosition(String tenantKey, Long employeeId) {
        return extraOf(employeeId).stream().map(HrmExtraOrgComInfo::getPosition_id).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    private static List<HrmExtraOrgComInfo> extraOf(Long employeeId) {
        return HrmOrgStore.extraOrgs(null).stream().filter(x -> employeeId != null && x.getEmployee_id() == employeeId && x.getStatus() != 0)
                .collect(Collectors.toList());
    }

    /** The employees holding the position as a part-time post (or, with notBelong, the others of the tenant). */
    public List<Long> getUsersByConcurrentPost(Long positionId, String tenantKey, boolean containUnavailable) {
        return HrmOrgStore.extraOrgs(tenantKey).stream()
                .filter(x -> Objects.equals(x.getPosition_id(), positionId) && (containUnavailable || x.getStatus() != 0))
                .map(HrmExtraOrgComInfo::getEmployee_id).distinct().collect(Collectors.toList());
    }

    public List<Long> getUsersNoBelongConcurrentPost(Long positionId, String tenantKey, boolean containUnavailable) {
        return getUsersByConcurrentPost(positionId, tenantKey, containUnavailable);
    }

    // ---- members of a unit, position, grade, group or role ----

    public List<Long> getEmpByDeptId(String tenantKey, Long departmentId) {
        return byCondition(tenantKey, c -> c.setDepartmentIds(listOf(departmentId)).setContainSubordinates(true));
    }

    /** The employees of the department itself, without those of the units below it. */
    public List<Long> queryDepartmentNoBelongUsers(String tenantKey, Long departmentId, boolean containExtra, boolean containUnavailable) {
        return byCondition(tenantKey, c -> c.setDepartmentIds(listOf(departmentId)).setContainExtra(containExtra)
                .setUserStatusList(containUnavailable ? allStatuses() : null));
    }

    public List<Long> getEmpByPosnId(String tenantKey, Long positionId) {
        return byCondition(tenantKey, c -> c.setPositionList(listOf(positionId)));
    }

    public List<Long> queryPositionNoBelongUsers(String tenantKey, long positionId, boolean containExtra, boolean containUnavailable) {
        return byCondition(tenantKey, c -> c.setPositionList(listOf(positionId)).setUserStatusList(containUnavailable ? allStatuses() : null));
    }

    public List<Long> getEmpByGradeId(String tenantKey, long gradeId) {
        return HrmOrgStore.employees(tenantKey).stream().filter(e -> e.getGrade() != null && e.getGrade() == gradeId && statusOk(e.getStatus(), null))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toList());
    }

    public List<Long> queryGradeNoBelongUsers(String tenantKey, long gradeId, boolean containExtra, boolean containUnavailable) {
        return HrmOrgStore.employees(tenantKey).stream()
                .filter(e -> e.getGrade() != null && e.getGrade() == gradeId && statusOk(e.getStatus(), containUnavailable ? allStatuses() : null))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toList());
    }

    public List<Long> getEmpByChannelId(String tenantKey, Long channelId) {
        return byCondition(tenantKey, c -> c.setChannelList(listOf(channelId)));
    }

    public List<Long> queryGroupNoBelongUsers(String tenantKey, Long channelId, boolean containExtra, boolean containUnavailable) {
        return byCondition(tenantKey, c -> c.setChannelList(listOf(channelId)).setUserStatusList(containUnavailable ? allStatuses() : null));
    }

    public List<Long> getEmpByRoleId(String tenantKey, long roleId) {
        return HrmOrgStore.ROLE_MEMBERS.stream().filter(m -> m.roleId == roleId && HrmOrgStore.sameTenant(m.tenantKey, tenantKey))
                .map(m -> m.employeeId).distinct().collect(Collectors.toList());
    }

    /** The employees (contain: holding / not holding the position) in the given units. */
    public List<Long> queryEmployeeByPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey) {
        HrmOrgEmpCondition c = new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(empty(req.getDepartmentIds()))
                .setSubcompanyIds(empty(req.getBranchIds()));
        if (req.getContain() == null || req.getContain()) {
            c.setPositionList(listOf(req.getPositionId()));
        } else {
            c.setFilterPositionList(listOf(req.getPositionId()));
        }
        if (req.isContainUnavailable()) {
            c.setUserStatusList(allStatuses());
        }
        return queryEmpsByCondidtion(c, null);
    }

    /** The part-time post ids (contain: of / not of the position) in the given units. */
    public List<Long> queryExtraEmployeeByExtraPositionAndDept(QueryEmployeeByPositionLevelReq req, String tenantKey) {
        HrmOrgEmpCondition c = new HrmOrgEmpCondition().setTenantKey(tenantKey).setDepartmentIds(empty(req.getDepartmentIds()))
                .setSubcompanyIds(empty(req.getBranchIds()));
        if (req.getContain() == null || req.getContain()) {
            c.setExtraPositionList(listOf(req.getPositionId()));
        } else {
            c.setFilterExtraPositionList(listOf(req.getPositionId()));
        }
        if (req.isContainUnavailable()) {
            c.setUserStatusList(allStatuses());
        }
        return queryEmpsByCondidtion(c, null);
    }

    /** The employees of the user's tenant that the picker filters keep (no filter: every working employee). */
    public List<Long> queryResourceFilterIds(List<HrmBrowserFilterInfos> filters, SimpleEmployee user) {
        HrmOrgEmpCondition c = new HrmOrgEmpCondition().setTenantKey(user == null ? null : user.getTenantKey());
        if (filters != null) {
            for (HrmBrowserFilterInfos f : filters) {
                String type = f.getType() == null ? "" : f.getType().toLowerCase();
                switch (type) {
                    case "department":
                        c.setDepartmentIds(f.getIds()).setContainSubordinates(true);
                        break;
                    case "subcompany":
                        c.setSubcompanyIds(f.getIds()).setContainSubordinates(true);
                        break;
                    case "position":
                        c.setPositionList(f.getIds());
                        break;
                    case "channel":
                        c.setChannelList(f.getIds());
                        break;
                    default:
                        c.setIds(f.getIds());
                }
            }
        }
        return queryEmpsByCondidtion(c, null);
    }

    private static List<UserStatus> allStatuses() {
        return java.util.Arrays.asList(UserStatus.values());
    }

    private static List<Long> listOf(Long id) {
        List<Long> list = new ArrayList<>();
        list.add(id);
        return list;
    }

    private static List<Long> empty(Collection<Long> ids) {
        return ids == null || ids.isEmpty() ? null : new ArrayList<>(ids);
    }

    static HrmDepartmentComInfo org(Long id) {
        return HrmOrgStore.org(id);
    }
}
