/*
 * Keeps CrashEvent records as one JSON file per event in a directory, each named from crash type,
 * event name and a random uuid with the .event suffix. saveEvent writes through CrashEvent.toJson,
 * readAll lists the .event files and parses each through readEvent, and deleteEvent and deleteAll
 * remove files; the EventStore methods read, save and delete cast and delegate to these. A cached
 * file count in mSize is cleared to UNSET_SIZE by every save and delete and recounted lazily by
 * size(). Files that fail to delete are recorded in LogDatabaseManager, and readEvent deletes and
 * skips a path when that manager's delete returns true.
 */
package com.ralrino;

import android.os.Environment;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EventFileStore implements EventStore {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at construction; every event file name is resolved against it.
     */
    private final File directory;

    private static final String EVENT_SUFFIX = ".event";

    /**
     * Sentinel meaning the count must be recomputed; real counts are never negative.
     */
    private static final int UNSET_SIZE = -0x01;
    /**
     * volatile so a reset made in one thread is seen by the next size() in another; writes go
     * through setSize.
     */
    private volatile int mSize = UNSET_SIZE;

    /**
     * A null dataDir falls back to monitorLog under external storage; the directory is not created
     * here but by the first saveEvent.
     */
    EventFileStore(File dataDir) {
        if (dataDir != null) {
            this.directory = dataDir;
        } else {
            this.directory = new File(Environment.getExternalStorageDirectory(), "monitorLog");
        }
    }
    //公开接口
    @Override
    public int size() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b3a2861ef68d2be0399d00b7ac720f0c");
        if(result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            // Lists the directory only while the cache is unset; after that the stored count is
            // reused until a save or delete resets it.
            if (mSize == UNSET_SIZE) {
                String[] files = directory.list(new FilenameFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean accept(File dir, String name) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, "8a4013a874831bc532c517ccfe5a3dde");
                        if(result.isSupported) {
                            return ((Boolean) result.result).booleanValue();
                        } else {
                            return name.endsWith(EVENT_SUFFIX);
                        }
                    }
                });
                // list returns null when the directory is missing or unreadable, which counts as 0
                // files.
                this.setSize(files == null ? 0 : files.length);
            }
            return mSize;
        }
    }
    //公开接口
    public boolean saveEvent(CrashEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "0f8dc04a2c83ff6c5d24aef5f8f09f69");
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            if (event == null) {
                return false;
            }
            // A fresh uuid on every save replaces any earlier one, so saving the same object twice
            // writes two files and the object then maps to the second.
            event.uuid = UUID.randomUUID().toString();
            String path = getFilePath(event);
            if (!TextUtils.isEmpty(path)) {
                try {
                    // The mkdirs result is not checked; if it fails, Files.write throws
                    // IOException and false is returned.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    java.nio.file.Files.write(new File(path).toPath(), event.toJson().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    // Clears the cached count so the next size() relists the directory.
                    setSize(UNSET_SIZE);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
    //公开接口
    public boolean deleteEvent(CrashEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "dfd30044105128e81698d875ebe05f10");
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // The path is rebuilt from crashType, event and uuid, so only an event still carrying
            // the uuid it was saved with, as readAll returns it, maps to its file.
            String path = getFilePath(event);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            boolean state = CrashFileUtils.delete(new File(path));
            if (!state) {
                // The failed path and time are recorded so a later readEvent of that path deletes
                // the file and returns null instead of reporting the event again.
                LogDatabaseManager.getInstance().insert(new LogRecord(path, System.currentTimeMillis()));
            }
            // Reset even when deletion failed, since the set of files may still have changed.
            setSize(UNSET_SIZE);
            return state;
        }
    }
    //公开接口
    @Override
    public boolean deleteAll(List list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, "bac8a34507390422b8cb3b8e2d61589f");
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // A list that CollectionUtils counts as empty returns false.
            if (CollectionUtils.isEmpty(list)) {
                return false;
            }
            boolean res = true;
            // Keeps going after a failure so every element gets a delete attempt; the result is
            // true only when each deleteEvent succeeded. Elements that are not CrashEvent make the
            // cast throw.
            for (int i = 0; i < list.size(); i++) {
                if (!deleteEvent((CrashEvent) list.get(i))) {
                    res = false;
                }
            }
            return res;
        }
    }
    //公开接口
    public CrashEvent readEvent(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, "96d83d5959592f3262abd0e6739fe9f4");
        if(result.isSupported) {
            return (CrashEvent) result.result;
        } else {
            final LogDatabaseManager databaseManager = LogDatabaseManager.getInstance();
            // A path recorded by a failed deleteEvent is deleted again here and its event
            // withheld.
            if (databaseManager.delete(filePath)) {
                CrashFileUtils.delete(new File(filePath));
                return null;
            }
            // null when the file cannot be read or parsed.
            return CrashEvent.parseFile(filePath);
        }
    }
    //公开接口
    @Override
    public ArrayList<CrashEvent> readAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ea42c5d3a02731d76d55bff3559e04cd");
        if(result.isSupported) {
            return (ArrayList<CrashEvent>) result.result;
        } else {
            File[] files = directory.listFiles(new FilenameFilter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean accept(File dir, String name) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, "b0f2117c58abe90a72b0269303d3a4db");
                    if(result.isSupported) {
                        return ((Boolean) result.result).booleanValue();
                    } else {
                        return name.endsWith(EVENT_SUFFIX);
                    }
                }
            });
            ArrayList<CrashEvent> events = new ArrayList<>();
            // listFiles returns null when the directory is missing; that is treated as no files,
            // giving an empty list.
            int len = files == null ? 0 : files.length;
            for (int i = 0; i < len; i++) {
                CrashEvent event = readEvent(files[i].getAbsolutePath());
                // Skips files that readEvent withheld or could not parse, so the list can be
                // shorter than size().
                if (event != null) {
                    events.add(event);
                }
            }
            return events;
        }
    }

    private String getFilePath(CrashEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, "de73322e6aa753b49408c83d2c5bed1e");
        if(result.isSupported) {
            return (String) result.result;
        } else {
            if (event == null) {
                return null;
            }
            // Covers events passed to deleteEvent without a uuid: they get a new one and a name
            // that matches no saved file. saveEvent always sets one first.
            if(TextUtils.isEmpty(event.uuid)) {
                event.uuid = UUID.randomUUID().toString();
            }
            // Example: crashType "java", event "oom", uuid u gives java_oom_u.event. crashType
            // must be non-null because StringBuilder(String) throws on null, while a null event is
            // appended as "null".
            String fileName = new StringBuilder(event.crashType).append("_").append(event.event).append("_").append(event.uuid).append(EVENT_SUFFIX).toString();
            File file = new File(directory, fileName);
            return file.getAbsolutePath();
        }
    }

    private void setSize(int size) {
        // Locks on the class, so every instance shares one lock for these writes.
        synchronized (EventFileStore.class) {
            this.mSize = size;
        }
    }

    @Override
    public Object read(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, "96d83d5959592f3262abd0e6739fe9f4");
        if(result.isSupported) {
            return (Object) result.result;
        } else {
            return readEvent(filePath);
        }
    }

    @Override
    public boolean delete(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "052c29db3b97ca05490d3c8b46b99e0f");
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // Casts the argument, so anything other than a CrashEvent throws ClassCastException.
            return deleteEvent((CrashEvent)obj);
        }
    }

    @Override
    public boolean save(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "067058f6843a73518e4778d86c2df22d");
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // Same cast as delete; a null object reaches saveEvent and gets false.
            return saveEvent((CrashEvent)obj);
        }
    }
}
