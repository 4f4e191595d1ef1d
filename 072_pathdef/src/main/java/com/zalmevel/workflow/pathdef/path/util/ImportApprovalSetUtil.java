/*
 * Resolves a stored multi-data key into form field entities. The key and scene are read through
 * MultiDataUtilNew into a list of ids. wfpformutil then converts those ids into entities of the
 * form-field browser type for the user's id. The ids going in and the entities coming out are both
 * logged as JSON.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImportApprovalSetUtil {
    private final static Logger log = LoggerFactory.getLogger(ImportApprovalSetUtil.class);

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpFormUtil wfpformutil;



    /**
     * 根据多数据键获取表单字段实体
     * @param foreignKey
     * @param scene
     * @param user
     * @return
     */
    public List<WfFormFieldEntity> getBrowserValueByForeignKey(long foreignKey, MultiDataSceneEnum scene, WeaUser user){
        List<Long> fieldIds = MultiDataUtilNew.getData(foreignKey, scene, user);
        log.info("abc入参fieldIds调xyz接口->getBrowserValueByForeignKey："+ JSON.toJSONString(fieldIds));
        // convertIdsToEntity returns plain Objects, so each element is narrowed in the loop below.
        // The user id is read from user here, so a null user fails at this line at the latest.
        List<Object> idsToEntity = wfpformutil.convertIdsToEntity(fieldIds, FormBrowserTypeEnum.FORM_FIELD,user.getUserId());
        List<WfFormFieldEntity> result = new ArrayList<>();
        for (Object o : idsToEntity) {
            // Class.cast lets a null element through but throws ClassCastException for any element
            // that is not a WfFormFieldEntity, so one object of another type fails the whole call.
            result.add(WfFormFieldEntity.class.cast(o));
        }
        log.info("abc入参fieldIds调xyz接口->返回值："+JSON.toJSONString(result));
        return result;
    }
}
