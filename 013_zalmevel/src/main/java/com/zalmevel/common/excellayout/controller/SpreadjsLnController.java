/*
 * Exposes a configured license string over HTTP: a request to the info path, under any module
 * segment, returns the injected property value as is.
 */
package com.zalmevel.common.excellayout.controller;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/{module}/spreadjs/ln/")
public class SpreadjsLnController {
	
	@Value("${weaver.common.excel.layout.license}")
	private String license;
	
	@RequestMapping(value = "/info")
    public String getLn() {
		return license;
    }
	
}
