/*
 * Wraps the data security services for setting parameters kept in il_setting_param.param_value: it
 * reads and saves per-parameter field encryption configs keyed by the parameter id, saves second
 * authorization settings, reports module and tenant encryption switches, and encrypts or decrypts
 * values. Most lookups go through EncryptCommonService and log failures, returning null, while
 * saves go through the remote DSCommonRemotingService and rethrow failures as RuntimeException.
 * The list helpers rewrite paramValue on each bean in place with encrypted or decrypted text.
 * Encrypt and decrypt fall back to returning the input when the service gives back null or an
 * empty string.
 */
package com.zalmevel.intlogin.common.datasecuritys;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.datasecurity.cache.EncryptBaseSettingCache;
import com.zalmevel.datasecurity.entity.EncryptBaseSetting;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.datasecurity.entity.EncryptSecondAuthSetting;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intlogin.common.constant.IntLoginConstant;
import com.zalmevel.intlogin.entitys.IntLoginAccountParamBean;
import com.zalmevel.intlogin.entitys.IntLoginSettingParamBean;
import com.zalmevel.intlogin.entitys.IntLoginSettingParamLogBean;
import com.zalmevel.teams.security.context.UserContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean; the remoting field is filled through the RPC reference annotation, the other two by
 * Autowired.
 */
@Component
public class DataSecurityUtil {
    /**
     * Used only by the three save paths, where a failure is logged and rethrown.
     */
    @RpcReference
    private DSCommonRemotingService dSCommonRemotingService;

    /**
     * Used for config lookups, encrypt and decrypt; lookup exceptions are logged and treated as no
     * config.
     */
    @Autowired
    private EncryptCommonService encryptCommonService;

    /**
     * Read only by getEncryptBaseSetting.
     */
    @Autowired
    private EncryptBaseSettingCache encryptBaseSettingCache;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    //处理加密字段数据并返回
    public EncryptFieldConfig dealDatasecurity(IntLoginSettingParamBean ip, String TenantKey) {
        // Looks up the existing config, sets isEncryptbyval on the bean, then fills and saves a
        // config only when the bean has isEncrypt "1" and paramTypeId "1" or "2"; any other bean
        // gets null back and nothing is saved.
        EncryptFieldConfig encryptFieldConfig = null;
        try {
            encryptFieldConfig = encryptCommonService.getEncryptFieldConfigSingle4Bill(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, ip.getId().toString(), TenantKey);
        } catch (Exception e) {
            logger.error("", e);
        }

        // isEncryptbyval becomes 1 only when no encrypted config exists yet and the bean has
        // isEncrypt "1" with paramTypeId "2". Example: no config, isEncrypt "1", type "2" gives 1;
        // the same bean with type "1", or with an encrypted config already stored, gives 0.
        if ((encryptFieldConfig != null && encryptFieldConfig.getIsEncrypt() == true) || !("1".equals(ip.getIsEncrypt()) && "2".equals(ip.getParamTypeId()))) {
            ip.setIsEncryptbyval(0);//非加密字段
        } else {
            ip.setIsEncryptbyval(1);//加密字段
        }
        // A missing config is replaced by a new one so the fields below can be set; an existing
        // one is updated in place and saved again.
        if (encryptFieldConfig == null) {
            encryptFieldConfig = new EncryptFieldConfig();
        }
        //是否加密创建加密字段
        if ("1".equals(ip.getIsEncrypt()) && ("1".equals(ip.getParamTypeId()) || "2".equals(ip.getParamTypeId()))) {
            encryptFieldConfig.setTableName(IntLoginConstant.DataSecurityTableName);
            encryptFieldConfig.setFieldName(IntLoginConstant.DataSecurityFieldName);
            encryptFieldConfig.setMouldCode(IntLoginConstant.MouldCode);
            encryptFieldConfig.setItemCode(IntLoginConstant.ItemCode);
            encryptFieldConfig.setTenantKey(TenantKey);
            // The creator is the employee id of the current user taken from UserContext.
            encryptFieldConfig.setCreator(UserContext.getCurrentUser().getEmployeeId());
            // dataType gets the same id string that is passed as the third argument to the lookup
            // above.
            encryptFieldConfig.setDataType(ip.getId().toString());
            encryptFieldConfig.setIsEncrypt("1".equals(ip.getIsEncrypt()));
            //是否脱敏
            if ("1".equals(ip.getIsEncrypt())) {
                encryptFieldConfig.setDesensitization("1".equals(ip.getIsDesensitization()));
            }
            //是否二次授权
            encryptFieldConfig.setSecondAuth("1".equals(ip.getIsSecondAuth()));
            try {
                // A failed save is logged and rethrown wrapped, whereas a failed lookup above is
                // only logged.
                dSCommonRemotingService.saveEncryptFieldConfig(encryptFieldConfig, TenantKey);
            } catch (Exception e) {
                logger.error("", e);
                throw new RuntimeException(e);
            }
            return encryptFieldConfig;
        }
        return null;
    }

    /**
     * 保存字段加密
     *
     * @param ip
     * @param TenantKey
     * @return
     */
    public EncryptFieldConfig saveDatasecurity(IntLoginSettingParamBean ip, String TenantKey) {
        // Unlike dealDatasecurity, saves a config for every bean with paramTypeId "1" or "2"
        // whatever its isEncrypt, so a false encryption flag is also stored, and isEncryptbyval is
        // left untouched.
        EncryptFieldConfig encryptFieldConfig = null;
        try {
            encryptFieldConfig = encryptCommonService.getEncryptFieldConfigSingle4Bill(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, ip.getId().toString(), TenantKey);
        } catch (Exception e) {
            logger.error("", e);
        }

        if (encryptFieldConfig == null) {
            encryptFieldConfig = new EncryptFieldConfig();
        }
        if ("1".equals(ip.getParamTypeId()) || "2".equals(ip.getParamTypeId())) {
            encryptFieldConfig.setTableName(IntLoginConstant.DataSecurityTableName);
            encryptFieldConfig.setFieldName(IntLoginConstant.DataSecurityFieldName);
            encryptFieldConfig.setMouldCode(IntLoginConstant.MouldCode);
            encryptFieldConfig.setItemCode(IntLoginConstant.ItemCode);
            encryptFieldConfig.setTenantKey(TenantKey);
            encryptFieldConfig.setCreator(UserContext.getCurrentUser().getEmployeeId());
            encryptFieldConfig.setDataType(ip.getId().toString());
            encryptFieldConfig.setIsEncrypt("1".equals(ip.getIsEncrypt()));
            // Desensitization is copied here without the isEncrypt check that dealDatasecurity
            // applies.
            encryptFieldConfig.setDesensitization("1".equals(ip.getIsDesensitization()));
            encryptFieldConfig.setSecondAuth("1".equals(ip.getIsSecondAuth()));
            try {
                dSCommonRemotingService.saveEncryptFieldConfig(encryptFieldConfig, TenantKey);
            } catch (Exception e) {
                logger.error("", e);
                throw new RuntimeException(e);
            }
            return encryptFieldConfig;
        }
        return null;
    }

    /**
     * Returns null both when no config exists and when the lookup throws, so callers cannot tell
     * these two cases apart.
     */
    public EncryptFieldConfig getEncryptFieldConfigSingle(String SettingParamId, String tenantKey) {
        EncryptFieldConfig encryptFieldConfig = null;
        try {
            encryptFieldConfig = encryptCommonService.getEncryptFieldConfigSingle4Bill(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, SettingParamId, tenantKey);
        } catch (Exception e) {
            logger.error("", e);
        }
        return encryptFieldConfig;
    }

    /**
     * 保存/修改二次授权的配置信息
     *
     * @param ip
     * @param TenantKey
     */
    public boolean saveSecondAuthSetting(IntLoginSettingParamBean ip, String TenantKey) {
        // Second authorization settings use the item code INTLOGIN_ followed by the parameter id,
        // so id 42 gives INTLOGIN_42; field configs use the plain INTLOGIN item code.
        StringBuilder itemCode = new StringBuilder(IntLoginConstant.ItemCode).append("_").append(ip.getId());
        EncryptSecondAuth encryptSecondAuth = new EncryptSecondAuth();
        encryptSecondAuth.setMouldCode(IntLoginConstant.MouldCode);
        encryptSecondAuth.setItemCode(itemCode.toString());
        encryptSecondAuth.setTenantKey(TenantKey);
        EncryptSecondAuthSetting encryptSecondAuthSetting = null;
        try {
            encryptSecondAuthSetting = encryptCommonService.getEencryptSecondAuthSetting(encryptSecondAuth);
        } catch (Exception e) {
            logger.error("", e);
        }

        if (encryptSecondAuthSetting == null) {
            encryptSecondAuthSetting = new EncryptSecondAuthSetting();
        }

        // Only paramTypeId "1" or "2" is saved and returns true; for any other type the remote
        // service is not called and the result is false.
        if ("1".equals(ip.getParamTypeId()) || "2".equals(ip.getParamTypeId())) {
            encryptSecondAuthSetting.setMouldCode(IntLoginConstant.MouldCode);//模块编号
            encryptSecondAuthSetting.setItemCode(itemCode.toString());//功能编号
            encryptSecondAuthSetting.setCreator(UserContext.getCurrentUser().getEmployeeId());
            encryptSecondAuth.setTenantKey(TenantKey);
            encryptSecondAuthSetting.setIsEnable("1".equals(ip.getIsSecondAuth()));
            try {
                dSCommonRemotingService.saveEncryptSecondAuthSetting(encryptSecondAuthSetting, TenantKey);
            } catch (Exception e) {
                logger.error("", e);
                throw new RuntimeException(e);
            }
            return true;
        }
        return false;
    }

    /**
     * 根据参数id获取二次授权的配置信息
     *
     * @param SettingParamId
     * @param TenantKey
     * @return
     */
    public EncryptSecondAuthSetting getSecondAuthSetting(String SettingParamId, String TenantKey) {
        // Builds the same INTLOGIN_ plus id item code as saveSecondAuthSetting, so the same id
        // reads back what was saved there; returns null when nothing is found or the lookup
        // throws.
        StringBuilder itemCode = new StringBuilder(IntLoginConstant.ItemCode).append("_").append(SettingParamId);
        EncryptSecondAuth encryptSecondAuth = new EncryptSecondAuth();
        encryptSecondAuth.setMouldCode(IntLoginConstant.MouldCode);
        encryptSecondAuth.setItemCode(itemCode.toString());
        encryptSecondAuth.setTenantKey(TenantKey);
        EncryptSecondAuthSetting encryptSecondAuthSetting = null;
        try {
            encryptSecondAuthSetting = encryptCommonService.getEencryptSecondAuthSetting(encryptSecondAuth);
        } catch (Exception e) {
            logger.error("", e);
        }
        return encryptSecondAuthSetting;
    }

    /**
     * 加密
     *
     * @param SettingParamId
     * @param value
     * @param tenantKey
     * @return
     */
    public String encrypt(String SettingParamId, String value, String tenantKey) {
        // The log line carries only the ids, never the value.
        logger.info("tc--DataSecurityUtil---encrypt-----SettingParamId:" + SettingParamId + "-----tenantKey:" + tenantKey);
        // A null or empty value returns "" without calling the service.
        if (value != null && !"".equals(value)) {
            String encodeText = "";
            try {
                encodeText = encryptCommonService.encrypt(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, SettingParamId, value, tenantKey);
            } catch (Exception e) {
                logger.error("", e);
                // Encryption failures propagate, unlike decrypt and decode, which log the error
                // and fall back to the input.
                throw new RuntimeException(e);
            }
            // When the service gives back null or "", the plain input is returned, so "abc" stays
            // "abc".
            if (encodeText == null || "".equals(encodeText)) {
                encodeText = value;
            }
            return encodeText;
        } else {
            return "";
        }
    }

    /**
     * 解密
     *
     * @param SettingParamId
     * @param value
     * @param tenantKey
     * @return
     */
    public String decrypt(String SettingParamId, String value, String tenantKey) {
        if (value != null && !"".equals(value)) {
            // The config is only needed by the desensitization step below; a failing lookup is
            // ignored and leaves it null.
            EncryptFieldConfig encryptFieldConfig = null;
            try {
                encryptFieldConfig = encryptCommonService.getEncryptFieldConfigSingle4Bill(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, SettingParamId, tenantKey);
            } catch (Exception e) {
            }
            String decodeText = "";
            // A value containing the marker desensitization__ is not decrypted; decodeText stays
            // "" and the fallback below returns the value unchanged.
            if (value.indexOf("desensitization__") < 0) {
                try {
                    // The decrypted text is passed through transDesensitizationValue with this
                    // parameter's config, so the result is whatever that step makes of the
                    // plaintext.
                    decodeText = encryptCommonService.transDesensitizationValue(encryptFieldConfig, encryptCommonService.decrypt(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, SettingParamId, value, tenantKey));
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
            // On failure or an empty result the input is returned as is, so a caller gets back the
            // stored text rather than an error.
            if (decodeText == null || "".equals(decodeText)) {
                decodeText = value;
            }
            return decodeText;
        } else {
            return "";
        }
    }

    /**
     * 解密
     *
     * @param SettingParamId
     * @param value
     * @param tenantKey
     * @return
     */
    public String decode(String SettingParamId, String value, String tenantKey) {
        // Decrypts without decrypt's empty-input guard, marker check or desensitization step;
        // dealInputParams uses it for values flagged as old, and dealLogParams for every bean it
        // handles.
        EncryptFieldConfig encryptFieldConfig = null;
        try {
            encryptFieldConfig = encryptCommonService.getEncryptFieldConfigSingle4Bill(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, SettingParamId, tenantKey);
        } catch (Exception e) {
        }
        String decodeText = "";

        try {
            decodeText = encryptCommonService.decrypt(IntLoginConstant.DataSecurityTableName, IntLoginConstant.DataSecurityFieldName, SettingParamId, value, tenantKey);
        } catch (Exception e) {
            logger.error("", e);
        }

        // Falls back to the input when decryption fails or gives back null or "".
        if (decodeText == null || "".equals(decodeText)) {
            decodeText = value;
        }
        return decodeText;
    }

    /**
     * 根据模块编号-获取加密模块配置
     *
     * @param tenantKey
     * @return
     */
    public boolean getEncryptMouldConfig(String tenantKey) {
        // Returns the module-level encryption switch for INTCENTER; false when no config exists or
        // the lookup throws.
        EncryptMouldConfig encryptMouldConfig = null;
        try {
            encryptMouldConfig = encryptCommonService.getEncryptMouldConfig(IntLoginConstant.MouldCode, tenantKey);
            // The whole config is logged as JSON through fastjson.
            logger.info("tc-----encryptMouldConfig:" + JSONObject.toJSONString(encryptMouldConfig));
        } catch (Exception e) {
            logger.error("", e);
        }
        if (encryptMouldConfig != null) {
            return encryptMouldConfig.getIsEncrypt();
        }
        return false;
    }

    /**
     * 初始化输入参数，对参数值重新加密
     *
     * @param ialist
     * @param tenantKey
     */
    public void initInputParams(List<IntLoginAccountParamBean> ialist, String tenantKey) {
        // A null or empty list does nothing; each bean's value is replaced in place using its
        // settingParamId as the key, and an encrypt failure stops the loop and leaves earlier
        // beans already encrypted.
        if (ialist != null && ialist.size() > 0) {
            for (IntLoginAccountParamBean ia : ialist) {
                ia.setParamValue(encrypt(ia.getSettingParamId(), ia.getParamValue(), tenantKey));
            }
        }
    }

    /**
     * 初始化参数，对参数值重新加密
     * @param ialist
     * @param tenantKey
     */
    public void initParams(List<IntLoginSettingParamBean> ialist, String tenantKey) {
        if (ialist != null && ialist.size() > 0) {
            for (IntLoginSettingParamBean is : ialist) {
                // Setting parameters are keyed by their own id rather than by a settingParamId.
                is.setParamValue(encrypt(is.getId().toString(), is.getParamValue(), tenantKey));
            }
        }
    }

    /**
     * 处理接口日志参数
     *
     * @param params
     * @param tenantKey
     */
    public void dealLogParams(List params, String tenantKey) {
        // The list is untyped; only setting parameter beans and their log beans are handled, and
        // any other element is skipped.
        if (params != null && params.size() > 0) {
            for (Object ip : params) {
                if (ip instanceof IntLoginSettingParamBean) {
                    IntLoginSettingParamBean newip = (IntLoginSettingParamBean) ip;
                    EncryptFieldConfig encryptFieldConfig = getEncryptFieldConfigSingle(newip.getId().toString(), tenantKey);
                    // Beans with no stored config keep their flags and value as they are.
                    if (encryptFieldConfig != null) {
                        // Each config flag is mapped to "1" when true and "0" when false, the same
                        // string form the beans use elsewhere in this class.
                        newip.setIsEncrypt(encryptFieldConfig.getIsEncrypt() == true ? "1" : "0");
                        newip.setIsDesensitization(encryptFieldConfig.getDesensitization() == true ? "1" : "0");
                        newip.setIsSecondAuth(encryptFieldConfig.getSecondAuth() == true ? "1" : "0");
                        //解密
                        newip.setParamValue(decode(newip.getId().toString(), newip.getParamValue(), tenantKey));
                    }
                } else if (ip instanceof IntLoginSettingParamLogBean) {
                    // Log beans get the same flag copy and decode as setting parameter beans.
                    IntLoginSettingParamLogBean newip = (IntLoginSettingParamLogBean) ip;
                    EncryptFieldConfig encryptFieldConfig = getEncryptFieldConfigSingle(newip.getId().toString(), tenantKey);
                    if (encryptFieldConfig != null) {
                        newip.setIsEncrypt(encryptFieldConfig.getIsEncrypt() == true ? "1" : "0");
                        newip.setIsDesensitization(encryptFieldConfig.getDesensitization() == true ? "1" : "0");
                        newip.setIsSecondAuth(encryptFieldConfig.getSecondAuth() == true ? "1" : "0");
                        //解密
                        newip.setParamValue(decode(newip.getId().toString(), newip.getParamValue(), tenantKey));
                    }
                }
            }
        }
    }

    /**
     * 获取加密基本设置是否启用
     *
     * @param tenantKey
     * @return
     */
    public boolean getEncryptBaseSetting(String tenantKey) {
        // Read from the cache without a try block; true only when a setting exists and its enable
        // status is true.
        EncryptBaseSetting encryptBaseSetting = encryptBaseSettingCache.getEncryptBaseSetting(tenantKey);
        if (encryptBaseSetting != null && encryptBaseSetting.getEnableStatus() == true) {
            return true;
        }
        return false;
    }

    /**
     * 处理参数
     *
     * @param params
     * @param tenantKey
     */
    public void dealParams(List params, String tenantKey) {
        // Unlike dealLogParams, only setting parameter beans are handled here; log beans in the
        // list are ignored.
        if (params != null && params.size() > 0) {
            for (Object ip : params) {
                if (ip instanceof IntLoginSettingParamBean) {
                    IntLoginSettingParamBean newip = (IntLoginSettingParamBean) ip;
                    EncryptFieldConfig encryptFieldConfig = getEncryptFieldConfigSingle(newip.getId().toString(), tenantKey);
                    if (encryptFieldConfig != null) {
                        newip.setIsEncrypt(encryptFieldConfig.getIsEncrypt() == true ? "1" : "0");
                        newip.setIsDesensitization(encryptFieldConfig.getDesensitization() == true ? "1" : "0");
                        // Flags are refreshed from the stored config before the value is
                        // decrypted.
                        newip.setIsSecondAuth(encryptFieldConfig.getSecondAuth() == true ? "1" : "0");
                        //未存脱敏值时解密
                        if (Util.null2String(newip.getParamValue()).indexOf("desensitization__") < 0) {
                            // Only values without the desensitization__ marker reach decrypt, so
                            // values saved already desensitized are kept as stored.
                            newip.setParamValue(decrypt(newip.getId().toString(), newip.getParamValue(), tenantKey));
                        }
                    }
                }
            }
        }
    }

    /**
     * 输入参数表解密
     *
     * @param params
     * @param tenantKey
     */
    public void dealInputParams(IntLoginAccountParamBean params, String tenantKey, boolean isOld) {
        // A null bean or a parameter with no stored config leaves the value unchanged.
        if (params != null) {
            EncryptFieldConfig encryptFieldConfig = getEncryptFieldConfigSingle(params.getSettingParamId(), tenantKey);
            if (encryptFieldConfig != null) {
                //老加解密的值，需要用老的解密方法，即decode
                if (isOld) {
                    // isOld chooses decode, which skips the marker check and desensitization;
                    // otherwise decrypt is used.
                    params.setParamValue(decode(params.getSettingParamId(), params.getParamValue(), tenantKey));
                    //新加解密的值，使用decrypt
                } else {
                    params.setParamValue(decrypt(params.getSettingParamId(), params.getParamValue(), tenantKey));
                }
            }
        }
    }

    /**
     * 检查参数是否初始化
     * @param is
     * @param tenantKey
     * @return
     */
    public boolean checkParamIsInit(IntLoginSettingParamBean is, String tenantKey) {
        //查数据库,判断对应的参数是否已经是加密
        EncryptFieldConfig encryptFieldConfig = getEncryptFieldConfigSingle(is.getId().toString(), tenantKey);
        // Returns true only when no encrypted config is stored yet and the bean has isEncrypt "1".
        // Example: no config and isEncrypt "1" gives true, while an encrypted config already
        // stored or isEncrypt "0" gives false. This is the same test as in dealDatasecurity,
        // without the paramTypeId check.
        if ((encryptFieldConfig != null && encryptFieldConfig.getIsEncrypt() == true) || !"1".equals(is.getIsEncrypt())) {
            return false;
        }
        return true;
    }
}
