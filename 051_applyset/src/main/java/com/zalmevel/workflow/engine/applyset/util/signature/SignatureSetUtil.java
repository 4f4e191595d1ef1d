/*
 * Builds a default electronic-signature settings record for a user, and turns the path ids stored
 * under a foreign key and multi-data scene into path-type browser entries. The two methods share
 * no state. getDefaultValue stamps a freshly generated id, the creator and the tenant key on each
 * call, so every call yields a distinct new record.
 */
package com.zalmevel.workflow.engine.applyset.util.signature;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SignatureSetUtil {

    /**
     * Fetches the id list linked to fk under the given scene, then converts those ids into PATH
     * browser entries, passing an empty map as the converter's second argument.
     */
    public List<BrowserEntity> getPathBrowserEntitys(long fk, MultiDataSceneEnum multiDataSceneEnum, WeaUser user) {
        List<Long> list = MultiDataUtilNew.getData(fk, multiDataSceneEnum, user);
        return WfBrowserDataUtil.transformToBrowserData(list, new HashMap<>(), WfBrowserTypeEnum.PATH, user);
    }

    /**
     * Show-sign is switched on and auto-load off, both as ints via BoolTransUtil. The create and
     * update times come from two separate clock reads. user must be non-null, since its id and
     * tenant key are read.
     */
    public WfpElecSignatureSetEntity getDefaultValue(WeaUser user) {
        WfpElecSignatureSetEntity elecSignatureSetInfo = new WfpElecSignatureSetEntity();
        elecSignatureSetInfo.setShowSign(BoolTransUtil.toInt(true));
        elecSignatureSetInfo.setShowSignRangetype(0);
        elecSignatureSetInfo.setShowSignRangedata(-1L);
        elecSignatureSetInfo.setAutoLoad(BoolTransUtil.toInt(false));
        elecSignatureSetInfo.setAutoLoadRangetype(0);
        elecSignatureSetInfo.setAutoLoadRangedata(-1L);
        elecSignatureSetInfo.setPictureMaxHeight(60);
        elecSignatureSetInfo.setId(IdGenerator.generate());
        elecSignatureSetInfo.setCreateTime(DateTimeUtil.getCurrentDate());
        elecSignatureSetInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
        elecSignatureSetInfo.setCreator(DataTransUtil.getLongValue(user.getUserId()));
        elecSignatureSetInfo.setTenantKey(user.getTenantKey());
        elecSignatureSetInfo.setShowSignArea("1,2");
        return elecSignatureSetInfo;
    }
}
