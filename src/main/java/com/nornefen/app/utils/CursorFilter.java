/*
 * Lets a client that owns a cursor act as an android.widget.Filter. performFiltering runs the
 * client's query for the constraint on the filter's worker thread and wraps the cursor it returns.
 * publishResults then hands that cursor to the client's changeCursor on the UI thread.
 * convertResultToString passes each result cursor to the client for its text.
 */
package com.nornefen.app.utils;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor-backed adapter: the client's query runs for the constraint in the background
 * and the new cursor is handed to changeCursor.
 */
public class CursorFilter extends Filter {

    public interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final CursorFilterClient client;

    public CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // A null cursor leaves count 0 and values null, so publishResults changes nothing.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A cursor that is already the client's current one is not handed back to changeCursor.
        if (results.values != null && results.values != client.getCursor()) {
            client.changeCursor((Cursor) results.values);
        }
    }
}
