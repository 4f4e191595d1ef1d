/*
 * Exposes the classpath file applicationContext-secondev-dubbo.xml in two forms. One endpoint
 * returns its raw text encoded as Base64. The other parses it and returns the attributes of each
 * dubbo:service element as a list of maps. Both endpoints load the resource through this class's
 * class loader, log any exception and return a failure with the same localized "read config"
 * label.
 */
package com.zalmevel.secondev.weaversecondevservice.controller.inner;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.XmlUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

@Slf4j
@RestController
@RequestMapping("/api/secinner/config")
public class ResourceConfigController {

	@GetMapping("/dubboxml")
	@WeaPermission(publicPermission = true)
	public WeaResult<String> readDubboConfig() {
		try {
			// The XML text is Base64-encoded, so the markup reaches the client as one opaque
			// string.
			String read = this.readConfig("applicationContext-secondev-dubbo.xml");
			return WeaResult.success(Base64.encode(read));
		} catch (Exception e) {
			log.error("=> error", e);
			return WeaResult.fail(SystemEnv.getHtmlLabelName(217396L, "读取配置文件异常: "), e);
		}
	}

	private String readConfig(String configName) {
		return this.readConfig(configName, "UTF-8");
	}

	/**
	 * Reads the whole classpath resource into a String with the given charset. The one-argument
	 * overload fixes that charset to UTF-8.
	 */
	private String readConfig(String configName, String charsetName) {
		InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream("applicationContext-secondev-dubbo.xml");
		return IoUtil.read(inputStream, charsetName);
	}

	@GetMapping("/dubbo/serviceList")
	@WeaPermission(publicPermission = true)
	public WeaResult<List<Map<String, Object>>> readDubboServiceList() {
		try {
			List<Map<String, Object>> result = Lists.newArrayList();
			// The stream is opened anew on each call and parsed directly from the classpath, not
			// from the text the other endpoint returns.
			InputStream is = this.getClass().getClassLoader()
					.getResourceAsStream("applicationContext-secondev-dubbo.xml");

			Document document = XmlUtil.readXML(is);

			// The DOM tag-name lookup matches the name as written, prefix included, so the same
			// element written with a different namespace prefix is not returned.
			NodeList nodeList = document.getElementsByTagName("dubbo:service");

			for (int i = 0; i < nodeList.getLength(); i++) {
				NamedNodeMap attributes = nodeList.item(i).getAttributes();
				// LinkedHashMap keeps the attributes in the order the NamedNodeMap yields them,
				// keyed by attribute name.
				Map<String, Object> service = new LinkedHashMap<>();
				for (int j = 0; j < attributes.getLength(); j++) {
					service.put(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
				}
				// Each matching element adds one map, even if it is empty because the element has
				// no attributes.
				result.add(service);
			}

			return WeaResult.success(result);
		} catch (Exception e) {
			// Parse and read errors are logged here and reported as a failure instead of being
			// thrown.
			log.error("=> error", e);
			return WeaResult.fail(SystemEnv.getHtmlLabelName(217396L, "读取配置文件异常: "), e);
		}
	}
}
