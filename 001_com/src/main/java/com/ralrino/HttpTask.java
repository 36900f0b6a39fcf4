/*
 * Performs one blocking HTTP request to a stored URL and passes the outcome to a listener. execute
 * opens a connection with timeouts, reads the body only on status 200, disconnects, reports
 * elapsed time and an error code to StatsReporter, then calls the listener. Each method first
 * offers itself to the Robust PatchProxy and returns the patch's result when isSupported is set.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Non-null only while execute runs; the finally block disconnects it and resets it to null.
     */
    private HttpURLConnection connection;
    private HttpTask.ResponseListener listener;
    private String mUrl;
    private String method = "GET";
    /**
     * Milliseconds, applied separately to the connect and read timeouts.
     */
    private static int TIME_OUT = 5000;

    HttpTask(String url, HttpTask.ResponseListener listener) {
        this.connection = null;
        this.listener = listener;
        this.mUrl = url;
    }

    private String readResponse(InputStream stream,int length) throws IOException {
        //Robust代理
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stream, new Integer(length)}, this, changeQuickRedirect, false, 868);
        if (result.isSupported) {
            return (String) result.result;
        }
        //读取网络数据
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(reader);

        // Only the first line of the body is returned; an empty body gives null rather than an
        // empty string.
        String line = bufferedReader.readLine();
        bufferedReader.close();
        return line;
    }

    public void execute() {
        //Robust代理
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 869).isSupported) {
            return;
        }
        //获取系统当前时间(毫秒)
        long startTime = System.currentTimeMillis();
        //请求错误码
        int errorCode = 0;
        //返回码
        int responseCode = -1;
        //返回响应
        String response = "";



        try {
            //请求地址
            URL url = new URL(this.mUrl);
            //HttpURLConnection
            this.connection = (HttpURLConnection)url.openConnection();
            //连接超时时间
            this.connection.setConnectTimeout(TIME_OUT);
            //读取超时时间
            this.connection.setReadTimeout(TIME_OUT);
            this.connection.setRequestMethod(this.method);
            this.connection.connect();
            //获取响应码
            responseCode = this.connection.getResponseCode();
            // Only exactly 200 counts as success; a reply such as 204 takes the else branch and
            // reports the status as errorCode.
            if (responseCode == 200) {
                //响应长度
                int contentLength = this.connection.getContentLength();
                //获取响应流
                InputStream inputStream = this.connection.getInputStream();
                //读取响应
                response = this.readResponse(inputStream, contentLength);
                //关闭流
                inputStream.close();
                errorCode = 0;
            } else {
                response = "";
                errorCode = responseCode;
            }
        }catch (Exception e){
            e.printStackTrace();
            // responseCode stays -1 if the failure came before the status was read, but keeps its
            // value if it came later.
            errorCode = -1;
        }finally {
            if(this.connection!=null){
                this.connection.disconnect();
                this.connection=null;
            }
        }
        StatsReporter.reportRequestResult(System.currentTimeMillis()-startTime, errorCode);
        // Called synchronously on the thread that ran execute; response is empty on any failure.
        this.listener.onResult(this, responseCode, response);

    }

    public interface ResponseListener {
        void onResult(HttpTask task, int responseCode, String response);
    }
}
