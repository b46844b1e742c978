/*
 * Holds the name and IP of one acceleration route, fixed at construction.
 */
package com.dalvolin.gamemaster.engine.accel;

/**
 * 加速线路信息
 *
 * */

public class AccelNode {

    /** 加速线路名 */
    public final String name;

    /** 加速线路IP */
    public final String ip;

    public AccelNode(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

}
