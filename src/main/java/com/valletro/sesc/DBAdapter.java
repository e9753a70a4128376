/*
 * Wraps one SQLite database named by DATABASE_NAME, which holds four tables: systems, umessages,
 * preferences and contacts. The constructor only builds the helper, and open() must run before any
 * query or update, because the database field stays null until then. Single-record lookups return
 * a cursor already on its first row, or null when nothing matches, and the caller must close it.
 * List lookups return an unpositioned cursor. Updates and deletes report true when at least one
 * row changed. Most systems updates match on both name and password.
 */
package com.valletro.sesc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter 
{
	
	/**
	 * Gates the log calls in updateSystemAlias and updateSystemUserSelection; with false, those
	 * methods log nothing.
	 */
	private boolean debug = false; 
//DATABASE CONSTS
   private static final int DATABASE_VERSION = 2;
   private static final String DATABASE_NAME = "sesDB";

   public static final String K_ID = "_id";
   /**
    * The systems and contacts tables both use a column called name, and preferences and contacts
    * both use serial, but the strings never mix because each query names its own table.
    */
   public static final String K_SES_NAME = "name";
   public static final String K_SES_PASSWORD = "password";
   public static final String K_MDN = "mdn";
   public static final String K_STATUS = "status";
   public static final String K_CAPTURE_STATUS = "capturestatus";
   public static final String K_UPDASEC = "updatesec";
   public static final String K_ALIAS = "alias";
   public static final String K_USER_SELECTION = "userselection";

   public static final String K_PREFERENCE = "preference";
   public static final String K_VALUE = "value";
   public static final String K_PREF_ID = "_pid";
   public static final String K_TIME = "time";
   public static final String K_SERIAL = "serial";

   /**
    * Column keys for the umessages table; both message and number are declared not null.
    */
   public static final String K_UMESSSAGES_ID = "_mid";
   public static final String K_MESSAGE = "msg";
   public static final String K_UMDN = "umdn";
   
   //CONTACTS CONSTS
   public static final String K_CONTACTS_ID = "_cid";
   public static final String K_CONTACT_NAME = "name";
   public static final String K_CONTACT_NUMBER = "number";
   public static final String K_CONTACT_SERIAL = "serial";
   public static final String K_CONTACT_EMAIL  = "email";
   /**
    * Gives the column order of contact cursors, so index 0 is _cid, 1 is serial, 2 is name, 3 is
    * number and 4 is email, and callers reading by index depend on this order.
    */
   private static final String[] K_ALL_CONTACTS_COLS = {K_CONTACTS_ID,K_CONTACT_SERIAL,K_CONTACT_NAME,K_CONTACT_NUMBER,K_CONTACT_EMAIL};
   
	private final Context context; 
    private DatabaseHelper dbHelper;
    /**
     * Null until open() assigns it, so any CRUD call made before open() throws
     * NullPointerException.
     */
    private SQLiteDatabase database;
   
    private static final String SYSTEMS_TABLE_NAME = "systems";
    /**
     * name and password are required, but name has no unique constraint, so a name lookup can
     * match several rows and callers read only the first.
     */
    private static final String SYSTEMS_TABLE_CREATE =
                "create table " + SYSTEMS_TABLE_NAME + " (" +
                K_ID + " integer primary key autoincrement, " + 
                K_SES_NAME  + " text not null, " + 
                K_SES_PASSWORD + " text not null, " + 
                K_MDN + " text, "+
                K_STATUS + " text, " + 
                K_CAPTURE_STATUS + " text, " + 
                K_ALIAS +  " text, " +
                K_USER_SELECTION + " text);";
    
    private static final String UNREPORTED_MESSAAGES_TABLE_NAME = "umessages";
    private static final String UNREPORTED_MESSAGES_TABLE_CREATE =
    			"CREATE TABLE "+UNREPORTED_MESSAAGES_TABLE_NAME+" ("
    							+K_UMESSSAGES_ID+" INTEGER PRIMARY key autoincrement, "
    							+K_MESSAGE+ " text not null, "
    							+K_UMDN + " text not null);";
   
    private static final String PREFERENCES_TABLE_NAME = "preferences";
    /**
     * Rows are looked up by preference plus serial, with no unique constraint. time is text that
     * SettingsManager parses as a number, and value may be null.
     */
    private static final String PREFERENCES_TABLE_CREATE =
                "CREATE TABLE " + PREFERENCES_TABLE_NAME + " (" +
                K_PREF_ID + " integer primary key autoincrement, " +
                K_SERIAL + " text not null, " +
                K_PREFERENCE + " text not null, " + 
                K_VALUE  + " text," +
                K_TIME + " text);";
    
    //CONTACTS TABLE 
    private static final String CONTACTS_TABLE_NAME = "contacts";
     private static final String CONTACTS_TABLE_CREATE =  "CREATE TABLE " + CONTACTS_TABLE_NAME + " (" +
    		 													"_cid integer primary key autoincrement, "
		    		 											+K_CONTACT_SERIAL + " text not null, "
		    		 											+K_CONTACT_NAME + " text not null, "
		    		 											+K_CONTACT_NUMBER + " text not null, "
		    		 											+K_CONTACT_EMAIL + " text);";
    // ---opens the database---
    public DBAdapter open() 
    {
            // The first getWritableDatabase call creates the file or upgrades it through the
            // helper's onCreate or onUpgrade, and it can throw SQLiteException if the database
            // cannot be opened.
            database = dbHelper.getWritableDatabase();
            return this;
    }
   
//THE CONSTRUCTOR
    public DBAdapter(Context ctx) 
    {
            this.context = ctx;
            // No disk access happens here; the helper opens the file lazily on open().
            dbHelper = new DatabaseHelper(context);
    }
   
//CONTACTS CRUD OPERATIONS
    
    //inserts a new contact into the contacts table
    public long insertContact(String sSerial, final String sName, String sNumber, String sEmail)
    {
           ContentValues initialValues = new ContentValues();
           initialValues.put(K_CONTACT_SERIAL, sSerial);
           initialValues.put(K_CONTACT_NAME, sName);
           initialValues.put(K_CONTACT_NUMBER, sNumber);
           initialValues.put(K_CONTACT_EMAIL, sEmail);
          
           // SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected, for
           // example a null serial, name or number breaking a not-null column.
           return database.insert(CONTACTS_TABLE_NAME, null, initialValues);
    }
    
    public Cursor getContactsBySerial(String sSerial) 
    {
        // Unlike the single-record lookups, this returns the cursor before its first row and never
        // null, even when empty; the caller must move it and close it.
        Cursor mCursor =database.query(CONTACTS_TABLE_NAME, K_ALL_CONTACTS_COLS, K_CONTACT_SERIAL+"=?", 
        								new String[] {sSerial}, null, null, null, null);
        return mCursor;
    }
    
    public Cursor getContactBySerialAndEmail(String sSerial, String sEmail) 
    {
        // A distinct query over serial plus email; the cursor comes back on its first row, or is
        // closed and replaced by null when there is no match.
        Cursor mCursor =database.query(true, CONTACTS_TABLE_NAME, K_ALL_CONTACTS_COLS, 
        								K_CONTACT_EMAIL+"=?" +" AND " + K_CONTACT_SERIAL+"=?", new String[] {sEmail, sSerial}, null, null, null, null);
        if (mCursor.getCount() > 0)
        {
             mCursor.moveToFirst();
        }
        else
        {
        	mCursor.close();
        	mCursor = null;
        }
        return mCursor;
    }
    
    public boolean deleteContact(String sSerial, String sEmail) 
    {
        // Removes every contact with this email and serial, so duplicates go together; the result
        // is true when at least one row was deleted.
        int count = database.delete(CONTACTS_TABLE_NAME, K_CONTACT_EMAIL+"=?" +" AND " + K_CONTACT_SERIAL+"=?", new String[] {sEmail, sSerial});
        if (count > 0){
        	return true;
        }else{
        	return false;
        }
    }
    
    //THE ACTUAL DATABASE HELPER
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
    	private boolean debug = false;
    	
        DatabaseHelper(Context context)
        {
                // A null cursor factory means the default cursors; the version passed here decides
                // whether onUpgrade runs.
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
                               
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
                // The tables are created in order, and an SQLException stops the remaining CREATE
                // statements and is only printed, so onCreate still returns normally.
                try
                {	
                		db.execSQL(SYSTEMS_TABLE_CREATE);
                		db.execSQL(UNREPORTED_MESSAGES_TABLE_CREATE);
                		db.execSQL(PREFERENCES_TABLE_CREATE);
                		db.execSQL(CONTACTS_TABLE_CREATE);
                }
                catch (SQLException e)
                {
						e.printStackTrace();
                }
		}
       
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
                if(debug) Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
                                + newVersion + ", which will clear the contacts and unreported messages");
                // Runs for every version rise, whatever oldVersion is, so the rows in contacts and
                // umessages are lost each time.
                db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + UNREPORTED_MESSAAGES_TABLE_NAME);
                // Only the dropped tables are made again; systems and preferences keep their rows.
                db.execSQL(UNREPORTED_MESSAGES_TABLE_CREATE);
                db.execSQL(CONTACTS_TABLE_CREATE);
        }
       
    }
    
    // ---closes the database---    
    public void close() 
    {
            // Closes the database opened through the helper; a later open() opens it again.
            dbHelper.close();
    }
   
    //========================== SECTION FOR SYSTEMS TABLE =====================================//
    
    public long insertSystem(String _name, String _password, String _mdn, String _alias) 
    {
            // status, capturestatus and userselection are left null; only name and password must
            // be non-null.
            ContentValues initialValues = new ContentValues();
            initialValues.put(K_SES_NAME, _name);
            initialValues.put(K_SES_PASSWORD, _password);
            initialValues.put(K_MDN, _mdn);
            initialValues.put(K_ALIAS, _alias);
            return database.insert(SYSTEMS_TABLE_NAME, null, initialValues);
    }
    
    public boolean updatePassword(String _name, String _password, String oldPassword) 
    {
            ContentValues args = new ContentValues();
            args.put(K_SES_PASSWORD, _password);
            // Changes the password only when the stored one equals oldPassword. For example,
            // ("cam1", "new", "wrong") changes no rows and returns false.
            return database.update(SYSTEMS_TABLE_NAME, args, K_SES_NAME + "=?"+" AND " + K_SES_PASSWORD + "=?", new String[] {_name, oldPassword})>0;
    }
    
    public boolean updateSystemStatus(String _status,String _name, String _password) 
    {
            ContentValues args = new ContentValues();
            args.put(K_STATUS, _status);
            // Gated on name plus password like the other systems updates, so a wrong password
            // leaves the row untouched and returns false.
            return database.update(SYSTEMS_TABLE_NAME, args, K_SES_NAME + "=?"+" AND " + K_SES_PASSWORD + "=?", new String[] {_name, _password})>0;
    }
    

    public Cursor getSystemPassword(String _name) 
    {
            // A distinct query on the password column alone. If several rows share the name with
            // different passwords, the cursor holds them all and sits on the first.
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            {K_SES_PASSWORD}, K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
    
    public Cursor getSystemMdn(String _name) 
    {
            // Returns _id with mdn, so column 0 is the row id and column 1 is the number.
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            		{K_ID, K_MDN}, K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
    
    public Cursor getSystemCaptureStatus(String _name) 
    {
            // Reads capturestatus, which stays null until updateCaptureStatus sets it.
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            {K_CAPTURE_STATUS}, K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
    
    public boolean updateCaptureStatus(String _status, String _name, String _password) 
    {
            ContentValues args = new ContentValues();
            args.put(K_CAPTURE_STATUS, _status);
            return database.update(SYSTEMS_TABLE_NAME, args, K_SES_NAME + "=?"+" AND " + K_SES_PASSWORD + "=?", new String[] {_name, _password})>0;
    }
    
    public Cursor getSystemAlias(String _name) 
    {
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            {K_ALIAS}, K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
    
    public Cursor getSystemByAlias(String _alias) 
    {
            // This is the reverse lookup by alias. Column 0 is _id and column 1 is the system
            // name, and with duplicate aliases only the first row is current.
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            {K_ID,K_SES_NAME}, K_ALIAS + "=?", new String[] {_alias}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
    
    public boolean updateSystemAlias(String _alias, String _name, String _password) 
    {
            // Any exception from the update is caught, logged when debug is on, and reported as
            // false, the same result as no matching row.
            boolean result = false;
            try{
                    ContentValues args = new ContentValues();
                    args.put(K_ALIAS, _alias);
                    if(database.update(SYSTEMS_TABLE_NAME, args, K_SES_NAME + "=?"+" AND " + K_SES_PASSWORD + "=?", new String[] {_name, _password})>0)
                    {
                      result = true;
                    }
                    if(debug) Log.i("DBAdapter","The result is "+result);
            }
            catch(Exception ex)
            {
               if(debug) Log.e("DBAdapter", "DB updateSystemAlias error "+ex);
            }
            return result;
    }
   
   
    public boolean updateSystemUserSelection(String _us, String _name) 
    {
            boolean result = false;
            try{
                    ContentValues args = new ContentValues();
                    args.put(K_USER_SELECTION, _us);
                    // Unlike the other systems updates, this matches on name only, with no
                    // password, and changes every row with that name; only SQLiteException is
                    // caught.
                    if(database.update(SYSTEMS_TABLE_NAME, args, K_SES_NAME + "=?", new String[] {_name})>0)
                    {
                      result = true;
                    }
            }
            catch(SQLiteException ex)
            {
              if(debug) Log.e("DBAdapter", "DB updateSystemUserSelection error "+ex);
            }

           return result;
    }

    
    public Cursor getSystemUserSelection(String _name) 
    {
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            {K_USER_SELECTION}, K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
   
    public Cursor getSystemStatus(String _name) 
    {
            // Returns the status column alone; the value is null until updateSystemStatus writes
            // it.
            Cursor mCursor = database.query(true, SYSTEMS_TABLE_NAME, new String[] 
            {K_STATUS}, K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
            return mCursor;
    }
   
    public boolean updateSystemMdn(String _mdn, String _name, String _password) 
    {
            ContentValues args = new ContentValues();
            args.put(K_MDN, _mdn);
            return database.update(SYSTEMS_TABLE_NAME, args, K_SES_NAME + "=?"+" AND " + K_SES_PASSWORD + "=?", new String[] {_name, _password})>0;
    }
   
   
    public Cursor getSystemByName(String _name) 
    {
            // Column order is 0 _id, 1 name, 2 password, 3 alias, 4 status, 5 userselection; mdn
            // and capturestatus must be read through their own getters.
            Cursor mCursor =database.query(true, SYSTEMS_TABLE_NAME, new String[] {K_ID , K_SES_NAME, K_SES_PASSWORD,K_ALIAS,K_STATUS,K_USER_SELECTION}, 
                            K_SES_NAME + "=?", new String[] {_name}, null, null, null, null);
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
           return mCursor;
    }
    
    public boolean deleteSystem(String _sesName, String _sesPassword) 
    {
            // Deletes only when both name and password match; true means at least one row went.
            return database.delete(SYSTEMS_TABLE_NAME, K_SES_NAME + "=?"+" AND " + K_SES_PASSWORD + "=?", new String[] {_sesName, _sesPassword}) > 0;
    }
   
    public Cursor getAllSystems() 
    {
            // Returns all rows unpositioned and never null, with columns 0 _id, 1 name, 2
            // password, 3 alias and 4 status.
            return database.query(SYSTEMS_TABLE_NAME, new String[] {K_ID, K_SES_NAME, K_SES_PASSWORD,K_ALIAS,K_STATUS}, null, null, null, null, null);
    }
    
    
    //========================== END OF SECTION FOR SYSTEMS TABLE =====================================//
    
    //========================== SECTION FOR PREFERENCES TABLE =====================================//
    
    public long insertPreference(String _sesName, String preference, String value, String time)
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(K_PREFERENCE, preference);
            initialValues.put(K_VALUE, value);
            // The system name is stored in the serial column, which is the key that getPreference
            // and getPreferencesBySerial later filter on.
            initialValues.put(K_SERIAL, _sesName);
            initialValues.put(K_TIME, time);
            return database.insert(PREFERENCES_TABLE_NAME, null, initialValues);
    }
   
    public boolean updatePreference(String _sesName,String preference, String value, String time) 
    {
            ContentValues args = new ContentValues();
            // Each argument but _sesName is trimmed before use, so a null preference, value or
            // time throws NullPointerException here. The row is matched on the trimmed name and
            // its name is rewritten to that trimmed form.
            args.put(K_PREFERENCE, preference.trim());
            args.put(K_VALUE, value.trim());
            args.put(K_TIME, time.trim());
            return database.update(PREFERENCES_TABLE_NAME, args, K_PREFERENCE + "=?"+" AND " +K_SERIAL + "=?", new String[] {preference.trim(), _sesName})>0;
    }

    public Cursor getPreference(String _sesName,String preference) 
    {
    	Cursor mCursor = null;
    	try
    	{
            // Cursor columns are 0 _pid, 1 preference, 2 value and 3 time; SettingsManager reads
            // them by these indexes.
            mCursor =database.query(true, 
            						PREFERENCES_TABLE_NAME,
            						new String[] {K_PREF_ID , K_PREFERENCE, K_VALUE,K_TIME}, 
                                    K_PREFERENCE + "=?"+" AND " +K_SERIAL + "=?", 
                                    new String[] {preference, _sesName}, null, null, null, null);
            // Returns the cursor on its first row, or null when no row has this preference and
            // serial, which SettingsManager uses to choose between update and insert.
            if (mCursor.getCount() > 0)
            {
                 mCursor.moveToFirst();
            }
            else
            {
            	mCursor.close();
            	mCursor = null;
            }
    	}
    	catch (Exception e) 
    	{
    	  	// errors are ignored; the cursor is returned as it stands
    	}
        return mCursor;
    }
    
    public Cursor getPreferencesBySerial(String _sesName) 
    {
            // Same column order as getPreference, but unpositioned and never null, so the caller
            // must call moveToFirst.
            return database.query(PREFERENCES_TABLE_NAME, new String[] {K_PREF_ID , K_PREFERENCE, K_VALUE,K_TIME},
            					  K_SERIAL + "=?",
                                  new String[] {_sesName}, null, null, null, null);
    }
    
    //========================== END SECTION FOR PREFERENCES TABLE =====================================//
}
