/*
 * Runs background work serially on one lazily started HandlerThread, reached through a
 * holder-based singleton. startHandlerThread must be called first: until then handler is null and
 * every send, post and cancel call is silently dropped. MessageHandler dispatches queued messages
 * on that thread by their what code, mostly to StatsReporter, DataCollector, ConfigManager or an
 * EventRecord carried in obj. Each method first offers itself to the Robust PatchProxy and returns
 * early when a patch handles it.
 */
package com.ralrino;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;

public class TaskExecutor2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static class SingletonHolder{
        public static ChangeQuickRedirect changeQuickRedirect;
        private SingletonHolder(){}
        /**
         * Built when SingletonHolder is first loaded, which the JVM does lazily and once, so
         * getInstance needs no locking.
         */
        private static TaskExecutor2 instance=new TaskExecutor2();
    }
    private TaskExecutor2(){}
    public static TaskExecutor2  getInstance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 839);
        if (result.isSupported) {
            return (TaskExecutor2) result.result;
        }
        return SingletonHolder.instance;
    }

    //消息个数,竟然这么多
    public static final int MSG_STOP_SESSION = 2;
    public static final int MSG_FLUSH_RECORDS = 3;
    public static final int MSG_SAVE_RECORD = 4;
    public static final int MSG_UPLOAD_RECORDS = 5;
    public static final int MSG_REPORT_JSON = 6;
    public static final int MSG_CHECK_STATUS = 7;
    public static final int MSG_HANDLE_EVENT = 8;
    public static final int MSG_DELETE_RECORD = 9;
    public static final int MSG_HANDLE_CONFIG = 10;
    public static final int MSG_CLEAR_CACHE = 11;
    private HandlerThread mHandlerThread;
    private TaskExecutor2.MessageHandler handler;

    public void startHandlerThread(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 840).isSupported){
            return;
        }
        // Double-checked under the class lock so concurrent first calls create a single thread;
        // later calls skip the lock.
        if(mHandlerThread==null){
            //全局锁
            synchronized(TaskExecutor2.class){
                if(mHandlerThread==null){
                    //线程名字:
                    mHandlerThread= new HandlerThread("TuringVerifyThread");
                    //开启线程
                    mHandlerThread.start();
                    //开启handler
                    handler=new MessageHandler(mHandlerThread.getLooper());
                }
            }
        }
    }

    /**
     * obj travels in Message.obj and must match the cast its what code gets in handleMessage, e.g.
     * a RecordData for MSG_SAVE_RECORD or a String for MSG_HANDLE_CONFIG.
     */
    public void sendMessage(int what,Object obj){
        if(PatchProxy.proxy(new Object[]{new Integer(what),obj},this,changeQuickRedirect,false,841).isSupported){
            return;
        }
        if(handler!=null){
            //obtainMessage :获取消息:what,和附加字段
            Message msg=handler.obtainMessage(what,obj);
            //handler.sendMessage ,把消息传入消息队列
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as sendMessage but also fills Message.arg1 and arg2.
     */
    public void sendMessageWithArgs(int what,int arg1,int arg2,Object obj){
        if(PatchProxy.proxy(new Object[]{new Integer(what),new Integer(arg1),new Integer(arg2),obj},this,changeQuickRedirect,false,842).isSupported){
            return;
        }
        if(handler!=null){
            //obtainMessage :获取消息:what,和附加字段
            Message msg=handler.obtainMessage(what,arg1,arg2,obj);
            //handler.sendMessage ,把消息传入消息队列
            handler.sendMessage(msg);
        }
    }

    /**
     * The delay counts from now; messages from every send method share one queue and run in order
     * of due time.
     */
    public void sendMessageDelayed(int what,Object obj,long delayMillis)
    {
        if(PatchProxy.proxy(new Object[]{new Integer(what),obj,new Long(delayMillis)},this,changeQuickRedirect,false,843).isSupported){
            return;
        }
        if(handler!=null){
            //obtainMessage :获取消息:what,和附加字段
            Message msg=handler.obtainMessage(what,obj);
            //handler.sendMessageDelayed ,延迟把消息传入消息队列
            handler.sendMessageDelayed(msg,delayMillis);
        }
    }


    public void postRunnable(Runnable runnable)
    {
        if(PatchProxy.proxy(new Object[]{runnable},this,changeQuickRedirect,false,844).isSupported){
            return;
        }
        if(handler!=null){
            //执行线程任务
            handler.post(runnable);
        }
    }

    /**
     * Removes only pending messages with this what code, whatever their obj; work already running
     * and posted Runnables are not affected.
     */
    public void cancelMessages(int what){
        if(PatchProxy.proxy(new Object[]{new Integer(what)},this,changeQuickRedirect,false,845).isSupported){
            return;
        }
        if(handler!=null){
            handler.removeMessages(what);
        }
    }

    private void handleReport(Message msg)
    {
        if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,846).isSupported){
            return;
        }
        // A null obj is skipped; any other obj must be a JSONArray or the cast throws on the
        // worker thread.
        if (msg.obj != null) {
            StatsReporter.reportJson((JSONArray) msg.obj);
        }
    }
    /**
     * Each run re-queues MSG_CHECK_STATUS 500 ms later while StatsReporter.shouldCheckStatus() is
     * true, forming a polling loop that stops when it returns false or
     * cancelMessages(MSG_CHECK_STATUS) is called; a caller must send the first message.
     */
    private void scheduleStatusCheck() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,847).isSupported){
            return;
        }
        if (StatsReporter.shouldCheckStatus()) {
            sendMessageDelayed(MSG_CHECK_STATUS, null, 500L);
        }
    }

    private void handleEvent(Message msg) {
        if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,848).isSupported){
            return;
        }
        if(msg.obj!=null){
            ((EventRecord)msg.obj).handle();
        }
    }
    private void handleConfig(Message msg){
        if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,849).isSupported){
            return;
        }
        if(msg.obj!=null){
            // obj must be a String of JSON text, handed unchanged to ConfigManager.
            String jsonStr = (String) msg.obj;
            ConfigManager.getInstance().updateConfig(jsonStr);
        }
    }

    /**
     * Non-static inner class so it can call the enclosing instance's private handlers; created
     * only in startHandlerThread with the worker thread's Looper, so handleMessage runs on that
     * thread.
     */
    public class MessageHandler extends Handler{

        public static ChangeQuickRedirect changeQuickRedirect;
        private MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,854).isSupported){
                return;
            }

            switch (msg.what) {
                case MSG_REPORT_JSON:
                    handleReport(msg);
                    break;
                case MSG_FLUSH_RECORDS:
                    StatsReporter.flushRecords();
                    break;

                case MSG_UPLOAD_RECORDS:
                    StatsReporter.uploadRecords();
                    break;

                case MSG_DELETE_RECORD:
                    // Unlike the report, event and config cases, the record cases pass obj on
                    // without a null check.
                    StatsReporter.deleteRecord((RecordData) msg.obj);
                    break;
                case MSG_SAVE_RECORD:
                    StatsReporter.saveRecord((RecordData) msg.obj);
                    break;
                case MSG_STOP_SESSION:
                    DataCollector.getInstance().release();
                    break;
                case MSG_HANDLE_EVENT:
                    handleEvent(msg);
                    break;
                case MSG_HANDLE_CONFIG:
                    handleConfig(msg);
                    break;
                case MSG_CLEAR_CACHE:
                    StatsReporter.clearCache();
                    break;
                case MSG_CHECK_STATUS:
                    scheduleStatusCheck();
                    break;
            }
        }
    }
}
