/*
 * Lists jar files from the lib directory of the running service. The directory is found by asking
 * LoomUtil where the class holding Hook was loaded from and taking the parent directory of that
 * path. JarScanService then builds one map per jar. A blank path or a missing directory returns a
 * failure with a localized message, and any exception is logged and returned as "system error".
 */
package com.zalmevel.secondev.weaversecondevservice.controller.inner;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.loom.api.annotation.Hook;
import com.zalmevel.loom.monitor.util.LoomUtil;
import com.zalmevel.secondev.weaversecondevservice.service.JarScanService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * jar包监控, 列出当前服务lib目录下的jar包信息
 */
@Slf4j
@RestController
@RequestMapping("/api/secinner/monitor")
public class JarMonitorController {

	/**
	 * Does the actual scanning and building of the per-jar maps.
	 */
	@Autowired
	private JarScanService jarScanService;

	@GetMapping("/weaJarList")
	@WeaPermission(publicPermission = true)
	public WeaResult<List<Map<String, Object>>> weaJarList() throws IOException {
		try {
			List<Map<String, Object>> result = Lists.newArrayList();

			// 1) 获取loom jar包所在路径, 以其所在目录作为lib目录
			Map<String, Object> clsInfo = LoomUtil.getClsInfo(Hook.class);
			// The "path" entry of the class info is taken as the location of the jar containing
			// Hook.
			String jarPath = StrUtil.toString(clsInfo.get("path"));
			log.info("loom lib jar path => {}", jarPath);
			if (StrUtil.isBlank(jarPath)) {
				return WeaResult.fail(SystemEnv.getHtmlLabelName(217399L, "服务jar包lib路径获取失败"), false);
			}
			// If the path has no parent, getParent returns null, so the File constructor throws
			// NullPointerException, which the catch below handles.
			File jarLibPath = new File(new File(jarPath).getParent());
			if (!jarLibPath.exists()) {
				return WeaResult.fail(SystemEnv.getHtmlLabelName(217397L, "解析的服务jar包lib路径不存在：") + jarPath, false);
			}
			// Scan results are appended to a fresh list so the response never returns the
			// service's own list instance.
			result.addAll(this.jarScanService.getWeaverJarFileList(jarLibPath));

			return WeaResult.success(result);
		} catch (Exception e) {
			log.error("=> error ", e);
			return WeaResult.fail("system error", e);
		}
	}
}
