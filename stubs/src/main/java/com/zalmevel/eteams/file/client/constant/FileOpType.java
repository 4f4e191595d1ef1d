// Stand-in for the platform's FileOpType (com.zalmevel.eteams.file.client.constant); not this product's code.
package com.zalmevel.eteams.file.client.constant;

public enum FileOpType {
    upload, download, preview, edit, uploadDoc, downloadDoc, previewDoc, editDoc, deleteDoc, renameDoc, reuploadDoc, printDoc, documentCheck, editSecretLevelDoc;
}
