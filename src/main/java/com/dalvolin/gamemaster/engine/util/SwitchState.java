/*
 * Three-valued switch reading; Unknown covers the case where neither On nor Off can be
 * established.
 */
package com.dalvolin.gamemaster.engine.util;

/**
 * 开关状态：打开、关闭、无法确定
 */
public enum SwitchState {
    On, Off, Unknown
}
