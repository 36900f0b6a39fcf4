/*
 * Logs network requests as Session records while debug mode is on, through one shared instance.
 * Each request method creates a Session, appends it to a synchronized list, stamps the start time,
 * method and URL, and returns it. The caller then attaches the response or error, which sets the
 * end time. Outside debug mode one inert Session is returned and nothing is stored, so callers can
 * chain calls without checking the flag. Sessions can cross a Parcel and be rebuilt through
 * CREATOR.
 */
package com.bytedance.ies.geckoclient.debug;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NetWorkAnalyze {
    private static NetWorkAnalyze sAnalyze = new NetWorkAnalyze();

    public static NetWorkAnalyze getInstance() {
        return sAnalyze;
    }

    public static class Session implements Parcelable {
        /**
         * Start time in epoch milliseconds, set when the request is logged. endTime stays 0 until
         * response or error is called.
         */
        long time;
        long endTime;
        RequestMethod method;
        String url;
        String requestBody;
        String response;
        Throwable error;

        public Session() {

        }

        Session time(long time) {
            this.time = time;
            return this;
        }

        Session method(RequestMethod method) {
            this.method = method;
            return this;
        }

        Session url(String url) {
            this.url = url;
            return this;
        }

        Session requestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        /**
         * Also sets endTime, so getDuration only means something after this or error has been
         * called.
         */
        public Session response(String response) {
            this.response = response;
            this.endTime = System.currentTimeMillis();
            return this;
        }

        public Session error(Throwable error) {
            this.error = error;
            this.endTime = System.currentTimeMillis();
            return this;
        }

        /**
         * Milliseconds from start to end. Time 1000 and endTime 1250 give 250. Before completion
         * endTime is 0, so the result is negative.
         */
        public long getDuration() {
            return endTime - time;
        }

        public long getTime() {
            return time;
        }

        public RequestMethod getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public String getRequestBody() {
            return requestBody;
        }

        public String getResponse() {
            return response;
        }

        public Throwable getError() {
            return error;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.time);
            dest.writeLong(this.endTime);
            // Writes -1 for a missing method and otherwise its ordinal. The Parcel constructor
            // reads the fields back in exactly this order.
            dest.writeInt(this.method == null ? -1 : this.method.ordinal());
            dest.writeString(this.url);
            dest.writeString(this.requestBody);
            dest.writeString(this.response);
            dest.writeSerializable(this.error);
        }

        protected Session(Parcel in) {
            this.time = in.readLong();
            this.endTime = in.readLong();
            int tmpMethod = in.readInt();
            // Maps -1 back to null and any other value to the enum constant at that ordinal, so
            // writer and reader need the same enum order.
            this.method = tmpMethod == -1 ? null : RequestMethod.values()[tmpMethod];
            this.url = in.readString();
            this.requestBody = in.readString();
            this.response = in.readString();
            this.error = (Throwable) in.readSerializable();
        }

        public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
            @Override
            public Session createFromParcel(Parcel source) {
                return new Session(source);
            }

            @Override
            public Session[] newArray(int size) {
                return new Session[size];
            }
        };
    }

    public enum RequestMethod {
        POST, GET
    }

    private final List<Session> mSessionList = new LinkedList<>();

    /**
     * Shared no-op Session returned when debug is off. All six setters ignore their argument, so
     * its fields keep their defaults, and it is never added to the list.
     */
    private Session mEmptySession = new Session() {
        @Override
        Session time(long time) {
            return this;
        }

        @Override
        Session method(RequestMethod method) {
            return this;
        }

        @Override
        Session url(String url) {
            return this;
        }

        @Override
        Session requestBody(String requestBody) {
            return this;
        }

        @Override
        public Session response(String response) {
            return this;
        }

        @Override
        public Session error(Throwable error) {
            return this;
        }
    };

    /**
     * Returns a copy taken under the lock, so callers may iterate while new sessions are added.
     */
    public List<Session> getSessionList() {
        synchronized (mSessionList) {
            return new ArrayList<Session>(mSessionList);
        }
    }

    public Session get(String url) {
        if (!Debug.isDebug()) {
            return mEmptySession;
        }
        Session session = new Session();
        addSession(session);

        session.time(System.currentTimeMillis())
                .method(RequestMethod.GET)
                .url(url);

        return session;
    }

    private void addSession(Session session) {
        synchronized (mSessionList) {
            mSessionList.add(session);
        }
    }

    /**
     * Stores the raw body string, while the other overload stores the toString of its parameter
     * pairs.
     */
    public Session post(String url, String body) {
        if (!Debug.isDebug()) {
            return mEmptySession;
        }
        Session session = new Session();
        addSession(session);

        session.time(System.currentTimeMillis())
                .method(RequestMethod.POST)
                .url(url)
                .requestBody(body);

        return session;
    }

    /**
     * The pair list is recorded through its toString, not as form encoding. In debug mode params
     * must be non-null, because toString is called on it.
     */
    public Session post(String url, List<Pair<String, String>> params) {
        if (!Debug.isDebug()) {
            return mEmptySession;
        }
        Session session = new Session();
        addSession(session);

        session.time(System.currentTimeMillis())
                .method(RequestMethod.POST)
                .url(url)
                .requestBody(params.toString());
        return session;
    }

    /**
     * Recorded as a GET, the same as get, so downloads cannot be told apart by method in the list.
     */
    public Session downloadFile(String url) {
        if (!Debug.isDebug()) {
            return mEmptySession;
        }
        Session session = new Session();
        addSession(session);

        session.time(System.currentTimeMillis())
                .method(RequestMethod.GET)
                .url(url);

        return session;
    }
}
