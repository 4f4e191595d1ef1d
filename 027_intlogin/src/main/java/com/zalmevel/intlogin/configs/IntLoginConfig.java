/*
 * Carries the inputs login code reads as one mutable holder: the login setting, its parameter and
 * account lists, the encryption info and type maps, the current servlet request, HR caches and
 * user data, pool settings and remote service handles. Five constructors fill growing subsets of
 * the fields. The two that take a raw totalMap read the HR data and the CAS service from it by
 * string key and cast each entry. No constructor sets userid, tenantKey, dataSecurityUtil or
 * testTempPwd, so those come only from setters. Nothing is validated or copied: lists and maps are
 * kept by reference and shared with the caller.
 */
package com.zalmevel.intlogin.configs;

import com.zalmevel.common.cas.client.WeaverCasCommonService;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.intlogin.common.datasecuritys.DataSecurityUtil;
import com.zalmevel.intlogin.entitys.IntLoginAccountParamBean;
import com.zalmevel.intlogin.entitys.IntLoginEncryptInfoBean;
import com.zalmevel.intlogin.entitys.IntLoginEncryptTypeBean;
import com.zalmevel.intlogin.entitys.IntLoginSettingBean;
import com.zalmevel.intlogin.entitys.IntLoginSettingParamBean;
import com.zalmevel.teams.api.remote.RemotePassportService;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *单点登录配置类
 *
 */
public class IntLoginConfig {

    /**
     * Public, so callers can read or replace it directly as well as through the getter. The other
     * fields are package-private and open to classes in this package.
     */
    public IntLoginSettingBean intLoginSettingBean;

    List<IntLoginSettingParamBean> intLoginSettingParamBeanList;

    List<IntLoginAccountParamBean> intLoginAccountParamBeanList;

    /**
     * Keyed by Object, so a lookup hits only when the key's equals matches the stored key's type:
     * an entry stored under Integer 1 is not found with Long 1L.
     */
    Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap;

    /**
     * Every constructor passes in the servlet request, and it is kept exactly as given; this class
     * never reads it.
     */
    HttpServletRequest request;

    /**用户信息**/
    HrmEmployeeComInfo employeeComInfo;

    /**部门信息**/
    HrmDepartmentComInfo hrmDepartmentComInfo;

    /**
     * Filled only by the two totalMap constructors or by setIntLoginEncryptTypeBeanMap; it is null
     * after the other three constructors.
     */
    Map<String,IntLoginEncryptTypeBean> intLoginEncryptTypeBeanMap;

    /**分部信息**/
    HrmDepartment subcompanyComInfo;

    /**当前原人力账号登陆用户**/
    SimpleUserInfo simpleUserInfo;

    /**
     * Every constructor passes this in; its values come from Spring property injection in
     * CommonPoolConfig.
     */
    CommonPoolConfig commonPoolConfig;

    /**
     * Like extraInfo, Slaveallorz and hrmPositionComInfo, this is set only from totalMap or by its
     * setter, and it is null when the key is absent.
     */
    List<HrmDepartmentComInfo> Masteallorz;

    QueryExtraBaseInfoResult extraInfo;

    List<HrmDepartmentComInfo> Slaveallorz;

    HrmPositionComInfo hrmPositionComInfo;

    /**
     * Set by the totalMap constructors or by setRemotePassportService; it is null after the first
     * three constructors.
     */
    RemotePassportService remotePassportService;

    /**
     * No constructor sets this, so it stays null until setDataSecurityUtil is called.
     */
    DataSecurityUtil dataSecurityUtil;

    /**
     * The two totalMap constructors take this from key weaverCasCommonService; it is null
     * otherwise.
     */
    WeaverCasCommonService weaverCasCommonService;

    /**
     * Primitive, so it reads 0 until setUserid is called, and an unset value cannot be told apart
     * from a real 0.
     */
    long userid;

    /**
     * Null until setTenantKey is called; no constructor sets it.
     */
    String tenantKey;

    /**
     * Only setTestTempPwd assigns this; it is null otherwise.
     */
    String testTempPwd;

    /**
     * Assigned only by the constructor that takes EsbActionFlow or by setEsbActionFlow.
     */
    EsbActionFlow esbActionFlow;

    public RemotePassportService getRemotePassportService() {
        return remotePassportService;
    }

    public void setRemotePassportService(RemotePassportService remotePassportService) {
        this.remotePassportService = remotePassportService;
    }


    /**
     * Fills the eight core fields. simpleUserInfo, subcompanyComInfo, the encryption type map, the
     * HR extras and every service field stay null, and userid stays 0.
     */
    public IntLoginConfig(IntLoginSettingBean intLoginSettingBean, List<IntLoginSettingParamBean> intLoginSettingParamBeanList, List<IntLoginAccountParamBean> intLoginAccountParamBeanList, HttpServletRequest request, Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap, HrmEmployeeComInfo employeeComInfo, HrmDepartmentComInfo hrmDepartmentComInfo, CommonPoolConfig commonPoolConfig) {
        this.intLoginSettingBean = intLoginSettingBean;
        this.intLoginSettingParamBeanList = intLoginSettingParamBeanList;
        this.intLoginAccountParamBeanList = intLoginAccountParamBeanList;
        this.request = request;
        this.intLoginEncryptInfoBeanMap = intLoginEncryptInfoBeanMap;
        this.commonPoolConfig = commonPoolConfig;
        this.employeeComInfo = employeeComInfo;
        this.hrmDepartmentComInfo = hrmDepartmentComInfo;
    }

    /**
     * Same as the first constructor plus simpleUserInfo; subcompanyComInfo and all later fields
     * stay unset.
     */
    public IntLoginConfig(IntLoginSettingBean intLoginSettingBean,
                          List<IntLoginSettingParamBean> intLoginSettingParamBeanList,
                          List<IntLoginAccountParamBean> intLoginAccountParamBeanList,
                          HttpServletRequest request,
                          Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap,
                          HrmEmployeeComInfo employeeComInfo,
                          HrmDepartmentComInfo hrmDepartmentComInfo,
                          CommonPoolConfig commonPoolConfig,
                          SimpleUserInfo simpleUserInfo) {
        this.intLoginSettingBean = intLoginSettingBean;
        this.intLoginSettingParamBeanList = intLoginSettingParamBeanList;
        this.intLoginAccountParamBeanList = intLoginAccountParamBeanList;
        this.request = request;
        this.intLoginEncryptInfoBeanMap = intLoginEncryptInfoBeanMap;
        this.commonPoolConfig = commonPoolConfig;
        this.employeeComInfo = employeeComInfo;
        this.hrmDepartmentComInfo = hrmDepartmentComInfo;
        this.simpleUserInfo = simpleUserInfo;
    }

    /**
     * Adds subcompanyComInfo to the constructor above, but still sets no encryption type map and
     * no remote services.
     */
    public IntLoginConfig(IntLoginSettingBean intLoginSettingBean,
                          List<IntLoginSettingParamBean> intLoginSettingParamBeanList,
                          List<IntLoginAccountParamBean> intLoginAccountParamBeanList,
                          HttpServletRequest request,
                          Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap,
                          HrmEmployeeComInfo employeeComInfo,
                          HrmDepartmentComInfo hrmDepartmentComInfo,
                          CommonPoolConfig commonPoolConfig,
                          SimpleUserInfo simpleUserInfo,
                          HrmDepartment subcompanyComInfo) {
        this.intLoginSettingBean = intLoginSettingBean;
        this.intLoginSettingParamBeanList = intLoginSettingParamBeanList;
        this.intLoginAccountParamBeanList = intLoginAccountParamBeanList;
        this.request = request;
        this.intLoginEncryptInfoBeanMap = intLoginEncryptInfoBeanMap;
        this.commonPoolConfig = commonPoolConfig;
        this.employeeComInfo = employeeComInfo;
        this.hrmDepartmentComInfo = hrmDepartmentComInfo;
        this.simpleUserInfo = simpleUserInfo;
        this.subcompanyComInfo = subcompanyComInfo;
    }

    /**
     * Takes the HR data from totalMap rather than separate arguments, so the caller must store
     * each value under the exact string key read below. A null totalMap throws
     * NullPointerException on the first get.
     */
    public IntLoginConfig(IntLoginSettingBean intLoginSettingBean,
                          List<IntLoginSettingParamBean> intLoginSettingParamBeanList,
                          List<IntLoginAccountParamBean> intLoginAccountParamBeanList,
                          HttpServletRequest request,
                          Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap,
                          Map totalMap,
                          CommonPoolConfig commonPoolConfig,
                          Map<String,IntLoginEncryptTypeBean> intLoginEncryptTypeBeanMap,
                          RemotePassportService remotePassportService) {
        this.intLoginSettingBean = intLoginSettingBean;
        this.intLoginSettingParamBeanList = intLoginSettingParamBeanList;
        this.intLoginAccountParamBeanList = intLoginAccountParamBeanList;
        this.request = request;
        this.intLoginEncryptInfoBeanMap = intLoginEncryptInfoBeanMap;
        this.commonPoolConfig = commonPoolConfig;
        // A standard Map yields null for an absent key. A value of another type throws
        // ClassCastException here, so construction fails instead of some later read.
        this.employeeComInfo = (HrmEmployeeComInfo) totalMap.get("hrmEmployeeComInfo");
        this.hrmDepartmentComInfo = (HrmDepartmentComInfo) totalMap.get("hrmDepartmentComInfo");
        this.simpleUserInfo = (SimpleUserInfo) totalMap.get("simpleUserInfo");
        this.subcompanyComInfo = (HrmDepartment) totalMap.get("subcompanyComInfo");
        this.weaverCasCommonService = (WeaverCasCommonService) totalMap.get("weaverCasCommonService");
        // Reads the key twice; an absent or null entry leaves the field null, the same as the
        // plain casts above.
        this.hrmPositionComInfo = totalMap.get("hrmPositionComInfo")!=null?(HrmPositionComInfo) totalMap.get("hrmPositionComInfo"):null;
        // The List cast is unchecked, so a list holding other element types passes here and fails
        // only when an element is read as HrmDepartmentComInfo.
        this.Masteallorz = totalMap.get("Masteallorz")!=null?(List<HrmDepartmentComInfo>) totalMap.get("Masteallorz"):null;
        this.extraInfo =  totalMap.get("extraInfo")!=null?(QueryExtraBaseInfoResult) totalMap.get("extraInfo"):null;
        this.Slaveallorz =  totalMap.get("Slaveallorz")!=null?(List<HrmDepartmentComInfo>) totalMap.get("Slaveallorz"):null;
        // Comes from its own argument, not from totalMap.
        this.intLoginEncryptTypeBeanMap = intLoginEncryptTypeBeanMap;
        this.remotePassportService = remotePassportService;
    }

    /**
     * Loads the same totalMap keys as the constructor above, plus esbActionFlow. A key added to
     * one must be added to the other, or the two constructors fill different fields.
     */
    public IntLoginConfig(IntLoginSettingBean intLoginSettingBean,
                          List<IntLoginSettingParamBean> intLoginSettingParamBeanList,
                          List<IntLoginAccountParamBean> intLoginAccountParamBeanList,
                          HttpServletRequest request,
                          Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap,
                          Map totalMap,
                          CommonPoolConfig commonPoolConfig,
                          Map<String,IntLoginEncryptTypeBean> intLoginEncryptTypeBeanMap,
                          RemotePassportService remotePassportService,
                          EsbActionFlow esbActionFlow) {
        this.intLoginSettingBean = intLoginSettingBean;
        this.intLoginSettingParamBeanList = intLoginSettingParamBeanList;
        this.intLoginAccountParamBeanList = intLoginAccountParamBeanList;
        this.request = request;
        this.intLoginEncryptInfoBeanMap = intLoginEncryptInfoBeanMap;
        this.commonPoolConfig = commonPoolConfig;
        // Uses the same key names as the other totalMap constructor: hrmEmployeeComInfo,
        // hrmDepartmentComInfo, simpleUserInfo, subcompanyComInfo and weaverCasCommonService.
        this.employeeComInfo = (HrmEmployeeComInfo) totalMap.get("hrmEmployeeComInfo");
        this.hrmDepartmentComInfo = (HrmDepartmentComInfo) totalMap.get("hrmDepartmentComInfo");
        this.simpleUserInfo = (SimpleUserInfo) totalMap.get("simpleUserInfo");
        this.subcompanyComInfo = (HrmDepartment) totalMap.get("subcompanyComInfo");
        this.weaverCasCommonService = (WeaverCasCommonService) totalMap.get("weaverCasCommonService");
        this.hrmPositionComInfo = totalMap.get("hrmPositionComInfo")!=null?(HrmPositionComInfo) totalMap.get("hrmPositionComInfo"):null;
        this.Masteallorz = totalMap.get("Masteallorz")!=null?(List<HrmDepartmentComInfo>) totalMap.get("Masteallorz"):null;
        this.extraInfo =  totalMap.get("extraInfo")!=null?(QueryExtraBaseInfoResult) totalMap.get("extraInfo"):null;
        this.Slaveallorz =  totalMap.get("Slaveallorz")!=null?(List<HrmDepartmentComInfo>) totalMap.get("Slaveallorz"):null;
        this.intLoginEncryptTypeBeanMap = intLoginEncryptTypeBeanMap;
        this.remotePassportService = remotePassportService;
        this.esbActionFlow = esbActionFlow;
    }

    /**
     * Returns the same object as the public field, so a direct write to that field shows up here.
     */
    public IntLoginSettingBean getIntLoginSettingBean() {
        return intLoginSettingBean;
    }

    public void setIntLoginSettingBean(IntLoginSettingBean intLoginSettingBean) {
        this.intLoginSettingBean = intLoginSettingBean;
    }

    /**
     * Returns the stored list itself, so changes made through it reach the caller's original list
     * and every other holder of it.
     */
    public List<IntLoginSettingParamBean> getIntLoginSettingParamBeanList() {
        return intLoginSettingParamBeanList;
    }

    public void setIntLoginSettingParamBeanList(List<IntLoginSettingParamBean> intLoginSettingParamBeanList) {
        this.intLoginSettingParamBeanList = intLoginSettingParamBeanList;
    }

    public List<IntLoginAccountParamBean> getIntLoginAccountParamBeanList() {
        return intLoginAccountParamBeanList;
    }

    public void setIntLoginAccountParamBeanList(List<IntLoginAccountParamBean> intLoginAccountParamBeanList) {
        this.intLoginAccountParamBeanList = intLoginAccountParamBeanList;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Returns the live map, so Object keys must match by type as described on the field.
     */
    public Map<Object, IntLoginEncryptInfoBean> getIntLoginEncryptInfoBeanMap() {
        return intLoginEncryptInfoBeanMap;
    }

    public void setIntLoginEncryptInfoBeanMap(Map<Object, IntLoginEncryptInfoBean> intLoginEncryptInfoBeanMap) {
        this.intLoginEncryptInfoBeanMap = intLoginEncryptInfoBeanMap;
    }

    /**
     * Null when the instance was built from a totalMap that lacks key hrmEmployeeComInfo.
     */
    public HrmEmployeeComInfo getEmployeeComInfo() {
        return employeeComInfo;
    }

    public void setEmployeeComInfo(HrmEmployeeComInfo employeeComInfo) {
        this.employeeComInfo = employeeComInfo;
    }

    public HrmDepartmentComInfo getHrmDepartmentComInfo() {
        return hrmDepartmentComInfo;
    }

    public void setHrmDepartmentComInfo(HrmDepartmentComInfo hrmDepartmentComInfo) {
        this.hrmDepartmentComInfo = hrmDepartmentComInfo;
    }

    public CommonPoolConfig getCommonPoolConfig() {
        return commonPoolConfig;
    }

    public void setCommonPoolConfig(CommonPoolConfig commonPoolConfig) {
        this.commonPoolConfig = commonPoolConfig;
    }

    /**
     * Null after the first constructor unless set here.
     */
    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }

    public void setSimpleUserInfo(SimpleUserInfo simpleUserInfo) {
        this.simpleUserInfo = simpleUserInfo;
    }

    /**
     * Null unless the instance came from a constructor taking subcompanyComInfo or a totalMap
     * holding it, or this field was set here.
     */
    public HrmDepartment getSubcompanyComInfo() {
        return subcompanyComInfo;
    }

    public void setSubcompanyComInfo(HrmDepartment subcompanyComInfo) {
        this.subcompanyComInfo = subcompanyComInfo;
    }

    public Map<String, IntLoginEncryptTypeBean> getIntLoginEncryptTypeBeanMap() {
        return intLoginEncryptTypeBeanMap;
    }

    public void setIntLoginEncryptTypeBeanMap(Map<String, IntLoginEncryptTypeBean> intLoginEncryptTypeBeanMap) {
        this.intLoginEncryptTypeBeanMap = intLoginEncryptTypeBeanMap;
    }

    /**
     * Returns 0 when setUserid was never called.
     */
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public DataSecurityUtil getDataSecurityUtil() {
        return dataSecurityUtil;
    }

    public void setDataSecurityUtil(DataSecurityUtil dataSecurityUtil) {
        this.dataSecurityUtil = dataSecurityUtil;
    }

    public HrmPositionComInfo getHrmPositionComInfo() {
        return hrmPositionComInfo;
    }

    public void setHrmPositionComInfo(HrmPositionComInfo hrmPositionComInfo) {
        this.hrmPositionComInfo = hrmPositionComInfo;
    }

    /**
     * Returns the stored list or null, so callers must check for null before iterating.
     */
    public List<HrmDepartmentComInfo> getMasteallorz() {
        return Masteallorz;
    }

    /**
     * The parameter name differs in case from the field, so the bare assignment targets the field
     * without this.
     */
    public void setMasteallorz(List<HrmDepartmentComInfo> masteallorz) {
        Masteallorz = masteallorz;
    }

    public QueryExtraBaseInfoResult getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(QueryExtraBaseInfoResult extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Null when totalMap had no Slaveallorz entry or an entry of null.
     */
    public List<HrmDepartmentComInfo> getSlaveallorz() {
        return Slaveallorz;
    }

    public void setSlaveallorz(List<HrmDepartmentComInfo> slaveallorz) {
        Slaveallorz = slaveallorz;
    }

    /**
     * Null unless the constructor taking EsbActionFlow or the setter ran.
     */
    public EsbActionFlow getEsbActionFlow() {
        return esbActionFlow;
    }

    public void setEsbActionFlow(EsbActionFlow esbActionFlow) {
        this.esbActionFlow = esbActionFlow;
    }

    /**
     * Null unless the instance came from a totalMap constructor or the setter ran.
     */
    public WeaverCasCommonService getWeaverCasCommonService() {
        return weaverCasCommonService;
    }

    public void setWeaverCasCommonService(WeaverCasCommonService weaverCasCommonService) {
        this.weaverCasCommonService = weaverCasCommonService;
    }

    /**
     * Null unless setTestTempPwd ran, since no constructor assigns it.
     */
    public String getTestTempPwd() {
        return testTempPwd;
    }

    public void setTestTempPwd(String testTempPwd) {
        this.testTempPwd = testTempPwd;
    }
}
