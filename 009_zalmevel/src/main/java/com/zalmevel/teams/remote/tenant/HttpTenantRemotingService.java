/*
 * Declares the remote operations on tenants, with no implementation. They cover loading,
 * searching, registering and updating tenants, and managing tenant users, dismissal, rehiring and
 * invitations. They also cover storing Wechat, Ding and other third-party bindings, versions,
 * orders and module status. Many operations select their tenant through a tenantKey string. Many
 * lookups return raw Map or List<Map> values rather than typed objects, so callers depend on keys
 * the implementation chooses. Some methods declare throws Exception and others declare nothing, so
 * checked-failure handling differs from call to call.
 */
package com.zalmevel.teams.remote.tenant;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.teams.api.tenant.AuthenticationStatus;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModule;
import com.zalmevel.teams.api.tenant.TenantStatus;
import com.zalmevel.teams.api.tenant.TenantType;
import com.zalmevel.teams.api.tenant.WechatCustomer;
import com.zalmevel.teams.api.tenant.WechatOrder;
import com.zalmevel.teams.api.user.TenantUserImpl;
import com.zalmevel.teams.api.user.UserStreamType;
import com.zalmevel.teams.client.ClientInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface HttpTenantRemotingService {

	public Tenant loadTenant(String tenantKey);

	/**
	 * The caller chooses T, so no cast is written at the call site, but the conversion is
	 * unchecked: asking for a Tenant subtype the implementation did not return fails with
	 * ClassCastException where the value is assigned.
	 */
	public <T extends Tenant> T loadTenant(String tenantKey, boolean refresh);

	/**
	 * Returns the base Tenant type, unlike the two-argument loadTenant, which yields a
	 * caller-chosen subtype.
	 */
	public List<Tenant> queryTenants(String keyword);

	public WechatCustomer queryWechatCustomer(Long customerId);

	public boolean register(TenantImpl tenantImpl);

	public boolean updateUsedLicense(String tenantKey, boolean add);

	public boolean exceedMax(String tenantKey);

	public boolean saveTenantUser(TenantUserImpl tenantUser, String tenantKey);

	/**
	 * Unlike saveTenantUser, this batch form returns void, so the return value cannot report which
	 * users were saved.
	 */
	public void saveTenantUsers(List<TenantUserImpl> tenantUsers, String tenantKey);

	public boolean saveInvitTenantUser(String inviteCode, String userName, Long userId, String tenantKey);

	/**
	 * Each user arrives as an untyped Map<Object, Object>, so the keys read from it are fixed by
	 * the implementation, not the compiler.
	 */
	public boolean saveInvitTenantUsers(List<Map<Object, Object>> users, String tenantKey);

	public boolean updateUserName(Long userId, String tenantKey, String userName);

	public boolean updateUserProperty(Long userId, String tenantKey, String propertyName, String propertyValue);

	public boolean dimission(Long userId, String tenantKey);

	/**
	 * Adds a boxed dimissionType that may be null; final on an interface parameter does not bind
	 * implementations.
	 */
	public boolean dimission(Long userId, final Integer dimissionType, String tenantKey);

	public boolean rehire(Long userId, String tenantKey);

	public boolean rehireInvited(Long userId, String tenantKey);

	public boolean onLoginSuccess(Long userId, ClientInfo clientInfo, String tenantKey);

	public boolean saveUserStream(String tenantKey, UserStreamType type, String streamValue);

	/**
	 * 活动 吸邀 功能，获取当前 吸邀数据
	 */
	public List<Map> findApplyInvite(String tenantKey);

	public boolean updateInvalid(String tenantKey, String inviteCode, UserStreamType type, boolean status);

	public boolean cancelInvite(String tenantKey, String inviteCode);

	public boolean updateInviteCount(String tenantKey, String tenantName);

	/**
	 * 保存意见和建议
	 * 
	 * @return 意见和建议的id
	 */
	public Long saveAdvise(Long type, String indentify, String content);

	public boolean saveChatMessage(String adviseMessage);

	public boolean saveWechat(String tenantKey, String corpId, String authCode, String corpName);

	public boolean deleteWechat(String tenantKey, String corpId, String authCode, String corpName);

	public boolean updateWechatPermanentCode(String authCode, String tenantKey, String corpName, String number);

	public String findWechatTenantKey(String identify, String authCode, String corpId);

	/**
	 * findWechatCode has three overloads: this one returns a Map, while the two- and three-String
	 * forms return a String and differ only in argument count.
	 */
	public Map findWechatCode(String tenantKey);

	public String queryPermanentCode(String code, String authorize, String corpId);

	/**
	 * 判断当前是否通过eteams授权
	 */
	public boolean isAllowAuthByEteams(String identify, String authCode) throws Exception;

	public String findWechatCode(String identify, String corpName);

	public String findWechatCode(String identify, String corpId,String suiteId);

	/**
	 * 通过企微code和corpId查询租户key
	 */
	public String findTenantKey(String code, String corpId);

	/**
	 * 判断企业名称是否支持授权
	 */
	public Boolean isSupportTenantNameAuth(String key);

	/**
	 * 企微授权企业名称
	 */
	public Boolean authTenantName(String key, AuthenticationStatus status);

	/**
	 * 获取到所有的版本
	 * 
	 * @param type
	 *            版本类型
	 */
	public String getVersions(String type);

	/**
	 * The begin and end bounds are boxed Integers, so either may be passed as null.
	 */
	public String getVersions(String type, Integer begin, Integer end);

	/**
	 * 获得传入类型 最高版本
	 */
	public String getLatestVersion(String type, String appTye);

	public boolean updateTenantInfoByPropertyName(String identify, String corpName, String tenantKey);

	public boolean updateTenantInfo(TenantImpl tenantImpl);

	public boolean saveTenantDing(String tenantKey, String corpId, String suiteKey, String permanentCode)
			throws Exception;

	public boolean deleteTenantDing(String key, String code, String corpId) throws Exception;

	/**
	 * Single-argument overload of deleteTenantDing that takes only corpId.
	 */
	public boolean deleteTenantDing(String corpId) throws Exception;

	public boolean updateTenantDingPermanentCode(String key, String corpId, String corpName, String permanentCode)
			throws Exception;

	public String findTenantDingTenantKey(String authCode, String corpId) throws Exception;

	public List<Map> findTenantDingCode(String corpId) throws Exception;

	public String findTenantDingCode(String key, String corpId) throws Exception;

	/**
	 * Varargs: any number of keys may be passed, and a call with none hands the implementation an
	 * empty array.
	 */
	public List<Map> findTenantDingCodes(String... tenantKeys) throws Exception;

	public List<Map> findTenantDingCodeBysuiteKey(String id, String key) throws Exception;

	public List<Map> findKeyByCorpId(String id) throws Exception;

	/**
	 * Members written without public are still public and abstract, like every interface method,
	 * so their access matches the ones that spell it out.
	 */
	List<String> getTenantKeyByAccount(final String account) throws Exception;

	List<Map> queryApply(String indentify) throws Exception;

	public List<Map> findInviteTeams(String inviteCode);

	List<Map> getInviteIdByLimit(int index) throws Exception;

	void updateStatusByKey(String tenantKey, Date date, TenantStatus status) throws Exception;

	boolean checkTenantIsValid(final String identify);

	boolean findCountTenantByIp(String ip);

	/**
	 * @return 所有的租户key信息
	 */
	List<String> getAllTenantKey();

	List<Map> findWechatTenantInfo();

	List<Map> findUnpushVersion() throws Exception;

	/**
	 * Varargs of Long ids, so one call may take several ids or none.
	 */
	void updateUnpushVersion(final Long... id) throws Exception;

	/**
	 * The boxed Long return type allows null, so callers unboxing it to long must check first.
	 */
	Long getUploadLimitByTenantKey(String tenantKey) throws Exception;

	Long getPreviewLimitByTenantKey(String tenantKey) throws Exception;

	public void updateDimissionUsers(String tenantKey, List<Long> userIds) throws Exception;

	public void rehireEmployees(String tenantKey, List<Long> userIds) throws Exception;

	void updateTenantUsedlisten(String currentTenant) throws Exception;

	boolean wechatUnauthorized(String identify, String corpId) throws Exception;

	Map findWechatTenantByTenantKey(String tenantKey) throws Exception;

	public boolean updateWechatSyschonizedWechat(String tenantKey, Boolean syncWechat, String identify, String authCode);

	List<Map> findInviteTeamsByPage(final Long inviteCode, final int pageNo) throws Exception;

	Map<String, Integer> queryCountByBeinvite(Long inviteCode) throws Exception;

	boolean saveThirdTenant(String key, String authCode, String appId, String corpId, TenantType type)
			throws Exception;

	boolean deleteThirdTenant(String key, String appId, TenantType type) throws Exception;

	boolean deleteThirdTenantBySuiteId(String key, String appId, TenantType type) throws Exception;

	List<Map> findThirdTenant(String appId, TenantType type) throws Exception;

	List<Map> findThirdTenantByTenantKey(String appId, TenantType type) throws Exception;

	String findCorpIdTenantByTenantKey(String appId, TenantType type) throws Exception;

	String findWechatsByCorpId(String appId);

	void refreshSensitiveCache() throws Exception;

	void frezzeTenant(String tenantKey) throws Exception;

	void updateIsResetPasswdByTenant(String tenantKey) throws Exception;

	/**
	 * Elements are typed as the TenantModule interface, so a TenantModuleInfo in the list is seen
	 * only through what TenantModule declares.
	 */
	List<TenantModule> getTenantModules(String tenantKey) throws Exception;

	List<TenantModule> getTenantModules(String tenantKey, boolean notNull) throws Exception;

	void recountTenantModuleStatus(String tenantKey) throws Exception;

	/**
	 * Overload that also takes a boxed Integer status and a moduleKey string.
	 */
	void recountTenantModuleStatus(String key, Integer status, String moduleKey) throws Exception;

	String getTenantKeyByImCid(Long imCentreId) throws Exception;

	void initAppModulesStatus(List<String> appKeys, String tenantKey);

	List<TenantImpl> queryTenantByTime(Date rentStop) throws Exception;

	/**
	 * Several TenantStatus values can be passed at once in the freeze list.
	 */
	List<String> queryKeyByTimeAndStatus(Date rentStop, List<TenantStatus> freeze);

	Map<String, String> findThirdTenantByTenantKeys(List<String> keys, TenantType type);

	/**
	 * Returns a map of maps keyed by String, so the inner keys come from the implementation.
	 */
	Map<String, Map<String, Object>> findIspayTenant();

	Map<String, String> findNameByTenantKey(List<String> keys);

	void addWechatOrder(WechatOrder wechatOrder);

	/**
	 * Shares its exact parameter list with addWechatOrder; only the method name separates the two
	 * operations.
	 */
	void saveWechatOrder(WechatOrder wechatOrder);

	void deleteWechatOrder(String tenantKey, String orderId);

	/**
	 * Boxed Boolean result: unboxing a null into boolean throws NullPointerException.
	 */
	public Boolean existTenantName(String name);

	/**
	 * The request is a fastjson JSONObject, so the fields it must carry are not fixed by the type,
	 * and the Integer result is boxed.
	 */
	public Integer checkCreateTenant(JSONObject jsonObject);

	Boolean costInterShortMsg(String tenantKey);

	/**
	 * Returns a plain list, so the type does not tie each Tenant back to the key it was requested
	 * by.
	 */
	List<Tenant> findByTenantKeys(List<String> tenantKeys);
	
	public String buildImToken(String tenantKey);
}
