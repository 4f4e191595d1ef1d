// Stand-in for the platform's FileUploadService (com.zalmevel.file.ud.api); not this product's code.
package com.zalmevel.file.ud.api;

public interface FileUploadService {
}
