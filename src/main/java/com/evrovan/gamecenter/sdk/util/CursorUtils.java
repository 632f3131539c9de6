package com.evrovan.gamecenter.sdk.util;

import android.database.Cursor;

/**
 * Reads columns of the current cursor row by name.
 */
public class CursorUtils {

    private Cursor c;

    public CursorUtils(Cursor c) {
        this.c = c;
    }

    /**
     * This reads the current row, so the cursor must be positioned on one. getColumnIndex gives -1
     * for a column not in the projection.
     */
    public String getString(String column) {
        return c.getString(c.getColumnIndex(column));
    }

    public long getLong(String column) {
        return c.getLong(c.getColumnIndex(column));
    }
}
