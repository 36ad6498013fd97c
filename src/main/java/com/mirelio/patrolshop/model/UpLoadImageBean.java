/*
 * Upload answer holding only the address of the stored file; unlike the other beans it has no data
 * wrapper.
 */
package com.mirelio.patrolshop.model;

import com.android.library.base.BaseBean;

/**
 * Answer of an OSS upload (HttpUtil.uploadFileToOSS): the public address of the file.
 */
public class UpLoadImageBean extends BaseBean {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
