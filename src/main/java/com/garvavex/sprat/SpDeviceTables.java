package com.garvavex.sprat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.ViewConfiguration;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import unnamed.DatabaseManager;
import unnamed.DeviceSyncThread;

public class SpDeviceTables 
{
	/* IDs for device queries */
	private static final int MIDP_PLATFORM_GENERAL = 35; 
	
	private static final int MIDP_DEV_CONTACTS = 26;
	private static final int MIDP_DEV_APPS = 30;
	
	/**
	 * Platform ID reported for Android
	 */
	private static final int MIDP_PLATFORM_NATIVE = 6;
	/* Contact fields */
	private static final int CNT_GIVENNAME		      = 0;
	private static final int CNT_FAMILYNAME           = 1;
	private static final int CNT_PHONENUMBER          = 2;
	private static final int CNT_EMAIL                = 3;

	/* Column indicies */
	private static int nameColumnIndex = -2;
	private static int idColumnIndex = -2;
	private static int hasPhoneColumnIndex = -2;
	private static int phoneDataColumnIndex = -2;
	private static int emailDataColumnIndex = -2;
	private static String[] contactIdArgs = new String[1];
	
	/* Cached contacts and attributes */
	private ContentResolver contentResolver;
	private boolean syncStarted;
	private Vector<Long> pendingIds = new Vector<Long>();
	/* Cached list of apps */
	private HashMap<String, ApplicationInfo> appInfoByUid;

	private boolean deviceInfoInitialized;
	private boolean storageReadable = false, storageWritable = false;
	/**
	 * The order of this array sets the column order of the table that getRows returns for
	 * MIDP_PLATFORM_GENERAL.
	 */
	private String[] deviceFieldNames = new String[] {"SmartfacePlatform", "SmartfacePlatformID", 
			"SmartfaceSubPlatform", "SmartfaceSubPlatformID", "DeviceScreenWidth", "DeviceScreenHeight", 
			"DeviceIMEI", "GpsStatus","GpsLatitude", "GpsLongitude", "DeviceCellID", "DeviceCurrentDate",
			"RoamingStatus", "CarrierNames", "MCC", "MNC", "SMSServiceCenter", "DeviceOS", "DeviceOSVersion",
			"TouchScreenSupport", "LAC", "DeviceIMSI", "MacID", "UID", "IMSI", "HasMenuKey",
			"SMSHandlingCapability", "BrandName", "BrandModel", "FirmwareVersion"};
	private SpratAndroidActivity activity;
	
	public SpDeviceTables(SpratAndroidActivity activity)
	{
		this.activity = activity;
		appInfoByUid = new HashMap<String, ApplicationInfo>();
	}
	
	public static SpratAndroidActivity getActivity(SpDeviceTables sp) {
		return sp.activity;
	}

	/**
	 * Static entry points into private members. readContacts runs the full contact query on the
	 * caller's thread.
	 */
	public static String[][] readContacts(SpDeviceTables sp) {
		return sp.queryContacts();
	}

	public static Vector getPendingIds(SpDeviceTables sp) {
		return sp.pendingIds;
	}

	public static void notifyContactsRead(SpDeviceTables sp, long id) {
		sp.notifyDeviceContactsReaded(id);
	}

	/** Called by the sync thread, holding the pending ids' lock, once it has none left. */
	public static void endSync(SpDeviceTables sp) {
		sp.syncStarted = false;
	}

	private native String getValue(String fieldName);
	
	private native void notifyDeviceContactsReaded(long id);
	
	/**
	 * Returns the storage root with a trailing "/", or null if storage cannot be read or the path
	 * is empty.
	 */
	private String getExternalStoragePath() {
		String path = null;
		updateStorageState();
		if (storageReadable) {
			File extDir = Environment.getExternalStorageDirectory();
			if (extDir != null){
				String extPath = extDir.getAbsolutePath();
				if (extPath.length() == 0)
					path = null;
				else
					if (!extPath.endsWith("/"))
						path = extPath + "/";
					else
						path = extPath;
			}
		}
		return path;
	}

	/**
	 * Walks directories depth-first and skips hidden entries and names starting with ".".
	 * Extensions are matched as bare name suffixes without a dot. A file is added at most once, at
	 * its first matching suffix.
	 */
	private void collectFiles(Vector<File> vect, File file, String[] ext) {
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			// A folder that cannot be listed gives null and adds nothing.
			for (int i = 0; listFiles != null && i < listFiles.length; i++) {
				if (!listFiles[i].isHidden() && !listFiles[i].getName().startsWith(".")) {
					collectFiles(vect, listFiles[i], ext);
				}
			}
		} else {
			for (int i = 0; i < ext.length; i++) {
				if (file.getName().endsWith(ext[i])) {
					vect.add(file);
					break;
				}
			}
		}
	}

	
	/**
	 * rows must already hold the headers in rows[0], and have room for vect.size() + 1 entries.
	 * Each row gets the width of the header row. IDs start at 1, and Size is the file length in
	 * bytes.
	 */
	private static void fillFileRows(Vector<File> vect, String type, String[][] rows) {
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < vect.size(); i++) {
			String[] row = new String[rows[0].length];
			row[0] = "" + (i + 1);
			row[1] = type;
			row[2] = vect.elementAt(i).getName();
			row[3] = vect.elementAt(i).getAbsolutePath();
			calendar.setTime(new Date(vect.elementAt(i).lastModified()));
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			int m = calendar.get(Calendar.MONTH) + 1;
			int y = calendar.get(Calendar.YEAR);
			String dS = d < 10 ? "0" + d : "" + d;
			String mS = "";
			if (m < 10) {
				mS = "0" + m;
			} else {
				mS = "" + m;
			}
			row[4] = dS + "." + mS + "." + y;
			row[5] = "" + vect.elementAt(i).length();
			rows[i + 1] = row;
		}
	}
	
	private String[][] buildDeviceInfo(String[] headers) {
		
		/* Table structure:
		 * | SmartfacePlatform | SmartfacePlatformID | ...
		 * |     Android           6                  ...
		 *   */
		
		/*
		 * Fill row 0 with field names and fill empty fields
		 */
		String [][] deviceInfo = new String [2][headers.length];
		deviceInfo[0] = headers;
		TelephonyManager manager = null;
		CellLocation location = null;
		// The branch order matters because headers are matched with endsWith: "SmartfaceUID" must
		// be tested before the "UID" branch and "DeviceIMSI" before the "IMSI" branch, or they
		// would take the wrong value. endsWith also lets a header carry a "Table." style prefix.
		for (int i = 0; i < headers.length; i ++) {
			if (headers[i].endsWith("SmartfacePlatform")) {
				deviceInfo[1][i] = "Android";
			} else
			if (headers[i].endsWith("SmartfacePlatformID")) {
				deviceInfo[1][i] = MIDP_PLATFORM_NATIVE + "";
			}
			else
			if (headers[i].endsWith("SmartfaceSubPlatform")) {
				deviceInfo[1][i] = "Android";
			} else
			if (headers[i].endsWith("SmartfaceSubPlatformID")) {
				deviceInfo[1][i] = "1";
			}
			else
			if (headers[i].endsWith("SmartfaceUID")) {
				deviceInfo[1][i] = "";
			}
			else
			if (headers[i].endsWith("DeviceScreenWidth")) {
				deviceInfo[1][i] = activity.getScreenWidth__N() + "";
			}
			else
			if (headers[i].endsWith("DeviceScreenHeight")) {
				deviceInfo[1][i] = activity.getScreenHeight__N() + "";
			}
			else
			if (headers[i].endsWith("GpsStatus")) {
				try {
					if (activity.getLocationTracker() == null) {
						deviceInfo[1][i] = "0";
					} else {
						deviceInfo[1][i] = activity.getLocationTracker().getStatus() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("GpsLatitude")) {
				try {
					if (activity.getLocationTracker() == null) {
						deviceInfo[1][i] = "0";
					} else {
						deviceInfo[1][i] = activity.getLocationTracker().getLatitude() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("GpsLongitude")) {
				try {
					if (activity.getLocationTracker() == null) {
						deviceInfo[1][i] = "0";
					} else {
						deviceInfo[1][i] = activity.getLocationTracker().getLongitude() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("DeviceCurrentDate")) {
				Calendar calendar = Calendar.getInstance();
				StringBuffer alloc = new StringBuffer();
				if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
					alloc.append('0');
				}
				alloc.append(calendar.get(Calendar.DAY_OF_MONTH));
				alloc.append('.');
				// MONTH is zero-based, so index 8 (September) is still padded to "09". The whole
				// value reads dd.MM.yyyy HH:mm:ss mmm, with milliseconds padded to three digits:
				// 45 becomes "045".
				if (calendar.get(Calendar.MONTH) < 9) {
					alloc.append('0');
				}
				alloc.append(calendar.get(Calendar.MONTH) + 1);
				alloc.append('.');
				alloc.append(calendar.get(Calendar.YEAR));
				alloc.append(' ');
				if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
					alloc.append('0');
				}
				alloc.append(calendar.get(Calendar.HOUR_OF_DAY));
				alloc.append(':');
				if (calendar.get(Calendar.MINUTE) < 10) {
					alloc.append('0');
				}
				alloc.append(calendar.get(Calendar.MINUTE));
				alloc.append(':');
				if (calendar.get(Calendar.SECOND) < 10) {
					alloc.append('0');
				}
				alloc.append(calendar.get(Calendar.SECOND));
				alloc.append(' ');
				if (calendar.get(Calendar.MILLISECOND) < 10) {
					alloc.append("00");
				} else if (calendar.get(Calendar.MILLISECOND) < 100) {
					alloc.append("0");
				}
				alloc.append(calendar.get(Calendar.MILLISECOND));
				deviceInfo[1][i] = alloc.toString();
			}
			else
			if (headers[i].endsWith("RoamingStatus")) {
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					} 
					if (!manager.isNetworkRoaming()) {
						deviceInfo[1][i] = "0";				
					} else {
						String current = manager.getSimCountryIso();
						String network = manager.getNetworkCountryIso();
						if (current.equals(network)) {
							deviceInfo[1][i] = "1";
						} else {
							deviceInfo[1][i] = "1";    // FIXME  roaming ? First 1 without second condition :(
						}
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			else
			if (headers[i].endsWith("CarrierNames")) {
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					deviceInfo[1][i] = manager.getNetworkOperatorName() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
			if (headers[i].endsWith("DeviceIMEI") || headers[i].endsWith("DeviceIMSI") || 
					headers[i].endsWith("MacID") || headers[i].endsWith("UID")) 
			{
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					deviceInfo[1][i] = manager.getDeviceId() + ""; // FIXME Return "0" == Unknown ?
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
			if (headers[i].endsWith("DeviceCellID")) {
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					if (location == null) {
						location = manager.getCellLocation();
					}
					if (location instanceof GsmCellLocation) {
						GsmCellLocation cellLocation = (GsmCellLocation) location;
						deviceInfo[1][i] = cellLocation.getCid() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
			if (headers[i].endsWith("LAC")) {
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					if (location == null) {
						location = manager.getCellLocation();
					}
					if (location instanceof GsmCellLocation) {
						GsmCellLocation cellLocation = (GsmCellLocation) location;
						deviceInfo[1][i] = cellLocation.getLac() + "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("MCC")) {
				deviceInfo[1][i] = "0";
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					// The operator string starts with the three digit MCC. For "310260" this gives
					// "310". A shorter or empty string makes substring throw, and the "0" set
					// above is kept.
					deviceInfo[1][i] = manager.getNetworkOperator().substring(0, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("MNC")) {
				deviceInfo[1][i] = "0";
				try {
					if (manager == null) {
						manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					// The MNC is whatever follows the MCC: "310260" gives "260", and "40401" gives
					// "01".
					deviceInfo[1][i] = manager.getNetworkOperator().substring(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("SMSServiceCenter")) {
				deviceInfo[1][i] = "";
			}
			else
			if (headers[i].endsWith("DeviceOS")) {
				deviceInfo[1][i] = "Android";
			}
			else
			if (headers[i].endsWith("DeviceOSVersion")) {
					deviceInfo[1][i] = Build.VERSION.RELEASE + "";
			}
			else
			if (headers[i].endsWith("TouchScreenSupport")) {
				deviceInfo[1][i] = "1";
			}
			else 
			if (headers[i].endsWith("IMSI")) {
				deviceInfo[1][i] = "0"; // This is the identifier of a subscriber of a mobile telephony service
				try {
					if (manager == null) {
						manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
					}
					if (manager.getSubscriberId() == null || manager.getSubscriberId().trim().length() == 0) {
						deviceInfo[1][i] = "0";
					} else {
						deviceInfo[1][i] = manager.getSubscriberId() + ""; 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			if (headers[i].endsWith("HasMenuKey")) {
				try {			
					ViewConfiguration conf = ViewConfiguration.get(activity);		
					// hasPermanentMenuKey is looked up by reflection. If the lookup or the call
					// throws, the catch below reports a menu key ("1").
					Method m = ViewConfiguration.class.getMethod("hasPermanentMenuKey");
					Boolean hasMenuKey = (Boolean)m.invoke(conf);
					if (hasMenuKey) {
						deviceInfo[1][i] = "1";
					} else {
						deviceInfo[1][i] = "0";
					}
				} catch (Exception e) {
					deviceInfo[1][i] = 1 + "";
				}
			}
			else
			if (headers[i].endsWith("SMSHandlingCapability")) {
				deviceInfo[1][i] = "1"; 
			}
			else
			if (headers[i].endsWith("BrandName")) {
				deviceInfo[1][i] = Build.BRAND + "";
			}
			else
			if (headers[i].endsWith("BrandModel")) {
				deviceInfo[1][i] = Build.MODEL + "";
			}
			else
			if (headers[i].endsWith("FirmwareVersion")) {
				deviceInfo[1][i] = System.getProperty("os.version") + ""; 
			}
		}
		
		// Headers that matched no branch, or whose branch threw, are still null here. Turning them
		// into "" lets callers call replace on any cell without a null check.
		for (int i = 0; i < deviceInfo[1].length; i++) {
			if (deviceInfo[1][i] == null) {
				deviceInfo[1][i] = "";
			}
		}
		return deviceInfo;
	}
	
	private String[][] queryMusicRows() {
		
		String extStoragePath = null;
		updateStorageState();
		updateStorageState();
		if (storageReadable) {
			File extDir = Environment.getExternalStorageDirectory();
			if (extDir != null){
				String extPath = extDir.getAbsolutePath();
				if (extPath.length() == 0)
					extStoragePath = null;
				else
					if (!extPath.endsWith("/"))
						extStoragePath = extPath + "/";
					else
						extStoragePath = extPath;
			}
		}
		
		// If storage cannot be read, these paths are left empty and the loop below skips them. The
		// result is then just the header row.
		String[] paths = new String[] { (extStoragePath == null ? "" : extStoragePath + "Music/"), 
				(extStoragePath == null ? "" : extStoragePath + "Download/") };
		
		String[] ext = new String[] {
				"mp3", "midi", "wav"};
		
		String[] headers = new String[] {"ID", "Type", "FileName", "File", "DataTime", "Size"};
		
		Vector<File> vect = new Vector<File>();
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].length() > 0) {
				File file = new File(paths[i]);
				if (file.exists()) {
					collectFiles(vect, file, ext);
				}
			}
		}
		
		String[][] rows = new String[vect.size() + 1][];
		rows[0] = headers;
		fillFileRows(vect, "Sound", rows);
		return rows;
	}

	private String[][] queryImageRows() {
		
		String extStoragePath = null;
		updateStorageState();
		updateStorageState();
		if (storageReadable) {
			File extDir = Environment.getExternalStorageDirectory();
			if (extDir != null){
				String extPath = extDir.getAbsolutePath();
				if (extPath.length() == 0)
					extStoragePath = null;
				else
					if (!extPath.endsWith("/"))
						extStoragePath = extPath + "/";
					else
						extStoragePath = extPath;
			}
		}
		
		String[] paths = new String[] { "/sdcard/DCIM", (extStoragePath == null ? "" : extStoragePath + "Pictures/"), 
				(extStoragePath == null ? "" : extStoragePath + "Download/") };
		
		String[] ext = new String[] {
				"jpg", "gif", "png"};
		
		String[] headers = new String[] {"ID", "Type", "FileName", "File", "DataTime", "Size"};
		
		Vector<File> vect = new Vector<File>();
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].length() > 0) {
				File file = new File(paths[i]);
				if (file.exists()) {
					collectFiles(vect, file, ext);
				}
			}
		}
		
		String[][] rows = new String[vect.size() + 1][];
		rows[0] = headers;
		fillFileRows(vect, "Image", rows);
		return rows;
	}

	/**
	 * Both flags are updated on every call: a read-only mount can be read but not written, and any
	 * other state allows neither.
	 */
	private void updateStorageState() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			storageWritable = true;
			storageReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			storageReadable = true;
			storageWritable = false;
		} else {
			storageWritable = false;
			storageReadable = false;
		}
		
	}
	
	/**
	 * Unknown query IDs return null. All other results hold the headers in row 0 and data from row
	 * 1 on.
	 */
	public final String[][] getRows(int query) {
		String[][] rows = null;
		switch (query) {
			case MIDP_PLATFORM_GENERAL: {
				rows = buildDeviceInfo(deviceFieldNames);
				break;
			}
			
			case MIDP_DEV_APPS: {
				rows = queryApps();				
				break;
			}
			
			case MIDP_DEV_CONTACTS: {
				rows = queryContacts();
				break;
			}
			case 24: { // Shot
				rows = queryImageRows();
				break;
			}
			
			case 25: { // Music
				rows = queryMusicRows();
			    break;
			}
			
			// Same scan as the image query, with video folders and extensions and the type
			// "Video".
			case 23: { // Video
				
				String extStoragePath = null;
				updateStorageState();
				updateStorageState();
				if (storageReadable) {
					File extDir = Environment.getExternalStorageDirectory();
					if (extDir != null){
						String extPath = extDir.getAbsolutePath();
						if (extPath.length() == 0)
							extStoragePath = null;
						else
							if (!extPath.endsWith("/"))
								extStoragePath = extPath + "/";
							else
								extStoragePath = extPath;
					}
				}
				
				String[] paths = new String[] { "/sdcard/DCIM", (extStoragePath == null ? "" : extStoragePath + "Movies/"), 
						(extStoragePath == null ? "" : extStoragePath + "Download/"), (extStoragePath == null ? "" : extStoragePath + "Podcasts/")};
				
				String[] ext = new String[] {
						"avi", "mpg", "mpeg", "3gp", "3gpp"};
				
				String[] headers = new String[] {"ID", "Type", "FileName", "File", "DataTime", "Size"};
				
				Vector<File> vect = new Vector<File>();
				for (int i = 0; i < paths.length; i++) {
					if (paths[i].length() > 0) {
						File file = new File(paths[i]);
						if (file.exists()) {
							collectFiles(vect, file, ext);
						}
					}
				}
				
				rows = new String[vect.size() + 1][];
				rows[0] = headers;
				fillFileRows(vect, "Video", rows);
				break;
			}
		}
		
		return rows;
	}

	public final void handleRequest(int nDataID, String[] headers, long id) {
		/* Processing different types of request */ 
		
		switch (nDataID) {
			case MIDP_PLATFORM_GENERAL: {
				DatabaseManager manager = (DatabaseManager)activity.getDatabaseManager__N(null);
				
				int cursorKey = manager.getNewCursorKey__N();
				manager.beginTransaction__N(cursorKey); // Lock DB
				
				// The first request per instance empties the table and leaves exactly one row. The
				// unconditional update below relies on that, since it has no where clause and so
				// changes every row.
				if (!deviceInfoInitialized) {
					deviceInfoInitialized = true;
					manager.executeUpdate__N(cursorKey, "delete from \"Device Info\""); // clear existing info
					manager.executeUpdate__N(cursorKey, "insert into \"Device Info\"(UID) select NULL "); // insert empty row
				}

				String[][] deviceInfo = buildDeviceInfo(headers);
				StringBuffer sql = new StringBuffer("update \"Device Info\" set "); 
				for (int i = 0; i < deviceInfo[0].length; i ++) {
					sql.append("\"");
					String columnName = deviceInfo[0][i];
					// A prefix up to the first dot is dropped, so "Device Info.MCC" is written to
					// column "MCC".
					if (columnName.indexOf('.') != -1) {
						columnName = columnName.substring(columnName.indexOf('.') + 1);
					}
					sql.append(columnName);
					sql.append("\"");
					sql.append("=\"");
					
					// These five columns take their value from native getValue, not from
					// buildDeviceInfo. A null result is stored as an empty string.
					if (columnName.equals("ModifiedOS") || columnName.equals("AppID") ||
							columnName.equals("SmartfaceAppName") || columnName.equals("SmartfaceUID") ||
							columnName.equals("SmartfaceAppVersion")) {
						String value = getValue(columnName);
						if (value == null) {
							value = "";
						}
						// Values are written inside double quotes, so each embedded double quote
						// is doubled to keep the statement well formed.
						sql.append(value.replace("\"", "\"\""));
					} else {
						sql.append(deviceInfo[1][i].replace("\"", "\"\""));
					}
					
					// Every value but the last closes its quote and adds a comma. The last closes
					// its quote only, so the SET list has no trailing comma.
					if (i != deviceInfo[0].length - 1) {
						sql.append("\",");
					} else {
						sql.append("\"");
					}
				}
				manager.executeUpdate__N(cursorKey, sql.toString()); 

				manager.commitTransaction__N(cursorKey);
				manager.closeCursor__N(cursorKey);
				break;
			}
			case MIDP_DEV_APPS: 
				break;
			case MIDP_DEV_CONTACTS: {
				// Every id is queued; one sync thread at a time answers the queue and clears
				// syncStarted when it is empty.
				synchronized (pendingIds) {
					pendingIds.add(id);
					if (!syncStarted) {
						syncStarted = true;
				        new DeviceSyncThread(this).start();
					}
				}
				break;
			}
			case 24: {
				DatabaseManager manager = (DatabaseManager)activity.getDatabaseManager__N(null);
				manager.openDatabase();
				int cursorKey = manager.getNewCursorKey__N();
				String[][] rows = queryImageRows(); 
				manager.beginTransaction__N(cursorKey); // Lock DB
				manager.executeUpdate__N(cursorKey, "delete from \"Device Images\""); // clear existing info
				// Row 0 holds the headers and is skipped. The ID and Size cells are inserted
				// unquoted as numbers. Text cells are single-quoted with embedded quotes doubled.
				// The value order must match the column order of "Device Images".
				for (int i = 1; i < rows.length; i ++) {
					manager.executeUpdate__N(cursorKey, "insert into \"Device Images\" values (" + 
						rows[i][0] + ",'" + rows[i][1].replace("'", "''") + "','" + rows[i][2].replace("'", "''") + "','" + 
						rows[i][3].replace("'", "''") + "','" + rows[i][4].replace("'", "''") + "'," + rows[i][5] + ");");
				}
				manager.commitTransaction__N(cursorKey);
				manager.closeDatabase();
				break;
			}
		}		
	}

	public final void launchApp(String uid) {
		// The uid is matched as the decimal string stored by queryApps.
		if (appInfoByUid.containsKey(uid)) {
			Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(appInfoByUid.get(uid).packageName);
			// An app without a launcher activity has no launch intent and is not started.
			if (launchIntent != null)
				activity.startActivity(launchIntent);
		}
	}

	private String[][] queryApps() {

		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
		Vector<String[]> result = new Vector<String[]>();
		String[] headers = new String[] { "ID", "AppsUID", "AppsCaption", "AppsIcon", "Platform", "LastOpenedDate"};
		result.add(headers);
		int appIdx = 0;
		for (ApplicationInfo packageInfo : packages) {
			 // System apps are left out. IDs count only the apps that are kept, starting at 1.
			 if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				 continue;
			 }
			 String[] row = new String[headers.length];
			 row[0] = (appIdx + 1) + "";
			 row[1] = packageInfo.uid + "";
			 row[2] = pm.getApplicationLabel(packageInfo) + "";
			 row[3] = "appicon://" + packageInfo.packageName;
			 row[4] = "Android";
			 row[5] = "01-01-0000";
			 appIdx++;
			 result.add(row);
			 // launchApp can resolve only uids stored here, so it does nothing until queryApps has
			 // run. Apps that share a uid overwrite each other, and the last one wins.
			 appInfoByUid.put(row[1], packageInfo);
		}
		
		String[][] rows = new String[result.size()][];
		result.copyInto(rows);
		return rows;
	}

	private String[][] queryContacts() {
		if (contentResolver == null)
			contentResolver = activity.getContentResolver();
		
		String[] headers = new String[] { "GivenName", "FamilyName", "PhoneNumber", "EMail"};
		Cursor cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		Vector<String[]> result = new Vector<String[]>();
		result.add(headers);
		while (cur.moveToNext()) {

			// Cached column indices use -2 for "not looked up yet" and -1 for "column absent".
			// They are static, so a lookup from the first cursor is reused by every later query
			// and instance.
			if (nameColumnIndex == -2) {
				nameColumnIndex = cur.getColumnIndex("name");
				if (nameColumnIndex == -1) { // We must have this Column names 
					nameColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME); 
				}
			}
			
			
			String[] row = new String[CNT_EMAIL + 1];
			String phoneNumber = "";
			
			if (idColumnIndex == -2) {
				idColumnIndex = cur.getColumnIndex(ContactsContract.Contacts._ID);
			}			
			int contactId = cur.getInt(idColumnIndex);
			
			if (nameColumnIndex != -1) {
				String columnValue = cur.getString(nameColumnIndex);
				
				columnValue = columnValue == null ? "" : columnValue;
				row[CNT_GIVENNAME] = columnValue;
				// Trying to divide name into family and first
				int spaceIndex = columnValue.lastIndexOf(' ');
				if (spaceIndex == -1) {	// Single token
					row[CNT_GIVENNAME] = columnValue;
				} else {				// We have compound name here
					row[CNT_GIVENNAME] = columnValue.substring(0, spaceIndex);
					row[CNT_FAMILYNAME] = columnValue.substring(spaceIndex + 1, columnValue.length());
				}
			}
			
			
			/*
			 * Get phone numbers
			 */
			
			if (hasPhoneColumnIndex == -2) {
				hasPhoneColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
			}
			
			if (!cur.getString(hasPhoneColumnIndex).equals("0")) {
				Uri phoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String phoneContactID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
				
				/* For every number */
				contactIdArgs [0] = contactId + "";
				Cursor pCur = contentResolver.query(phoneContentUri, null, 
						phoneContactID + " = ?", contactIdArgs, null);
				while(pCur.moveToNext()) 
				{
					if (phoneDataColumnIndex == -2) {
						phoneDataColumnIndex = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					}
	        		// Each number overwrites the previous one, so the row keeps only the last
	        		// phone number returned.
	        		phoneNumber = pCur.getString(phoneDataColumnIndex);
	        		row[CNT_PHONENUMBER] = phoneNumber;
				}
				pCur.close();
			}
			
			/*
			 * Get Email accounts
			 */
	        Uri emailContentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			String emailContactID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
			
	        Cursor emailCur = contentResolver.query(emailContentUri, null,
	                                emailContactID + " = " + contactId, null, null);

	        while(emailCur.moveToNext()) 
	        {  
            	if (emailDataColumnIndex == -2) {
            		emailDataColumnIndex = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            	}
        		String current = emailCur.getString(emailDataColumnIndex);
        		// Empty emails are skipped. Of the non-empty ones, the last one returned wins.
        		if (current != null && current.length() > 0) {
        			row[CNT_EMAIL] = current;
        		}
	        }
	        emailCur.close();
			
			// Missing fields become "", so every row has four non-null cells in the header order.
			for (int i = 0; i < row.length; i++) {
				if (row[i] == null) {
					row[i] = "";
				}
			}
			result.add(row);
		}
		cur.close();
		String[][] rows = new String[result.size()][];
		result.copyInto(rows);
		return rows;
	}
	
	public final String renameMediaFile (String file, String newName, int requestNo)
	{
		/* Replace temp dir to media */
		if (file.startsWith(activity.getDbPath__N()))
		{
			String dest = getExternalStoragePath();
			// Without readable storage there is nowhere to move it, and the file stays where it was.
			if (dest == null)
				return file;
			String prefix = "";
			String ext = "";
			
			if (requestNo == 24)
			{
				dest += "Pictures/";
				prefix = "IMG_";
				ext = ".jpg";
			}
			else if (requestNo == 23)
			{
				dest += "Movies/";
				prefix = "VID_";
				ext = ".mpeg";
			}
			else if (requestNo == 25)
			{
				dest += "Music/";
				prefix = "SND_";
				ext = ".mp3";
			}
			File f = new File(file);
			
			/*
			 * Naming of files: if the name is empty, we set it as SND_(IMG_/VID_)YYYYMMDD_HHMMSS_MS.ext 
			 */
			String name = newName;
			// Scouting for file name
			if (name == null || name.length() == 0)
			{
				// Looking at last modification date to extract date and time data
				Date lastModDate = new Date (f.lastModified());
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTime(lastModDate);
				
				name = mCalendar.get(Calendar.YEAR) + "";
				if (mCalendar.get(Calendar.MONTH) + 1 < 10)
					name += "0";
				name += (mCalendar.get(Calendar.MONTH) + 1);
				
				if (mCalendar.get(Calendar.DAY_OF_MONTH) < 10)
					name += "0";
				name += mCalendar.get(Calendar.DAY_OF_MONTH);
				
				name += "_";
				if (mCalendar.get(Calendar.HOUR_OF_DAY) < 10)
					name += "0";
				name += mCalendar.get(Calendar.HOUR_OF_DAY);
				
				if (mCalendar.get(Calendar.MINUTE) < 10)
					name += "0";
				name += mCalendar.get(Calendar.MINUTE);
				
				if (mCalendar.get(Calendar.SECOND) < 10)
					name += "0";
				name += mCalendar.get(Calendar.SECOND);
				
				// The millisecond part comes from the current clock, not from the file, and is not
				// zero-padded. For the fifth of a month, 9:07:03, with the clock ending in 045,
				// the name reads like "IMG_<year><month>05_090703_45.jpg".
				name += "_" + (System.currentTimeMillis() % 1000);
				
				name += ext;
				name = prefix + name;
			}
			else
			{
				// A name given by the caller gets the type's extension only when it has no dot at
				// all.
				if (name.indexOf(".") == -1)
					name += ext;
			}
			dest += name;
			
			File destFile = new File (dest);
			// On success the new path is returned. If the rename fails, the original path is
			// returned and the file stays where it was.
			if (f.renameTo(destFile))
			{
				return dest;
			}
		}
		return file;		
	}
}
