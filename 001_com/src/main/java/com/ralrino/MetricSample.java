package com.ralrino;

/**
 * One aggregate of values. The first value seeds sum with count 1. Min and max are taken as
 * passed, not derived from the value.
 */
public class MetricSample {
    /**
     * 记录时间戳
     */
    public long startTime;
    /**
     * 计量值
     */
    public double sum;
    /**
     * 计量点数量
     */
    public long count;
    /**
     * 最小值
     */
    public double minValue;
    /**
     * 最大值
     */
    public double maxValue;
    /**
     * 构造函数
     * @param startTime 记录时间
     * @param value 计量值
     */
    public MetricSample(long startTime, double value,double minValue,double maxValue){
        this.startTime = startTime;
        this.sum = value;
        this.minValue=minValue;
        this.count = 1;
        this.maxValue=maxValue;
    }
}
