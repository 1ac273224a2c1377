package com.ixraro.mgp.sdk.permissions.android;

/**
 * 安装包共享用的 FileProvider，单独的类名避免与游戏或其他库注册的 provider 冲突
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
