/*
 * Mutable holder of minimum, maximum and average values with a sample count.
 */
package com.ralrino;

public class LatencyStats {

	public long firstSeen;
	public double minValue;
	public double maxValue;
	public double average;
	public long sampleCount;

	public LatencyStats(long firstSeen,
			double minValue,
			double maxValue,
			double average) {
		this.firstSeen = firstSeen;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Construction counts as the first sample.
		this.sampleCount = 1;
		this.average = average;
	}
}
