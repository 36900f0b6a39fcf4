package com.ralrino;

/**
 * A store of AppLog's ids (device id, openudid, ...). Stores can be chained: remove takes the key out
 * of this store and then out of the next one.
 */
public abstract class IdCache {
    private IdCache next;

    public void setNext(IdCache next) {
        this.next = next;
    }

    public abstract void saveString(String key, String value);

    public abstract String getString(String key);

    public abstract String[] getStringArray(String key);

    public abstract void saveStringArray(String key, String[] values);

    public void remove(String key) {
        if (next != null) {
            next.remove(key);
        }
    }
}
