package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJobParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * Job (岗位) lookups. Most queries come in pairs that return WeaUser lists or Long ids, and again as
 * WithPartUsers variants. The sub-level flag is spelled incloudSub in most methods, but it is a
 * String named includeSub in getPartTimeUserByJobIdAndSubIds. getPartTimeUserByJobIdAndDeptIds
 * takes depId as a String in one overload and as a List<Long> in the other.
 */
public interface JobService {

    /**
     * 根据岗位id获取岗位下人员列表
     * @param jobId
     * @return
     */
    public List<WeaUser> getJobUsers(Long jobId);

    /**
     * 根据岗位id获取岗位下人员ID列表
     */
    public List<Long> getJobUsers(Long jobId, String tenantKey);

    /**
     * 根据岗位id获取岗位下人员列表
     * @param jobId
     * @param onlyCompany
     * @param lang
     * @return
     */
    public List<WeaUser> getJobUsers(Long jobId, boolean onlyCompany, String lang);

    /**
     * 根据岗位id获取岗位下带有合并信息的人员列表(主岗兼岗的用户信息集成一次）
     * @param jobId
     * @param onlyCompany
     * @param lang
     * @return
     */
    public List<WeaUser> getJobUsersWithPartUsers(Long jobId, boolean onlyCompany, String lang);

    /**
     * 当前部门下是否存在岗位
     */
    public boolean checkIsSubId(Long jobId);

    /**
     * 获取兼岗的用户列表
     *
     * @param depId
     * @return
     */
    public  List<WeaUser> getJobPartTimeUsers(Long depId);

    /**
     * 获取不属于部分的人员列表
     * @param parentId
     * @return
     */
	public List<WeaUser> getNotBelongJobUsers(long parentId);

    /**
     * 获取不属于该部门的兼岗人员
     * @param parentId
     * @return
     */
	public List<WeaUser> getNotBelongJobPartTimeUsers(long parentId);

	/**
     * 根据id获取岗位信息
     * @param id
     * @return
     */
    public WeaJob getJobById(long id);

    /**
     * 根据id获取岗位信息（是否包含层级岗位）
     * @param id
     * @param containHierarchy
     * @return
     */
    public WeaJob getJobById(long id, boolean containHierarchy);

    /**
     * 根据id列表获取岗位列表
     * @param idList
     * @return
     */
    public List<WeaJob> getJobListByIds(List<Long> idList);

    /**
     * 根据id列表获取岗位列表(是否包含层级岗位)
     * @param idList
     * @param containHierarchy
     * @return
     */
    public List<WeaJob> getJobListByIds(List<Long> idList, boolean containHierarchy);

    /**
     * 获取总部下岗位用户列表
     * @param jobId
     */
    public List<WeaUser> getJobUsersByHeadQuarters(long jobId, boolean incloudSub, String lang);

    /**
     * 获取总部下岗位用户列表
     * @param jobId
     */
    public List<WeaUser> getJobUsersByHeadQuartersWithPartUsers(long jobId, boolean incloudSub, String lang);

	/**
     *  获取不属于总部下部分人员
     * @param parentId
     * @return
     */
	public List<WeaUser> getNotBelongJobUsersByHeadQuarters(long parentId, boolean incloudSub, String lang);

    /**
     * 获取部门下岗位人员
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param departmentId
     * @return
     */
    public List<WeaUser> getJobUsersByDepartment(long jobId, String tenantKey, boolean incloudSub, String lang, long departmentId);

    /**
     * 获取部门下岗位人员
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param departmentId
     * @return
     */
    public List<Long> getJobUserIdsByDepartment(long jobId, String tenantKey, boolean incloudSub, String lang, long departmentId);

    /**
     * 获取部门下岗位人员(合并分类查询）
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param departmentId
     * @return
     */
    public List<WeaUser> getJobUsersByDepartmentWithPartUsers(long jobId, String tenantKey, boolean incloudSub, String lang, long departmentId);

    /**
     * 获取部门下岗位人员(合并分类查询）
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param departmentId
     * @return
     */
    public List<Long> getJobUserIdsByDepartmentWithPartUsers(long jobId, String tenantKey, boolean incloudSub, String lang, long departmentId);

    /**
     * 获取兼岗人员列表
     *
     * @param jobId
     * @param depId
     * @param tenantKey  租户id
     * @return
     */
    public List<Long> getPartTimeUserByJobIdAndDeptIds(long jobId, String depId, String tenantKey);

    /**
     * 获取兼岗人员列表
     *
     * @param jobId
     * @param depId
     * @param includeNext  // 是否包含当前的下级部门
     * @return
     */
    public List<Long> getPartTimeUserByJobIdAndDeptIds(long jobId, List<Long> depId, boolean includeNext, String tenantKey);

	/**
     *  获取不属于部门的岗位人员
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @return
     */
	public List<WeaUser> getNotBelongJobUsersByDepartment(long jobId, String tenantKey, boolean incloudSub, String lang);

    /**
     * 根据分部id获取岗位人员列表
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param subcompanyId
     * @return
     */
    public List<WeaUser> getJobUsersBySubcompany(long jobId, String tenantKey, boolean incloudSub, String lang, long subcompanyId);

    /**
     * 根据分部id获取岗位人员列表
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param subcompanyId
     * @return
     */
    public List<Long> getJobUserIdsBySubcompany(long jobId, String tenantKey, boolean incloudSub, String lang, long subcompanyId);

    /**
     * 根据分部id获取岗位人员列表（合并分类查询）
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param subcompanyId
     * @return
     */
    public List<WeaUser> getJobUsersBySubcompanyWithPartUsers(long jobId, String tenantKey, boolean incloudSub, String lang, long subcompanyId);

    /**
     * 根据分部id获取岗位人员列表（合并分类查询）
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @param subcompanyId
     * @return
     */
    public List<Long> getJobUserIdsBySubcompanyWithPartUsers(long jobId, String tenantKey, boolean incloudSub, String lang, long subcompanyId);

    /**
     * 根据分部id获取兼岗人员列表
     * @param jobId
     * @param includeSub
     * @param tenantKey
     * @return
     */
    public List<Long> getPartTimeUserByJobIdAndSubIds(long jobId, String includeSub, String tenantKey);

    /**
     *  获取不属于分部的岗位人员
     * @param jobId
     * @param tenantKey
     * @param incloudSub
     *            是否包含次级
     * @param lang
     * @return
     */
	public List<WeaUser> getNotBelongJobUsersBySubcompany(long jobId, String tenantKey, boolean incloudSub, String lang);

    /**
     * Takes a boxed memberuid and jobId plus the tenant key, like isExistsInDep in
     * DepartMentService.
     */
    public boolean isExistsInJob(Long memberuid, Long jobId, String tenantKey);

    /**
     * 查询岗位信息
     * @param jobIds
     * @return
     */
    public List<WeaJob> toTransJobList(List<Long> jobIds);

    /**
     * Translates one job by lang string; the overload below does a list.
     */
    public WeaJob transIn18Job(WeaJob weaJob, String lang);

    public List<WeaJob> transIn18Job(List<WeaJob> weaJobList, String lang);

    /**
     * Filter values go in the params object; the tenant key is passed separately.
     */
    public List<WeaPartTimeJob> getPartTimeJobByCondition(WeaPartTimeJobParams params, String tenantKey);

    /**
     * ids是否包含该岗位或者其上级岗位
     *
     * @param jobId
     *            岗位ID
     * @param withHigherJob
     *            是否查询当前岗位的上级岗位
     * @param ids
     *            组织的ID集合
     * @param tenantKey  租户id
     * @return
     */
    public List<Long> getUsersByJobId(Long jobId, boolean withHigherJob, List<Long> ids, List<Long> scope, boolean containRemoved, String tenantKey);

    /**
     * depIdList and SymmetricTimeout follow the paged DepartMentService lookups, and
     * isCollectPartTime follows GroupService.getGroupUsers.
     */
    public List<WeaUser> getJobUsersBySubDeptWithPartUsers(long jobId, List<Long> depIdList, boolean incloudSub, String tenantKey, long SymmetricTimeout, boolean isCollectPartTime);

    /**
     * Takes an int multilingual and tenantKey rather than a lang string, as
     * GroupService.transIn18WeaGroup does.
     */
    public WeaJob transIn18JobByLangId(WeaJob weaJob,int multilingual,String tenantKey);
}
