/*
 * Passes bytes through to a wrapped OutputStream and counts how many were written successfully.
 * Each write, flush and close goes to the wrapped stream. An IOException first makes a
 * CompletionNotifier report an error event carrying the count so far, and then it is rethrown to
 * the caller. A close that succeeds instead reports a completion event with the final count.
 * Because the notifier fires only once, listeners get a single outcome.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream implements ListenerRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final OutputStream out;
    /**
     * Not synchronized; it is only changed after the wrapped stream accepts the data.
     */
    private long count = 0;
    /**
     * Each stream owns its notifier, so listeners on one stream never see another stream's events.
     */
    private final CompletionNotifier listeners = new CompletionNotifier();

    public CountingOutputStream(final OutputStream out) {
        this.out = out;
    }

    @Override
    public void addListener(final StreamListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, CountingOutputStream.changeQuickRedirect, false, "167e47ba17a13bdc2f2a370e17c455d3").isSupported) {
            return;
        }
        this.listeners.addListener(listener);
    }

    @Override
    public void removeListener(final StreamListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, CountingOutputStream.changeQuickRedirect, false, "57787d7eea48f661d4d674051115451f").isSupported) {
            return;
        }
        this.listeners.removeListener(listener);
    }

    public long getCount() {
        return this.count;
    }

    @Override
    public void write(final int b) throws IOException {
        if (PatchProxy.proxy(new Object[] { new Integer(b) }, this, CountingOutputStream.changeQuickRedirect, false, "105d54378dc2c5b5a9b992bbb91e8560").isSupported) {
            return;
        }
        try {
            this.out.write(b);
            // Counting after the delegate returns keeps a failed write out of the total.
            ++this.count;
        }
        catch (IOException ioException) {
            // Listeners hear about the failure before the exception reaches the caller, even if
            // the caller later swallows it.
            this.notifyError(ioException);
            throw ioException;
        }
    }

    @Override
    public void write(final byte[] bytes) throws IOException {
        if (PatchProxy.proxy(new Object[]{bytes}, this, CountingOutputStream.changeQuickRedirect, false, "b52140475ca900d3644ad3164bc030b9").isSupported) {
            return;
        }
        try {
            this.out.write(bytes);
            // The whole array counts, so writing a 10-byte array adds 10.
            this.count += bytes.length;
        }
        catch (IOException ioException) {
            this.notifyError(ioException);
            throw ioException;
        }
    }

    @Override
    public void write(final byte[] bytes, final int start, final int len) throws IOException {
        if (PatchProxy.proxy(new Object[] { bytes, new Integer(start), new Integer(len) }, this, CountingOutputStream.changeQuickRedirect, false, "1bbf28d88df92ba939ef0ab7bee0a136").isSupported) {
            return;
        }
        try {
            this.out.write(bytes, start, len);
            // Only len counts, not the array size: write(buf, 2, 5) on a 10-byte buffer adds 5.
            this.count += len;
        }
        catch (IOException ioException) {
            this.notifyError(ioException);
            throw ioException;
        }
    }

    @Override
    public void flush() throws IOException {
        if (PatchProxy.proxy(new Object[0], this, CountingOutputStream.changeQuickRedirect, false, "a89c043a1a67dd74f8f7bb53e2fcd0f9").isSupported) {
            return;
        }
        try {
            this.out.flush();
        }
        catch (IOException ioException) {
            this.notifyError(ioException);
            throw ioException;
        }
    }

    @Override
    public void close() throws IOException {
        if (PatchProxy.proxy(new Object[0], this, CountingOutputStream.changeQuickRedirect, false, "c728a97519b4208d423bc94f86bd36d1").isSupported) {
            return;
        }
        try {
            this.out.close();
            // Completion is reported only after the wrapped close returns; if close throws,
            // listeners get onError instead.
            this.notifyCompleted();
        }
        catch (IOException ioException) {
            this.notifyError(ioException);
            throw ioException;
        }
    }

    private void notifyCompleted() {
        if (PatchProxy.proxy(new Object[0], this, CountingOutputStream.changeQuickRedirect, false, "f7cd153331ea52c09c1efddd74d2b483").isSupported) {
            return;
        }
        // A second close reaches here with the flag already set and sends nothing; the notifier
        // would also ignore it, but this check skips building an event.
        if (!this.listeners.isComplete()) {
            this.listeners.notifyComplete(new StreamEvent((Object)this, this.count));
        }
    }

    private void notifyError(final Exception ex) {
        if (PatchProxy.proxy(new Object[] { ex }, this, CountingOutputStream.changeQuickRedirect, false, "ddcaa2c72b70b620f24103b1894b64d9").isSupported) {
            return;
        }
        if (!this.listeners.isComplete()) {
            // The event carries the exception, so its isError returns true, along with the bytes
            // counted before the failure.
            this.listeners.notifyError(new StreamEvent((Object)this, this.count, ex));
        }
    }
}
