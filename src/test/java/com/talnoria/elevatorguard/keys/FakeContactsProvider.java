/*
 * Serves fixed contact and phone rows to the app's contact picker from in-memory tables. Phone
 * queries are filtered by a "contact_id=N" selection, with spaces ignored. Lookup URIs narrow the
 * contacts to the one whose id ends the path. Writes are accepted and ignored.
 */
package com.talnoria.elevatorguard.keys;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The phone's address book for the contact picker: two contacts, their phone numbers. */
public class FakeContactsProvider extends ContentProvider {
    static final Object[][] CONTACTS = {{1L, "王芳", "k1"}, {2L, "赵六", "k2"}};
    /**
     * Rows of contact id and number. Contact 2 has two numbers, and contact 1's number contains
     * spaces.
     */
    static final Object[][] PHONES = {{1L, "138 0000 0002"}, {2L, "13800000003"}, {2L, "010-62345678"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/data/phones")) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // A null selection returns every phone. Otherwise spaces are stripped, so "contact_id
            // = 2" also matches both rows of contact 2.
            for (Object[] p : PHONES) if (selection == null || selection.replace(" ", "").equals("contact_id=" + p[0])) c.addRow(p);
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY});
        for (Object[] row : CONTACTS) {
            // For a lookup path, only the contact whose id is the last path segment is kept. Every
            // other path returns all contacts.
            if (path.startsWith("/contacts/lookup/") && !path.endsWith("/" + row[0])) continue;
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types and no writes are needed, so these return null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
