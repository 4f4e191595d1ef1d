/*
 * Serializable row describing one workflow for new-flow listing: name, description, type, id,
 * display flags, a letter, URLs, client-visibility ints, sub-company data and a nested list of
 * IdentityList entries. The two constructors set only the core fields; the ten-argument one
 * delegates to the nine-argument one and then adds moduleType, and every other field is set
 * through setters. toString prints most fields but leaves out the Boolean flags, moduleApiStr,
 * multiFromWorkflow, bridgeService and the sub-company fields.
 */
package com.zalmevel.workflow.common.entity.list.newflow;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

import java.io.Serializable;
import java.util.List;

/**
 * 流程实体类
 **/
public class NewFlowDataEntity implements Serializable {
    private static final long serialVersionUID = -5078919099077552325L;
    private String workflowname;
    private String workflowdesc;
    private String type;
    private String typeName;
    private String moduleType;
    /**
     * Boxed Boolean, so it has three states: null when never set, otherwise true or false.
     * Unboxing it, for example in an if condition, throws NullPointerException while it is null.
     */
    private Boolean hasDesc;
    private String workflowid;
    private String moduleApiStr;
    private boolean multiFromWorkflow;
    /**
     * Its accessors are isCollected and setCollected, as with isTeams/setTeams and
     * isUsedtodo/setUsedtodo. Bean tools that derive names from accessors therefore report these
     * properties as collected, teams and usedtodo rather than by the field names.
     */
    private boolean isCollected;
    private boolean isTeams;
    private boolean isUsedtodo;
    private String letter;
    private String bridgeService;
    /**
     * Like hasDesc and importAble, this is boxed, so null means not set and must be checked before
     * unboxing.
     */
    private Boolean curAccountCreateAble;
    private Boolean importAble;

    /**
     * Null until setIdentityList is called; getIdentityList returns the stored list itself, so any
     * change made through it changes this entity.
     */
    private List<IdentityList> identityList;
    /**
     * Primitive int, so it reads 0 if never set.
     */
    private int datasrc;
    private String pcUrl;
    /**
     * Its accessors are getmUrl and setmUrl with the lowercase m kept, so bean introspection
     * yields the property name mUrl, matching the field.
     */
    private String mUrl;
    /**
     * 创建客户端
     */
    private int createClient;
    /**
     * Like createClient, these are plain ints with no range check, and they stay 0 unless a setter
     * is called.
     */
    private int createPcShow;

    private int createMobileShow;

    private String subCompanyId;
    private String subCompanyName;

    public NewFlowDataEntity() {
    }

    /**
     * Sets the nine core fields only. All others keep Java defaults until setters fill them: null
     * for objects and Boolean fields, false for boolean, 0 for int.
     */
    public NewFlowDataEntity(String workflowname, String workflowdesc, String type, String workflowid, boolean isCollected, boolean isTeams, boolean isUsedtodo, String letter, int datasrc) {
        this.workflowname = workflowname;
        this.workflowdesc = workflowdesc;
        this.type = type;
        this.workflowid = workflowid;
        this.isCollected = isCollected;
        this.isTeams = isTeams;
        this.isUsedtodo = isUsedtodo;
        this.letter = letter;
        this.datasrc = datasrc;
    }

    /**
     * Runs the nine-argument constructor first, so the core fields are set exactly as there, and
     * then adds moduleType.
     */
    public NewFlowDataEntity(String workflowname, String workflowdesc, String type, String workflowid, boolean isCollected, boolean isTeams, boolean isUsedtodo, String letter, int datasrc, String moduleType) {
        this(workflowname, workflowdesc, type, workflowid, isCollected, isTeams, isUsedtodo, letter, datasrc);
        this.moduleType = moduleType;
    }

    public Boolean getHasDesc() {
        return hasDesc;
    }

    public String getSubCompanyName() {
        return subCompanyName;
    }

    public void setSubCompanyName(String subCompanyName) {
        this.subCompanyName = subCompanyName;
    }

    public String getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(String subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public void setHasDesc(Boolean hasDesc) {
        this.hasDesc = hasDesc;
    }

    public boolean isMultiFromWorkflow() {
        return multiFromWorkflow;
    }

    public void setMultiFromWorkflow(boolean multiFromWorkflow) {
        this.multiFromWorkflow = multiFromWorkflow;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public Boolean getImportAble() {
        return importAble;
    }

    public void setImportAble(Boolean importAble) {
        this.importAble = importAble;
    }

    public String getModuleApiStr() {
        return moduleApiStr;
    }

    public void setModuleApiStr(String moduleApiStr) {
        this.moduleApiStr = moduleApiStr;
    }

    public Boolean getCurAccountCreateAble() {
        return curAccountCreateAble;
    }

    public void setCurAccountCreateAble(Boolean curAccountCreateAble) {
        this.curAccountCreateAble = curAccountCreateAble;
    }

    public String getWorkflowname() {
        return workflowname;
    }

    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    public String getWorkflowdesc() {
        return workflowdesc;
    }

    public void setWorkflowdesc(String workflowdesc) {
        this.workflowdesc = workflowdesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(String workflowid) {
        this.workflowid = workflowid;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public boolean isTeams() {
        return isTeams;
    }

    public void setTeams(boolean teams) {
        isTeams = teams;
    }

    public boolean isUsedtodo() {
        return isUsedtodo;
    }

    public void setUsedtodo(boolean usedtodo) {
        isUsedtodo = usedtodo;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<IdentityList> getIdentityList() {
        return identityList;
    }

    public void setIdentityList(List<IdentityList> identityList) {
        this.identityList = identityList;
    }

    public int getDatasrc() {
        return datasrc;
    }

    public void setDatasrc(int datasrc) {
        this.datasrc = datasrc;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getCreateClient() {
        return createClient;
    }

    public void setCreateClient(int createClient) {
        this.createClient = createClient;
    }

    public int getCreatePcShow() {
        return createPcShow;
    }

    public void setCreatePcShow(int createPcShow) {
        this.createPcShow = createPcShow;
    }

    public int getCreateMobileShow() {
        return createMobileShow;
    }

    public void setCreateMobileShow(int createMobileShow) {
        this.createMobileShow = createMobileShow;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as null. identityList prints through
        // each IdentityList's toString, which that class does not override, so its elements appear
        // as class name and hash code rather than their contents.
        return "NewFlowDataEntity{" +
                "workflowname='" + workflowname + '\'' +
                ", workflowdesc='" + workflowdesc + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", workflowid='" + workflowid + '\'' +
                ", isCollected=" + isCollected +
                ", isTeams=" + isTeams +
                ", isUsedtodo=" + isUsedtodo +
                ", letter='" + letter + '\'' +
                ", identityList=" + identityList +
                ", moduleType=" + moduleType +
                ", datasrc=" + datasrc +
                ", pcUrl=" + pcUrl +
                ", createClient=" + createClient +
                ", createPcShow=" + createPcShow +
                ", createMobileShow=" + createMobileShow +
                ", mUrl=" + mUrl +
                '}';
    }

    /**
     * One identity entry held in identityList: an object type and id, display texts, an owner user
     * id with a belongToShow flag, and avatar data. Only the default constructor exists, so every
     * field is filled through setters and the String fields start null.
     */
    public static class IdentityList implements Serializable {
        private String objType;
        private String objId;
        private String tips;
        private String showName;
        /**
         * Primitive, so false until set; the accessors isBelongToShow/setBelongToShow give the
         * bean property belongToShow.
         */
        private boolean belongToShow;
        private String belongToUserId;
        private String jobName;
        private String name;
        /**
         * Primitive long, 0 when unset. avatarUrl and avatarInfo are stored separately, and
         * nothing here keeps the three avatar fields consistent with one another.
         */
        private long avatar;
        private String avatarUrl;
        private HrmAvatarInfos avatarInfo;

        public long getAvatar() {
            return avatar;
        }

        public void setAvatar(long avatar) {
            this.avatar = avatar;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public HrmAvatarInfos getAvatarInfo() {
            return avatarInfo;
        }

        public void setAvatarInfo(HrmAvatarInfos avatarInfo) {
            this.avatarInfo = avatarInfo;
        }

        public String getBelongToUserId() {
            return belongToUserId;
        }

        public void setBelongToUserId(String belongToUserId) {
            this.belongToUserId = belongToUserId;
        }

        public boolean isBelongToShow() {
            return belongToShow;
        }

        public void setBelongToShow(boolean belongToShow) {
            this.belongToShow = belongToShow;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getObjType() {
            return objType;
        }

        public void setObjType(String objType) {
            this.objType = objType;
        }

        public String getObjId() {
            return objId;
        }

        public void setObjId(String objId) {
            this.objId = objId;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
    }
}
