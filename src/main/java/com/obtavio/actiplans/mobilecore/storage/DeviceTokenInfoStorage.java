/*
 * Keeps DeviceTokenInfo as JSON in one fixed file under the storage directory, using FileStorage's
 * read, write and delete.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.DeviceTokenInfo;

public class DeviceTokenInfoStorage extends FileStorage<DeviceTokenInfo> {

    public static final String FILE_NAME = "device_token_info";

    public DeviceTokenInfoStorage(String pathDir) {
        super(pathDir, DeviceTokenInfo.class);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }
}
