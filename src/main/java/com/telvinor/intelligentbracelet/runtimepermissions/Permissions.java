/*
 * Names three permission-request outcomes; package-private, so usable only inside this package.
 */
package com.telvinor.intelligentbracelet.runtimepermissions;

/**
 * 描述: 权限请求结果
 */
enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
