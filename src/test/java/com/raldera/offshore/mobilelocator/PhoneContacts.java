/*
 * Serves a fixed contact list under the contacts authority, so the app's contact queries read rows
 * that each test sets. install fills the shared static list and registers the provider. query
 * answers the phone-list URI with every row, sorted by name on request, and the phone-lookup URI
 * with the rows whose digits match. rename changes a stored name in place, and later queries see
 * the change.
 */
package com.raldera.offshore.mobilelocator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's contacts provider for tests: phone rows (sorted by name when asked) and the look-up
 * of a number's contact. No contact has a stored photo.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Each entry is {id, name, number}. The list is static, so it outlives a test and is only
     * reset by the next install.
     */
    private static final List<String[]> CONTACTS = new ArrayList<>();

    /** Registers the provider holding the given name, number pairs. */
    public static void install(String... nameNumberPairs) {
        CONTACTS.clear();
        // Pairs are read two at a time, so three pairs get ids 1, 2 and 3. With an odd count,
        // reading the last name's number goes past the end and throws.
        for (int i = 0; i < nameNumberPairs.length; i += 2) {
            CONTACTS.add(new String[]{String.valueOf(i / 2 + 1), nameNumberPairs[i], nameNumberPairs[i + 1]});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * index follows install order, not sorted order: after install("Zoe", …, "Ann", …), rename(0,
     * "Zed") changes Zoe.
     */
    public static void rename(int index, String name) {
        CONTACTS.get(index)[1] = name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A copy, so sorting never reorders the stored list and rename indexes stay in install
        // order.
        List<String[]> rows = new ArrayList<>(CONTACTS);
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            if (sortOrder != null && sortOrder.startsWith(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                // Plain String order puts digits before capitals and capitals before lowercase,
                // giving "911 Desk", "Ann", "Zoe" and "Ajo", "John", "joan".
                rows.sort(Comparator.comparing((String[] row) -> row[1]));
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.PHOTO_URI});
            for (String[] row : rows) {
                phones.addRow(new Object[]{row[0], row[1], row[2], null});
            }
            return phones;
        }
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            MatrixCursor found = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            // Only digits are compared. A lookup for "+44 20 7946 0000" matches a stored
            // "+442079460000", but not "0044 20 7946 0000", whose digits start with 00.
            String digits = uri.getLastPathSegment().replaceAll("[^0-9]", "");
            for (String[] row : rows) {
                if (row[2].replaceAll("[^0-9]", "").equals(digits)) {
                    found.addRow(new Object[]{row[0], row[1]});
                }
            }
            return found;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
