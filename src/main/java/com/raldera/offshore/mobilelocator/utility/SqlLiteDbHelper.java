package com.raldera.offshore.mobilelocator.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the prebuilt database shipped in assets. Splash copies it to the app's database path with
 * CopyDataBaseFromAsset before any screen queries it. Every countries row reads name, dial code,
 * alpha-2, alpha-3 in that column order.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mobilelocator.db";
    private static final int DATABASE_VERSION = 1;
    private static final String COUNTRIES = "SELECT name, code, alpha2, alpha3 FROM countries";
    private final Context context;

    public SqlLiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The shipped file already holds its tables at this version, so there is nothing to create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Each launch copies the shipped file over the old one, so no upgrade step is needed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void CopyDataBaseFromAsset() throws IOException {
        File target = context.getDatabasePath(DATABASE_NAME);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }

    public Cursor Get_Isd() {
        return getReadableDatabase().rawQuery(COUNTRIES + " ORDER BY name", null);
    }

    public Cursor Get_country_bygetsimcountry(String alpha2) {
        return getReadableDatabase().rawQuery(COUNTRIES + " WHERE alpha2 = ?", new String[]{alpha2});
    }

    public Cursor Get_val_bycountry(String country) {
        return getReadableDatabase().rawQuery(COUNTRIES + " WHERE name = ?", new String[]{country});
    }

    public Cursor Get_Country_ISD(String code) {
        return getReadableDatabase().rawQuery(COUNTRIES + " WHERE code = ?", new String[]{code});
    }

    /**
     * Rows of prefix, operator, state and icon for a number prefix.
     */
    public Cursor Get_ContactDetails(String prefix) {
        return getReadableDatabase().rawQuery("SELECT prefix, operator, state, icon FROM prefixes WHERE prefix = ?", new String[]{prefix});
    }
}
