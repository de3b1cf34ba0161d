/*
 * Keeps ServerInfo as JSON in one fixed file; a read returns null when nothing has been saved.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.model.ServerInfo;

public class ServerInfoStorage extends FileStorage<ServerInfo> {
    public static final String SERVER_FILE_NAME = "server_info";

    public ServerInfoStorage(String pathDir) {
        super(pathDir, ServerInfo.class);
    }

    @Override
    protected String getFileName() {
        return SERVER_FILE_NAME;
    }
}
