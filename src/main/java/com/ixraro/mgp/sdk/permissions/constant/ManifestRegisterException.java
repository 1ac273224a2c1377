/*
 * An unchecked exception whose message names the missing permission, or says that none is
 * registered when given null.
 */
package com.ixraro.mgp.sdk.permissions.constant;

/**
 * 权限没有在清单文件中注册时抛出
 */
public class ManifestRegisterException extends RuntimeException {

    public ManifestRegisterException(String permission) {
        // permission 为 null 表示清单文件中没有注册任何权限
        super(permission == null ? "No permissions are registered in the manifest file"
                : permission + ": Permissions are not registered in the manifest file");
    }
}
