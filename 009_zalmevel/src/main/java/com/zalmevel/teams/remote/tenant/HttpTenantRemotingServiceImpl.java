/*
 * Forwards tenant, user, invitation, version, order, Wechat and Ding operations to a remote tenant
 * service over HTTP, with every path appended to TENANT_URL. Most methods build a parameter map or
 * query string, call HttpUtils.httpGet or httpJsonPost, and turn the response body into a Boolean,
 * a Long, a raw String or a fastjson-parsed object. Many catch every exception, log it and return
 * false, null or an empty collection; the rest let exceptions reach the caller. Memcache clients
 * sit in front of some reads, and the write methods that share their keys delete or set entries
 * around the remote call, with loadTenant refilling the tenant cache.
 */
package com.zalmevel.teams.remote.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.eteams.im.httpclient.HttpUtil;
import com.zalmevel.teams.api.tenant.AuthenticationStatus;
import com.zalmevel.teams.api.tenant.SimpleTenantModule;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.api.tenant.TenantModule;
import com.zalmevel.teams.api.tenant.TenantModuleInfo;
import com.zalmevel.teams.api.tenant.TenantStatus;
import com.zalmevel.teams.api.tenant.TenantType;
import com.zalmevel.teams.api.tenant.WechatCustomer;
import com.zalmevel.teams.api.tenant.WechatOrder;
import com.zalmevel.teams.api.user.TenantUserImpl;
import com.zalmevel.teams.api.user.UserStreamType;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.client.ClientInfo;
import com.zalmevel.teams.utils.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HttpTenantRemotingServiceImpl implements HttpTenantRemotingService {

	/**
	 * Spring injects service.tenant into this field after construction, replacing the initializer.
	 * Every remote path below starts with "/" and is appended directly, so the configured base
	 * should not end with a slash.
	 */
	@Value("${service.tenant}")
	private String TENANT_URL = "http://127.0.0.1:9081";
	/**
	 * Base address used only by buildImToken, which appends "token/buildToken" with no leading
	 * slash, so the configured value has to end with a slash for the path to join correctly.
	 */
	@Value("${service.iminvoiceurl}")
	private String iminvoiceurl;

	/**
	 * Prefix shared by two caches. permanentCodeCache keys are this prefix plus tenantKey, corpId
	 * and suiteId (or just corpId and suiteId), joined with no separator. permanentCodeListCache
	 * keys are this prefix plus tenantKey. For example, tenantKey "t1", corpId "c1" and suiteId
	 * "s1" give "permanentCodeCache_t1c1s1".
	 */
	public static final String PERMANENT_CODE_CACHE = "permanentCodeCache_";
	public static final String TENANTKEYBYCORPIDSUITEIDCACHE = "tenantKeyByCorpIdSuiteIdCache_";
	public static final String LASTVERSIONINFOCACHE = "lastVersionInfoCache_";
	private Logger logger=LoggerFactory.getLogger(getClass());
	/**
	 * Tenants cached under the lower-cased tenant key. loadTenant is the only method that adds
	 * entries; loadTenant(key, true), updateTenantInfo and updateTenantInfoByPropertyName delete
	 * them.
	 */
	@Autowired
	private MemcacheClient<Tenant> tenantCache;

	/**
	 * Permanent code strings keyed by PERMANENT_CODE_CACHE plus the concatenated ids.
	 * updateWechatPermanentCode writes entries, deleteWechat removes them, and queryPermanentCode
	 * and the findWechatCode overloads read them and fill them on a miss.
	 */
	@Autowired
	private MemcacheClient<String> permanentCodeCache;
	/**
	 * Maps WECHAT_CORPID_TENANT_KEY plus a corpId to a tenant key. findWechatsByCorpId fills it,
	 * and deleteThirdTenant evicts the entry for its corpId.
	 */
	@Autowired
	private MemcacheClient<String> tenantKeyCorpidMemcache;

	public static final String WECHAT_CORPID_TENANT_KEY = "wechatCorpidTenantKey_";
	/**
	 * Holds the map returned by the findWechatTenantByTenantKey endpoint, keyed by
	 * PERMANENT_CODE_CACHE plus tenantKey, and used only by findWechatCode(String).
	 */
	@Autowired
	private MemcacheClient<Map> permanentCodeListCache;

	/**
	 * Receives the Boolean answer of isAllowAuthByEteams under WECHAT_SUITE_CACHE, the lower-cased
	 * tenant key, an underscore and the suiteId.
	 */
	@Autowired
	private MemcacheClient<Boolean>isAuthWechatSuiteCache;
	private String WECHAT_SUITE_CACHE= "Wechat_Suite_Cache";


	/**
	 * Cache-aside read. A null key returns null at once. Otherwise the key is lower-cased and the
	 * cache is tried, and only on a miss is the remote tenant fetched and parsed into a
	 * TenantImpl.
	 */
	@Override
	public Tenant loadTenant(String tenantKey) {
		if (tenantKey == null) {
			logger.warn("tenantKey is null!");
			return null;
		}
		// Lower-casing first makes "ABC" and "abc" share one cache entry and one remote lookup.
		// Every other method that touches tenantCache lower-cases the key the same way.
		tenantKey = tenantKey.toLowerCase();
		Tenant tenant = tenantCache.get(tenantKey);
		if (tenant == null) {
			Map<String, String> param = Maps.newHashMap();
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);

			String  result= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findTenant", param);
			logger.info("loadTenant result error is {},TENANT_URL is {}",result,TENANT_URL);
			tenant =JSON.parseObject(result,TenantImpl.class);
			// A null parse result is not cached, so a tenant that the remote side does not return
			// is requested again on every call.
			if (tenant != null) {
				tenantCache.add(tenantKey, tenant);
			}
		}

		return tenant;
	}

	/**
	 * With refrashCache true the cached entry is dropped first, so the delegated loadTenant misses
	 * and re-reads the remote tenant. With false this behaves like loadTenant(String).
	 */
	@Override
	public Tenant loadTenant(String tenantKey, boolean refrashCache) {
		if (tenantKey == null) {
			logger.warn("tenantKey is null!");
			return null;
		}
		// Lower-casing here makes the delete hit the same key that loadTenant(String) stores
		// under.
		tenantKey = tenantKey.toLowerCase();
		if (refrashCache) {
			tenantCache.delete(tenantKey);
		}
		return loadTenant(tenantKey);
	}

	/**
	 * Fetches the customer record for an employee id. A null id is sent as the text "null", and
	 * any failure, including a parse error, is logged and gives null.
	 */
	@Override
	public WechatCustomer queryWechatCustomer(Long employeeid) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("employeeid", employeeid + "");
			String response =  HttpUtils.httpGet(TENANT_URL + "/remote/tenant/queryWechatCustomer", param);
			logger.info(response);
			WechatCustomer wechatCustomer = JSON.parseObject(response, WechatCustomer.class);
			return wechatCustomer;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Searches tenants by keywords and copies the parsed TenantImpl list into a List<Tenant>,
	 * because a List<TenantImpl> cannot be returned as that type directly. A null keywords value
	 * is sent as the text "null".
	 */
	@Override
	public List<Tenant> queryTenants(String keywords) {
		List<Tenant> result = new ArrayList<Tenant>();
		List<TenantImpl> list = null;
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("keywords", keywords + "");
			param.put("sign", "sign");
			String response =HttpUtils.httpGet(TENANT_URL + "/remote/tenant/queryTenant", param);
			list = JSON.parseArray(response, TenantImpl.class);
			// If the parsed list is null, the loop throws NullPointerException, and the catch
			// turns that into the empty result.
			for (Tenant tenant : list) {
				result.add(tenant);
			}
			return result;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Rejects an empty tenantName or tenantKey before any request, then posts the whole tenant as
	 * JSON. Boolean.valueOf gives true only for the body "true" in any letter case; any other
	 * body, null included, gives false.
	 */
	@Override
	public boolean register(TenantImpl tenant) {
		if (StringUtils.isEmpty(tenant.getTenantName())) {
			logger.warn("register tenant,the tenantName can not empty!");
			return false;
		}
		if (StringUtils.isEmpty(tenant.getTenantKey())) {
			logger.warn("register tenant,the tenantKey can not empty!");
			return false;
		}
		try {
			String  response=  HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/register?tenantKey="+tenant.getTenantKey()+"&sign="+"123", JSONObject.toJSONString(tenant));
			// loadTenant fetches only when nothing is cached under the lower-cased key. So this
			// call fills the cache for a new tenant but returns an existing entry as it is.
			loadTenant(tenant.getTenantKey());
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * isAdd goes out as "true" or "false". The tenant is then read through loadTenant, which
	 * fetches only on a cache miss, as in register.
	 */
	@Override
	public boolean updateUsedLicense(final String tenantKey, final boolean isAdd) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("isAdd", isAdd + "");
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateUsedLicense", param);
			loadTenant(tenantKey);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Returns the remote answer as a Boolean. A failed request is logged and read as false, that
	 * is, not exceeded.
	 */
	@Override
	public boolean exceedMax(String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/exceedMax", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Posts the users as a JSON array with tenantKey in the query. The response body is ignored
	 * and failures are only logged, so callers get no signal of the outcome.
	 */
	@Override
	public void saveTenantUsers(List<TenantUserImpl> tenantUserImpls, String tenantKey) {
		try {
			HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/saveTenantUsers?tenantKey="+tenantKey+"&sign="+"123", JSONObject.toJSONString(tenantUserImpls));
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}

	@Override
	public boolean saveTenantUser(TenantUserImpl tenantUser, String tenantKey) {
		try {
			String response = HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/saveTenantUser?tenantKey="+tenantKey+"&sign="+"123", JSONObject.toJSONString(tenantUser));
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * userJson travels as a query parameter of a GET. userJson + "" and invitUserId + "" turn
	 * nulls into the text "null".
	 */
	@Override
	public boolean saveInvitTenantUser(String userJson, String initPassword, Long invitUserId, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("userJson", userJson + "");
			param.put("initPassword", initPassword);
			param.put("invitUserId", invitUserId+"");
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveInvitTenantUser", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * As with the other user updates, a false return covers both a remote answer other than "true"
	 * and any caught exception.
	 */
	@Override
	public boolean updateUserName(final Long empId, final String userName, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("empId", empId + "");
			param.put("userName", userName);
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateUserName", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean updateUserProperty(final Long empId, final String propertyName, final String value, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("empId", empId + "");
			param.put("propertyName", propertyName);
			param.put("value", value);
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateUserProperty", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean dimission(final Long empId, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("empId", empId + "");
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/dimission", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Calls the same dimission endpoint as the two-argument form and adds empCount. A null count
	 * is sent as "null".
	 */
	@Override
	public boolean dimission(final Long empId, final Integer empCount, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("empId", empId + "");
			param.put("empCount", empCount + "");
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/dimission", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean rehire(final Long empId, final String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("empId", "" + empId);
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/rehire", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean rehireInvited(Long empId, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("empId", empId + "");
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/rehireInvited", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * empId and tenantKey go in the query string, while the ClientInfo is sent as the JSON body.
	 */
	@Override
	public boolean onLoginSuccess(final Long empId, final ClientInfo clientInfo, String tenantKey) {
		try {
			String response = HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/onLoginSuccess?empId="+empId+"&sign="+"123"+"&tenantKey="+tenantKey, JSONObject.toJSONString(clientInfo));
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * For a null type, streamType.name() throws NullPointerException before any request, and the
	 * catch logs it and returns false.
	 */
	@Override
	public boolean saveUserStream(String account, UserStreamType streamType, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("account", account);
			param.put("streamType", streamType.name());
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveUserStream", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public List<Map> findApplyInvite(String account) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("account", account);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findApplyInvite", param);

			// Any failure, including a body that is not a JSON list, is logged and returns an empty
			// list.
			List list=(List) JSONObject.parseObject(response,List.class);
			return list;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	/**
	 * Only account is URL-encoded, as UTF-8. streamType appears both in the query, through its
	 * string form, and as the JSON body. A null account makes encode throw, which is logged and
	 * returns false.
	 */
	@Override
	public boolean updateInvalid(String account, String tenantKey, UserStreamType streamType, boolean isAccept) {
		try {
			String response = HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/updateInvalid?account="+URLEncoder.encode(account, "UTF-8")+"&sign="+"123"+"&tenantKey="+tenantKey
					+"&isAccept="+isAccept
					+"&streamType="+streamType
					, JSONObject.toJSONString(streamType));
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean cancelInvite(String account, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("account", account);
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/cancelInvite", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean updateInviteCount(String account, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("account", account);
			param.put("sign", "sign");
			param.put("tenantKey", tenantKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateInviteCount", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Returns the body parsed as a Long. A non-numeric or null body makes Long.valueOf throw, and
	 * the catch returns null.
	 */
	@Override
	public Long saveAdvise(Long employeeId, String content, String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("employeeId", employeeId + "");
			param.put("content", content);
			param.put("tenantKey", tenantKey);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveAdvise", param);
			return Long.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * The whole chat message JSON travels as a single query parameter of a GET request.
	 */
	@Override
	public boolean saveChatMessage(String chatMessageJson) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("chatMessageJson", chatMessageJson);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveChatMessage", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public boolean saveWechat(String tenantKey, String permanentCode, String corpId, String suiteId) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("suiteId", suiteId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveWechat", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * The cached permanent code for this tenant, corpId and suiteId is evicted before the remote
	 * delete. So the entry is gone even when the remote call throws or answers false.
	 */
	@Override
	public boolean deleteWechat(String tenantKey, String permanentCode, String corpId, String suiteId) {
		try {

			permanentCodeCache.delete(PERMANENT_CODE_CACHE + tenantKey + corpId + suiteId);
			Map<String, String> param = Maps.newHashMap();
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("suiteId", suiteId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/deleteWechat", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * The new code is cached before the remote update, with expiry 1800 * 4 = 7200, the same value
	 * queryPermanentCode passes as a literal. A later queryPermanentCode for these ids then reads
	 * it without a request, whatever the remote update returns.
	 */
	@Override
	public boolean updateWechatPermanentCode(String tenantKey, String permanentCode, String corpId, String suiteId) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("suiteId", suiteId);
			param.put("sign", "sign");
			permanentCodeCache.set(PERMANENT_CODE_CACHE + tenantKey + corpId + suiteId, permanentCode, 1800 * 4);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateWechatPermanentCode", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Returns the raw response body as the tenant key with no length or format check, unlike
	 * findTenantKey; null comes back only when an exception was caught.
	 */
	@Override
	public String findWechatTenantKey(String permanentCode, String corpId, String suiteId) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("suiteId", suiteId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatTenantKey", param);
			return response;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Returns the Wechat record map for a tenant, reading permanentCodeListCache first and
	 * fetching from the findWechatTenantByTenantKey endpoint on a miss. A failure outside the
	 * inner try is logged and gives an empty HashMap rather than null.
	 */
	@Override
	public Map<String,String> findWechatCode(String tenantKey) {
		try {

			Map map=null;
			// The inner catch keeps a failing cache read from aborting the lookup. The entry is
			// deleted and map stays null, so the remote fetch below runs and rewrites the entry.
			try {
				map= permanentCodeListCache.get(PERMANENT_CODE_CACHE + tenantKey);
			} catch (Exception e) {
				//类型变更,缓存表更
				logger.info("缓存表更,类型表更.异常");
				permanentCodeListCache.delete(PERMANENT_CODE_CACHE + tenantKey);

			}
			if (map==null) {
				Map<String, String> param = Maps.newHashMap();
				param.put("tenantKey", tenantKey);
				param.put("sign", "sign");
				String response =  HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatTenantByTenantKey", param);
				 map = JSON.parseObject(response, Map.class);
				// The parsed map is stored with expiry 7200 (1800 * 4) under the same key that the
				// read above used.
				permanentCodeListCache.set(PERMANENT_CODE_CACHE + tenantKey, map, 1800 * 4);
			}
			return map;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new HashMap<>();
	}

	/**
	 * Cache-aside lookup under prefix + tenantKey + corpId + suiteId. On a miss, all three ids go
	 * to the remote service, and whatever body comes back is cached with expiry 7200.
	 */
	@Override
	public String queryPermanentCode(String tenantKey, String corpId, String suiteId) {
		try {
			String permanentCode = permanentCodeCache.get(PERMANENT_CODE_CACHE + tenantKey + corpId + suiteId);
			if (permanentCode == null) {
				Map<String, String> param = Maps.newHashMap();
				param.put("tenantKey", tenantKey);
				param.put("corpId", corpId);
				param.put("suiteId", suiteId);
				param.put("sign", "sign");
				permanentCode = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/queryPermanentCode", param);
				permanentCodeCache.set(PERMANENT_CODE_CACHE + tenantKey + corpId + suiteId, permanentCode, 7200);
			}
			return permanentCode;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * The tenantKey argument only shapes the cache key that is read; it is not sent to the remote
	 * service.
	 */
	@Override
	public String findWechatCode(String tenantKey, String corpId, String suiteId) {
		try {
			String permanentCode = permanentCodeCache.get(PERMANENT_CODE_CACHE + tenantKey + corpId + suiteId);
			// the cached value is discarded, so the code is always fetched from the tenant service
			permanentCode=null;
			if (permanentCode == null) {
				Map<String, String> param = Maps.newHashMap();
				param.put("corpId", corpId);
				param.put("suiteId", suiteId);
				param.put("sign", "sign");
				permanentCode = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatCode", param);
				// The result is written under prefix + corpId + suiteId, without tenantKey. That
				// is the key findWechatCode(corpId, suiteId) reads, not the one read above. With
				// corpId "c1" and suiteId "s1" the key is "permanentCodeCache_c1s1".
				permanentCodeCache.set(PERMANENT_CODE_CACHE + corpId + suiteId, permanentCode, 7200);
			}
			return permanentCode;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Cache-aside lookup that shares its key with the write in the three-argument overload. A code
	 * fetched there is served here until the 7200 expiry passes.
	 */
	@Override
	public String findWechatCode(String corpId, String suiteId) {
		try {
			String permanentCode = permanentCodeCache.get(PERMANENT_CODE_CACHE + corpId + suiteId);
			if (permanentCode == null) {
				Map<String, String> param = Maps.newHashMap();
				param.put("corpId", corpId);
				param.put("suiteId", suiteId);
				param.put("sign", "sign");
				permanentCode = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatCode", param);
				permanentCodeCache.set(PERMANENT_CODE_CACHE + corpId + suiteId, permanentCode, 7200);
			}
			return permanentCode;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Accepts the body only when it is exactly 10 characters long. A 10-character key is returned;
	 * an empty body, an error text of any other length, or a caught exception gives null.
	 */
	@Override
	public String findTenantKey(String corpId, String suiteId) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("corpId", corpId);
			param.put("suiteId", suiteId);
			param.put("sign", "sign");
			String tenantKey = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findTenantKey", param);
			if(tenantKey!=null&& tenantKey.length()==10) {
				return tenantKey;
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Returns a Boolean object, so failure can be told apart: false for any body other than
	 * "true", and null only when an exception was caught.
	 */
	@Override
	public Boolean isSupportTenantNameAuth(String tenantKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/queryIsSupportTenantNameAuth", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public Boolean authTenantName(String tenantKey, AuthenticationStatus authenticationStatus) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			// A null status is left out of the request entirely rather than sent as the text
			// "null".
			if (authenticationStatus != null) {
				param.put("authenticationStatus", authenticationStatus.name());
			}
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/authTenantName", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * An empty or null appType returns null without a request. Otherwise the raw response text is
	 * returned unparsed.
	 */
	@Override
	public String getVersions(String appType) {
		if (StringUtils.isEmpty(appType)) {
			logger.warn("The appType can not be empty...");
			return null;
		}
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("appType", appType);
			param.put("sign", "sign");
			return HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getVersions", param);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public String getVersions(String appType, Integer pageNo, Integer pageSize) {
		if (StringUtils.isEmpty(appType)) {
			logger.warn("The appType can not be empty...");
			return null;
		}
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("appType", appType);
			// Paging is sent only when both values are present. With either one null, the request
			// has the same form as getVersions(String).
			if (pageNo!=null && pageSize!=null) {
				param.put("pageNo", pageNo+"");
				param.put("pageSize", pageSize+"");
			}
			param.put("sign", "sign");
			return HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getVersions", param);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Both appType and version must be non-empty, or null is returned without a request. The
	 * latest version comes back as the raw body.
	 */
	@Override
	public String getLatestVersion(String appType, String version) {
		if (StringUtils.isEmpty(appType) || StringUtils.isEmpty(version)) {
			logger.warn("The appType or verion can not be empty...");
			return null;
		}
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("appType", appType);
			param.put("version", version);
			String latestVersion = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getLatestVersion?sign="+"123", param);
			return latestVersion;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}


	@Override
	public boolean updateTenantInfoByPropertyName(String tenantKey, String propertyName,
												  String propertyValue) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("propertyName", propertyName);
			param.put("propertyValue", propertyValue);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateTenantInfoByPropertyName?sign="+"123",
					param);
			if(Boolean.valueOf(response)) {
				// The delete uses the lower-cased key, the same form loadTenant stores entries
				// under. The entry is dropped only when the update reports "true", so a
				// failed update keeps the old cached tenant.
				tenantCache.delete(tenantKey.toLowerCase());
			}
			// loadTenant runs on every path after the request. Following a successful update the
			// entry was just deleted, so this call refills the cache with the changed tenant from
			// the remote service.
			loadTenant(tenantKey);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}


	/**
	 * Posts the whole tenant as JSON with its key in the query, then clears and reloads the cached
	 * tenant in the same way as updateTenantInfoByPropertyName. The return value reflects only the
	 * remote response.
	 */
	@Override
	public boolean updateTenantInfo(TenantImpl tenant) {
		try {
			String response = HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/updateTenantInfo?tenantKey="+tenant.getTenantKey()+"&sign="+"123", JSONObject.toJSONString(tenant));
			String tenantKey=tenant.getTenantKey();
			if(Boolean.valueOf(response)) {
				// The same rule applies here. The cached tenant is cleared only on a "true"
				// response, and under the lower-cased form of getTenantKey().
				tenantCache.delete(tenantKey.toLowerCase());
			}
			loadTenant(tenantKey);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * suiteKey is sent along with tenantKey, permanentCode and corpId. The sign value is written
	 * into the URL here rather than placed in the parameter map.
	 */
	@Override
	public boolean saveTenantDing(String tenantKey, String permanentCode, String corpId,String suiteKey) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("suiteKey", suiteKey);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveTenantDing?sign="+"123", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Declared to throw Exception, yet every failure is caught inside, logged and returned as
	 * false.
	 */
	@Override
	public boolean deleteTenantDing(String tenantKey, String permanentCode, String corpId) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/deleteTenantDing", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * This overload reaches the same deleteTenantDing endpoint with corpId alone.
	 */
	@Override
	public boolean deleteTenantDing(String corpId) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("sign", "sign");
			param.put("corpId", corpId);
			String  response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/deleteTenantDing", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}


	@Override
	public boolean updateTenantDingPermanentCode(String tenantKey, String permanentCode, String corpId,String suiteKey) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateTenantDingPermanentCode", param);

			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);

		}
		return false;
	}

	@Override
	public String findTenantDingTenantKey(String permanentCode, String corpId) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findTenantDingTenantKey", param);
			return response;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}





	/**
	 * Both findTenantDingCode overloads use the same endpoint. This one sends only tenantKey,
	 * parses a JSON array of maps and returns an empty list on failure. The overload below adds
	 * suiteKey and returns the raw body, or null on failure.
	 */
	@Override
	public List<Map> findTenantDingCode(String tenantKey) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("sign", "sign");
			String  response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findTenantDingCode", param);
			List<Map> maps = JSON.parseArray(response, Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}
	@Override
	public String findTenantDingCode(String tenantKey, String suiteKey) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("suiteKey", suiteKey);
			param.put("sign", "sign");
			String  response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findTenantDingCode", param);
			return response;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * corpIds is serialized into the query as a JSON array, so ids "a" and "b" become ["a","b"].
	 * The POST carries no body.
	 */
	@Override
	public List<Map> findTenantDingCodes(String... corpIds) throws Exception {
		try {
			String response= HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/findTenantDingCodes?corpIds="+ JSON.toJSONString(corpIds)+"&sign="+"123", null);
			List<Map> maps = JSON.parseArray(response, Map.class);

			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}



	/**
	 * This request and findKeyByCorpId send the parameter as lower-case corpid, where most other
	 * calls use corpId.
	 */
	@Override
	public List<Map> findTenantDingCodeBysuiteKey(String corpid, String suiteKey) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("corpid", corpid);
			param.put("suiteKey", suiteKey);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findTenantDingCodeBysuiteKey", param);

			List<Map> maps = JSON.parseArray(response, Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);

		}
		return new ArrayList<>();
	}

	@Override
	public List<Map> findKeyByCorpId(String corpid) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("corpid", corpid);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findKeyByCorpId", param);

			List<Map> maps = JSON.parseArray(response, Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	/**
	 * The body is parsed as a JSON array of strings. A failure is logged and gives an empty list.
	 */
	@Override
	public List<String> getTenantKeyByAccount(String account) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("account", account + "");
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getTenantKeyByAccount", param);
			List<String> strings= JSON.parseArray(response,String.class);
			return strings;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	/**
	 * Unlike most of the list lookups here, a failure returns null rather than an empty list, so
	 * callers must check for null.
	 */
	@Override
	public List<Map> queryApply(String account) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("account", account + "");
			param.put("sign", "sign");
			String  response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/queryApply", param);
			List<Map> maps = JSON.parseArray(response, Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			return null;
		}
	}

	@Override
	public List<Map> findInviteTeams(String userId) {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("userId", userId);
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findInviteTeams", param);

			List<Map> maps = JSON.parseArray(response, Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	/**
	 * Sends limit to the same findInviteTeams endpoint that findInviteTeams calls with userId. As
	 * in queryApply, a failure returns null.
	 */
	@Override
	public List<Map> getInviteIdByLimit(int limit) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("limit", limit+"");
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findInviteTeams", param);
			List<Map> maps = JSON.parseArray(response, Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * There is no try block here. A null transfiniteDate or tenantStatus throws
	 * NullPointerException to the caller before any request. The date goes out as epoch
	 * milliseconds, so a Date 1000 ms after the epoch is sent as "1000", and the response is
	 * ignored.
	 */
	@Override
	public void updateStatusByKey(String tenantkey, Date transfiniteDate, TenantStatus tenantStatus) throws Exception {

		Map<String, String> param = Maps.newHashMap();
		param.put("tenantkey", tenantkey);
		param.put("transfiniteDate", transfiniteDate.getTime()+"");
		param.put("tenantStatus", tenantStatus.name());
		param.put("sign", "sign");
		HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateStatusByKey", param);
	}

	/**
	 * Exceptions from the request reach the caller. The answer is true only for a "true" body.
	 */
	@Override
	public boolean checkTenantIsValid(String tenantKey) {

		Map<String, String> param = Maps.newHashMap();
		param.put("tenantKey", tenantKey);
		param.put("sign", "sign");
		String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/checkTenantIsValid", param);
		return Boolean.valueOf(response);
	}

	/**
	 * Same shape as checkTenantIsValid, with the ip as the only lookup value.
	 */
	@Override
	public boolean findCountTenantByIp(String ip) {
		Map<String, String> param = Maps.newHashMap();
		param.put("ip", ip);
		param.put("sign", "sign");
		String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findCountTenantByIp", param);
		return Boolean.valueOf(response);
	}

	/**
	 * Parses the body as a JSON array of strings with no catch, so a malformed body throws to the
	 * caller.
	 */
	@Override
	public List<String> getAllTenantKey() {
		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getAllTenantKey?sign="+"123", null);
		return JSON.parseArray(response,String.class);

	}

	/**
	 * A parsed list is returned only when it holds at least one element. A null result, an empty
	 * result and a caught failure all become a new empty list.
	 */
	@Override
	public List<Map> findWechatTenantInfo() {
		try {
			String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatTenantInfo?sign="+"123", null);
			List<Map> list= JSON.parseArray(response, Map.class);
			if (list!=null&&list.size()>0) {
				return list;
			}

		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);

		}
		return new ArrayList<>();


	}
	/**
	 * No catch here: errors during the request or the parse reach the caller.
	 */
	@Override
	public List<Map> findUnpushVersion() throws Exception {
		String response=HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findUnpushVersion?sign="+"123", null);
		List<Map> maps=JSON.parseArray(response, Map.class);
		return maps;
	}
	/**
	 * The ids are serialized as a JSON array in the query, so ids 1 and 2 become [1,2]. The
	 * response is ignored.
	 */
	@Override
	public void updateUnpushVersion(Long... ids) throws Exception {
		HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateUnpushVersion?ids="+JSON.toJSONString(ids), null);
	}

	/**
	 * The body must be a decimal long. Anything else makes Long.valueOf throw
	 * NumberFormatException to the caller. getPreviewLimitByTenantKey below follows the same rule.
	 */
	@Override
	public Long getUploadLimitByTenantKey(String tenantKey) throws Exception {
		String response=HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getUploadLimitByTenantKey?sign="+"123&tenantKey="+tenantKey, null);
		return Long.valueOf(response);
	}

	@Override
	public Long getPreviewLimitByTenantKey(String tenantKey) throws Exception {
		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/getPreviewLimitByTenantKey?sign="+"123&tenantKey="+tenantKey, null);
		return Long.valueOf(response);
	}

	/**
	 * Posts the employee ids as a JSON array body. rehireEmployees below sends the same kind of
	 * list as a JSON array inside the query string instead.
	 */
	@Override
	public void updateDimissionUsers(String tenantKey, List<Long> employeeIds) throws Exception {
		HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/updateDimissionUsers?sign="+"123&tenantKey="+tenantKey, JSON.toJSONString(employeeIds));
	}

	@Override
	public void rehireEmployees(String tenantKey, List<Long> employeeIds) throws Exception {
		HttpUtils.httpGet(TENANT_URL + "/remote/tenant/rehireEmployees?sign="+"123&tenantKey="+tenantKey+"&employeeIds="+JSON.toJSONString(employeeIds), null);
	}

	@Override
	public void updateTenantUsedlisten(String tenantKey) throws Exception {
		HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateTenantUsedlisten?sign="+"123&tenantKey="+tenantKey, null);
	}

	/**
	 * An empty or null corpId returns false without a request.
	 */
	@Override
	public boolean wechatUnauthorized(String corpId, String tenantKey) throws Exception {
		if (StringUtils.isEmpty(corpId)) {
			return false;
		}
		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/wechatUnauthorized?sign="
				+"123&tenantKey="+tenantKey+"&corpId="+corpId, null);
		return Boolean.valueOf(response);
	}

	/**
	 * An empty tenantKey returns null without a request. The parsed raw Map is cast unchecked, so
	 * values that are not strings show up only when a caller reads them as String.
	 */
	@Override
	public Map<String, String> findWechatTenantByTenantKey(String tenantKey) throws Exception {
		if (StringUtils.isEmpty(tenantKey)) {
			return null;
		}
		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatTenantByTenantKey?sign="
				+"123&tenantKey="+tenantKey, null);
		return (Map<String, String>) JSONObject.parseObject(response,Map.class);
	}

	/**
	 * A null syschonizedWechat is appended as the text "null" by string concatenation.
	 */
	@Override
	public boolean updateWechatSyschonizedWechat(String tenantKey, Boolean syschonizedWechat, String corpId,
												 String suiteId) {

		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/updateWechatSyschonizedWechat?sign="
				+"123&tenantKey="+tenantKey+"&syschonizedWechat="+syschonizedWechat+"&corpId="+corpId+"&suiteId="+suiteId, null);
		return Boolean.valueOf(response);
	}

	/**
	 * pageNo is sent as given, and the body is parsed as a JSON array of maps without a catch.
	 */
	@Override
	public List<Map> findInviteTeamsByPage(Long userId, int pageNo) throws Exception {
		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findInviteTeamsByPage?sign="
				+"123&userId="+userId+"&pageNo="+pageNo, null);
		return JSON.parseArray(response,Map.class);
	}

	/**
	 * The parsed Map is cast unchecked to Map<String, Integer>, so the actual value types are
	 * whatever the parser produced.
	 */
	@Override
	public Map<String, Integer> queryCountByBeinvite(Long beinvite) throws Exception {
		String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/queryCountByBeinvite?sign="
				+"123&beinvite="+beinvite, null);
		return (Map<String, Integer>) JSONObject.parseObject(response,Map.class);
	}

	/**
	 * For a null type, tenantType.name() throws before any request, and the catch logs it and
	 * returns false.
	 */
	@Override
	public boolean saveThirdTenant(String tenantKey, String permanentCode, String corpId, String suiteId,
								   TenantType tenantType) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("permanentCode", permanentCode);
			param.put("corpId", corpId);
			param.put("suiteId", suiteId);
			param.put("tenantType", tenantType.name());
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/saveThirdTenant", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * The corpId-to-tenantKey cache entry is evicted before the remote delete. So the next
	 * findWechatsByCorpId for this corpId goes back to the tenant service, even if the delete
	 * fails.
	 */
	@Override
	public boolean deleteThirdTenant(String tenantKey, String corpId, TenantType tenantType) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("tenantKey", tenantKey);
			param.put("corpId", corpId);
			param.put("tenantType", tenantType.name());
			param.put("sign", "sign");
			tenantKeyCorpidMemcache.delete(WECHAT_CORPID_TENANT_KEY+corpId);
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/deleteThirdTenant", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Unlike deleteThirdTenant, this variant leaves tenantKeyCorpidMemcache untouched.
	 */
	@Override
	public boolean deleteThirdTenantBySuiteId(String suiteId, String corpId, TenantType tenantType) throws Exception {
		try {
			Map<String, String> param = Maps.newHashMap();
			param.put("suiteId", suiteId);
			param.put("corpId", corpId);
			param.put("tenantType", tenantType.name());
			param.put("sign", "sign");
			String response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/deleteThirdTenantBySuiteId", param);
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * tenantType is appended through its string form, so a null type becomes "null". A failure
	 * gives an empty list.
	 */
	@Override
	public List<Map> findThirdTenant(String corpId, TenantType tenantType) throws Exception {
		try {
			String url= TENANT_URL + "/remote/tenant/findThirdTenant?sign="+"123&corpId="+corpId+"&tenantType="+tenantType;
			String response= HttpUtils.httpGet(url, null);
			List<Map> maps= JSON.parseArray(response,Map.class);
			return maps;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	@Override
	public List<Map> findThirdTenantByTenantKey(String tenantKey, TenantType tenantType) throws Exception {
		try {
			String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findThirdTenantByTenantKey?sign="
					+"123&tenantKey="+tenantKey+"&tenantType="+tenantType, null);
			return JSON.parseArray(response,Map.class);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	/**
	 * Returns the raw body as the corp id, or null when an exception was caught.
	 */
	@Override
	public String findCorpIdTenantByTenantKey(String tenantKey, TenantType tenantType) throws Exception {
		try {
			String response= HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findCorpIdTenantByTenantKey?sign="
					+"123&tenantKey="+tenantKey+"&tenantType="+tenantType, null);
			return response;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Returns the tenant key linked to a corpId, preferring tenantKeyCorpidMemcache. On a miss,
	 * only the "tenantKey" of the first map in the endpoint's list is used, and it is cached with
	 * expiry 60 * 60 * 24 * 7 = 604800. An empty or null list caches nothing and returns null.
	 */
	@Override
	public String findWechatsByCorpId(String corpId) {
		try {
			String tenantKey = tenantKeyCorpidMemcache.get(WECHAT_CORPID_TENANT_KEY+corpId);
			String response = null;
			if (tenantKey == null) {
				response = HttpUtils.httpGet(TENANT_URL + "/remote/tenant/findWechatsByCorpId?sign="
						+ "123&corpId=" + corpId, null);
				List<Map> maps = JSON.parseArray(response, Map.class);
				if (!CollectionUtils.isEmpty(maps)) {
					// If the first map's tenantKey is not a String, the cast throws
					// ClassCastException, which the catch turns into null.
					tenantKey = (String) maps.get(0).get("tenantKey");
					tenantKeyCorpidMemcache.set(WECHAT_CORPID_TENANT_KEY + corpId, tenantKey, 60 * 60 * 24 * 7);
				}
			}
			return tenantKey;
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * refreshSensitiveCache, frezzeTenant and updateIsResetPasswdByTenant each fire a GET and
	 * ignore the body, and any exception reaches the caller.
	 */
	@Override
	public void refreshSensitiveCache() throws Exception {
		HttpUtils.httpGet(TENANT_URL+"/remote/tenant/refreshSensitiveCache?sign="
				+"123", null);
	}

	@Override
	public void frezzeTenant(String tenantKey) throws Exception {
		HttpUtils.httpGet(TENANT_URL+"/remote/tenant/frezzeTenant?sign="
				+"123&tenantKey="+tenantKey, null);
	}

	@Override
	public void updateIsResetPasswdByTenant(String tenantKey) throws Exception {
		HttpUtils.httpGet(TENANT_URL+"/remote/tenant/updateIsResetPasswdByTenant?tenantKey="+tenantKey+"&sign="
				+"123", null);
	}

	/**
	 * Each TenantModuleInfo from the body is wrapped in a SimpleTenantModule. A null or empty
	 * parse result leaves the returned list empty.
	 */
	@Override
	public List<TenantModule> getTenantModules(String tenantKey) throws Exception {
		String response = HttpUtils.httpGet(TENANT_URL+"/remote/tenant/getTenantModules?tenantKey="+tenantKey+"&sign="
				+"123", null);
		List<TenantModule> tenantModules= Lists.newArrayList();
		List<TenantModuleInfo> tenantModuleInfos=JSON.parseArray(response, TenantModuleInfo.class);
		if (!CollectionUtils.isEmpty(tenantModuleInfos)) {
			for (TenantModuleInfo tenantModuleInfo : tenantModuleInfos) {
				tenantModules.add(new SimpleTenantModule(tenantModuleInfo));
			}
		}

		return tenantModules;
	}
	/**
	 * isContainUsedLicense goes out as "true" or "false". The loop runs over the parsed list
	 * directly, so a null parse result throws NullPointerException to the caller.
	 */
	@Override
	public List<TenantModule> getTenantModules(String tenantKey, boolean isContainUsedLicense) throws Exception {
		String response=HttpUtils.httpGet(TENANT_URL+"/remote/tenant/getTenantModules?sign="
				+"123&tenantKey="+tenantKey+"&isContainUsedLicense="+isContainUsedLicense, null);
		List<TenantModule> tenantModules= Lists.newArrayList();
		List<TenantModuleInfo> tenantModuleInfos=JSON.parseArray(response, TenantModuleInfo.class);
		for (TenantModuleInfo tenantModuleInfo : tenantModuleInfos) {
			tenantModules.add(new SimpleTenantModule(tenantModuleInfo));
		}
		return tenantModules;
	}


	@Override
	public void recountTenantModuleStatus(String tenantKey) throws Exception {
		HttpUtils.httpGet(TENANT_URL+"/remote/tenant/recountTenantModuleStatus?sign="
				+"123&tenantKey="+tenantKey, null);
	}
	/**
	 * A null usedLicense or moduleType is appended as the text "null".
	 */
	@Override
	public void recountTenantModuleStatus(String tenantKey, Integer usedLicense, String moduleType) throws Exception {
		HttpUtils.httpGet(TENANT_URL+"/remote/tenant/recountTenantModuleStatus?sign="
				+"123&tenantKey="+tenantKey+"&usedLicense="+usedLicense+"&moduleType="+moduleType, null);
	}



	/**
	 * Applies the same 10-character rule as findTenantKey: a body of exactly 10 characters is the
	 * tenant key, and any other body gives null. The id travels as the query parameter cId.
	 */
	@Override
	public String getTenantKeyByImCid(Long cid) throws Exception {
		String response = HttpUtils.httpGet(TENANT_URL+"/remote/tenant/getTenantKeyByImCid?sign="
				+"123&cId="+cid, null);
		if (response!=null && response.length()==10) {
			return response;
		}
		return null;
	}

	/**
	 * Both tenantKey and suiteId must be non-empty; otherwise false is returned with no request
	 * and no cache write.
	 */
	@Override
	public boolean isAllowAuthByEteams(String tenantKey, String suiteId) throws Exception {
		logger.info("Remote invoke isAllowAuthByEteams,tenantKey:{},suiteId:{}",tenantKey,suiteId);
		if(StringUtils.isEmpty(tenantKey) || StringUtils.isEmpty(suiteId)){
			logger.warn("The tenantKey or corpId can not be empty");
			return false;
		}
		// suiteId is sent under the parameter name suitId.
		String response=HttpUtils.httpJsonPost(TENANT_URL+"/remote/tenant/isAllowAuthByEteams?tenantKey="+tenantKey
				+"&sign=123"+"&suitId="+suiteId, null);
		Boolean flag =Boolean.valueOf(response);
		// Both true and false answers are cached, with the tenant key lower-cased. For tenantKey
		// "ABC" and suiteId "s1" the key is "Wechat_Suite_Cacheabc_s1". No expiry argument is
		// passed.
		isAuthWechatSuiteCache.set(WECHAT_SUITE_CACHE+tenantKey.toLowerCase()+"_"+suiteId,flag);
		return flag;
	}


	/**
	 * The module names are posted as a JSON array. The response is ignored and exceptions reach
	 * the caller.
	 */
	@Override
	public void initAppModulesStatus(List<String> modules, String tenantKey) {
		HttpUtils.httpJsonPost(TENANT_URL+"/remote/tenant/initAppModulesStatus?tenantKey="+tenantKey
				+"&sign=123",JSONObject.toJSONString(modules));
	}

	/**
	 * A null startTime returns null. Otherwise the Date is appended through its toString text,
	 * whereas queryKeyByTimeAndStatus below puts startTime.getTime() milliseconds into the path.
	 */
	@Override
	public List<TenantImpl> queryTenantByTime(Date startTime)
			throws Exception {
		if (startTime == null)
			return null;
		String response=HttpUtils.httpGet(TENANT_URL+"/remote/tenant/queryKeyByTimeAndStatus?startTime="+startTime
				+"&sign=123", null);
		List<TenantImpl> tenants= JSON.parseArray(response,TenantImpl.class);
		return tenants;
	}

	/**
	 * startTime becomes a path segment in epoch milliseconds, and the statuses are sent as the
	 * JSON body. strings starts as null, so any failure, including a null startTime, returns null.
	 */
	@Override
	public List<String> queryKeyByTimeAndStatus(Date startTime, List<TenantStatus> tenantStatus){
		List<String> strings= null;
		try {
			String url=TENANT_URL+"/remote/tenant/queryKeyByTimeAndStatus/"+startTime.getTime();
			String response = HttpUtils.httpJsonPost(url, JSONObject.toJSONString(tenantStatus));
			strings= JSON.parseArray(response,String.class);
		} catch (Exception e) {
			logger.error("error",e);
		}
		return strings;

	}

	/**
	 * A null or empty list returns false without a request.
	 */
	@Override
	public boolean saveInvitTenantUsers(List<Map<Object, Object>> inviteTenantUsers, String tenantKey) {
		if (CollectionUtils.isEmpty(inviteTenantUsers)) {
			return false;
		}
		try {
			String response= HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/saveInvitTenantUsers?tenantKey="+tenantKey+"&sign="+"123", JSONObject.toJSONString(inviteTenantUsers));
			return Boolean.valueOf(response);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return false;

	}

	/**
	 * Builds a comma-separated query value by stripping brackets and quotes from the list's JSON
	 * form, so ["a","b"] becomes a,b. A null or empty list, or any caught failure, gives null.
	 */
	@Override
	public Map<String, String> findThirdTenantByTenantKeys(List<String> tenantkeys, TenantType tenantType) {
		if (CollectionUtils.isEmpty(tenantkeys)) {
			return null;
		}
		try {
			String tenantkeyStr = JSON.toJSONString(tenantkeys).replace("[","").replace("]","").replaceAll("\"","");
			String response= HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/findThirdTenantByTenantKeys?sign="+"123&tenantkeys="+tenantkeyStr+"&tenantType="+tenantType, null);
			Map<String, String> maps= (Map<String, String>) JSONObject.parseObject(response,Map.class);
			return maps;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * The body is parsed into a map of maps by an unchecked cast. A failure is logged and gives
	 * null.
	 */
	@Override
	public Map<String,Map<String,Object>> findIspayTenant() {
		try {
			String response= HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/findIspayTenant", null);
			Map<String,Map<String,Object>> map= (Map<String, Map<String, Object>>) JSONObject.parseObject(response,Map.class);
			return map;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * A null or empty list gives a new empty map with no request. Otherwise the keys are posted as
	 * a JSON array, the parsed map is cast unchecked, and exceptions reach the caller.
	 */
	@Override
	public Map<String, String> findNameByTenantKey(List<String> tenantkeys) {
		if(CollectionUtils.isEmpty(tenantkeys)){
			return Maps.newHashMap();
		}
		String response= HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/findNameByTenantKey", JSON.toJSONString(tenantkeys));
		Map<String,String> result= (Map<String, String>) JSONObject.parseObject(response,Map.class);
		return result;
	}

	/**
	 * A null order is ignored. Otherwise it is posted as JSON and the response is dropped.
	 */
	@Override
	public void addWechatOrder(WechatOrder wechatOrder) {
		if (wechatOrder != null) {
			HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/addWechatOrder?sign="+"123", JSONObject.toJSONString(wechatOrder));
		}
	}

	/**
	 * Works like addWechatOrder against the saveWechatOrder endpoint, but first logs both the
	 * order's toString and its JSON form.
	 */
	@Override
	public void saveWechatOrder(WechatOrder wechatOrder) {
		if (wechatOrder != null) {
			logger.info("saveWechatOrder is {}，jsonObject is {}",wechatOrder.toString(),JSONObject.toJSONString(wechatOrder));
			HttpUtils.httpJsonPost(TENANT_URL + "/remote/tenant/saveWechatOrder?sign="+"123", JSONObject.toJSONString(wechatOrder));
		}
	}

	/**
	 * Nothing is sent unless both values are non-empty. corpId goes out under the name paidCorpId.
	 */
	@Override
	public void deleteWechatOrder(String orderId, String corpId) {
		if (StringUtils.isNotEmpty(orderId) && StringUtils.isNotEmpty(corpId)) {
			HttpUtils.httpGet(TENANT_URL + "/remote/tenant/deleteWechatOrder?sign="+"123&orderId="+orderId+"&paidCorpId="+corpId, null);
		}
	}

	/**
	 * Returns a three-way answer. An exact "true" or "false" body maps to that Boolean. Any other
	 * body, such as "TRUE" or an empty one, is logged and gives null, and an empty name gives null
	 * without a request.
	 */
	@Override
	public Boolean existTenantName(String tenantName) {
		if (!StringUtils.isEmpty(tenantName)) {
			String url = TENANT_URL + "/remote/tenant/existTenantName";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("tenantName",tenantName);
			String res = HttpUtils.httpJsonPost(url,jsonObj.toJSONString());
			if ("false".equals(res)) {
				return false;
			}
			if ("true".equals(res)) {
				return true;
			}
			logger.error("####### create tenant failed , check tenantName failed. [result]" + res);
			return null;
		}
		logger.error("####### create tenant failed , check tenantName param cannot be null");
		return null;
	}

	/**
	 * Returns the body as an Integer when StringUtils.isNumeric accepts it, that is, a non-empty
	 * run of digits, and -1 otherwise. A body such as "-2" is not numeric and becomes -1. A digit
	 * string above the int range makes parseInt throw NumberFormatException to the caller.
	 */
	@Override
	public Integer checkCreateTenant(JSONObject reqParams) {
		String url = TENANT_URL + "/remote/tenant/checkCreateTenant";
		String res = HttpUtils.httpJsonPost(url,reqParams.toJSONString());
		if (StringUtils.isNumeric(res)) {
			return Integer.parseInt(res);
		}
		logger.error("####### create tenant failed , check failed. [result]" + res);
		return -1;
	}

	/**
	 * An empty or null body gives false. Otherwise Boolean.parseBoolean is true only for "true" in
	 * any letter case.
	 */
	@Override
	public Boolean costInterShortMsg(String tenantKey) {
		String url = TENANT_URL + "/remote/tenant/costInterShortMsg";
		JSONObject req = new JSONObject();
		req.put("tenantKey",tenantKey);
		req.put("checkCode","COST_INTER_SHORT_MSG_CHECK_CODE");
		String res = HttpUtils.httpJsonPost(url,req.toJSONString());
		if (StringUtils.isEmpty(res)) {
			return false;
		}
		return Boolean.parseBoolean(res);
	}

	/**
	 * Posts the keys together with a check code and copies the parsed TenantImpl list into the
	 * result. A null parse result or any failure is logged with the keys and returns the empty
	 * list.
	 */
	@Override
	public List<Tenant> findByTenantKeys(List<String> keys) {
		List<Tenant> result = new ArrayList<>();
		try {
			String url = TENANT_URL + "/remote/tenant/findByKeys";
			JSONObject req = new JSONObject();
			req.put("tenantKeys",keys);
			req.put("checkCode","FIND_BY_KEYS_CHECK_CODE");
			String res = HttpUtils.httpJsonPost(url,req.toJSONString());
			List<TenantImpl> list = JSON.parseArray(res, TenantImpl.class);
			for (Tenant tenant : list) {
				result.add(tenant);
			}
			return result;
		} catch (Exception ex) {
			logger.error("############ findByTenantKeys error... [keys]{}" , JSONObject.toJSONString(keys),ex);
		}
		return result;
	}

	/**
	 * Passes param to HttpUtil.postForJsonMD5 at iminvoiceurl + "token/buildToken", then logs and
	 * returns the result. If that call throws, the error is logged and null is returned.
	 */
	@Override
	public String buildImToken(String param) {
		try {
			String result= HttpUtil.postForJsonMD5(iminvoiceurl+"token/buildToken",param,"YOUR_APP_ID","YOUR_APP_SECRET",1);
			logger.info("buildImToken  result is {}",result);
			return result;
		} catch (Exception ex) {
			logger.error("############ buildImToken error  is {},param is {}",param, ex);
		}
		return null;
	}

}
