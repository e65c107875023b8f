/*
 * Three-state runtime permission status, visible only inside its own package.
 */
package com.lanbetia.moveyb.Discover.HX.model.runtimepermissions;

/**
 * 运行时权限状态
 */

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
