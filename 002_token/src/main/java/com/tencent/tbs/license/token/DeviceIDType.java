/*
 * The two device-identifier kinds a manager's setUp accepts.
 */
package com.tencent.tbs.license.token;

public enum DeviceIDType {
    RANDOM,
    CPU_SERIAL
}
