/*
 * Exercises SpDeviceTables, whose getRows builds a table of device data as String[][] with the
 * column names in row 0. Its handleRequest stores a table into app.db under the activity's db path
 * or notifies the engine. Covered are the device info table (with a faked GPS fix and an
 * engine-supplied value), contacts served by a test ContentProvider, installed apps and their
 * launch, and media files on external storage. The media test also moves a captured file into
 * public storage. Table numbers 35, 26, 30 and 24 pick the table, and the helpers find a column by
 * name and open app.db read-only to check what was written.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import enginestub.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTablesTest {
    private A a;
    private SpDeviceTables tables;

    @Before
    public void start() {
        // Clears the engine call log so only this test's calls are counted.
        Engine.reset();
        a = Robolectric.buildActivity(A.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new tables object per test, bound to the activity just built.
        tables = new SpDeviceTables(a);
    }

    private static int column(String[][] rows, String name) {
        // Looks the name up in the header row. An absent name gives -1, and the caller's row index
        // then throws.
        return Arrays.asList(rows[0]).indexOf(name);
    }

    private SQLiteDatabase appDatabase() {
        // Opens the file handleRequest writes, app.db in the activity's db folder, read-only;
        // callers close it.
        return SQLiteDatabase.openDatabase(new File(a.getDbPath__N(), "app.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    @Test
    public void deviceInfoIsReadAndWrittenToItsTable() {
        // Grants fine location and plants a GPS fix, so the GPS columns report status 1 and
        // latitude 41.5 below.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.5);
        here.setLongitude(2.25);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        String[][] rows = tables.getRows(35);
        assertEquals("Android", rows[1][column(rows, "DeviceOS")]);
        assertEquals(String.valueOf(a.getScreenWidth__N()), rows[1][column(rows, "DeviceScreenWidth")]);
        assertEquals("1", rows[1][column(rows, "GpsStatus")]);
        assertEquals("41.5", rows[1][column(rows, "GpsLatitude")]);

        // The engine stub answers getValue with a string holding double quotes. It ends up in the
        // AppID column, so the write has to carry the quotes through intact.
        Engine.answer("SpDeviceTables.getValue", "app \"one\"");
        // The first header names table and column as Device Info.DeviceOS; the rest are bare
        // column names.
        String[] headers = {"Device Info.DeviceOS", "BrandModel", "AppID", "GpsLongitude"};
        tables.handleRequest(35, headers, 1L);
        // A second request for the same table still leaves one row, as the count check below
        // shows.
        tables.handleRequest(35, headers, 2L);
        SQLiteDatabase db = appDatabase();
        Cursor c = db.rawQuery("select DeviceOS, BrandModel, AppID, GpsLongitude from \"Device Info\"", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The stored row holds the OS name, the build model, the engine's quoted value and the
        // longitude as the text 2.25.
        assertEquals(Arrays.asList("Android", Build.MODEL, "app \"one\"", "2.25"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        c.close();
        db.close();
    }

    /** Contacts: Ann Lee with a phone and two addresses (one empty), Bo with neither. */
    public static final class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers three kinds of query by URI path: the contact list, and per-contact phone
            // and email data.
            String path = uri.getPath();
            if (path.startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[] {1, "Ann Mary Lee", "1"});
                c.addRow(new Object[] {2, "Bo", "0"});
                return c;
            }
            // A data query is for contact 1 whether the id comes as the first selection argument
            // or is written into the selection ending in = 1. Any other contact gets empty phone
            // and email cursors.
            boolean ann = (args != null && "1".equals(args[0])) || (selection != null && selection.endsWith("= 1"));
            if (path.contains("phones")) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (ann)
                    c.addRow(new Object[] {"+15550100"});
                return c;
            }
            // A path neither under /contacts nor containing phones is answered as an email query.
            // Contact 1 has one address and one empty string.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
            if (ann) {
                c.addRow(new Object[] {"ann@example.org"});
                c.addRow(new Object[] {""});
            }
            return c;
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

    private static List<Object> notifiedIds(int count) throws InterruptedException {
        List<Object> ids = new ArrayList<Object>();
        // Polls up to 100 times at 20 ms, about two seconds, because the notification may arrive
        // after handleRequest returns. The list is rebuilt each pass because the call log keeps
        // every call made so far.
        for (int i = 0; i < 100 && ids.size() < count; i++) {
            Thread.sleep(20);
            ids.clear();
            for (Engine.Call c : Engine.calls("SpDeviceTables.notifyDeviceContactsReaded"))
                ids.add(c.args[0]);
        }
        // If fewer than count ids arrive in time, the shorter list is returned and the caller's
        // equality check fails.
        return ids;
    }

    @Test
    public void contactsAreListedAndEveryRequestIsAnswered() throws Exception {
        // Registers the test provider under the contacts authority so contact queries made by
        // SpDeviceTables reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        String[][] rows = tables.getRows(26);
        assertEquals(Arrays.asList("GivenName", "FamilyName", "PhoneNumber", "EMail"), Arrays.asList(rows[0]));
        // A three-word display name splits into the first two words as given name and the last
        // word as family name, followed by the phone number and the first email.
        assertEquals(Arrays.asList("Ann Mary", "Lee", "+15550100", "ann@example.org"), Arrays.asList(rows[1]));
        // A one-word name fills only GivenName, and a contact without phone or email data gets
        // empty strings, not nulls.
        assertEquals(Arrays.asList("Bo", "", "", ""), Arrays.asList(rows[2]));

        tables.handleRequest(26, null, 5L);
        tables.handleRequest(26, null, 6L);
        // Both requests are notified with their own ids in order, and a later request is notified
        // as well.
        assertEquals(Arrays.<Object>asList(5L, 6L), notifiedIds(2));
        tables.handleRequest(26, null, 7L);
        assertEquals(Arrays.<Object>asList(5L, 6L, 7L), notifiedIds(3));
    }

    @Test
    public void installedAppsAreListedAndLaunched() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.notes";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The uid becomes the app's id in the table and the key launchApp takes.
        app.applicationInfo.uid = 10123;
        app.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(a.getPackageManager()).installPackage(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = app.packageName;
        main.activityInfo.name = "com.example.notes.Main";
        // Resolves the package's launcher intent to its main activity, which launchApp is expected
        // to start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(launcher, main);

        String[][] rows = tables.getRows(30);
        String[] notes = null;
        // Finds the row by its label in column 2, as the test does not fix the row's position in
        // the table.
        for (String[] row : rows)
            if (row[2].equals("Notes"))
                notes = row;
        // Columns 1 to 4 hold the uid, the label, an appicon URI built from the package name, and
        // the platform name.
        assertEquals(Arrays.asList("10123", "Notes", "appicon://com.example.notes", "Android"), Arrays.asList(notes).subList(1, 5));
        tables.launchApp("10123");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.notes", started.getComponent().getPackageName());

        // A listed app without a launcher activity is not started, and its launch does not fail.
        PackageInfo sync = new PackageInfo();
        sync.packageName = "com.example.sync";
        sync.applicationInfo = new ApplicationInfo();
        sync.applicationInfo.packageName = sync.packageName;
        sync.applicationInfo.uid = 10124;
        shadowOf(a.getPackageManager()).installPackage(sync);
        // Lists the apps again so the new package is among those launchApp can find by uid.
        tables.getRows(30);
        tables.launchApp("10124");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mediaFilesAreListedStoredAndMovedToPublicStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        File photo = new File(pictures, "beach.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {1, 2, 3, 4});
        out.close();
        // A text file in the same folder is not listed, so the table has the header and one row.
        new File(pictures, "notes.txt").createNewFile();

        String[][] rows = tables.getRows(24);
        assertEquals(2, rows.length);
        // The row holds index 1, the kind Image, the file name, its full path, the modified date
        // as dd.MM.yyyy, and the size in bytes, here 4.
        assertEquals(Arrays.asList("1", "Image", "beach.jpg", photo.getAbsolutePath(),
                new SimpleDateFormat("dd.MM.yyyy").format(new Date(photo.lastModified())), "4"), Arrays.asList(rows[1]));
        // Writes the table to app.db as Device Images; the check reads back the name and the size.
        tables.handleRequest(24, null, 3L);
        SQLiteDatabase db = appDatabase();
        Cursor c = db.rawQuery("select FileName, Size from \"Device Images\"", null);
        assertTrue(c.moveToFirst());
        assertEquals("beach.jpg 4", c.getString(0) + " " + c.getInt(1));
        c.close();
        db.close();

        // A capture in the private db folder is moved to Pictures under the given name with .jpg
        // added.
        File shot = new File(a.getDbPath__N(), "capture.tmp");
        shot.createNewFile();
        String moved = tables.renameMediaFile(shot.getAbsolutePath(), "sunset", 24);
        assertEquals(new File(pictures, "sunset.jpg").getAbsolutePath(), moved);
        assertTrue(new File(moved).exists());
        // With an empty name, the path comes back unchanged.
        assertEquals("/elsewhere/a.jpg", tables.renameMediaFile("/elsewhere/a.jpg", "", 24));
    }
}
