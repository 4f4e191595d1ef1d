/*
 * Creates or updates a sign group template header and its ordered detail rows from a request
 * parameter map, then saves multilingual labels and writes an audit log. execute fills the header,
 * walks the "tableDatas" rows to split them into inserts and updates, and deletes any ids left in
 * "allId". After saving, it reloads the rows and passes the old and new snapshots to doWriteLog.
 * doWriteLog returns early when judgeSignGroupEntityEqual and judgeSignGroupRelateListEqual both
 * report no change; otherwise it records header and per-row old/new values. Exceptions thrown
 * inside the save block are logged and turn the result into false.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupRelateDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupLog;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupShareUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存意见分组模板明细设置
 **/
public class SaveSignDetailSettingCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Records exceptions caught in execute and failures while loading row share data in
     * doWriteLog.
     */
    private final Logger logger = LoggerFactory.getLogger (this.getClass ());

    @Autowired
    SignGroupDao signGroupDao;
    @Autowired
    SignGroupRelateDao signGroupRelateDao;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    SignGroupShareUtil signGroupShareUtil;
    @Autowired
    ShareOrgRangeUtil shareOrgRangeUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;

    /**
     * Request values read by execute: id, mouldName, viewTypeSelect, viewType, notShowEmpty, allId
     * and tableDatas; each tableDatas entry is read for id, groupName and signColid.
     */
    private Map<String, Object> param;

    /**
     * Stores the request map and the acting user; the user supplies the tenant key, the creator id
     * and the context for label and share lookups.
     */
    public SaveSignDetailSettingCmd(Map<String, Object> param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    /**
     * Returns true once header, rows, labels and log have been written, and false when an edited
     * template is not found or the save block throws.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpSigngroup wfpSignGroup = new WfpSigngroup ();
        WfpSigngroup oldSignGroup = null;
        List<WfpSigngroupRelate> oldRelateList = null;
        //判断是否更新
        long id = DataTransUtil.getLongValue (param.get ("id"));
        // A missing, zero or negative id means create; a positive id means edit of an existing
        // template.
        boolean addData = id <= 0L;
        LocalDateTime date = DateTimeUtil.getCurrentDate ();
        String tenantKey = user.getTenantKey ();
        long creator = this.user.getUserId ();
        int deleteType = 0;
        //组装对应属性
        String mouldName = DataTransUtil.null2String (param.get ("mouldName"));
        int viewTypeSelect = DataTransUtil.getIntValue (param.get ("viewTypeSelect"));
        String viewType = DataTransUtil.null2String (param.get ("viewType"));
        int notShowEmpty = DataTransUtil.getIntValue (param.get ("notShowEmpty"));
        Set<Long> allId = SignGroupUtil.String2LongSet (DataTransUtil.null2String (param.get ("allId")));

        //新增 重新生成主键id
        if (addData) {
            // On create, an id below -1 is reused as its absolute value (for example -12345
            // becomes 12345), while 0 or -1 gets a freshly generated id.
            id = id < -1 ? Math.abs (id) : IdGenerator.generate ();

            //设置公共信息
            wfpSignGroup.setCreateTime (date);
            wfpSignGroup.setUpdateTime (date);
            wfpSignGroup.setCreator (creator);
            wfpSignGroup.setTenantKey (tenantKey);
            wfpSignGroup.setDeleteType (deleteType);
            wfpSignGroup.setId (id);
        } else {
            //编辑重新查询实体对象
            wfpSignGroup = signGroupDao.selectById (id);
            // An edit of an id with no stored template returns false before anything is written.
            if (null == wfpSignGroup) return false;
            //克隆实体对象
            oldSignGroup = new WfpSigngroup ();
            // Snapshot of the stored header taken before it is changed, so doWriteLog can compare
            // pre-edit values with the new ones; on create it stays null, which marks the log as
            // an add.
            BeanUtils.copyProperties (wfpSignGroup, oldSignGroup);
            //查询旧明细数据
            oldRelateList = this.signGroupRelateDao.getSignGroupByGroupId (id, tenantKey);
            //更新时间
            wfpSignGroup.setUpdateTime (date);
        }

        //设置数据
        wfpSignGroup.setMouldName (mouldName);
        wfpSignGroup.setViewTypeSelect (DataTransUtil.getIntValue (viewTypeSelect));
        wfpSignGroup.setViewType (DataTransUtil.null2String (viewType));
        // Resolves a display label for the new view type for the log; the old header's label is
        // resolved separately once the save is done.
        wfpSignGroup.setViewTypeLogName(this.operationTypeUtil.getViewTypeLogName(this.user, DataTransUtil.null2String(viewType)));
        wfpSignGroup.setNotShowEmpty (DataTransUtil.getIntValue (notShowEmpty));
        wfpSignGroup.setSdkModule (ModuleUtil.getModule ());

        List<WfpSigngroupRelate> updateSignGroupList = new ArrayList<> ();
        List<WfpSigngroupRelate> addSignGroupList = new ArrayList<> ();
        try {

            // If tableDatas is absent the loop throws, the catch below returns false, and nothing
            // has been saved yet because all writes come after the loop.
            List<LinkedHashMap> data = (List<LinkedHashMap>) param.get ("tableDatas");
            // Row order is the list position starting at 1, so the rows sent as [A, B, C] get
            // groupOrder 1, 2 and 3.
            int index = 1;
            for (LinkedHashMap paramData : data) {
                WfpSigngroupRelate wfpSignGroupRelate = new WfpSigngroupRelate ();
                wfpSignGroupRelate.setUpdateTime (date);//更新时间
                wfpSignGroupRelate.setGroupOrder (index);//自增
                wfpSignGroupRelate.setTenantKey (tenantKey);
                wfpSignGroupRelate.setGroupName (DataTransUtil.null2String (paramData.get ("groupName")));
                wfpSignGroupRelate.setMouldId (id);// 对应模板
                // Only the id of the first entry in signColid is kept as the row's linked column;
                // an empty or missing list leaves it unset.
                if (null != paramData.get ("signColid")) {
                    List<LinkedHashMap> signColidList = (List<LinkedHashMap>) paramData.get ("signColid");
                    if (null != signColidList && !signColidList.isEmpty ())
                        wfpSignGroupRelate.setSignColid (DataTransUtil.getLongValue (
                                signColidList.get (0).get ("id")));
                }

                long groupId = DataTransUtil.getLongValue (paramData.get ("id"));
                boolean newData = false;
                //组装明细的主键id
                if (groupId <= 0L) {
                    newData = true;
                    // Same id rule as the header: a row id below -1 is reused as its absolute
                    // value, and 0 or -1 gets a generated id.
                    groupId = groupId < -1 ? Math.abs (groupId) : IdGenerator.generate ();
                } else {//移除删除的组别id
                    // allId holds the template's existing row ids as sent; removing each kept id
                    // leaves only those to delete, for example allId {5,6,7} with rows 5 and 7
                    // sent deletes row 6.
                    allId.remove (groupId);
                }

                //新增
                if (newData) {
                    wfpSignGroupRelate.setCreator (creator);
                    wfpSignGroupRelate.setDeleteType (deleteType);
                    wfpSignGroupRelate.setCreateTime (date);
                    wfpSignGroupRelate.setId (groupId);
                    addSignGroupList.add (wfpSignGroupRelate);
                } else {
                    // Update objects carry only the id and the fields set above; creator,
                    // createTime and deleteType are set only on rows being inserted.
                    wfpSignGroupRelate.setId (groupId);
                    updateSignGroupList.add (wfpSignGroupRelate);
                }
                index += 1;
            }
            //保存模板主表信息
            if (addData) signGroupDao.insert (wfpSignGroup);
            else signGroupDao.updateById (wfpSignGroup);
            //保存模板明细数据
            if (null != updateSignGroupList && !updateSignGroupList.isEmpty ()) {
                // Header is saved first, then updated rows, inserted rows and finally deletions of
                // the ids left in allId.
                signGroupRelateDao.updateSignGroupSettingatch (updateSignGroupList, tenantKey);
            }
            if (null != addSignGroupList && !addSignGroupList.isEmpty ()) {
                signGroupRelateDao.insertBathSignGroupSetting (addSignGroupList);
            }
            if (null != allId && !allId.isEmpty ()) {
                signGroupRelateDao.deleteSignGroupSettingByid (new ArrayList<> (allId), date, tenantKey);
            }
            //保存主表多语言
            WfpMultilangSetDto mouldNameDto = new WfpMultilangSetDto (WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_mouldName
                    , wfpSignGroup.getId () + "", wfpSignGroup.getMouldName ());
            // The template name's multilingual value is keyed by the header id as a string.
            wfpMultiLangUtil.saveMultiLangInputValue (mouldNameDto, this.user);

            //保存明细多语言
            addSignGroupList.forEach (group -> {
                // Each inserted row's group name is saved as a multilingual value keyed by its row
                // id.
                WfpMultilangSetDto groupNameDto = new WfpMultilangSetDto (WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName
                        , group.getId () + "", group.getGroupName ());
                wfpMultiLangUtil.saveMultiLangInputValue (groupNameDto, this.user);
            });

            // Updated rows get the same treatment; deleted rows get no multilingual write here.
            updateSignGroupList.forEach (group -> {
                WfpMultilangSetDto groupNameDto = new WfpMultilangSetDto (WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName
                        , group.getId () + "", group.getGroupName ());
                wfpMultiLangUtil.saveMultiLangInputValue (groupNameDto, this.user);
            });

            if (null != oldSignGroup) {
                // Gives the old header a view type label so the log shows readable old and new
                // view types.
                oldSignGroup.setViewTypeLogName(this.operationTypeUtil.getViewTypeLogName(this.user, DataTransUtil.null2String(oldSignGroup.getViewType())));
            }

            if (null != oldRelateList) {
                // Old row names are swapped for their saved multilingual input value where one
                // exists, so they match the form used when comparing and logging; on a duplicate
                // row id the first name wins.
                Map<Long, String> relateGroupNameMap = oldRelateList.stream()
                        .collect(Collectors.toMap(WfpSigngroupRelate::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (o, n) -> o));
                Map<Long, WfpMultilangInputValueEntity> relateGroupNameMultilangMap = this.wfpMultiLangUtil
                        .getListMutiLangInputValue4Set(relateGroupNameMap, WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName, this.user);
                for (WfpSigngroupRelate relate : oldRelateList) {
                    WfpMultilangInputValueEntity multilang = relateGroupNameMultilangMap.get(relate.getId());
                    relate.setGroupName(null != multilang ? multilang.getInputValue() : relate.getGroupName());
                }
            }

            // Rows are reloaded after the writes, so the new snapshot reflects what was stored,
            // including the linked column data compared in judgeSignGroupRelateListEqual.
            List<WfpSigngroupRelate> newRelateList = this.signGroupRelateDao.getSignGroupByGroupId(id, tenantKey);
            // 写日志
            this.doWriteLog(oldSignGroup, wfpSignGroup, oldRelateList, newRelateList);


        } catch (Exception e1) {
            // Writes that ran before the exception are not undone in this method; it only logs the
            // error and reports false.
            logger.error ("Exception" ,e1);
            return false;
        }
        return true;
    }




    /**
     * Supplies no business log context; logging is done explicitly in doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    /***
     * 判定意见分组实体是否一致
     * @param oldSigngroup 旧的意见分组实体
     * @param newSigngroup 新的意见分组实体
     * @return true：实体一致；false：实体不一致
     */
    private boolean judgeSignGroupEntityEqual(WfpSigngroup oldSigngroup, WfpSigngroup newSigngroup) {
        // A null header is replaced with an empty one, so on create the new header is compared
        // against blank fields.
        if (oldSigngroup == null) {                                     // 判空
            oldSigngroup = new WfpSigngroup();
        }
        if (newSigngroup == null) {                                     // 判空
            newSigngroup = new WfpSigngroup();
        }

        // Four fields decide equality, with null strings read as "" and null ints read through
        // getIntValue; for example, changing only notShowEmpty from 0 to 1 returns false.
        if (! DataTransUtil.null2String(oldSigngroup.getMouldName()).equals(DataTransUtil.null2String(newSigngroup.getMouldName()))     // 模板名称
                || DataTransUtil.getIntValue(oldSigngroup.getViewTypeSelect()) != DataTransUtil.getIntValue(newSigngroup.getViewTypeSelect())       // 可查看类型
                || ! DataTransUtil.null2String(oldSigngroup.getViewType()).equals(DataTransUtil.null2String(newSigngroup.getViewType()))             // 可查看类型（具体）
                || DataTransUtil.getIntValue(oldSigngroup.getNotShowEmpty()) != DataTransUtil.getIntValue(newSigngroup.getNotShowEmpty())) {         // 数据为空时 不显示该行
            return false;
        }
        return true;
    }

    /***
     * 判定意见分组关联子表实体是否一致
     * @param oldRelateList 旧的意见分组关联实体集合
     * @param newRelateList 新的意见分组关联实体集合
     * @return true：实体集合一致；false：实体集合不一致
     */
    private boolean judgeSignGroupRelateListEqual(List<WfpSigngroupRelate> oldRelateList, List<WfpSigngroupRelate> newRelateList) {
        // Rows are compared by position, so the same rows in a different order count as changed; a
        // null list is treated as empty.
        if (oldRelateList == null) {                                    // 如果为空，则new一个集合
            oldRelateList = new ArrayList<>();
        }
        if (newRelateList == null) {                                    // 如果为空，则new一个集合
            newRelateList = new ArrayList<>();
        }

        // A differing row count, for example one added or one deleted row, is a change at once.
        if (oldRelateList.size() != newRelateList.size()) {
            return false;
        }

        for (int i = 0; i < oldRelateList.size(); i++) {
            WfpSigngroupRelate oldSignGroupRelate = oldRelateList.get(i);
            WfpSigngroupRelate newSignGroupRelate = newRelateList.get(i);
            // A null entry in the old list is skipped, so that position counts as equal whatever
            // the new entry holds.
            if (oldSignGroupRelate != null) {
                if (! DataTransUtil.null2String(oldSignGroupRelate.getGroupName()).equals(DataTransUtil.null2String(newSignGroupRelate.getGroupName()))) {      // 名称
                    return false;
                }
                WfpSigngroupCol oldCol = oldSignGroupRelate.getWfpSignGroupCol();
                WfpSigngroupCol newCol = newSignGroupRelate.getWfpSignGroupCol();
                // A linked column missing on both sides is equal; missing on only one side is a
                // change.
                if (oldCol == null || newCol == null) {
                    if (oldCol != newCol) {
                        return false;
                    }
                } else if (! DataTransUtil.null2String(oldCol.getGroupName()).equals(DataTransUtil.null2String(newCol.getGroupName()))
                        || DataTransUtil.getLongValue(oldCol.getId()) != DataTransUtil.getLongValue(newCol.getId())) {     // 意见分组
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 写日志
     */
    private void doWriteLog(WfpSigngroup oldSigngroup, WfpSigngroup newSigngroup, List<WfpSigngroupRelate> oldRelateList, List<WfpSigngroupRelate> newRelateList) {
        /*** 实体无变化时不写日志 ***/
        long targetId = newSigngroup.getId();
        // 判定主表实体是否一致
        if (this.judgeSignGroupEntityEqual(oldSigngroup, newSigngroup)
                && this.judgeSignGroupRelateListEqual(oldRelateList, newRelateList)) { // 判定两个实体集合是否一致
            // No log record is written when the header fields and every row position compare
            // equal.
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNGROUP_MOULD);      // 意见分组模板
        logEntity.setTargetId(targetId + "");                                  // targetId

        // This label target name is replaced by the template name in both branches below.
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(206777L, "意见分组模板"));

        // Operation type comes from whether an old header snapshot exists: null means add,
        // otherwise update.
        if (null == oldSigngroup) {     // 新增
            logEntity.setOperateType(WfLogOperateType.ADD);
            logEntity.setTargetName(newSigngroup.getMouldName());
        } else {                        // 编辑
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setTargetName(newSigngroup.getMouldName());
        }
        // Header snapshots are recorded as the top-level old and new values; row values are added
        // per row further down.
        logEntity.setOldValues(oldSigngroup);
        logEntity.setNewValues(newSigngroup);

        /* ========================= 记录关联分组名称 ========================= */
        Map<Long, String> groupNameMap = new HashMap<>();
        if (null != oldRelateList) {
            // Collects linked column id to name from the old rows, skipping rows without a column;
            // on a duplicate id the first name wins.
            Map<Long, String> _groupNameMap = oldRelateList.stream()
                    .map(relate -> relate.getWfpSignGroupCol())
                    .filter(relate -> null != relate)
                    .collect(Collectors.toMap(WfpSigngroupCol::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (o, n) -> o));
            groupNameMap.putAll(_groupNameMap);
        }
        if (null != newRelateList) {
            // New rows add only column ids not already present, so old names take precedence for
            // shared ids.
            Map<Long, String> _groupNameMap = newRelateList.stream()
                    .map(relate -> relate.getWfpSignGroupCol())
                    .filter(relate -> (null != relate && !groupNameMap.containsKey(relate.getId())))
                    .collect(Collectors.toMap(WfpSigngroupCol::getId, entity -> DataTransUtil.null2String(entity.getGroupName()), (o, n) -> o));
            groupNameMap.putAll(_groupNameMap);
        }

        // 多语言
        Map<Long, WfpMultilangInputValueEntity> groupNameMultilangMap = this.wfpMultiLangUtil
                .getListMutiLangInputValue4Set(groupNameMap,
                        WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName, this.user);
        /* ========================= 记录关联分组名称 ========================= */

        /* ========================= 修改关联表表记录 ========================= */
        List<SignGroupLog> oldList = new ArrayList<>();
        List<SignGroupLog> newList = new ArrayList<>();
        if (null != oldRelateList) {
            for (WfpSigngroupRelate relate : oldRelateList) {
                // Each old row is copied into a log record labelled with the old template name, or
                // the new name if no old header exists.
                SignGroupLog log = new SignGroupLog();
                BeanUtils.copyProperties(relate, log);
                if (null != oldSigngroup) {
                    log.setMouldName(oldSigngroup.getMouldName());
                } else {
                    log.setMouldName(newSigngroup.getMouldName());
                }
                //重新set意见分组
                WfpMultilangInputValueEntity multiLang = groupNameMultilangMap.get(relate.getSignColid());
                // Column name is the multilingual value for the row's signColid, otherwise the
                // collected plain name, otherwise "".
                String groupName = null != multiLang ? multiLang.getInputValue() : DataTransUtil.null2String(groupNameMap.get(relate.getSignColid()));
                log.setSignColName(groupName);
                oldList.add(log);
            }
        }
        // Old row records indexed by row id so new rows can be matched to them.
        Map<Long, SignGroupLog> oldRelateMap = oldList.stream().collect(Collectors.toMap(WfpSigngroupRelate::getId, entity -> entity, (o, n) -> o));
        if (null != newRelateList) {
            for (WfpSigngroupRelate relate : newRelateList) {
                SignGroupLog log = new SignGroupLog();
                BeanUtils.copyProperties(relate, log);
                // New row records always carry the new template name.
                log.setMouldName(newSigngroup.getMouldName());
                //重新set意见分组
                WfpMultilangInputValueEntity multiLang = groupNameMultilangMap.get(relate.getSignColid());
                String groupName = null != multiLang ? multiLang.getInputValue() : DataTransUtil.null2String(groupNameMap.get(relate.getSignColid()));
                log.setSignColName(groupName);
                try {
                    // 查询默认授权信息
                    if (! oldRelateMap.containsKey(log.getId())) {
                        // Default share data is loaded only for rows absent from the old set, then
                        // shaped for the log and stored as JSON in authLog.
                        List<Map<String, Object>> shareList = ServiceUtil.getService(ShareOrgRangeServiceImpl.class, this.user).getShareOrgRangeData(relate.getId(),
                                WfpShareOrgRangeTypeEnum.SIGNGROUP_SET);
                        // 处理授权信息
                        shareList = this.shareOrgRangeUtil.getLogData(shareList);
                        // 设置默认授权日志
                        log.setAuthLog(JSON.toJSONString(shareList));
                    }
                } catch (Exception e) {
                    // A failure while loading share data is logged and the row is still added to
                    // the log without authLog.
                    logger.error("Exception",e);
                }
                newList.add(log);
            }
        }
        // New row records indexed by row id; pairing old rows below removes entries, leaving only
        // rows that are new.
        Map<Long, SignGroupLog> newRelateMap = newList.stream().collect(Collectors.toMap(WfpSigngroupRelate::getId, entity -> entity, (o, n) -> o));

        // 记录修改
        for (SignGroupLog log : oldList) {
            // Each old row is paired with the new row of the same id; a deleted row gets null as
            // its new value. Example: old rows 5 and 6, new rows 5 and 7 gives pairs (5,5) and
            // (6,null) and leaves {7} in the map.
            SignGroupLog newLog = newRelateMap.get(log.getId());
            newRelateMap.remove(log.getId());
            logEntity.setOldValues(log, "wfp_signgroup_relate", log.getId() + "", targetId + "", true);
            logEntity.setNewValues(newLog, "wfp_signgroup_relate", log.getId() + "", targetId + "", true);
        }

        // 记录新增
        for (SignGroupLog log : newList) {
            // Rows already paired above were removed from the map and are skipped, so each row id
            // is logged once.
            if (! newRelateMap.containsKey(log.getId())) {
                continue;
            }
            // Rows reaching this point were not among the old records, so the old value is null
            // and the entry records an addition, as for row 7 in the example above.
            SignGroupLog oldLog = oldRelateMap.get(log.getId());
            logEntity.setOldValues(oldLog, "wfp_signgroup_relate", log.getId() + "", targetId + "", true);
            logEntity.setNewValues(log, "wfp_signgroup_relate", log.getId() + "", targetId + "", true);
        }
        /* ========================= 修改关联表表记录 ========================= */

        WfpLogCommonUtil.writeLog(logEntity, this.user);
    }
}
