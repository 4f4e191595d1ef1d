package com.zalmevel.workflow.common.constant.list.sharetab;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 显示对象实体(值,secLevel和maxSecLevel)
 */
@ApiModel(description = "表单中共享流程tab页数据实体")
public class ShareTabEntity implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8562244804223879341L;

    /**
     * id:用于表单中共享流程tab数据id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * objType:显示对象类型
     */
    private int objType;

    /**
     * objTypeSpan:显示对象类型文字显示
     */
    private String objTypeSpan;

    /**
     * objValue:显示对象的值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long objValue;

    /**
     * objValueSpan：显示对象的文字显示
     */
    private String objValueSpan;

    /**
     * objAvatarUrl：显示对象的头像地址
     */
    private String objAvatarUrl;

    /**
     * minSecLevel:最小的安全级别
     */
    private int minSecLevel;

    /**
     * maxSecLevel:最大的安全级别
     */
    private int maxSecLevel;

    /**
     * permissionType:共享的权限类型:0查看 1编辑，2自定义 3不能查看
     */
    private int permissionType;

    /**
     * canViewSign:是否可以查看签字意见0查看 1可看
     */
    private int canViewSign;

    /**
     * allowAddShare:是否可以新建共享流程0可以 1不可以
     */
    private int allowAddShare;

    /**
     * shareUser:共享人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long shareUser;

    /**
     * shareUserSpan:共享人文字显示
     */
    private String shareUserSpan;

    /**
     * permissionConfigId:权限配置的id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long permissionConfigId;

    /**
     * shareType:共享类型
     */
    private String shareType;

    /**
     * check:勾选状态
     */
    private boolean check;

    /**
     * sourceId:共享来源的流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long sourceId;

    /**
     * avatarInfo:objValue对应的逻辑头像
     */
    private HrmAvatarInfos avatarInfo;

    /**
     * shareNodeId:共享节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long shareNodeId;

    /**
     * shareNodeName:共享节点名称
     */
    private String shareNodeName;

    /**
     * safeLevel
     */
    private String safeLevel;

    /**
     * targetLevel
     */
    private Integer targetLevel;
    
    /**
     * targetStationBsId
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetStationBsId;

    /**
     * Unlike the int level fields, this is an Integer, so null means unset rather than 0.
     */
    public Integer getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(Integer targetLevel) {
        this.targetLevel = targetLevel;
    }

    /**
     * Held as text, unlike the int minSecLevel and maxSecLevel bounds.
     */
    public String getSafeLevel() {
        return safeLevel;
    }

    public void setSafeLevel(String safeLevel) {
        this.safeLevel = safeLevel;
    }

    /**
     * This is a constructor.
     */
    public ShareTabEntity() {

    }

    /**
     * This is a constructor.
     * @param id
     * @param objType
     * @param objValue
     * @param minSecLevel
     * @param maxSecLevel
     * @param permissionType
     * @param shareUser
     * @param permissionConfigId
     * @param sourceId
     */
    public ShareTabEntity(Long id, int objType, Long objValue, int minSecLevel,
        int maxSecLevel, int permissionType, Long shareUser,
        Long permissionConfigId, Long sourceId) {
        // Only these nine fields are set; the text fields, canViewSign, allowAddShare, check and
        // the node and level fields keep their defaults (null, 0 or false) until set.
        this.id = id;
        this.objType = objType;
        this.objValue = objValue;
        this.minSecLevel = minSecLevel;
        this.maxSecLevel = maxSecLevel;
        this.permissionType = permissionType;
        this.shareUser = shareUser;
        this.permissionConfigId = permissionConfigId;
        this.sourceId = sourceId;
    }

    /**
     * @return the objType : int
     */
    public int getObjType() {
        return objType;
    }

    /**
     * @param objType
     *        the objType to set
     */
    public void setObjType(int objType) {
        this.objType = objType;
    }

    /**
     * @return the objTypeSpan : String
     */
    public String getObjTypeSpan() {
        return objTypeSpan;
    }

    /**
     * @param objTypeSpan
     *        the objTypeSpan to set
     */
    public void setObjTypeSpan(String objTypeSpan) {
        this.objTypeSpan = objTypeSpan;
    }

    /**
     * @return the objValue : Long
     */
    public Long getObjValue() {
        // Written to JSON as a string for the same reason as id; it can be null because it is a
        // Long.
        return objValue;
    }

    /**
     * @param objValue
     *        the objValue to set
     */
    public void setObjValue(Long objValue) {
        this.objValue = objValue;
    }

    /**
     * @return the objValueSpan : String
     */
    public String getObjValueSpan() {
        return objValueSpan;
    }

    /**
     * @param objValueSpan
     *        the objValueSpan to set
     */
    public void setObjValueSpan(String objValueSpan) {
        this.objValueSpan = objValueSpan;
    }

    /**
     * @return the minSecLevel : int
     */
    public int getMinSecLevel() {
        // Stored as given, with no check against maxSecLevel, so a minimum above the maximum is
        // kept unchanged.
        return minSecLevel;
    }

    /**
     * @param minSecLevel
     *        the minSecLevel to set
     */
    public void setMinSecLevel(int minSecLevel) {
        this.minSecLevel = minSecLevel;
    }

    /**
     * @return the maxSecLevel : int
     */
    public int getMaxSecLevel() {
        return maxSecLevel;
    }

    /**
     * @param maxSecLevel
     *        the maxSecLevel to set
     */
    public void setMaxSecLevel(int maxSecLevel) {
        this.maxSecLevel = maxSecLevel;
    }

    /**
     * @return the permissionType : int
     */
    public int getPermissionType() {
        // Any int is accepted; values outside the 0 to 3 codes listed on the field pass through
        // unchanged.
        return permissionType;
    }

    /**
     * @param permissionType
     *        the permissionType to set
     */
    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    /**
     * @return the canViewSign : int
     */
    public int getCanViewSign() {
        return canViewSign;
    }

    /**
     * @param allowShowSign
     */
    public void setCanViewSign(int allowShowSign) {
        // The parameter is named allowShowSign, but it is stored in canViewSign and read back
        // through getCanViewSign.
        this.canViewSign = allowShowSign;
    }

    /**
     * @return allowAddShare
     */
    public int getAllowAddShare() {
        // 0 means adding a share is allowed, and 0 is also the int default, so an entity nobody
        // has configured permits it.
        return allowAddShare;
    }

    /**
     * @param allowAddShare
     */
    public void setAllowAddShare(int allowAddShare) {
        this.allowAddShare = allowAddShare;
    }
    
    /**
     * @return shareUser
     */
    public Long getShareUser() {
        return shareUser;
    }
    
    /**
     * @param shareUser
     */
    public void setShareUser(Long shareUser) {
        this.shareUser = shareUser;
    }
    
    /**
     * @return shareUserSpan
     */
    public String getShareUserSpan() {
        return shareUserSpan;
    }
    
    /**
     * @param shareUserSpan
     */
    public void setShareUserSpan(String shareUserSpan) {
        this.shareUserSpan = shareUserSpan;
    }
    
    /**
     * @return id
     */
    public Long getId() {
        // The id is written to JSON as a string, so JavaScript clients keep every digit of values
        // above 2^53.
        return id;
    }
    
    /**
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }
    
    /**
     * @return permissionConfigId
     */
    public Long getPermissionConfigId() {
        return permissionConfigId;
    }
    
    /**
     * @param permissionConfigId
     */
    public void setPermissionConfigId(Long permissionConfigId) {
        this.permissionConfigId = permissionConfigId;
    }

    /**
     * @return shareType : String
     */
    public String getShareType() {
        return shareType;
    }

    /**
     * @param shareType
     *        the shareType to set
     */
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
    
    /**
     * @return the check : boolean
     */
    public boolean isCheck() {
        // The is-prefix makes Jackson expose this as the JSON property check.
        return check;
    }

    /**
     * @param check
     *        the check to set
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
    /**
     * @return sourceId
     */
    public Long getSourceId() {
        return sourceId;
    }

    /**
     * @param sourceId
     */
    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * @return objAvatarUrl
     */
    public String getObjAvatarUrl() {
        return objAvatarUrl;
    }

    /**
     * @param objAvatarUrl
     */
    public void setObjAvatarUrl(String objAvatarUrl) {
        this.objAvatarUrl = objAvatarUrl;
    }

    /**
     * @return the avatarInfo : HrmAvatarInfos
     */
    public HrmAvatarInfos getAvatarInfo() {
        return avatarInfo;
    }

    /**
     * @param avatarInfo
     *        the avatarInfo to set
     */
    public void setAvatarInfo(HrmAvatarInfos avatarInfo) {
        this.avatarInfo = avatarInfo;
    }
    
    /**
     * @return shareNodeId
     */
    public Long getShareNodeId() {
        // Written to JSON as a string; it is null unless set, because no constructor assigns it.
        return shareNodeId;
    }
    
    /**
     * @return shareNodeName
     */
    public String getShareNodeName() {
        return shareNodeName;
    }

    /**
     * @param shareNodeId
     */
    public void setShareNodeId(Long shareNodeId) {
        this.shareNodeId = shareNodeId;
    }
    
    /**
     * @param shareNodeName
     */
    public void setShareNodeName(String shareNodeName) {
        this.shareNodeName = shareNodeName;
    }

    /**
     * @return the targetStationBsId
     */
    public Long getTargetStationBsId() {
        // Written to JSON as a string, like the other Long ids in this entity.
        return targetStationBsId;
    }

    /**
     * @param targetStationBsId the targetStationBsId to set
     */
    public void setTargetStationBsId(Long targetStationBsId) {
        this.targetStationBsId = targetStationBsId;
    }

}
