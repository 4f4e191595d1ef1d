/*
 * Returns a user's general custom setting values for one page and dimension, and fills in defaults
 * for settings the user has not stored. The set codes come from the parameters or, if none are
 * given, from every setting CustomSetTypeEnum supports for the dimension. Tab and button order
 * codes are then removed, since those are requested on their own. Stored rows come from
 * CustomSetDao, and codes with no stored row get entries from CustomSetUtil.getDefaultCustomSet.
 * Null is returned when no codes are left.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetCustomSetValueCmd extends AbstractCommand<List<CustomSetSaveParamEntity>> {
    
    private String pageUid;
    
    private String dimension;
    
    /**
     * May be null or empty; in both cases every setting supported by the dimension is used.
     */
    private List<Integer> setCodes;
    
    @Autowired
    CustomSetDao customSetDao;

    public GetCustomSetValueCmd(GetCustomSetParamsEntity paramsEntity, WeaUser user) {
        this.dimension = DataTransUtil.null2String(paramsEntity.getDimension());
        this.pageUid = DataTransUtil.null2String(paramsEntity.getPageUid());
        this.user = user;
        this.setCodes = paramsEntity.getSetCodes();
    }

    @Override
    public List<CustomSetSaveParamEntity> execute(CommandContext commandContext) {
        // This local list hides the field, so the requested codes are copied and the removals
        // below never change the list held by the parameter entity.
        List<Integer> setCodes = new ArrayList<>();
        if (CollectionUtils.isEmpty(this.setCodes)) {   // 获取维度下支持的所有设置项
            List<CustomSetTypeEnum> supportedSets = CustomSetTypeEnum.getCustomSetByDimension(dimension);
            if (!CollectionUtils.isEmpty(supportedSets)) {
                setCodes.addAll(supportedSets.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList()));
            }
        } else {                                        // 获取指定设置项内容
            setCodes.addAll(this.setCodes);
        }
        // Null, not an empty list, is returned when the dimension supports no settings.
        if (CollectionUtils.isEmpty(setCodes)) return null;
        //过滤列表页签和按钮设置项
        Iterator<Integer> setCodeIterator = setCodes.iterator();
        while (setCodeIterator.hasNext()) {
            Integer next = setCodeIterator.next();
            // Example: a request for [tab code, X] becomes [X]; a request for only the tab code
            // leaves nothing, and the next check returns null.
            if (CustomSetTypeEnum.TABSHOWANDORDER.getCode() == next ||
                    CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == next) {
                setCodeIterator.remove();
            }
        }
        if (CollectionUtils.isEmpty(setCodes)) return null; //单独请求列表页签和按钮设置项
        // Built from the filtered codes; in the else branch it is cut down to the settings that
        // have no stored row.
        List<CustomSetTypeEnum> setEnums = CustomSetTypeEnum.getTypeEnumBySetCodes(setCodes);
        List<CustomSetSaveParamEntity> userCustomSets = customSetDao.getCustomSetByCode(user, setCodes, pageUid, dimension, ModuleUtil.getModule());
        // Base info is filled in on the DAO result before it is checked for emptiness.
        CustomSetUtil.handleBaseInfoOfResult(userCustomSets, user);
        if (CollectionUtils.isEmpty(userCustomSets)) {
            // Nothing is stored, so defaults are returned for every remaining code.
            return CustomSetUtil.getDefaultCustomSet(user, CustomSetTypeEnum.getTypeEnumBySetCodes(setCodes), pageUid, dimension);
        } else {
            // Example: for codes A, B and C with a stored row only for A, setEnums shrinks to B
            // and C. Their defaults are added after the stored rows, so stored entries always come
            // first.
            List<Integer> hasCustomSetCodes = userCustomSets.stream().map(CustomSetSaveParamEntity::getSetCode).collect(Collectors.toList());
            Iterator<CustomSetTypeEnum> iterator = setEnums.iterator();
            while (iterator.hasNext()) {
                CustomSetTypeEnum next = iterator.next();
                if (hasCustomSetCodes.contains(next.getCode())) {
                    iterator.remove();
                }
            }
            List<CustomSetSaveParamEntity> hasNotCustomSets = CustomSetUtil.getDefaultCustomSet(user, setEnums, pageUid, dimension);
            userCustomSets.addAll(hasNotCustomSets);
            return userCustomSets;
        }
    }
}
