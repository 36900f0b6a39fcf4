package com.ralrino;

/**
 * A metric read from a counter (CPU time, traffic): start and every sample record the reading as a
 * begin event, stop records it as an end event; collect works out the scene's share from them.
 */
public abstract class SampledMetric implements Metric {

    protected final String type;

    protected SampledMetric(String type) {
        this.type = type;
    }

    /** The counter's current reading; a negative reading is not recorded. */
    protected abstract long computeValue();

    @Override
    public void onStart() {
        record(false);
    }

    @Override
    public void onStop() {
        record(true);
    }

    @Override
    public void onSample() {
        record(false);
    }

    private void record(boolean end) {
        long value = computeValue();
        if (value >= 0) {
            EventRecorder.record(new ResourceEvent(end, System.currentTimeMillis(), type, value));
        }
    }

    @Override
    public void onAcquire(String wl) {
    }

    @Override
    public void onRelease(String wl) {
    }
}
