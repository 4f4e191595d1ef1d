/*
 * Models a person in the organization as a mutable bean carrying ids, names, tenant, status, sex,
 * type, ordering values and an open map of extra parameters. Most accessors read or write one
 * field, but a few derive values: getLanguageId looks up and caches a language id on first use,
 * getTenantKeyLower normalizes the tenant key, getOtherParams creates its map on demand, and
 * isResignationStatus combines id and status. Because the language id is cached,
 * useCurrentUserLanguage and userId should be set before getLanguageId is first called.
 */
package com.zalmevel.workflow.common.entity.org;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.workflow.common.constant.org.WeaUserSex;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.org.WeaUserType;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业内的人员
 *
 */
public class WeaUser implements Serializable {

  /**
   * Jackson writes this and the other ToStringSerializer-marked Long ids as JSON strings.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long userId;
  // 用户部门ID
  @JsonSerialize(using = ToStringSerializer.class)
  private Long departMentId;
  // 用户职位ID
  @JsonSerialize(using = ToStringSerializer.class)
  private Long jobId;
  // 用户职级
  @JsonSerialize(using = ToStringSerializer.class)
  private Long jobLevel;
  // 头像ID
  @JsonSerialize(using = ToStringSerializer.class)
  private Long avatar;
  // 删除类型（0：全部；1：正常；2：已删除）
  private int deleteType;
  // 头像
  private String avatarUrl;
  // 编码
  private String userMark;
  // 用户名
  private String userName;
  // 是否管理员
  private boolean admin;
  // 租户
  private String tenantKey;
  /**
   * A new user starts as ONTHEJOB and, below, INSIDE, so status and type are never null unless a
   * setter passes null.
   */
  private WeaUserStatus status = WeaUserStatus.ONTHEJOB;
  private WeaUserSex sex;
  private Map<String, Object> otherParams;
  // JSON序列化时忽略languageId
  @JsonIgnore
  @JSONField(serialize = false)
  private int languageId = -1;
  private Long mainUserId;
  private float orders;
  private boolean isDetachAdmin;
  private int selectOrder;
  private float fieldSelectOrder;
  /**
   * The underscore name yields the accessors getCreate_date and setCreate_date, so the bean
   * property is create_date.
   */
  private Date create_date;

  private WeaUserType type = WeaUserType.INSIDE;

    // 所属租户id
  @JsonSerialize(using = ToStringSerializer.class)
  private Long belongTo;

  // 登录账号类型
  private int accountType;
  // 是否使用当前用户的语言
  private boolean useCurrentUserLanguage;

  public Long getUserId() {
    return userId;
  }

  /**
   * Two overloads exist: this one takes a primitive and boxes it, while setUserId(Long) also
   * accepts null.
   */
  public void setUserId(long userId) {
    this.userId = userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public Long getDepartMentId() {
    return departMentId;
  }

  public void setDepartMentId(Long departMentId) {
    this.departMentId = departMentId;
  }

  public Long getJobId() {
    return jobId;
  }

  public void setJobId(Long jobId) {
    this.jobId = jobId;
  }

  public Long getJobLevel() {
    return jobLevel;
  }

  public void setJobLevel(Long jobLevel) {
    this.jobLevel = jobLevel;
  }

  public String getUserMark() {
    return userMark;
  }

  public void setUserMark(String userMark) {
    this.userMark = userMark;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /** 安全级别 */
  private int secLevel;

  public int getSecLevel() {
    return secLevel;
  }

  public void setSecLevel(int secLevel) {
    this.secLevel = secLevel;
  }

  public WeaUserType getType() {
    return type;
  }

  public void setType(WeaUserType type) {
    this.type = type;
  }

  public boolean isAdmin() {
    return admin;
  }

  public void setAdmin(boolean admin) {
    this.admin = admin;
  }

  public String getTenantKey() {
    return tenantKey;
  }

  /**
   * Passes the key through DataTransUtil.null2String and lowercases it with the default locale,
   * e.g. TenantA becomes tenanta.
   */
  public String getTenantKeyLower() {
    return DataTransUtil.null2String(this.tenantKey).toLowerCase();
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

  public WeaUserStatus getStatus() {
    return status;
  }

  public void setStatus(WeaUserStatus status) {
    this.status = status;
  }

  /**
   * Creates and stores an empty HashMap on first access, so callers can put entries without a null
   * check and the changes stay on this object; setting null makes the next call create a fresh
   * map.
   */
  public Map<String, Object> getOtherParams() {
    if (this.otherParams == null) {
      otherParams = new HashMap<>();
    }
    return otherParams;
  }

  public void setOtherParams(Map<String, Object> otherParams) {
    this.otherParams = otherParams;
  }

  public Long getAvatar() {
    return avatar;
  }

  public void setAvatar(Long avatar) {
    this.avatar = avatar;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public boolean isUseCurrentUserLanguage() {
    return useCurrentUserLanguage;
  }

  public void setUseCurrentUserLanguage(boolean useCurrentUserLanguage) {
    this.useCurrentUserLanguage = useCurrentUserLanguage;
  }

  public int getLanguageId() {
    // Any negative value, including the initial -1, triggers a lookup; once a non-negative id is
    // stored it is returned without further lookups.
    if (languageId < 0) {
      try {
        Long userContextEmpId = null;
        // With the flag on, the employee id from UserContext is preferred and the RPC context
        // employee id is the fallback when it is null.
        if (useCurrentUserLanguage) {
          userContextEmpId = UserContext.getCurrentEmpId();
          if (userContextEmpId == null) {
            userContextEmpId = DataTransUtil.getLongValue(TenantRpcContext.getEmployeeId());
          }
        }
        // If the flag is off or both context lookups gave null, the language of this user's own
        // userId is used instead.
        if (useCurrentUserLanguage && userContextEmpId != null) {
          this.setLanguageId(I18nLanguageUtil.getLangId(userContextEmpId));
        } else {
          this.setLanguageId(I18nLanguageUtil.getLangId(this.userId));
        }
      } catch (Exception e) {
        // Any exception during lookup stores 7, and since that value is not negative later calls
        // return it without retrying.
        this.setLanguageId(7);
      }
    }
    return languageId;
  }

  public void setLanguageId(int languageId) {
    this.languageId = languageId;
  }

  /**
   * True when userId is null or status is DEPARTURE; e.g. new WeaUser() with no id reports true
   * even though its status defaults to ONTHEJOB.
   */
  public boolean isResignationStatus() {
    return userId == null || status == WeaUserStatus.DEPARTURE;
  }

  public WeaUserSex getSex() {
    return sex;
  }

  public void setSex(WeaUserSex sex) {
    this.sex = sex;
  }

  public int getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(int deleteType) {
    this.deleteType = deleteType;
  }

  public Long getMainUserId() {
    return mainUserId;
  }

  public void setMainUserId(Long mainUserId) {
    this.mainUserId = mainUserId;
  }

  public float getOrders() {
    return orders;
  }

  public void setOrders(float orders) {
    this.orders = orders;
  }

  /**
   * The field isDetachAdmin with accessors isDetachAdmin and setDetachAdmin forms a bean property
   * named detachAdmin.
   */
  public boolean isDetachAdmin() {
    return isDetachAdmin;
  }

  public void setDetachAdmin(boolean detachAdmin) {
    isDetachAdmin = detachAdmin;
  }

  public int getSelectOrder() {
    return selectOrder;
  }

  public void setSelectOrder(int selectOrder) {
    this.selectOrder = selectOrder;
  }

  public float getFieldSelectOrder() {
    return fieldSelectOrder;
  }

  public void setFieldSelectOrder(float fieldSelectOrder) {
    this.fieldSelectOrder = fieldSelectOrder;
  }

  public Date getCreate_date() {
    return create_date;
  }

  public void setCreate_date(Date create_date) {
    this.create_date = create_date;
  }

  public Long getBelongTo() {
    return belongTo;
  }

  public void setBelongTo(Long belongTo) {
    this.belongTo = belongTo;
  }

  public int getAccountType() {
    return accountType;
  }

  public void setAccountType(int accountType) {
    this.accountType = accountType;
  }
}
