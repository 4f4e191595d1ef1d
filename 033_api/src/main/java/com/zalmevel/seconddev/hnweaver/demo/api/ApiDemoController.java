/*
 * Serves one GET endpoint, mounted under both the /api and /papi prefixes and flagged with
 * publicPermission, that returns a fixed greeting string.
 */
package com.zalmevel.seconddev.hnweaver.demo.api;

import com.zalmevel.common.authority.annotation.WeaPermission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @描述：demo
 */
@RestController
@RequestMapping(value = { "/api/secondev/hnweaver/workflow/demo", "/papi/secondev/hnweaver/workflow/demo" })
@WeaPermission(publicPermission = true)
public class ApiDemoController {
	private static final Logger log = LoggerFactory.getLogger(ApiDemoController.class);

	// Reached as .../workflow/demo/hello under either mapped prefix; the plain string is written
	// as the response body.
	@GetMapping("/hello")
	public String hello() {
		return "hello world";
	}
}
