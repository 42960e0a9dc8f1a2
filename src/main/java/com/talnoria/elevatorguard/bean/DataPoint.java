package com.talnoria.elevatorguard.bean;

/**
 * 上报的数据基类
 */
public class DataPoint {
}
