/*
 * Stores and reads a set of organization targets (people, departments, subcompanies, groups,
 * roles, positions, external users, managers or everyone) as one main row keyed by a business
 * foreign key, plus ordered detail rows, all scoped by the user's tenant key. Writers (addData,
 * updateData, copyData, addDefaultValueByAll) create the main row first and then batch-insert
 * detail rows that toEntityList builds or that are copied. Readers (getRealData, getData,
 * getDataNameList) look up the main row and then its details. belongToOrgDataRange checks those
 * details against the current user through org services, and multiDataToOrgData moves data kept by
 * MultiDataUtilNew under the same key into these tables. The main row id always equals the foreign
 * key, so callers need to keep only that long.
 */
package com.zalmevel.workflow.pathdef.global.util.multi;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgDetailDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiOrgMainDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.dao.MultiOrgDetailDataDao;
import com.zalmevel.workflow.pathdef.global.dao.MultiOrgMainDataDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 多人力数据-升级版
 */
@Component
public class MultiOrgUtil {

    /**
     * Cutoff timestamp for multiDataToOrgData: records created at or after this moment are
     * skipped, and only older records, or those with no create time, are converted.
     */
    private static final String REMIND_SET_UPGRADE_TIME = "2022-12-30 00:00:00";


    /**
     * Detail rows, one per selected target, linked to a main row through mainid and ordered by
     * orderid.
     */
    @Autowired
    private MultiOrgDetailDataDao detailDataDao;

    /**
     * Main rows, one per foreign key, holding creator, times, scene and delete_type.
     */
    @Autowired
    private MultiOrgMainDataDao mainDataDao;

//region 新表操作
    /**
     * 获取原始数据
     * @param foreignKey 外键(业务主表id)
     * @param user 用户信息
     * @return 详细表数据
     */
    public List<WfMultiOrgDetailDataEntity> getRealData(long foreignKey, WeaUser user) {
        List<WfMultiOrgDetailDataEntity> datas = new ArrayList<>();
        // A key of -1 means nothing was ever saved, so an empty list comes back without a query.
        if (foreignKey == -1) {
            return datas;
        }

        // The main row is looked up first; when it is missing, the details are not read even if
        // rows with that mainid exist.
        WfMultiOrgMainDataEntity mainDataEntity = mainDataDao.selectById(foreignKey, user.getTenantKey());
        if (mainDataEntity == null) {
            return datas;
        }

        // Returns the DAO list as it is, so rows with a null type or a non-positive value are
        // kept, unlike in getData.
        return detailDataDao.selectByMainId(mainDataEntity.getId(), user.getTenantKey());
    }

    /**
     * 获取name
     * @param foreignKey 外键(业务主表id)
     * @param user 用户信息
     * @return name集合
     */
    public List<String> getDataNameList(long foreignKey, WeaUser user) {
        List<String> nameList = new ArrayList<>();

        // Names come from getData, one per DTO, in the same order and with the same filtering.
        List<BrowserDataDto> datas = getData(foreignKey, user);
        for (BrowserDataDto dto : datas) {
            nameList.add(dto.getName());
        }

        return nameList;
    }

    /**
     * 获取详细数据
     * @param foreignKey 外键(业务主表id)
     * @param user 用户信息
     * @return 详细数据
     */
    public List<BrowserDataDto> getData(long foreignKey, WeaUser user) {
        List<BrowserDataDto> datas = new ArrayList<>();
        if (foreignKey == -1) {
            return datas;
        }

        WfMultiOrgMainDataEntity mainDataEntity = mainDataDao.selectById(foreignKey, user.getTenantKey());
        if (mainDataEntity == null) {
            return datas;
        }

        List<WfMultiOrgDetailDataEntity> detailDataEntityList = detailDataDao.selectByMainId(mainDataEntity.getId(), user.getTenantKey());
        // A null or empty detail list gives an empty result.
        if (detailDataEntityList == null || detailDataEntityList.size() == 0) {
            return datas;
        } else {
            for (WfMultiOrgDetailDataEntity detailDataEntity : detailDataEntityList) {
                long optValue = detailDataEntity.getOptValue();
                // Rows with an optValue of zero or less, and rows with no type, are skipped before
                // any lookup.
                if (optValue <= 0) {
                    continue;
                }
                MultiOrgTypeEnum optTypeEnum = detailDataEntity.getOptType();
                if (optTypeEnum == null) {
                    continue;
                }
                // Each type maps to its HrmBrowserTypeEnums value and is formatted one id at a
                // time, so the results follow the detail row order. COMMON_GROUP maps to CHANNEL
                // and JOB maps to POSITION. Types that are not listed add nothing.
                switch (optTypeEnum) {
                    case PERSON:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case DEPARTMENT:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case SUBCOMPANY:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case COMMON_GROUP:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case ROLE:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case JOB:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.POSITION, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case ALL:
                        // ALL is formatted with id 0 instead of the stored value; the stored value
                        // only has to pass the greater-than-zero check above.
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ALL, Arrays.asList(0L), user.getTenantKey()));
                        break;
                    case EXTERNAL:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EXTERNAL, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                    case MANAGER:
                        datas.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, Arrays.asList(optValue), user.getTenantKey()));
                        break;
                }
            }
        }

        return datas;
    }

    /**
     * 新增
     * @param foreignKey 外键(业务主表id)
     * @param datas 详细数据
     * @param scene 业务场景
     * @param user 用户信息
     * @return 结果
     */
    public long addData(long foreignKey, List<Map<String, Object>> datas, MultiOrgSceneEnum scene, WeaUser user) {
        // Rejects a non-positive key, a null or empty list and a missing scene with -1. An empty
        // list is accepted only by updateData, which uses it to clear the details.
        if (foreignKey <= 0 || datas == null || datas.size() == 0 || scene == null) {
            return -1;
        }

        // When the main row already exists, it is left untouched, including its scene, and the new
        // details are appended after the stored ones.
        WfMultiOrgMainDataEntity oldData = mainDataDao.selectById(foreignKey, user.getTenantKey());
        if (oldData == null) {
            WfMultiOrgMainDataEntity mainDataEntity = new WfMultiOrgMainDataEntity();
            mainDataEntity.setId(foreignKey);
            mainDataEntity.setCreator(user.getUserId());
            mainDataEntity.setTenantKey(user.getTenantKey());
            mainDataEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            mainDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            mainDataEntity.setDeleteType(0);
            mainDataEntity.setScene(scene);

            // If the main insert fails, nothing else is written.
            boolean mainResult = mainDataDao.addMultiData(mainDataEntity);
            if (!mainResult) {
                return -1;
            }
        }

        // checkRepeat is true, so entries already stored under this key are dropped: calling
        // addData twice with user 5 keeps a single row.
        List<WfMultiOrgDetailDataEntity> dataEntityList = toEntityList(datas, foreignKey, true, user);
        if (dataEntityList.size() > 0) {
            detailDataDao.batchAddMultiData(dataEntityList);
        }

        // The key is returned once the main row exists; the boolean from batchAddMultiData does
        // not change the return value.
        return foreignKey;
    }

    /**
     * 新增
     * @param datas 详细数据
     * @param scene 业务场景
     * @param user 用户信息
     * @return 结果
     */
    public long addData(List<Map<String, Object>> datas, MultiOrgSceneEnum scene, WeaUser user) {
        if (datas == null || datas.size() == 0 || scene == null) {
            return -1;
        }

        // The fresh id becomes both the main row id and the returned key, which the caller must
        // store to read the data later.
        long foreignKey = IdGenerator.generate();

        return  addData(foreignKey, datas, scene, user);
    }

    /**
     * 更新
     * @param foreignKey 外键(业务主表id)
     * @param datas 详细数据
     * @param scene 业务场景
     * @param user 用户信息
     * @return 结果
     */
    public long updateData(long foreignKey, List<Map<String, Object>> datas, MultiOrgSceneEnum scene, WeaUser user) {
        // Unlike in addData, an empty datas list passes this check; with an existing main row it
        // deletes every detail and inserts none.
        if (foreignKey <= 0 || datas == null || scene == null) {
            return -1;
        }

        WfMultiOrgMainDataEntity oldData = mainDataDao.selectById(foreignKey, user.getTenantKey());
        //若主表找不到数据，则新增
        if (oldData == null) {
            // Falls back to addData, which returns -1 when datas is empty.
            return addData(foreignKey, datas, scene, user);
        }

        boolean result = false;

        // Only the id, tenant key, update time and scene are set on this entity; creator, create
        // time and delete type get no values here.
        WfMultiOrgMainDataEntity mainDataEntity = new WfMultiOrgMainDataEntity();
        mainDataEntity.setId(foreignKey);
        mainDataEntity.setTenantKey(user.getTenantKey());
        mainDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        mainDataEntity.setScene(scene);

        result = mainDataDao.updateById(mainDataEntity);

        if (!result) {
            return -1;
        }

        // The old details are read only to decide whether a delete is needed. A failed delete
        // returns -1 before anything new is inserted, although the main row has already been
        // updated.
        List<WfMultiOrgDetailDataEntity> oldDetailList = detailDataDao.selectByMainId(foreignKey, user.getTenantKey());
        if (oldDetailList.size() > 0) {
            //删除外键对应的数据
            result = detailDataDao.deleteByMainId(foreignKey, DateTimeUtil.getCurrentDate(), user.getTenantKey());
            if (!result) {
                return -1;
            }
        }

        // checkRepeat is false because the list replaces the old details; toEntityList still drops
        // duplicates within datas itself.
        List<WfMultiOrgDetailDataEntity> dataEntityList = toEntityList(datas, foreignKey, false, user);
        if (dataEntityList.size() > 0) {
            detailDataDao.batchAddMultiData(dataEntityList);
        }

        return foreignKey;
    }

    /**
     * 删除
     * @param foreignKey 外键(业务主表id)
     * @param user 用户信息
     * @return 结果
     */
    public boolean deleteData(long foreignKey, WeaUser user) {
        if (foreignKey <= 0) {
            return false;
        }

        // Both deletes use the current time. Their results are not checked, so true only means the
        // key was positive.
        mainDataDao.deleteById(foreignKey, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        detailDataDao.deleteByMainId(foreignKey, DateTimeUtil.getCurrentDate(), user.getTenantKey());

        return true;
    }

    /**
     * 批量删除
     * @param foreignKeys 外键(业务主表id)集合
     * @param user 用户信息
     * @return 结果
     */
    public boolean batchDelete(List<Long> foreignKeys, WeaUser user) {
        // A null list counts as failure, while an empty list succeeds without touching the
        // database.
        if (foreignKeys == null) {
            return false;
        }
        if (foreignKeys.size() == 0) {
            return true;
        }

        // For each tempList that wrapperPageExecute passes in, the main rows and their details are
        // deleted together, each call using its own current time.
        WorkflowPageUtil.wrapperPageExecute(foreignKeys, tempList->{
            mainDataDao.batchDeleteByIds(tempList, DateTimeUtil.getCurrentDate(), user.getTenantKey());
            detailDataDao.batchDeleteByMainIds(tempList, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        });

        return true;
    }

    /**
     * 对象数据转实体类数据
     * @param datas 待转换数据
     * @param mainId 主键
     * @param checkRepeat 检查重复
     * @param user 前端用户信息
     * @return 实体类数据
     */
    private List<WfMultiOrgDetailDataEntity> toEntityList(List<Map<String, Object>> datas, long mainId, boolean checkRepeat, WeaUser user) {
        List<WfMultiOrgDetailDataEntity> newDataList = new ArrayList<>();

        QueryWrapper<WfMultiOrgDetailDataEntity> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("mainid", mainId);
        queryWrapper.orderByAsc("orderid");
        // Reads the live (delete_type 0) details of mainId in ascending orderid. The last one sets
        // where numbering continues, and the whole list feeds the repeat check. In updateData this
        // runs after the delete, so it sees only rows still marked delete_type 0.
        List<WfMultiOrgDetailDataEntity> oldList = detailDataDao.selectByCusCondition(queryWrapper);

        // Example: stored order ids 0, 1 and 2 make the first new row 3 and the next one 4; with
        // no stored rows, numbering starts at 0.
        float orderid = 0;
        if (oldList.size() > 0) {
            WfMultiOrgDetailDataEntity lastEntity = oldList.get(oldList.size() - 1);
            orderid = lastEntity.getOrderId() + 1;
        }

        List<String> valueList = new ArrayList<>();

        for (Map<String, Object> map : datas) {
            // The _entityType string picks the type, and "all" uses the enum's own type as its
            // value instead of the map's id. An unknown or missing type leaves optType null, so
            // the entry is skipped without using up an order id.
            String entityType = DataTransUtil.null2String(map.get("_entityType"));
            MultiOrgTypeEnum optType = null;
            long optValue = -1;

            switch (entityType) {
                case "user":
                    optType = MultiOrgTypeEnum.PERSON;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "dept":
                    optType = MultiOrgTypeEnum.DEPARTMENT;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "subcompany":
                    optType = MultiOrgTypeEnum.SUBCOMPANY;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "position":
                    optType = MultiOrgTypeEnum.JOB;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "group":
                    optType = MultiOrgTypeEnum.COMMON_GROUP;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "role":
                    optType = MultiOrgTypeEnum.ROLE;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "all":
                    optType = MultiOrgTypeEnum.ALL;
                    optValue = MultiOrgTypeEnum.ALL.getType();
                    break;
                case "external":
                    optType = MultiOrgTypeEnum.EXTERNAL;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
                case "employeeManager":
                    optType = MultiOrgTypeEnum.MANAGER;
                    optValue = DataTransUtil.getLongValue(map.get("id"));
                    break;
            }

            if (optType == null) {
                continue;
            }

            // The key is the type plus the value. Two maps for user id 5 produce the same key, so
            // the second is skipped and the order ids stay consecutive.
            String value = optType.getType() + "_" + optValue;
            if (valueList.contains(value)) {
                continue;
            }
            valueList.add(value);

            WfMultiOrgDetailDataEntity detailDataEntity = new WfMultiOrgDetailDataEntity();
            // Each row gets its own generated id; creator and tenant come from the user.
            detailDataEntity.setId(IdGenerator.generate());
            detailDataEntity.setCreator(user.getUserId());
            detailDataEntity.setTenantKey(user.getTenantKey());
            detailDataEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            detailDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            detailDataEntity.setDeleteType(0);
            detailDataEntity.setMainId(mainId);
            detailDataEntity.setOptType(optType);
            detailDataEntity.setOptValue(optValue);
            detailDataEntity.setOrderId(orderid);

            newDataList.add(detailDataEntity);

            // Advances only for accepted rows.
            orderid += 1;
        }

        List<WfMultiOrgDetailDataEntity> finalData = newDataList;
        if (checkRepeat) {
            // Rows match stored ones on equal type and equal optValue. Filtered rows keep the
            // order ids already assigned, so gaps can appear. Example: with a stored maximum of 2,
            // input user 5 (already stored) and dept 7 get 3 and 4; user 5 is dropped and dept 7
            // is saved with 4.
            finalData = newDataList.stream().filter(x -> !oldList.stream().anyMatch(y -> y.getOptType() == x.getOptType()
                    && y.getOptValue() == x.getOptValue())).collect(Collectors.toList());
        }

        return finalData;
    }

    /**
     * 复制进程组件中数据，生成新的key并返回
     * @param oldKey
     * @param user
     * @return
     */
    public long copyData(long oldKey, WeaUser user) {
        // Returns -1 when oldKey is non-positive or has no main row. The copy keeps the old scene
        // and gets a newly generated key.
        if (oldKey <= 0) {
            return -1;
        }

        WfMultiOrgMainDataEntity oldMainEntity = mainDataDao.selectById(oldKey, user.getTenantKey());
        if (oldMainEntity == null) {
            return -1;
        }

        WfMultiOrgMainDataEntity newMainEntity = new WfMultiOrgMainDataEntity();
        long newKey = IdGenerator.generate();
        newMainEntity.setId(newKey);
        newMainEntity.setCreator(user.getUserId());
        newMainEntity.setTenantKey(user.getTenantKey());
        newMainEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newMainEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newMainEntity.setDeleteType(0);
        newMainEntity.setScene(oldMainEntity.getScene());

        // The new main row is written before any details, so a -1 from the detail insert below
        // comes after this row already exists.
        boolean mainResult = mainDataDao.addMultiData(newMainEntity);
        if (!mainResult) {
            return -1;
        }

        QueryWrapper<WfMultiOrgDetailDataEntity> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("mainid", oldKey);
        queryWrapper.orderByAsc("orderid");
        // Same query as in toEntityList: the live details of the old key, ordered by orderid.
        List<WfMultiOrgDetailDataEntity> oldDetailList = detailDataDao.selectByCusCondition(queryWrapper);

        List<WfMultiOrgDetailDataEntity> newDetailList = new ArrayList<>();
        for (WfMultiOrgDetailDataEntity oldDetail : oldDetailList) {
            WfMultiOrgDetailDataEntity newDetailDataEntity = new WfMultiOrgDetailDataEntity();
            newDetailDataEntity.setId(IdGenerator.generate());
            newDetailDataEntity.setCreator(user.getUserId());
            newDetailDataEntity.setTenantKey(user.getTenantKey());
            newDetailDataEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newDetailDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newDetailDataEntity.setDeleteType(0);
            newDetailDataEntity.setMainId(newKey);
            newDetailDataEntity.setOptType(oldDetail.getOptType());
            newDetailDataEntity.setOptValue(oldDetail.getOptValue());
            // Type, value and order id are carried over, while the id, creator and times are new.
            newDetailDataEntity.setOrderId(oldDetail.getOrderId());

            newDetailList.add(newDetailDataEntity);
        }

        // A source with no details still yields a new key with only a main row.
        if (newDetailList.size() > 0) {
            boolean detailResult = detailDataDao.batchAddMultiData(newDetailList);
            if (!detailResult) {
                return -1;
            }
        }

        return newKey;
    }

    /**
     * 使用所有人员权限
     *
     * @param scene
     * @param user
     * @return
     */
    public long addDefaultValueByAll(MultiOrgSceneEnum scene, WeaUser user) {
        // Creates a new key whose only detail is an ALL row with order id 0, the same shape
        // toEntityList builds for "all".
        long foreignKey = IdGenerator.generate();

        WfMultiOrgMainDataEntity mainDataEntity = new WfMultiOrgMainDataEntity();
        mainDataEntity.setId(foreignKey);
        mainDataEntity.setCreator(user.getUserId());
        mainDataEntity.setTenantKey(user.getTenantKey());
        mainDataEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        mainDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        mainDataEntity.setDeleteType(0);
        mainDataEntity.setScene(scene);

        boolean mainResult = mainDataDao.addMultiData(mainDataEntity);
        if (!mainResult) {
            return -1;
        }


        List<WfMultiOrgDetailDataEntity> detailDataEntityList = new ArrayList<>();
        WfMultiOrgDetailDataEntity detailDataEntity = new WfMultiOrgDetailDataEntity();
        detailDataEntity.setId(IdGenerator.generate());
        detailDataEntity.setCreator(user.getUserId());
        detailDataEntity.setTenantKey(user.getTenantKey());
        detailDataEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        detailDataEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        detailDataEntity.setDeleteType(0);
        detailDataEntity.setMainId(foreignKey);
        detailDataEntity.setOptType(MultiOrgTypeEnum.ALL);
        detailDataEntity.setOptValue(MultiOrgTypeEnum.ALL.getType());
        detailDataEntity.setOrderId(0);
        detailDataEntityList.add(detailDataEntity);

        // The insert result is not checked; the key is returned once the main row is saved.
        detailDataDao.batchAddMultiData(detailDataEntityList);

        return foreignKey;
    }
//endregion

    /**
     * 将老版本的多人力数据转成新版本
     *
     * @param multiKey 老多人力数据的key
     * @param errRemindTypeEnum 老类型相容字段
     * @param sceneEnum 老数据场景
     * @param orgSceneEnum 新数据场景
     * @param user 前端用户信息
     */
    public void multiDataToOrgData(LocalDateTime createTime, long multiKey,
                                   WfpErrRemindTypeEnum errRemindTypeEnum,
                                   MultiDataSceneEnum sceneEnum, MultiOrgSceneEnum orgSceneEnum,
                                   WeaUser user) {
        // Stops for non-positive keys and for records whose createTime is at or after the cutoff;
        // a null createTime is treated as old and converted.
        if (multiKey <= 0 || (createTime != null && !createTime.isBefore(DateTimeUtil.parse(REMIND_SET_UPGRADE_TIME)))) {
            return;
        }

        // Old ids come from MultiDataUtilNew for the old scene; when there are none, nothing is
        // written or deleted.
        List<Long> oldIds = MultiDataUtilNew.getData(multiKey, sceneEnum, user);
        if (oldIds.size() > 0) {
            List<BrowserDataDto> oldDatas = new ArrayList<>();
            MultiOrgTypeEnum orgTypeEnum = null;
            // Only HRM, ROLE and SYSTEMADMIN are mapped. Any other type leaves orgTypeEnum null,
            // so nothing is added here, but the old data is still deleted below.
            switch (errRemindTypeEnum) {
                case HRM:
                    oldDatas = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, oldIds, user.getTenantKey());
                    orgTypeEnum = MultiOrgTypeEnum.PERSON;
                    break;
                case ROLE:
                    oldDatas = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, oldIds, user.getTenantKey());
                    orgTypeEnum = MultiOrgTypeEnum.ROLE;
                    break;
                case SYSTEMADMIN:
                    oldDatas = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, oldIds, user.getTenantKey());
                    orgTypeEnum = MultiOrgTypeEnum.MANAGER;
                    break;
            }

            if (orgTypeEnum != null && oldDatas.size() > 0) {
                List<Map<String, Object>> orgDatas = new ArrayList<>();
                for (BrowserDataDto browserDataDto : oldDatas) {
                    Map<String, Object> orgData = new HashMap<>();
                    orgData.put("id", browserDataDto.getId());
                    // The enum's name goes into _entityType, so it must equal one of the strings
                    // toEntityList switches on; otherwise toEntityList drops every entry.
                    orgData.put("_entityType", orgTypeEnum.getName());
                    orgDatas.add(orgData);
                }

                // Reuses multiKey as the foreign key so that existing references stay valid.
                // addData returns -1 for a null scene, and that result is not used here.
                this.addData(multiKey, orgDatas, orgSceneEnum, user);
            }

            // Old data is removed after conversion whether or not any entries were added.
            MultiDataUtilNew.deleteData(multiKey, sceneEnum, user);
        }
    }

    /**
     * 判断当前登录用户id是否属于主文档的机构范围
     * @param user
     * @param foreignKey
     * @return
     */
    public boolean belongToOrgDataRange(WeaUser user, long foreignKey, boolean containSubDept) {
        boolean isBelong = false;

        // Returns false for a non-positive key or a key with no details; otherwise detail rows are
        // tested in order until one matches.
        if (foreignKey <= 0) {
            return isBelong;
        }

        List<WfMultiOrgDetailDataEntity> orgDetailList = getRealData(foreignKey, user);
        if (orgDetailList.size() == 0) {
            return isBelong;
        }

        for (WfMultiOrgDetailDataEntity detailDataEntity : orgDetailList) {
            long optValue = detailDataEntity.getOptValue();
            MultiOrgTypeEnum optTypeEnum = detailDataEntity.getOptType();
            if (optTypeEnum == null) {
                continue;
            }

            switch (optTypeEnum) {
                case PERSON:
                case EXTERNAL:
                    //判断用户本人
                    if (optValue == user.getUserId().longValue()) {
                        isBelong = true;
                        break;
                    }

                    //判断兼职岗
                    if (!isBelong) {
                        // Otherwise the value is compared with the ids of the user's part-time
                        // jobs, which are fetched again for every such row.
                        List<WeaPartTimeJob> allPartTimeJobs = OrgUtil.getAllPartTimeJob(user.getUserId(), user.getTenantKey());
                        if (allPartTimeJobs != null && allPartTimeJobs.size() > 0) {
                            List<Long> partTimeJobIds = allPartTimeJobs.stream().map(item -> item.getPartTimeJobId()).collect(Collectors.toList());

                            isBelong = partTimeJobIds.contains(optValue);
                        }
                    }
                    break;
                case DEPARTMENT://判断是否在组织机构下
                    // When containSubDept is true, OrgUtil.isExistsInDep is used; when false, the
                    // dep service's isExistsInDepWithOutChild is used. The same flag picks between
                    // the two subcompany checks below.
                    if (containSubDept) {
                        if (OrgUtil.isExistsInDep(user.getUserId(), optValue, user.getTenantKey())) {
                            isBelong = true;
                        }
                    } else {
                        if (OrgConfig.getDepService().isExistsInDepWithOutChild(user.getUserId(), optValue, user.getTenantKey())) {
                            isBelong = true;
                        }
                    }
                    break;
                case SUBCOMPANY://判断是否在分部下
                    //判断是否在组织机构下
                    if (containSubDept) {
                        if (OrgConfig.getSubCompService().isExistsInSub(user.getUserId(), optValue, user.getTenantKey())) {
                            isBelong = true;
                        }
                    } else {
                        if (OrgConfig.getSubCompService().isExistsInSubWithOutChild(user.getUserId(), optValue, user.getTenantKey())) {
                            isBelong = true;
                        }
                    }
                    break;
                case COMMON_GROUP://判断是否在常用组下
                    if (OrgUtil.isExistsInGroup(user.getUserId(), optValue, user.getTenantKey())) {
                        isBelong = true;
                    }
                    break;
                case ROLE://判断当前用户是否在角色下
                    if (OrgUtil.isUserInRole(optValue, user.getUserId(), user.getTenantKey())) {
                        isBelong = true;
                    }
                    break;
                case JOB://判断是否在岗位下
                    if (OrgUtil.isExistsInJob(user.getUserId(), optValue, user.getTenantKey())) {
                        isBelong = true;
                    }
                    break;
                case ALL://默认所有人可用
                    isBelong = true;
                    break;
                default:
                    // continue skips the isBelong check, which is false at this point anyway,
                    // because any earlier match has already ended the loop.
                    continue;
            }

            if (isBelong) {
                break;
            }
        }

        return isBelong;
    }
}
