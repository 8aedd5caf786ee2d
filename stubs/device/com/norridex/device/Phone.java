/*
 * Part of the phone stand-in: the phone's own data that the app reads through content providers, its address book
 * ("com.android.contacts": phone numbers) and its photo album ("media": pictures). The phone starts with a few
 * contacts and pictures (a plain photo and a doctor's QR code card); tests may give it others.
 */
package com.norridex.device;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norridex.component.qrcode.zxing.QRCodeEncoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Phone extends ContentProvider {

    /** What each provider holds: phone numbers, or the paths of the album's pictures. */
    private static final Map<String, String[]> ROWS = new HashMap<>();

    /** The phone's own contents when it starts: two contacts (one a doctor's number) and two pictures. */
    static void setUp() {
        holds("com.android.contacts", "+86 139-0000-0002", "13700000000");
        holds("media", picture("photo.jpg", null), picture("doctor_card.png", "http://v.qrhost.example:8099/card/d?50001"));
    }

    /** Gives the provider of that authority ("com.android.contacts" or "media") these rows. */
    public static void holds(String authority, String... rows) {
        ROWS.put(authority, rows);
        Robolectric.setupContentProvider(Phone.class, authority);
    }

    /** A picture saved on the phone: a QR code of the text, or a plain photo when text is null; answers its path. */
    public static String picture(String name, String text) {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getExternalFilesDir(null), name);
        Bitmap bitmap = text != null ? QRCodeEncoder.encodeBitmap(text, 400, 0xFF000000, 0xFFFFFFFF, null)
                : Bitmap.createBitmap(632, 400, Bitmap.Config.ARGB_8888);
        if (text == null) bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(text != null ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(columns);
        String[] rows = ROWS.get(uri.getAuthority());
        for (String value : rows == null ? new String[0] : rows) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals("_display_name")) row[i] = new File(value).getName();
                else if (columns[i].equals("_size")) row[i] = new File(value).length();
                else if (columns[i].equals("date_added")) row[i] = new File(value).lastModified() / 1000;
                else row[i] = value;   // the number, or the picture's path (_data)
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
