package com.norridex.jobs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norridex.component.qrcode.zxing.QRCodeEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs D1-D7: doctors. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoctorJobsTest extends JobTest {

    /** The phone's contacts (numbers) or pictures (paths), as its content providers answer them. */
    public static class Phone extends ContentProvider {
        static String[] rows = {};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (String r : rows) {
                Object[] row = new Object[p.length];
                row[0] = r;
                for (int i = 1; i < p.length; i++) row[i] = p[i].equals("_display_name") ? new File(r).getName() : p[i].equals("_size") ? new File(r).length() : 1L;
                c.addRow(row);
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    void p(String... lines) {
        for (String l : lines) { System.out.println("> " + l); System.out.print(device.run(l)); }
    }

    @Test
    public void scratch() throws Exception {
        login();
        server.doctorAddsPatient("13800000000", 50002);
        p("wait 1", "tap tab_doctor", "tap img_guide_recovery", "tap layout_new_doctor", "tap btn_new_doctor_auth", "back", "tap tv_name");
    }
}
