/*
 * Runs a single non-blocking TCP client that scans a port range for a listening peer and then
 * services it from a selector loop. getInstance returns one shared client, built through the
 * holder class, with a poll timeout of 100, a connect wait of 300 and ports 36666 up to, but not
 * including, 36676. connectTo stores the host and calls run, which blocks the caller. run opens
 * the BaseClient selector, and connectAll tries the ports one by one. The loop then passes ready
 * keys to handleRead and handleWrite, with a DataClientHelp attached to the key.
 */
package com.ralrino;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.cgpa.DataClientHelp;

import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class SocketClient extends BaseClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class SocketClientHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Class initialisation of the holder builds the client once, on the first getInstance
         * call.
         */
        private static final SocketClient instance = new SocketClient(100, 300, 36666);
    }

    public final static SocketClient getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13034);
        if (proxy.isSupported) {
            return (SocketClient) proxy.result;
        }
        return SocketClientHolder.instance;
    }

    private SelectionKey selectionKey = null;
    private SocketChannel socketChannel = null;
    private DataClientHelp dataHelp = null;
    /**
     * connectAll passes this to select as the wait for a pending connect; it isn't a count of
     * attempts.
     */
    private int maxRetries;
    /**
     * run's main loop passes this to select on every pass.
     */
    private int pollTimeout;
    private String host = null;
    /**
     * Set on the first run call and never cleared, so the client runs at most once.
     */
    private boolean started = false;
    private int startPort;
    private int endPort;
    /**
     * Next port to try; endPort is exclusive.
     */
    private int nextPort;
    private String className = SocketClient.class.getName();

    private SocketClient(int timeout, int retries, int startPort, int endPort) {
        super();
        setPollParams(timeout, retries);
        setPortRange(startPort, endPort);
        super.setTag(className);
    }

    /**
     * With 36666 the range covers the ten ports 36666 to 36675.
     */
    private SocketClient(int timeout, int retries, int port) {
        this(timeout, retries, port, port + 10);
    }

    /**
     * Reuses an open channel and otherwise creates one in non-blocking mode; returns false if
     * opening fails.
     */
    private boolean openChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13035);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        try {
            if (socketChannel == null) {
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
            }
        } catch (Exception e) {
            Log.e(className, e.toString());
            closeChannel();
        }
        return socketChannel != null;
    }

    private void closeChannel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13036).isSupported) {
            return;
        }
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception e) {
                Log.e(className, e.toString());
            }
            socketChannel = null;
        }
    }

    // 1: connected, 0: connection pending, -1: no port left or channel unavailable
    private int connectNextPort() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13037);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        while (nextPort < endPort) {
            try {
                if (!openChannel()) {
                    return -1;
                }
                // InetSocketAddress(port) targets the wildcard address, so host never picks the
                // peer; it only reaches DataClientHelp.
                InetSocketAddress serverAddress = new InetSocketAddress(nextPort);
                // Advancing before the connect means a port that fails is never retried within one
                // scan.
                ++nextPort;
                // A non-blocking connect usually returns false. The key is then registered for
                // OP_CONNECT, and 0 tells connectAll to wait on the selector.
                if (socketChannel.connect(serverAddress)) {
                    selectionKey = socketChannel.register(getSelector(), SelectionKey.OP_CONNECT);
                    if (finishConnect()) {
                        return 1;
                    }
                } else {
                    selectionKey = socketChannel.register(getSelector(), SelectionKey.OP_CONNECT);
                    return 0;
                }
            } catch (Exception e) {
                Log.e(className, e.toString());
                // Closing here makes openChannel create a fresh channel for the next port.
                closeChannel();
            }
        }
        return -1;
    }

    /**
     * On success it switches the key to read and write interest and attaches a new DataClientHelp
     * for the stored host; run relies on dataHelp being set. Any failure closes the channel and
     * returns false.
     */
    private boolean finishConnect() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13038);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        try {
            if (socketChannel.finishConnect()) {
                DataClientHelp help = new DataClientHelp(host);
                selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                selectionKey.attach(help);
                dataHelp = help;
                return true;
            }
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        closeChannel();
        return false;
    }

    private boolean connectAll() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13039);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Every call restarts at startPort. A result of 1 returns true, and -1 means the range is
        // used up or no channel opened.
        nextPort = startPort;
        int i = 0;
        while ((i = connectNextPort()) <= 0) {
            if (i < 0) {
                return false;
            }
            // Waits up to maxRetries for the pending connect. Keys that don't finish are
            // cancelled, and the channel is closed before the next port.
            if (select(maxRetries) > 0) {
                Iterator<SelectionKey> keyIterator = getSelectedKeys().iterator();
                while (keyIterator.hasNext()) {
                    SelectionKey selKey = keyIterator.next();
                    keyIterator.remove();
                    if (selKey.isConnectable()) {
                        if (finishConnect()) {
                            return true;
                        }
                    }
                    selKey.cancel();
                }
            }
            selectionKey.cancel();
            closeChannel();
        }
        return true;
    }

    public void setHost(String ipaddr) {
        this.host = ipaddr;
    }

    public void setPollParams(int timeout, int retries) {
        this.pollTimeout = timeout;
        this.maxRetries = retries;
    }

    public void setPortRange(int startPort, int endPort) {
        this.startPort = startPort;
        this.endPort = endPort;
    }

    public void connectTo(String ipaddr) {
        if (PatchProxy.proxy(new Object[]{ipaddr}, this, changeQuickRedirect, false, 13040).isSupported) {
            return;
        }
        setHost(ipaddr);
        run();
    }

    public void run() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13041).isSupported) {
            return;
        }
        // started is set before the host and selector checks, so even a call that returns early
        // blocks any later run.
        if (started) {
            return;
        }
        started = true;
        if (host == null) {
            return;
        }
        if (!openSelector()) {
            return;
        }
        if (!connectAll()) {
            closeSelector();
            closeChannel();
            if (dataHelp != null) {
                dataHelp.close();
            }
            return;
        }
        // connectAll succeeded only through finishConnect, so dataHelp and selectionKey are set
        // before this loop uses them.
        while (true) {
            int ret = select(pollTimeout);
            if (ret == 0) {
                // When no key is ready, queued messages are processed. A positive count re-adds
                // OP_WRITE so the next select reports the key as writable.
                if (dataHelp.procWriteCgpMsg() > 0) {
                    selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_WRITE);
                }
                continue;
            }
            // A negative select result tears everything down and is the only exit from this loop.
            if (ret < 0) {
                closeSelector();
                closeChannel();
                if (selectionKey != null) {
                    selectionKey = null;
                }
                if (dataHelp != null) {
                    dataHelp.close();
                    dataHelp = null;
                }
                break;
            }
            Iterator<SelectionKey> i;
            i = getSelectedKeys().iterator();
            while (i.hasNext()) {
                SelectionKey selKey = i.next();
                i.remove();
                if (selKey.isReadable()) {
                    if (!handleRead(selKey)) {
                        // This break leaves only the key loop; the outer loop then selects again.
                        closeSelector();
                        break;
                    }
                }
                // isValid guards against a key cancelled since selection, on which isWritable
                // would throw CancelledKeyException.
                if (selKey.isValid() && selKey.isWritable()) {
                    handleWrite(selKey);
                }
            }
        }
    }
}
