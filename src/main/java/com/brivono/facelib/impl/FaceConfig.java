package com.brivono.facelib.impl;

/**
 * 活体检测配置
 */
public class FaceConfig {

    /**
     * 大于 0 时随机抽取这么多个动作，代替调用方给出的动作序列
     */
    public static int randomMotionCount = 0;
}
