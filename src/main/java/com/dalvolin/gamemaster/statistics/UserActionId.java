package com.dalvolin.gamemaster.statistics;

/**
 * 用户行为ID：上传时以 {@link #id} 的数值发送
 */
public enum UserActionId {

    /** 引擎初始化成功 */
    INIT(1),

    /** 开启加速 */
    START(2),

    /** 停止加速 */
    STOP(3);

    public final int id;

    UserActionId(int id) {
        this.id = id;
    }
}
