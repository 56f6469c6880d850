/*
 * Creates, migrates and queries the app's local SQLite database of events, visitors, users, lead
 * stages, product interests, customer groups, qualifier tags, SMS templates, saved comments, usage
 * counters, message status rows and ignored call numbers. Callers get the one shared helper from
 * getInstance, and each method opens the readable or writable database itself; most catch their
 * own exceptions and return 0, null or an empty list. Events and visitors carry both a local id
 * and a server id. getEventIdsToSendToServer, getVisitorIdsToSendToServer and
 * getUpdatedVisitorIdsToSendToServer pick rows whose server id is NULL or whose modified flag is
 * 1. updateServerEventId, updateServerVisitorId and updateVisitorModifiedFlag record the result,
 * and syncEventData and syncVisitorData merge rows arriving from the server. Visitor lists share
 * an active-event filter, a role filter from Account and a sort code from SharedPref, and return
 * LIMIT rows per page.
 */
package com.ralderio.evh.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.ralderio.evh.AppController;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.model.Comment;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.model.CustomerGroup;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.ProductInterest;
import com.ralderio.evh.model.QualifierTags;
import com.ralderio.evh.model.QueryValues;
import com.ralderio.evh.model.SmsTemplate;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.model.User;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.model.VisitorWhatsappMsgStatus;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * SQLiteOpenHelper subclass used as a process-wide singleton. SQLiteOpenHelper caches the database
 * it opens, so the getReadableDatabase and getWritableDatabase calls that start each method reuse
 * one open database instead of opening a new one every time.
 */
public class DBHandler extends SQLiteOpenHelper {

    /**
     * Page size for the paged visitor queries. A non-null offset appends LIMIT offset,50, so
     * successive pages start at offsets 0, 50, 100 and so on, and a null offset reads every
     * matching row.
     */
    public static final int LIMIT = 50;

    /**
     * The one shared helper, created lazily by getInstance and kept for the rest of the process.
     */
    private static DBHandler mInstance;
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file. A higher
     * value makes it call onUpgrade with the stored value, and each step there is keyed to the
     * version that introduced that change.
     */
    private static final int DATABASE_VERSION = 58;
    private static final String DATABASE_NAME = "appgodzevth";
    /**
     * Application context from getInstance, used to read Settings.Secure.ANDROID_ID when building
     * the global ids of new events and visitors.
     */
    private final Context mContext;
    private final String TAG = "DBHandler";


    /**
     * The ALTER, CREATE INDEX and CREATE TABLE statements below are shared by onCreate and
     * onUpgrade, so a fresh install and an upgraded database end up with the same columns. The
     * numeric suffix roughly follows the upgrade step that runs the statement.
     */
    private final String CREATE_TABLE_VISITOR1 = "ALTER TABLE visitor ADD COLUMN capturedUserId INTEGER DEFAULT 0";
    private final String CREATE_TABLE_VISITOR2 = "ALTER TABLE visitor ADD COLUMN capturedUserName TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR3 = "ALTER TABLE visitor ADD COLUMN lwstatus TEXT DEFAULT NULL";
    private final String CREATE_TABLE_EVENT1 = "ALTER TABLE events ADD COLUMN eventGreetingMail INTEGER DEFAULT 0 NOT NULL";
    private final String CREATE_TABLE_EVENT5 = "ALTER TABLE events ADD COLUMN listlead_share INTEGER DEFAULT 0 NOT NULL";
    private final String CREATE_TABLE_VISITOR4 = "ALTER TABLE visitor ADD COLUMN visitorGreeting INTEGER DEFAULT 1 NOT NULL";
    private final String CREATE_TABLE_VISITOR5 = "ALTER TABLE visitor ADD COLUMN gAssignTo INTEGER DEFAULT 0 NOT NULL";
    private final String CREATE_TABLE_VISITOR6 = "ALTER TABLE visitor ADD COLUMN dontFollow INTEGER DEFAULT 0 NOT NULL";
    private final String CREATE_TABLE_VISITOR7 = "ALTER TABLE visitor ADD COLUMN dontFollowRes TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR8 = "ALTER TABLE visitor ADD COLUMN nextFollow TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR9 = "ALTER TABLE visitor ADD COLUMN gAssigne INTEGER DEFAULT NULL";
    private final String CREATE_TABLE_EVENT3 = "ALTER TABLE events ADD COLUMN modified INTEGER DEFAULT 0 NOT NULL";
    private final String CREATE_TABLE_VISITOR10 = "ALTER TABLE visitor ADD COLUMN lead_share INTEGER NOT NULL DEFAULT 1";
    private final String CREATE_TABLE_VISITOR11 = "ALTER TABLE visitor ADD COLUMN lead_score REAL NOT NULL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR12 = "ALTER TABLE visitor ADD COLUMN lead_source TEXT NOT NULL DEFAULT 'M_FO'";
    private final String CREATE_TABLE_EVENT4 = "ALTER TABLE events ADD COLUMN eventGlobalId TEXT DEFAULT NULL";
    private final String CREATE_TABLE_EVENT29 = "ALTER TABLE events ADD COLUMN eventKey TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR13 = "ALTER TABLE visitor ADD COLUMN visitorGlobalId TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR14 = "ALTER TABLE visitor ADD COLUMN current_lat REAL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR15 = "ALTER TABLE visitor ADD COLUMN current_long REAL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR16 = "ALTER TABLE visitor ADD COLUMN dealSize TEXT DEFAULT NULL";
    private final String CREATE_TABLE_EVENT17 = "ALTER TABLE events ADD COLUMN Liv_createdAt TEXT DEFAULT NULL";
    private final String CREATE_TABLE_EVENT18 = "ALTER TABLE events ADD COLUMN ListRecentSort TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR19 = "ALTER TABLE visitor ADD COLUMN LeadRecentSort INTEGER DEFAULT 0";
    private final String CREATE_TABLE_VISITOR20 = "ALTER TABLE visitor ADD COLUMN Liv_createdAt TEXT DEFAULT NULL";
    private final String CREATE_TABLE_EVENT21 = "ALTER TABLE events ADD COLUMN Liv_ModifieddAt TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR22 = "ALTER TABLE visitor ADD COLUMN Liv_modifiedAt TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR23 = "ALTER TABLE visitor ADD COLUMN Lead_Alarm_Id INTEGER NOT NULL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR26 = "ALTER TABLE visitor ADD COLUMN followupCall INTEGER NOT NULL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR27 = "ALTER TABLE visitor ADD COLUMN mobile_code TEXT NOT NULL DEFAULT ''";
    private final String CREATE_TABLE_VISITOR28 = "ALTER TABLE visitor ADD COLUMN followFreq INTEGER DEFAULT 0";
    /**
     * Composite index over the visitor columns that the list, search and sort queries filter and
     * order on. It has no IF NOT EXISTS, so it must run once only: from onCreate on a fresh
     * install, or from the version 23 step of onUpgrade.
     */
    private final String CREATE_TABLE_VISITOR24 = "CREATE INDEX idx_visitor ON visitor(firstName,lastName,id,designation,visitorOrganizationName,email,phone,potential,type,eventId,status,Liv_createdAt,Liv_modifiedAt,lead_score,LeadRecentSort,Lead_Alarm_Id)";
    private final String CREATE_TABLE_VISITOR25 = "CREATE INDEX idx_event ON events(id,name)";
    private final String CREATE_TABLE_VISITOR29 = "ALTER TABLE visitor ADD COLUMN visi_lat REAL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR30 = "ALTER TABLE visitor ADD COLUMN visi_lng REAL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR31 = "ALTER TABLE visitor ADD COLUMN stageId INTEGER DEFAULT 0";
    private final String CREATE_TABLE_VISITOR40 = "ALTER TABLE visitor ADD COLUMN customFields TEXT DEFAULT '[]'";
    private final String CREATE_TABLE_VISITOR42 = "ALTER TABLE visitor ADD COLUMN whatsAppNo INTEGER NOT NULL DEFAULT 0";
    private final String CREATE_TABLE_VISITOR46_1 = "ALTER TABLE visitor ADD COLUMN dob TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR46_2 = "ALTER TABLE visitor ADD COLUMN dobFlag INTEGER NOT NULL DEFAULT 1";
    private final String CREATE_TABLE_VISITOR46_3 = "ALTER TABLE visitor ADD COLUMN sdate TEXT DEFAULT NULL";
    private final String CREATE_TABLE_VISITOR46_4 = "ALTER TABLE visitor ADD COLUMN sdateFlag INTEGER NOT NULL DEFAULT 1;";
    private final String CREATE_TABLE_VISITOR51 = "ALTER TABLE visitor ADD COLUMN gAssignToPre INTEGER DEFAULT 0 NOT NULL";
    /**
     * Holds reusable comment texts with a usage count and a last-used time. Cid comes from
     * AUTOINCREMENT, and deleteUnusedRecord prunes rows by lastused.
     */
    private final String CREATE_TABLE_COMMENTS = "CREATE TABLE IF NOT EXISTS CommentsDetails(Cid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, userid INTEGER NOT NULL, visitorid INTEGER NOT NULL, message TEXT NOT NULL, usagecount INTEGER NOT NULL, lastused TEXT DEFAULT CURRENT_TIMESTAMP NOT NULL)";
    /**
     * One row per user, keyed by user_key. addUser replaces an existing row that has the same key
     * instead of adding a second one.
     */
    private final String CREATE_USERS_TABLE = "CREATE TABLE IF NOT EXISTS table_users(user_key INTEGER PRIMARY KEY NOT NULL, first_name TEXT, last_name TEXT, email TEXT, roleId INTEGER, status INTEGER DEFAULT 0 NOT NULL, phone TEXT, phone_code TEXT, designation TEXT, password_hash TEXT, address1 TEXT, address2 TEXT, city TEXT, state TEXT, zip TEXT, country TEXT, organizationId INTEGER, access_level TEXT, targetDeal TEXT, role_id TEXT, organizationName TEXT, userWebsite TEXT, telephoneDir TEXT, telephoneOffice TEXT, facebookURL TEXT, twitterURL TEXT, linkedinURL TEXT, instagramURL TEXT, otherURL TEXT, user_photoUrl TEXT, photoUri TEXT)";
    private final String CREATE_TABLE_LEAD_STAGE = "CREATE TABLE IF NOT EXISTS leadstage(id INTEGER NOT NULL PRIMARY KEY, orderId INTEGER, stage TEXT NOT NULL, category TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0, organizationId INTEGER NOT NULL, createdAt TEXT DEFAULT CURRENT_TIMESTAMP, modifiedAt TEXT DEFAULT CURRENT_TIMESTAMP)";

    /**
     * This table has no primary key or unique column, so every insert adds a new row, even when
     * addVisitorWhatsappMessageStatus passes CONFLICT_REPLACE.
     */
    private final String CREATE_TABLE_VISITORS_WHATSAPP = "CREATE TABLE IF NOT EXISTS visitorwhatsappstatusTable(Visitorkey INTEGER, visitormobileno TEXT, visitorwhatsappstatus TEXT, visitorcommentdate TEXT, visitorsmsstatus TEXT)";

    private final String CREATE_TABLE_PRODUCT_INTEREST = "CREATE TABLE IF NOT EXISTS productinterest(id INTEGER  PRIMARY KEY, name TEXT, description TEXT, organizationId INTEGER, parentId TEXT, status INTEGER, createdAt TEXT DEFAULT CURRENT_TIMESTAMP, modifiedAt TEXT DEFAULT CURRENT_TIMESTAMP, demoStatus INTEGER)";

    private final String CREATE_TABLE_CUSTOMER_CATEGORY = "CREATE TABLE IF NOT EXISTS customerGroup(id INTEGER  PRIMARY KEY, name TEXT, description TEXT, organizationId INTEGER, createdAt TEXT DEFAULT CURRENT_TIMESTAMP, status INTEGER DEFAULT 0, modifiedAt TEXT DEFAULT CURRENT_TIMESTAMP, demoStatus INTEGER)";

    private final String CREATE_TABLE_TAGS_QUALIFIER = "CREATE TABLE IF NOT EXISTS QualifierTags(id INTEGER  PRIMARY KEY, userId INTEGER, organizationId INTEGER, tag TEXT, status INTEGER DEFAULT 0, createdAt TEXT DEFAULT CURRENT_TIMESTAMP, modifiedAt TEXT DEFAULT CURRENT_TIMESTAMP)";

    /**
     * localId is the key on the device and serverId is unique. This lets the server overload of
     * addOrUpdateSmsTemplate find an existing row by either id and keeps a single row per server
     * template.
     */
    private final String CREATE_TABLE_SMS_TEMPLATE = "CREATE TABLE IF NOT EXISTS sms_template(localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serverId INTEGER UNIQUE, name TEXT, smsContent TEXT, userId INTEGER, status INTEGER DEFAULT 0, createdAt TEXT DEFAULT CURRENT_TIMESTAMP, modifiedAt TEXT DEFAULT CURRENT_TIMESTAMP, usedCount INTEGER DEFAULT 0, imageUri TEXT DEFAULT '[]', jsonUriList TEXT DEFAULT '[]')";

    /**
     * Usage counters, matched in code by date and trns_master_Id because the table has no key.
     * Status 1 marks rows that getAllUBT2Sync returns, and setUBTsynced sets status back to 0.
     */
    private final String CREATE_UBT_TABLE = "CREATE TABLE IF NOT EXISTS ubt(date TEXT DEFAULT CURRENT_TIMESTAMP, trns_master_Id INTEGER NOT NULL, count INTEGER DEFAULT 0, status INTEGER DEFAULT 0)";

    /**
     * number is the primary key, so each number can be stored only once.
     */
    private final String CREATE_TABLE_IGNORED_CALLS = "CREATE TABLE IF NOT EXISTS ignored_calls(number TEXT NOT NULL PRIMARY KEY,name TEXT)";

    /**
     * Private, so instances come only from getInstance. SQLiteOpenHelper uses the database name
     * and version given here to decide between onCreate and onUpgrade when the database is first
     * opened.
     */
    private DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Returns the shared helper. On the first call it creates it with the application context, so
     * no Activity is retained; a null context falls back to AppController's application context.
     * On later calls the argument is ignored.
     */
    public static DBHandler getInstance(Context context) {
        if (mInstance == null) {
            if (context != null)
                mInstance = new DBHandler(context.getApplicationContext());
            else
                mInstance = new DBHandler(AppController.getInstance().getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds a WHERE fragment that callers append after an existing condition, as sumOfDealSize
     * expects. An entry with a row value adds " and column operator value", with the value escaped
     * as an SQL string literal. An entry without a row value adds its service query text
     * unchanged. For column city, operator = and value Paris the result is " and city = 'Paris' ".
     * A null or empty list gives "".
     */
    public static String getWhereClause(List<QueryValues> queryList) {
        String where = "";
        if (queryList != null && queryList.size() > 0) {
            for (int i = 0; i < queryList.size(); i++) {
                if (queryList.get(i).getRowValue() != null) {
                    where = where.concat(" and " + queryList.get(i).getColumn() + " " + queryList.get(i).getOperator() + " "
                            + DatabaseUtils.sqlEscapeString(queryList.get(i).getRowValue()) + " ");
                } else {
                    where = where.concat(" and " + queryList.get(i).getServiceQuery());
                }
            }
        }
        return where;
    }

    /**
     * Runs only when no database file exists, and onUpgrade is not called in that case, so every
     * column added by an upgrade step must also appear here. events and visitor are created with
     * their current columns. Then come the indexes and the other tables, followed by ALTERs for
     * the columns the two CREATE statements leave out: eventKey, customFields, whatsAppNo, dob,
     * dobFlag, sdate and sdateFlag.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS events(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serverEventId INTEGER UNIQUE DEFAULT NULL, name TEXT DEFAULT NULL, startDate TEXT DEFAULT NULL , endDate TEXT DEFAULT NULL , city TEXT DEFAULT NULL , state TEXT DEFAULT NULL , zip TEXT DEFAULT NULL , country TEXT DEFAULT NULL, website TEXT DEFAULT NULL, notes TEXT DEFAULT NULL, services TEXT DEFAULT NULL, categories TEXT DEFAULT NULL, subject TEXT DEFAULT NULL, emailBody TEXT DEFAULT NULL, stallNumber TEXT DEFAULT NULL , eventManagerName TEXT DEFAULT NULL , eventManagerEmail TEXT DEFAULT NULL , eventManagerId INTEGER DEFAULT NULL, status INTEGER DEFAULT 0 NOT NULL, eventGreetingMail INTEGER DEFAULT 0 NOT NULL, listlead_share INTEGER DEFAULT 0 NOT NULL, modified INTEGER NOT NULL DEFAULT 0, Liv_createdAt TEXT DEFAULT NULL, Liv_ModifieddAt TEXT DEFAULT NULL, ListRecentSort TEXT DEFAULT NULL, eventGlobalId TEXT DEFAULT NULL, createdAt TEXT DEFAULT CURRENT_TIMESTAMP NOT NULL, modifiedAt TEXT DEFAULT CURRENT_TIMESTAMP NOT NULL)");
        // eventId references events(id). deleteEvent removes an event's visitors itself with a
        // separate DELETE.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS visitor(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, serverVisitorId INTEGER UNIQUE DEFAULT NULL, serverVisitorEventId INTEGER DEFAULT NULL ,eventId INTEGER  NOT NULL, firstName TEXT DEFAULT NULL, lastName TEXT DEFAULT NULL , visitorOrganizationName TEXT DEFAULT NULL , designation TEXT DEFAULT NULL , email TEXT DEFAULT NULL , alternateEmail TEXT DEFAULT NULL , phone TEXT DEFAULT NULL , alternatePhone TEXT DEFAULT NULL, website TEXT DEFAULT NULL, alternateWebsite TEXT DEFAULT NULL, fax TEXT DEFAULT NULL , address1 TEXT DEFAULT NULL , address2 TEXT DEFAULT NULL, city TEXT DEFAULT NULL , state TEXT DEFAULT NULL , zip TEXT DEFAULT NULL , country TEXT DEFAULT NULL , potential TEXT DEFAULT NULL , visitorServices TEXT DEFAULT NULL ,visitorCategory TEXT DEFAULT NULL ,visitorTags TEXT DEFAULT NULL ,validBc INTEGER NOT NULL DEFAULT 0 ,bcFileName TEXT DEFAULT NULL ,bcFileName2 TEXT DEFAULT NULL,photoUrl TEXT DEFAULT NULL ,linkedIn TEXT DEFAULT NULL ,facebook TEXT DEFAULT NULL ,twitter TEXT DEFAULT NULL ,others TEXT DEFAULT NULL ,leadNotes TEXT DEFAULT NULL ,otherNotes TEXT DEFAULT NULL ,orgNotes TEXT DEFAULT NULL ,url1 TEXT DEFAULT NULL ,url3 TEXT DEFAULT NULL ,url2 TEXT DEFAULT NULL ,notes TEXT DEFAULT NULL , lead_share INTEGER NOT NULL DEFAULT 1, lead_score REAL DEFAULT 0, lead_source TEXT DEFAULT 'M_FO', capturedUserId INTEGER DEFAULT 0 , capturedUserName TEXT DEFAULT NULL , lwstatus TEXT DEFAULT NULL , type TEXT DEFAULT 'Open' NOT NULL, stageId  INTEGER DEFAULT 0, mobile TEXT DEFAULT NULL, dealSize TEXT DEFAULT NULL, vcardUri TEXT DEFAULT NULL, vcardUri2 TEXT DEFAULT NULL, visitorPhotoUri TEXT DEFAULT NULL , status INTEGER NOT NULL DEFAULT 0, gAssignTo INTEGER NOT NULL DEFAULT 0,gAssignToPre INTEGER NOT NULL DEFAULT 0,dontFollow INTEGER NOT NULL DEFAULT 0,dontFollowRes TEXT DEFAULT NULL,nextFollow TEXT DEFAULT NULL,gAssigne INTEGER DEFAULT 0,visitorGreeting INTEGER NOT NULL DEFAULT 1, modified INTEGER NOT NULL DEFAULT 0, visitorGlobalId TEXT DEFAULT NULL, current_lat REAL DEFAULT 0, current_long REAL DEFAULT 0, Liv_createdAt TEXT DEFAULT NULL, Liv_modifiedAt TEXT DEFAULT NULL, visi_lat REAL DEFAULT 0, visi_lng REAL DEFAULT 0, LeadRecentSort INTEGER DEFAULT 0, createdAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, modifiedAt TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, Lead_Alarm_Id INTEGER NOT NULL DEFAULT 0, followupCall INTEGER NOT NULL DEFAULT 0, mobile_code TEXT NOT NULL DEFAULT '', followFreq INTEGER DEFAULT 0, followDesc TEXT, leadLockStatus INTEGER DEFAULT 1, favourite INTEGER DEFAULT 0,  FOREIGN KEY(eventId) REFERENCES events(id))");
        sqLiteDatabase.execSQL(CREATE_TABLE_COMMENTS);
        // indexing
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR24);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR25);
        sqLiteDatabase.execSQL(CREATE_TABLE_EVENT29);
        sqLiteDatabase.execSQL(CREATE_USERS_TABLE);
        sqLiteDatabase.execSQL(CREATE_TABLE_LEAD_STAGE);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITORS_WHATSAPP);
        sqLiteDatabase.execSQL(CREATE_TABLE_PRODUCT_INTEREST);
        sqLiteDatabase.execSQL(CREATE_TABLE_CUSTOMER_CATEGORY);
        sqLiteDatabase.execSQL(CREATE_TABLE_TAGS_QUALIFIER);
        sqLiteDatabase.execSQL(CREATE_TABLE_SMS_TEMPLATE);
        // These ALTERs change visitor and therefore must run after its CREATE statement above.
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR40);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR42);
        sqLiteDatabase.execSQL(CREATE_UBT_TABLE);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_1);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_2);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_3);
        sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_4);
        sqLiteDatabase.execSQL(CREATE_TABLE_IGNORED_CALLS);

    }

    /**
     * Runs the schema step for every version above oldVer, in ascending order, so a database at
     * any older version reaches DATABASE_VERSION. For example, oldVer 45 runs the steps for 46,
     * 47, 48, 49, 50, 51, 53, 54, 55 and 58. An ALTER that finds its column already present
     * throws. Outside the try of step 36, that exception leaves onUpgrade, so a new step must not
     * add a column that an earlier step in the same run already created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        if (oldVer < 3) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR1);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR2);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR3);
        }
        if (oldVer < 5) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT1);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR4);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR5);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR6);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR7);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR8);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR9);
        }
        if (oldVer < 9) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT3);
        }
        if (oldVer < 10) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR10);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR11);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR12);
        }
        if (oldVer < 11) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT4);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR13);
        }
        if (oldVer < 12) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR14);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR15);
        }
        if (oldVer < 14) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT5);
        }
        if (oldVer < 15) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR16);
        }
        if (oldVer < 16) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT17);
        }
        if (oldVer < 17) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT18);
        }
        if (oldVer < 18) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR19);
        }
        if (oldVer < 19) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR20);
        }
        if (oldVer < 20) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT21);
        }
        if (oldVer < 21) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR22);
        }
        if (oldVer < 22) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR23);
        }
        // The indexes are created here only for databases older than version 23. Newer databases
        // received them from onCreate, and running the statements a second time would fail.
        if (oldVer < 23) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR24);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR25);
        }
        if (oldVer < 24) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR26);
        }
        if (oldVer < 25) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR27);
        }
        if (oldVer < 27) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR28);
        }
        if (oldVer < 28) {
            sqLiteDatabase.execSQL(CREATE_TABLE_EVENT29);
        }
        if (oldVer < 29) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR29);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR30);
        }
        if (oldVer < 30) {
            // CREATE TABLE IF NOT EXISTS steps, like this one, do nothing when the table is
            // already present, so they need no lower version bound.
            sqLiteDatabase.execSQL(CREATE_TABLE_COMMENTS);
        }
        // table_users is created here with all of its current columns. That is why the later
        // ALTERs on table_users, in steps 36 and 48, are either guarded or wrapped in a try.
        if (oldVer < 32) {
            sqLiteDatabase.execSQL(CREATE_USERS_TABLE);
        }
        if (oldVer < 33) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR31);
            sqLiteDatabase.execSQL(CREATE_TABLE_LEAD_STAGE);
        }
        if (oldVer < 34) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITORS_WHATSAPP);
        }
        if (oldVer < 35) {
            sqLiteDatabase.execSQL(CREATE_TABLE_PRODUCT_INTEREST);
            sqLiteDatabase.execSQL(CREATE_TABLE_CUSTOMER_CATEGORY);
            sqLiteDatabase.execSQL(CREATE_TABLE_TAGS_QUALIFIER);
        }
        // Adds the profile columns to a table_users created by versions 32 to 35. If step 32
        // created the table during this same upgrade, it already has these columns, so the first
        // ALTER throws on designation. The catch then skips the rest of the block and lets the
        // upgrade continue.
        if (oldVer < 36) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN designation TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN password_hash TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN address1 TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN address2 TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN city TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN state TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN zip TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN country TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN organizationId INTEGER");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN access_level TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN targetDeal TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN role_id TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN organizationName TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN userWebsite TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN telephoneDir TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN telephoneOffice TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN facebookURL TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN twitterURL TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN linkedinURL TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN instagramURL TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN otherURL TEXT");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // sms_template is created here with imageUri and jsonUriList already present, which is why
        // step 47 is limited to databases at version 37 or later.
        if (oldVer < 37) {
            sqLiteDatabase.execSQL(CREATE_TABLE_SMS_TEMPLATE);
        }
        if (oldVer < 40) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR40);
        }
        if (oldVer < 42) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR42);
        }
        if (oldVer < 43) {
            sqLiteDatabase.execSQL(CREATE_UBT_TABLE);
        }
        if (oldVer < 46) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_1);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_2);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_3);
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR46_4);
        }
        // The ALTERs of steps 47, 48 and 55 are for tables that an older version made; a table
        // that this upgrade has just created (steps 32, 33 and 37) already has their columns.
        if (oldVer < 47 && oldVer >= 37) {
            sqLiteDatabase.execSQL("ALTER TABLE sms_template ADD COLUMN imageUri TEXT DEFAULT '[]'");
            sqLiteDatabase.execSQL("ALTER TABLE sms_template ADD COLUMN jsonUriList TEXT DEFAULT '[]'");
        }
        if (oldVer < 48 && oldVer >= 32) {
            sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN user_photoUrl TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE table_users ADD COLUMN photoUri TEXT");
        }
        if (oldVer < 49) {
            sqLiteDatabase.execSQL(CREATE_TABLE_IGNORED_CALLS);
        }
        // Version 49 created ignored_calls with an earlier shape. Only a database at exactly 49
        // drops the table and recreates it, losing the numbers it held. A database below 49 has
        // just created the current table in step 49, and for it this CREATE does nothing.
        if (oldVer < 50) {
            if (oldVer == 49)
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ignored_calls");
            sqLiteDatabase.execSQL(CREATE_TABLE_IGNORED_CALLS);
        }
        if (oldVer < 51) {
            sqLiteDatabase.execSQL(CREATE_TABLE_VISITOR51);
        }
        if (oldVer < 53) {
            sqLiteDatabase.execSQL("ALTER TABLE visitor ADD COLUMN followDesc TEXT");
        }
        if (oldVer < 54) {
            sqLiteDatabase.execSQL("ALTER TABLE visitor ADD COLUMN leadLockStatus INTEGER  DEFAULT 1");
        }

        if (oldVer < 55 && oldVer >= 33) {
            sqLiteDatabase.execSQL("ALTER TABLE leadstage ADD COLUMN orderId INTEGER");
        }
        // visitor exists at every version, so this step needs no lower bound.
        if (oldVer < 58) {
            sqLiteDatabase.execSQL("ALTER TABLE visitor ADD COLUMN favourite INTEGER  DEFAULT 0");
        }
    }

    /**
     * Deletes every row from nine data tables and keeps their schema; CommentsDetails,
     * visitorwhatsappstatusTable and ignored_calls keep their rows. DELETE does not reset the
     * AUTOINCREMENT counters kept in sqlite_sequence, so new local ids for events, visitors and
     * templates continue above the old ones.
     */
    public void truncateTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("visitor", null, null);
        db.delete("events", null, null);
        db.delete("table_users", null, null);
        db.delete("leadstage", null, null);
        db.delete("productinterest", null, null);
        db.delete("customerGroup", null, null);
        db.delete("QualifierTags", null, null);
        db.delete("sms_template", null, null);
        db.delete("ubt", null, null);
    }

    /**
     * Deletes every row of the named table. The name is passed straight to delete, so it must be a
     * table in this schema, and any failure is only logged.
     */
    public void truncateTable(String table) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(table, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // EVENTS TABLE OPERATIONS
    public long addEvent(Event event) {
        // Fills in a new event before inserting it: a global id, the creation time, the signed-in
        // user as event manager, and status 0. It then writes the row id back into the event. The
        // global id joins ANDROID_ID, the current milliseconds and a random number, which lets
        // syncEventData recognise the event when the server returns it. Returns the row id, -1 if
        // SQLite rejects the insert, or 0 after an exception.
        try {
            event.setEventGlobalId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + System.currentTimeMillis() + TextUtils.getRandomNumber());
            event.setCreatedDate(DateUtils.nowUtc());
            event.setEventManagerId(Account.getUserId());
            event.setEventManagerEmail(Account.getUserEmail());
            event.setEventManagerName(Account.getUserFullName());
            event.setStatus(0);
            SQLiteDatabase db = this.getWritableDatabase();
            long insertId = db.insert("events", null, event.getContentValues());
            event.setId((int) insertId);
            return insertId;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Deletes the event and every visitor whose eventId is this event's local id. The result is
     * true only when the event row itself was removed, whatever happened to its visitors.
     * Exceptions are not caught here.
     */
    public boolean deleteEvent(Event event) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean deleted = (db.delete("events", "id=" + event.getId(), null) > 0);
        db.delete("visitor", "eventId=" + event.getId(), null);
        return deleted;
    }

    /**
     * Sets the modified date to now and the modified flag to 1, then saves all fields by local id.
     * Returns the number of rows changed, or 0 after an exception.
     */
    public long updateEvent(Event event) {
        try {
            event.setModifiedDate(DateUtils.nowUtc());
            event.setModified(1);
            SQLiteDatabase db = this.getWritableDatabase();
            return db.update("events", event.getContentValues(), "id = " + event.getId(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Stores the server id of a local event. Once it is set, getEventIdsToSendToServer no longer
     * returns the event, and getVisitorIdsToSendToServer can start returning the event's visitors.
     */
    void updateServerEventId(Integer eventId, Integer serverEventId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("serverEventId", serverEventId);
            db.update("events", cv, "id = " + eventId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Merges one event received from the server. It inserts a row only when no row has this
     * serverEventId and the event's status is 0. If the event's global id is not 'SYS' and a row
     * with that global id already exists, nothing is written. Every other case updates by
     * serverEventId, so a new event whose status is not 0 matches no row and is not stored. After
     * an insert, the new row id is written back into the event.
     */
    public void syncEventData(Event event) {
        try {
            ContentValues cv = event.getContentValues();
            Integer serverEventId = event.getServerEventId();
            String eventGlobalId = event.getEventGlobalId();

            SQLiteDatabase db = this.getWritableDatabase();
            if (isNewEventOnSync(db, serverEventId) && event.getStatus() == 0) {
                // Events with the global id 'SYS' skip the duplicate check and are inserted
                // whenever their server id is new.
                if (!eventGlobalId.equals("SYS")) {
                    if (isEventAlreadyExistsWithSameGlobalId(db, eventGlobalId))
                        return;
                }
                event.setId((int) db.insert("events", null, cv));
            } else {
                db.update("events", cv, "serverEventId = " + serverEventId, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the local ids of events with status 0 that have no server id yet, oldest modifiedAt
     * first.
     */
    List<Integer> getEventIdsToSendToServer() {
        List<Integer> eventIdList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("events", null, "status=0 AND serverEventId IS NULL", null, null, null, "modifiedAt");
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    eventIdList.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return eventIdList;
    }

    /**
     * Returns the event's server id. Stays 0 when no row has this local id or the query fails.
     */
    public int getServerEventIdForLocalEventId(Integer localEventId) {
        int serverEventId = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("events", new String[]{"serverEventId"}, "id=" + localEventId, null, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                serverEventId = cursor.getInt(cursor.getColumnIndexOrThrow("serverEventId"));
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serverEventId;
    }

    /**
     * Returns the local id of the event with this server id, or 0 when there is none or the query
     * fails.
     */
    public int getLocalEventIdForServerEventId(Integer serverEventId) {
        int event_id = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("events", new String[]{"id"}, "serverEventId=" + serverEventId, null, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                event_id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return event_id;
    }

    /**
     * True when no event row has this server id. False when a row exists or the query fails, and
     * false sends syncEventData to its update branch.
     */
    private boolean isNewEventOnSync(SQLiteDatabase db, Integer serverEventId) {
        try {
            Cursor cursor = db.query("events", new String[]{"COUNT(id)"}, "serverEventId=" + serverEventId, null, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                boolean isNew = (cursor.getInt(0) == 0);
                cursor.close();
                return isNew;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The global id is passed as a bound argument, so any string is matched exactly. Returns false
     * when the query fails.
     */
    private boolean isEventAlreadyExistsWithSameGlobalId(SQLiteDatabase db, String eventGlobalId) {
        try {
            Cursor cursor = db.query("events", new String[]{"COUNT(id)"}, "eventGlobalId=?", new String[]{eventGlobalId}, null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                boolean isExists = (cursor.getInt(0) > 0);
                cursor.close();
                return isExists;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns events with status 0. With no arguments they are ordered by name; otherwise the
     * arguments are joined with commas into the ORDER BY. For example, getAllEvents("startDate
     * DESC", "name") orders by "startDate DESC,name".
     */
    public List<Event> getAllEvents(String... order) {
        List<Event> eventList = new ArrayList<>();
        try {
            String ordering = (order.length == 0) ? "name" : TextUtils.join(",", order);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("events", null, "status=0", null, null, null, ordering);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    eventList.add(new Event().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return eventList;
    }

    /**
     * Same ordering rule as getAllEvents, applied to sms_template. A call with no arguments
     * resolves to the fixed-arity getAllSmsTemplate() further down, because Java prefers it over
     * the varargs method, so this version runs only when at least one ordering term is passed.
     */
    public List<SmsTemplate> getAllSmsTemplate(String... order) {
        List<SmsTemplate> templateList = new ArrayList<>();
        try {
            String ordering = (order.length == 0) ? "name" : TextUtils.join(",", order);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("sms_template", null, "status=0", null, null, null, ordering);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    templateList.add(new SmsTemplate().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return templateList;
    }

    /**
     * Counts events with status 0.
     */
    public int getEventsCount() {
        int events_count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("events", new String[]{"COUNT(id)"}, "status=0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                events_count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return events_count;
    }

    /**
     * Returns false for id 0 without running a query. Otherwise true only when the row exists and
     * its status is 0. A null id throws from the comparison with 0, which sits outside the try.
     */
    public boolean isEventActive(Integer eventId) {
        if (eventId == 0)
            return false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("events", new String[]{"status"}, "id=" + eventId, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                boolean isActive = (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 0);
                cursor.close();
                return isActive;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Starts from the object Event.allEvent() returns and fills it from the row when the id is
     * non-null, non-zero and found. In every other case that object is returned unchanged, so the
     * result is never null.
     */
    public Event getEvent(Integer eventId) {
        Event event = Event.allEvent();
        if (eventId != null && eventId != 0) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.query("events", null, "id = " + eventId, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    event.fromCursor(cursor);
                    cursor.close();
                    return event;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return event;
    }

    /**
     * Builds a list of service names. It first adds the names from getAllProductInterest, then the
     * comma-separated entries stored on status-0 visitors, each trimmed, in createdAt DESC order.
     * The LinkedHashSet keeps first-seen order and drops exact duplicates, so product "CRM" plus
     * the visitor value "CRM, ERP" gives ["CRM", "ERP"]. eventId 0 reads visitors from every
     * event.
     */
    public List<String> getEventServices(Integer eventId) {
        Set<String> eventServices = new LinkedHashSet<>();
        List<ProductInterest> pis = getAllProductInterest();
        for (ProductInterest productInterest : pis) {
            eventServices.add(productInterest.getName());
        }
        try {
            String visitorSelectQuery;
            if (eventId != 0)
                visitorSelectQuery = "SELECT DISTINCT visitorServices FROM visitor WHERE status=0 AND visitorServices IS NOT NULL AND visitorServices NOT LIKE '' "
                        .concat(" AND eventId = " + eventId);
            else
                visitorSelectQuery = "SELECT DISTINCT visitorServices FROM visitor WHERE status=0 AND visitorServices IS NOT NULL AND visitorServices NOT LIKE '' ";
            visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY createdAt DESC");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String services = cursor.getString(cursor.getColumnIndexOrThrow("visitorServices"));
                    if (services != null) {
                        // StringTokenizer returns no empty tokens, so "A,,B" yields only A and B.
                        StringTokenizer st = new StringTokenizer(services, ",");
                        while (st.hasMoreTokens()) {
                            eventServices.add(st.nextToken().trim());
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>(eventServices);
    }

    /**
     * Same as getEventServices, but starts from the names in getAllCustomerGroup and splits the
     * visitorCategory column instead.
     */
    public List<String> getEventCategories(Integer eventId) {
        Set<String> categories = new LinkedHashSet<>();
        List<CustomerGroup> cgs = getAllCustomerGroup();
        for (CustomerGroup cg : cgs) {
            categories.add(cg.getName());
        }
        try {
            String visitorSelectQuery;
            if (eventId != 0)
                visitorSelectQuery = "SELECT DISTINCT visitorCategory FROM visitor WHERE status=0 AND visitorCategory IS NOT NULL AND visitorCategory NOT LIKE '' "
                        .concat(" AND eventId = " + eventId);
            else
                visitorSelectQuery = "SELECT DISTINCT visitorCategory FROM visitor WHERE status=0 AND visitorCategory IS NOT NULL AND visitorCategory NOT LIKE '' ";

            visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY createdAt DESC");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String category = cursor.getString(cursor.getColumnIndexOrThrow("visitorCategory"));
                    if (category != null) {
                        StringTokenizer st = new StringTokenizer(category, ",");
                        while (st.hasMoreTokens()) {
                            categories.add(st.nextToken().trim());
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>(categories);
    }

    /**
     * Counts status-0 visitors whose dealSize compares greater than 0.
     */
    public int getVisitorCountForDealSize() {
        int visitors_count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("visitor", new String[]{"COUNT(id)"}, "status=0 AND dealSize>0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                visitors_count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors_count;
    }

    /**
     * Sums dealSize over status-0 visitors narrowed by where. where is appended unchanged right
     * after "status=0", so it must begin with its own " and ..." clause, in the form
     * getWhereClause produces.
     */
    public int sumOfDealSize(String where) {
        int total = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "SELECT " +
                    "SUM(vis.dealSize) " +
                    "FROM visitor vis " +
                    "WHERE status=0 " + where;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                total = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return total;
    }

    // VISITOR TABLE OPERATIONS
    public Visitor getVisitor(Integer visitorId) {
        // Loads one visitor by local id. LEFT JOINs add the event's name and serverEventId and the
        // stage name, so a visitor whose event or stage row is missing is still returned. Unlike
        // getVisitorDetailsById, it ignores visitor status, event status and the role filter.
        // Returns null when no row matches.
        Visitor visitor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String visitorSelectQuery = "SELECT vis.*, " +
                    "ev.serverEventId AS serverVisitorEventId, " +
                    "ev.name AS eventName ," +
                    "stg.stage FROM visitor vis LEFT JOIN events ev " +
                    "ON vis.eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE vis.id = " + visitorId;
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                visitor = new Visitor().fromCursor(cursor);
                cursor.close();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitor;
    }

    /**
     * Returns the visitor's server id, or null when no row has this local id. LIMIT 1 stops at the
     * first match.
     */
    public Integer getServerVisitorId(Integer localVisitorId) {
        Integer serverVisitorId = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("visitor", new String[]{"serverVisitorId"}, "id=" + localVisitorId, null, null, null, null, "1");
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                serverVisitorId = cursor.getInt(cursor.getColumnIndexOrThrow("serverVisitorId"));
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serverVisitorId;
    }

    /**
     * Inserts a visitor created on the device. It sets a global id built as in addEvent and a
     * creation time. When the server event id is null or 0, it copies the server id of the
     * visitor's local event, which is 0 if that event has none. After the insert it writes the row
     * id back and calls HelloSyncWorker.syncPostVisitor(). Returns the row id, -1 if SQLite
     * rejects the row, or 0 after an exception.
     */
    public long addVisitor(Visitor visitor) {
        try {
            visitor.setGlobalId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + System.currentTimeMillis() + TextUtils.getRandomNumber());
            visitor.setCreatedDate(DateUtils.nowUtc());
            Integer serverEventId = visitor.getServerEventId();
            if (serverEventId == null || serverEventId == 0)
                visitor.setServerEventId(getServerEventIdForLocalEventId(visitor.getEventId()));

            ContentValues cv = visitor.getContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            long insertId = db.insert("visitor", null, cv);
            visitor.setId((int) insertId);
            HelloSyncWorker.syncPostVisitor();
            return insertId;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Same steps as addVisitor, except that it does not call HelloSyncWorker.syncPostVisitor(), so
     * inserting many visitors in a row does not trigger that call once per visitor.
     */
    public long addVisitorBulk(Visitor visitor) {
        try {
            visitor.setGlobalId(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + System.currentTimeMillis() + TextUtils.getRandomNumber());
            visitor.setCreatedDate(DateUtils.nowUtc());
            Integer serverEventId = visitor.getServerEventId();
            if (serverEventId == null || serverEventId == 0)
                visitor.setServerEventId(getServerEventIdForLocalEventId(visitor.getEventId()));

            ContentValues cv = visitor.getContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            long insertId = db.insert("visitor", null, cv);
            visitor.setId((int) insertId);
            return insertId;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Saves every field from the visitor's content values, matching by local id. A missing row
     * changes nothing, and failures are only logged.
     */
    public void updateVisitor(Visitor visitor) {
        try {
            ContentValues cv = visitor.getContentValues();
            // modified=1 marks the visitor as changed locally, so the next sync sends it.
            cv.put("modified", 1);
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("visitor", cv, "id = " + visitor.getId(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the server id assigned to a local visitor. After that, getVisitorIdsToSendToServer
     * skips the visitor, and getUpdatedVisitorIdsToSendToServer can return it whenever its
     * modified flag is 1.
     */
    void updateServerVisitorId(Integer visitorId, Integer serverVisitorId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("serverVisitorId", serverVisitorId);
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("visitor", cv, "id = " + visitorId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the modified flag, matching by server id. getUpdatedVisitorIdsToSendToServer then
     * stops returning the visitor until updateVisitor or updateVisitorLatLng sets the flag again.
     */
    void updateVisitorModifiedFlag(Integer serverVisitorId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("modified", 0);
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("visitor", cv, "serverVisitorId = " + serverVisitorId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts every visitor with status 0, whether or not it has a server id.
     */
    public int syncedVisitorCount() {
        int visitors_count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("visitor", new String[]{"COUNT(id)"}, "status=0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                visitors_count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors_count;
    }

    /**
     * Merges one visitor from the server. Status 1 deletes the local row with that server id.
     * Otherwise it looks for a local row by server id or global id; ordering by serverVisitorId
     * DESC puts a row with a server id ahead of one with NULL, because SQLite sorts NULL lowest. A
     * found row supplies its local id, whatsAppNo and lead alarm id, and also its eventId when the
     * server event id is unchanged. Without a local event, the visitor is only logged and not
     * stored.
     */
    public void syncVisitorData(Visitor visitor) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (visitor.getStatus() == 1) {
                db.delete("visitor", "serverVisitorId=?", new String[]{String.valueOf(visitor.getServerVisitorId())});
                return;
            }
            Cursor cursor = db.query("visitor", null,
                    "serverVisitorId=? OR visitorGlobalId=?",
                    new String[]{visitor.getServerVisitorId().toString(), visitor.getGlobalId()},
                    null, null, "serverVisitorId DESC");
            Visitor oldVisitor = null;
            if (cursor != null && cursor.moveToFirst()) {
                oldVisitor = new Visitor().fromCursor(cursor);
                cursor.close();
            }
            if (oldVisitor != null) {
                visitor.setId(oldVisitor.getId());
                // A different server event id means the visitor now belongs to another event.
                // eventId is then set to null and resolved from the events table below.
                visitor.setEventId(visitor.getServerEventId().equals(oldVisitor.getServerEventId()) ? oldVisitor.getEventId() : null);
                visitor.setWhatsAppNo(oldVisitor.getWhatsAppNo());
                visitor.setLeadAlarmId(oldVisitor.getLeadAlarmId());
            }

            // Resolves the local event from the server event id. When no event row has that id,
            // eventId stays null.
            if (visitor.getEventId() == null) {
                cursor = db.query("events", new String[]{"id"},
                        "serverEventId=?",
                        new String[]{String.valueOf(visitor.getServerEventId())}, null, null, null, null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    visitor.setEventId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    cursor.close();
                }
            }

            ContentValues cv = visitor.getContentValues();
            if (visitor.getEventId() == null) {
                Log.d(TAG, "Visitor not added, not yet synced serverEventId: " + visitor.getServerEventId());
            } else if (oldVisitor == null) {
                visitor.setId((int) db.insert("visitor", null, cv));
            } else {
                // By the local id found above: a row matched by its global id has no server id yet
                db.update("visitor", cv, "id=?", new String[]{String.valueOf(visitor.getId())});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the local ids of status-0 visitors that have no server id, but only those whose
     * event is active and already has a server id. A visitor is therefore returned only after its
     * event has a server id. Ordered by modifiedAt, then id, and capped at 100 per call, so a
     * large backlog comes out in batches.
     */
    public List<Integer> getVisitorIdsToSendToServer() {
        List<Integer> visitorIdList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String visitorSelectQuery = "SELECT distinct(vis.id) FROM visitor vis LEFT JOIN events ev ON vis.eventId = ev.id" +
                    " WHERE ev.status = 0 and ev.serverEventId is not null  and vis." +
                    "status = 0 and vis.serverVisitorId is null " +
                    "order by vis.modifiedAt,vis.id  limit 100";
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitorIdList.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitorIdList;
    }

    /**
     * Returns the local ids of visitors that already have a server id and whose modified flag is
     * 1, as set by updateVisitor and updateVisitorLatLng, in active events that have server ids.
     * There is no cap and no visitor status filter, so changed rows with status 1 are returned as
     * well.
     */
    public List<Integer> getUpdatedVisitorIdsToSendToServer() {
        List<Integer> visitorIdList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String visitorSelectQuery = "SELECT distinct(vis.id) FROM visitor vis LEFT JOIN events ev ON vis.eventId = ev.id" +
                    " WHERE ev.status = 0 and ev.serverEventId is not null  and vis.modified = 1 and vis." +
                    "serverVisitorId is not null " +
                    "order by vis.modifiedAt,vis.id";
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitorIdList.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d(TAG, "Exception happened getting visitors-2-send-to-server", ex);
        }
        return visitorIdList;
    }

    /**
     * Returns status-0 visitors in active events whose mobile equals phone exactly. String.valueOf
     * turns a null phone into the text "null". where is appended unchanged when
     * TextUtils.isNotNull accepts it, so it must begin with its own " AND".
     */
    public List<Visitor> getDuplicateVisitorByMobile(String phone, String where) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*,ev.name as eventName,stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    "WHERE ev.status = 0 and vis.status = 0 " +
                    " AND mobile = " + DatabaseUtils.sqlEscapeString(String.valueOf(phone));
            visitorSelectQuery += !TextUtils.isNotNull(where) ? "" : where;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Same as getDuplicateVisitorByMobile, with an exact match on email instead.
     */
    public List<Visitor> getDuplicateVisitorByEmail(String email, String where) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*,ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE  ev.status = 0 and vis.status = 0 " +
                    " AND email = " + DatabaseUtils.sqlEscapeString(String.valueOf(email));
            visitorSelectQuery += !TextUtils.isNotNull(where) ? "" : where;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Returns status-0 visitors in active events that match exactly on email or mobile. When both
     * are given the filter is "email OR mobile"; when one is given it filters on that one alone.
     * When neither is given no filter is added, so every status-0 visitor in an active event is
     * returned.
     */
    public List<Visitor> getDuplicateVisitorByEmailMobile(String email, String phone) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String where = "";
            if (TextUtils.isNotNull(email) && TextUtils.isNotNull(phone))
                where = " AND (email = " + DatabaseUtils.sqlEscapeString(email) + " or mobile = " + DatabaseUtils.sqlEscapeString(phone) + ") ";
            else if (TextUtils.isNotNull(email))
                where = " AND email = " + DatabaseUtils.sqlEscapeString(email) + " ";
            else if (TextUtils.isNotNull(phone))
                where = " AND mobile = " + DatabaseUtils.sqlEscapeString(phone) + " ";
            String visitorSelectQuery = "SELECT vis.*,ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    "WHERE  ev.status = 0 and vis.status = 0 " + where;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Returns ids only, and matches loosely with LIKE. The email is compared ignoring ASCII case,
     * and any % or _ inside it acts as a wildcard. The phone must appear anywhere in mobile_code
     * followed by mobile: for mobile_code "+1" and mobile "5550100", both "5550100" and "15550"
     * match "+15550100".
     */
    public List<Integer> getDuplicateVisitorIDsByEmailMobile(String email, String phone) {
        List<Integer> visitorIds = new ArrayList<>();
        try {
            String where = "";
            if (TextUtils.isNotNull(email) && TextUtils.isNotNull(phone))
                where = " AND (vis.email like " + DatabaseUtils.sqlEscapeString(email) + " or vis.mobile_code||vis.mobile like " + DatabaseUtils.sqlEscapeString("%" + phone + "%") + ") ";
            else if (TextUtils.isNotNull(email))
                where = " AND vis.email like " + DatabaseUtils.sqlEscapeString(email) + " ";
            else if (TextUtils.isNotNull(phone))
                where = " AND vis.mobile_code||vis.mobile like " + DatabaseUtils.sqlEscapeString("%" + phone + "%") + " ";
            String visitorSelectQuery = "SELECT vis.id FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " WHERE ev.status = 0 and vis.status = 0 " + where;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitorIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitorIds;
    }

    /**
     * Like getDuplicateVisitorByEmailMobile(email, phone), but leaves out the visitor with the
     * given local id and orders the rest newest createdAt first, so the visitor being checked is
     * not reported as its own duplicate.
     */
    public List<Visitor> getDuplicateVisitorByEmailMobile(String visitorId, String email, String mobile) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String where = null;
            if (TextUtils.isNotNull(email) && TextUtils.isNotNull(mobile))
                where = " AND (email = " + DatabaseUtils.sqlEscapeString(email) + " or mobile = " + DatabaseUtils.sqlEscapeString(mobile) + ") ";
            else if (TextUtils.isNotNull(email))
                where = " AND email = " + DatabaseUtils.sqlEscapeString(email) + " ";
            else if (TextUtils.isNotNull(mobile))
                where = " AND mobile = " + DatabaseUtils.sqlEscapeString(mobile) + " ";
            String visitorSelectQuery = "SELECT vis.*,ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE  ev.status = 0 and vis.status = 0 and vis.id NOT IN (" + DatabaseUtils.sqlEscapeString(String.valueOf(visitorId)) + ") " + where + " ORDER BY vis.createdAt DESC ";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Returns the id of another status-0 visitor assigned to assigneeId whose nextFollow text
     * equals nextFollow exactly. Returns null when no such visitor exists or when nextFollow or
     * assigneeId is missing. The query runs outside any try, so its errors reach the caller.
     */
    public Integer findFollowup(String nextFollow, Integer assigneeId, Integer excludedVisitorId) {
        // A null excludedVisitorId becomes 0, so no row is excluded by id.
        excludedVisitorId = (excludedVisitorId == null ? 0 : excludedVisitorId);
        if (TextUtils.isNotNull(nextFollow) && (assigneeId != null)) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("visitor", new String[]{"id"},
                    "status=0 AND nextFollow=? AND gAssignTo=? " +
                            "AND id!=?",
                    new String[]{nextFollow, String.valueOf(assigneeId), String.valueOf(excludedVisitorId)},
                    null, null, "nextFollow DESC", "1");

            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                Integer id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                cursor.close();
                return id;
            }
        }
        return null;
    }

    /**
     * Returns the most recently modified visible visitor whose mobile, mobile_code plus mobile,
     * phone or alternatePhone equals the given number. The escaped pattern contains no wildcards,
     * so LIKE works here as an equality test that ignores ASCII case. A null or empty phone
     * returns null without running a query.
     */
    public Visitor findVisitorByPhone(String phone) {
        Visitor visitor = null;
        if ((phone == null) || phone.isEmpty())
            return visitor;

        try {
            String escapedPhone = DatabaseUtils.sqlEscapeString(phone);
            // the phone alternatives are grouped so the status and assignment filters apply to all of them
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName,stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0 and (vis.mobile"
                    + " like " + escapedPhone + " OR (vis.mobile_code||vis.mobile) LIKE " + escapedPhone
                    + " OR vis.phone like " + escapedPhone
                    + " or vis.alternatePhone like " + escapedPhone + ")";
            // Role filter shared by the visitor queries. An L1 user sees visitors assigned to them
            // or unassigned (gAssignTo 0), an L2 user sees only visitors assigned to them, and any
            // other user gets no assignment filter.
            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());
            visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.modifiedAt DESC LIMIT 1");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                visitor = new Visitor().fromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitor;
    }

    /**
     * Counts visitors whose lead_source is 'M_BC', with no status or event filter.
     */
    public int getTotalBusinessCards() {
        int visitors_count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "select COUNT(id) from visitor where lead_source = 'M_BC'";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                visitors_count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors_count;
    }

    /**
     * Returns status-0 visitors in active events that have no coordinates (visi_lat and visi_lng
     * NULL or 0) but whose address is complete enough: an address line, a city or zip, and a state
     * or country. For example, address1, zip and country qualify, while address1 and city alone do
     * not. Passing event ids limits the result to those events; passing none covers all events.
     */
    public List<Visitor> needVisitorLatLng(Integer... eventId) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*,ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    "WHERE ev.status = 0 and vis.status = 0 " +
                    " AND (vis.visi_lat IS NULL OR vis.visi_lat = 0) " +
                    " AND (vis.visi_lng IS NULL OR vis.visi_lng = 0) " +
                    " AND ((vis.address1 IS NOT NULL AND vis.address1 !='') " +
                    "OR (vis.address2 IS NOT NULL AND vis.address2 !='')) " +
                    " AND ((vis.city IS NOT NULL AND vis.city !='') " +
                    "OR (vis.zip IS NOT NULL AND vis.zip !='')) " +
                    " AND ((vis.state IS NOT NULL AND vis.state !='') " +
                    "OR (vis.country IS NOT NULL AND vis.country !='')) "
                    + (eventId != null && eventId.length > 0 ? " AND ev.id IN (" + TextUtils.join(",", eventId) + ")" : "");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Saves visi_lat and visi_lng and sets the modified flag to 1, so
     * getUpdatedVisitorIdsToSendToServer returns the visitor. Returns true when a row changed.
     * Exceptions are not caught here.
     */
    public boolean updateVisitorLatLng(Integer visitorId, double latitude, double longitude) {
        ContentValues cv = new ContentValues();
        cv.put("visi_lat", latitude);
        cv.put("visi_lng", longitude);
        cv.put("modified", 1);
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update("visitor", cv, "id=" + visitorId, null) > 0;
    }

    /**
     * Returns one page of visible visitors without coordinates, where NULL, 0 and -1 all count as
     * missing. The event filter is skipped when the list is empty or has as many ids as
     * getAllEvents returns, so with 3 active events a list of 3 ids reads every event. Rows are
     * read from the last one back to the first, so the page comes out in the reverse of the chosen
     * sort.
     */
    public List<Visitor> getNoLatLngVisitor(List<Integer> eventId, Integer offset) {
        int userLeadSort = SharedPref.getUserLeadSort();
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0 " +
                    " AND (vis.visi_lat IS NULL OR vis.visi_lat =-1 OR vis.visi_lat =0) " +
                    " AND (vis.visi_lng IS NULL OR vis.visi_lng =-1 OR vis.visi_lng=0) ";

            if (eventId != null && eventId.size() > 0 && (eventId.size() != getAllEvents().size()))
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.eventId in (" + TextUtils.join(",", eventId) + ") ");

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());

            // Sort codes from SharedPref: 1 nextFollow newest first; 2 stageId; 3 lead_score
            // highest first; 4 Liv_modifiedAt newest first; 5 or 0 Liv_createdAt newest first; 6
            // firstName; 7 potential as High, Medium, Low, Not Relevant; 8 dealSize as a number,
            // largest first. Any other value adds no ORDER BY.
            if (userLeadSort == 1)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.nextFollow DESC ");
            else if (userLeadSort == 2)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.stageId");
            else if (userLeadSort == 3)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.lead_score DESC ");
            else if (userLeadSort == 4)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.Liv_modifiedAt DESC ");
            else if (userLeadSort == 5 || userLeadSort == 0)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.Liv_createdAt DESC ");
            else if (userLeadSort == 6)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.firstName");
            else if (userLeadSort == 7)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CASE vis.potential WHEN 'High' THEN 'D'\n" +
                        "         WHEN 'Medium' THEN 'C'\n" +
                        "         WHEN 'Low' THEN 'B' \n" +
                        "         WHEN 'Not Relevant' THEN 'A' END DESC ");
            else if (userLeadSort == 8)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CAST (vis.dealSize AS REAL) DESC ");
            // offset is the row offset of a page of LIMIT (50) rows. For example, 100 gives
            // LIMIT 100,50, which is rows 101 to 150. Null loads everything.
            String limitQuery = (offset == null ? visitorSelectQuery : visitorSelectQuery.concat(" LIMIT " + offset + "," + LIMIT));
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(limitQuery, null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToPrevious());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Counts the rows getNoLatLngVisitor would return across all pages, using the same event and
     * role filters. A null list counts every event.
     */
    public int getNoLatLngVisitorCount(List<Integer> eventId) {
        eventId = (eventId == null ? new ArrayList<>() : eventId);
        int visitors_count = 0;
        try {
            String visitorSelectQuery = "SELECT COUNT(*) as visCount FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    "WHERE ev.status = 0 and vis.status = 0 " +
                    " AND (vis.visi_lat IS NULL OR vis.visi_lat =-1 OR vis.visi_lat =0) " +
                    " AND (vis.visi_lng IS NULL OR vis.visi_lng =-1 OR vis.visi_lng=0) ";

            // Same rule as getNoLatLngVisitor: a list with as many ids as there are active events
            // is not used as a filter.
            if (eventId.size() > 0 && (eventId.size() != getAllEvents().size()))
                visitorSelectQuery = visitorSelectQuery.concat(" AND vis.eventId IN (" + TextUtils.join(",", eventId) + ")");

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" AND (vis.gAssignTo =  " + Account.getUserId() + " OR  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" AND vis.gAssignTo =  " + Account.getUserId());

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                visitors_count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors_count;
    }

    /**
     * Returns one page of visible visitors in active events, for one event when eventid is above
     * 0, sorted by the user's sort code. The codes match getNoLatLngVisitor, except that 1 groups
     * follow-ups by date and 4 uses modifiedAt.
     */
    public List<Visitor> getAllVisitor(Integer eventid, Integer offset) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id" +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId" +
                    " WHERE ev.status = 0 and vis.status = 0";

            if (eventid > 0) {
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.eventId = " + eventid);
            }

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());

            int userLeadSort = SharedPref.getUserLeadSort();
            // Code 1 sorts by bucket, then by nextFollow ascending. The buckets, compared as local
            // dates, are: yesterday (A), today (B), tomorrow (C), later (D), before yesterday (E)
            // and an empty string (F). A follow-up due today therefore lists after one due
            // yesterday and before one due next week.
            if (userLeadSort == 1)
                visitorSelectQuery = visitorSelectQuery.concat("  ORDER BY  CASE WHEN nextFollow=='' or nextFollow==null THEN 'F' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','-1 days') THEN 'A' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime')  THEN 'B' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','+1 days')  THEN 'C' " +
                        "WHEN date(nextFollow,'localtime') > date('now','localtime') THEN 'D' " +
                        "WHEN date(nextFollow,'localtime') < date('now','localtime') THEN 'E' END, " +
                        "nextFollow ASC ");
            else if (userLeadSort == 2)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.stageId");
            else if (userLeadSort == 3)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.lead_score DESC ");
            else if (userLeadSort == 4)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.modifiedAt DESC ");
            else if (userLeadSort == 5 || userLeadSort == 0)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.Liv_createdAt DESC ");
            else if (userLeadSort == 6)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.firstName");
            else if (userLeadSort == 7)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CASE vis.potential WHEN 'High' THEN 'D'\n" +
                        "         WHEN 'Medium' THEN 'C'\n" +
                        "         WHEN 'Low' THEN 'B' \n" +
                        "         WHEN 'Not Relevant' THEN 'A' END DESC ");
            else if (userLeadSort == 8)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CAST (vis.dealSize AS REAL) DESC ");

            // A null offset leaves out LIMIT and returns every match, as in the other paged
            // methods.
            String limitQry = (offset == null ? visitorSelectQuery : visitorSelectQuery.concat(" LIMIT " + offset + "," + LIMIT));
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(limitQry, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Counts what getAllVisitor returns across all pages, using the same event and role filters.
     * 120 visitors, for example, fill pages at offsets 0, 50 and 100, and the last page holds 20.
     */
    public int getAllVisitorCount(Integer eventid) {
        int count = 0;
        try {
            String visitorSelectQuery = "SELECT COUNT(vis.id) FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id" +
                    " WHERE ev.status = 0 and vis.status = 0";

            if (eventid != null && eventid > 0) {
                visitorSelectQuery = visitorSelectQuery.concat(" AND vis.eventId = " + eventid);
            }

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" AND (vis.gAssignTo =  " + Account.getUserId() + " OR  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" AND vis.gAssignTo =  " + Account.getUserId());

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * The reverse of getNoLatLngVisitor: visible visitors whose visi_lat and visi_lng are both set
     * and are neither 0 nor -1. The result is neither paged nor sorted, and the event list follows
     * the same all-events rule.
     */
    public List<Visitor> getAllVisitorsInMap(List<Integer> eventIds) {
        eventIds = (eventIds == null ? new ArrayList<>() : eventIds);
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName , stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id = vis.stageId " +
                    "WHERE ev.status = 0 and vis.status = 0 " +
                    " AND vis.visi_lat IS NOT NULL AND vis.visi_lat"
                    + " !=-1 AND vis.visi_lat !=0" +
                    " AND vis.visi_lng IS NOT NULL AND vis.visi_lng"
                    + " !=-1 AND vis.visi_lng !=0";

            if (eventIds.size() > 0 && (eventIds.size() != getAllEvents().size()))
                visitorSelectQuery = visitorSelectQuery.concat(" AND vis.eventId IN (" + TextUtils.join(",", eventIds) + ") ");

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" AND (vis.gAssignTo =  " + Account.getUserId() + " OR vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" AND vis.gAssignTo =  " + Account.getUserId());

            Log.d("getAllEventVisitors_map", visitorSelectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Counts status-0 visitors without a server id in any event, regardless of role or event
     * status.
     */
    public int getNotSyncVisitorCount() {
        int visitors_count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("visitor", new String[]{"COUNT(id)"}, "serverVisitorId IS NULL AND status=0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                visitors_count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors_count;
    }

    /**
     * Returns one page of visible visitors filtered by event, role, free-text search and a where
     * fragment, in that order, then sorted. The search text is wrapped in % and escaped once, then
     * matched against names, full name, contact fields, address, potential, notes, category,
     * services, tags, capturing user and Liv_createdAt. where is appended after a space and must
     * begin with its own AND.
     */
    public List<Visitor> getAllVisitorFilter(Integer eventid, String where, String searchText, Integer offset, int sortBy) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName , stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id = vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0";

            if (eventid != null && eventid > 0) {
                visitorSelectQuery += " and vis.eventId = " + eventid;
            }

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());

            // The ")" added with the last term closes the group opened by "trim (", so the whole
            // OR chain acts as one condition ANDed with the filters before it. A search for "ann"
            // becomes the pattern '%ann%'.
            if (TextUtils.isNotNull(searchText)) {
                String like = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
                visitorSelectQuery = visitorSelectQuery.concat(" AND trim (vis.firstName COLLATE NOCASE LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.lastName COLLATE NOCASE LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.firstName || ' ' || vis.lastName COLLATE NOCASE LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.designation LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorOrganizationName LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.email LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.phone LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR (vis.mobile_code||vis.mobile) LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.dealSize LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.website LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.address1 LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.address2 LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.city LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.country LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.state LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.potential LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.notes LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorCategory LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorServices LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorTags LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.leadNotes LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.orgNotes LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.capturedUserName LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.Liv_createdAt LIKE " + like + ")");
            }

            if (TextUtils.isNotNull(where))
                visitorSelectQuery = visitorSelectQuery.concat(" " + where);

            int userLeadSort = SharedPref.getUserLeadSort();
            // This method uses its own code list: 4 and 5 sort by modifiedAt and createdAt, 6 and
            // 7 by first name and by organisation name ignoring case, 8 by potential and 9 by deal
            // size. sortBy 3 selects lead_score only when the user code is not 1 or 2, because
            // those branches are tested first; for example, user code 5 with sortBy 3 sorts by
            // lead_score.
            if (userLeadSort == 1)
                visitorSelectQuery = visitorSelectQuery.concat("  ORDER BY CASE WHEN nextFollow=='' or nextFollow==null THEN 'F' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','-1 days') THEN 'A' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime')  THEN 'B' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','+1 days')  THEN 'C' " +
                        "WHEN date(nextFollow,'localtime') > date('now','localtime') THEN 'D' " +
                        "WHEN date(nextFollow,'localtime') < date('now','localtime') THEN 'E' END, " +
                        "nextFollow ASC ");
            else if (userLeadSort == 2)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.stageId");
            else if (userLeadSort == 3 || sortBy == 3)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.lead_score DESC ");
            else if (userLeadSort == 4)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.modifiedAt DESC ");
            else if (userLeadSort == 5 || userLeadSort == 0)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.createdAt DESC ");
            else if (userLeadSort == 6)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.firstName COLLATE NOCASE");
            else if (userLeadSort == 7)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.visitorOrganizationName COLLATE NOCASE");
            else if (userLeadSort == 8)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CASE vis.potential WHEN 'High' THEN 'D'\n" +
                        "         WHEN 'Medium' THEN 'C'\n" +
                        "         WHEN 'Low' THEN 'B' \n" +
                        "         WHEN 'Not Relevant' THEN 'A' END DESC ");
            else if (userLeadSort == 9)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CAST (vis.dealSize AS REAL) DESC ");

            if (offset != null)
                visitorSelectQuery = visitorSelectQuery.concat(" LIMIT " + offset + "," + LIMIT);

            Log.d("getAllVisitorFilterQry", visitorSelectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Applies the same filters as getAllVisitorFilter and counts the rows returned. The sort does
     * not change the count, and its codes follow getAllVisitor's numbering. A null offset counts
     * every match.
     */
    public int getAllVisitorFilterCount(Integer eventid, String where, String searchText, Integer offset) {
        int visitors_count = 0;
        try {
            String visitorSelectQuery = "SELECT vis.id FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id = vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0";

            if (eventid != null && eventid > 0) {
                visitorSelectQuery += " and vis.eventId = " + eventid;
            }

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());

            if (TextUtils.isNotNull(searchText)) {
                String like = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
                visitorSelectQuery = visitorSelectQuery.concat(" AND trim (vis.firstName COLLATE NOCASE LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.lastName COLLATE NOCASE LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.firstName || ' ' || vis.lastName COLLATE NOCASE LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.designation LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorOrganizationName LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.email LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.phone LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR (vis.mobile_code||vis.mobile) LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.dealSize LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.website LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.address1 LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.address2 LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.city LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.country LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.state LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.potential LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.notes LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorCategory LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorServices LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.visitorTags LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.leadNotes LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.orgNotes LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.capturedUserName LIKE " + like);
                visitorSelectQuery = visitorSelectQuery.concat(" OR vis.Liv_createdAt LIKE " + like + ")");
            }

            if (TextUtils.isNotNull(where))
                visitorSelectQuery = visitorSelectQuery.concat(" " + where);

            int userLeadSort = SharedPref.getUserLeadSort();
            if (userLeadSort == 1)
                visitorSelectQuery = visitorSelectQuery.concat("  ORDER BY CASE WHEN nextFollow=='' or nextFollow==null THEN 'F' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','-1 days') THEN 'A' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime')  THEN 'B' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','+1 days')  THEN 'C' " +
                        "WHEN date(nextFollow,'localtime') > date('now','localtime') THEN 'D' " +
                        "WHEN date(nextFollow,'localtime') < date('now','localtime') THEN 'E' END, " +
                        "nextFollow ASC ");
            else if (userLeadSort == 2)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.stageId");
            else if (userLeadSort == 3)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.lead_score DESC ");
            else if (userLeadSort == 4)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.modifiedAt DESC ");
            else if (userLeadSort == 5 || userLeadSort == 0)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.createdAt DESC ");
            else if (userLeadSort == 6)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.firstName COLLATE NOCASE");
            else if (userLeadSort == 7)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CASE vis.potential WHEN 'High' THEN 'D'\n" +
                        "         WHEN 'Medium' THEN 'C'\n" +
                        "         WHEN 'Low' THEN 'B' \n" +
                        "         WHEN 'Not Relevant' THEN 'A' END DESC ");
            else if (userLeadSort == 8)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CAST (vis.dealSize AS REAL) DESC ");

            if (offset != null)
                visitorSelectQuery = visitorSelectQuery.concat(" LIMIT " + offset + "," + LIMIT);

            Log.d("getAllVisFilterCntQuery", visitorSelectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The count is the number of rows in the page, so it is capped at LIMIT when
                // offset is given.
                visitors_count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors_count;
    }

    /**
     * Returns visible visitors filtered by the role rule and a where fragment, always sorted by
     * getAllVisitor's code 1 date buckets, and paged when offset is given. where is appended with
     * no space before it, so it must begin with one, as in " and vis.dontFollow = 0".
     */
    public List<Visitor> getVisitorsCalendar(String where, Integer offset) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName , stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id = vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0 ";
            // Both role branches rebuild the same base query before adding their assignment
            // filter.
            if (Account.isL1User()) {
                visitorSelectQuery = "SELECT vis.*, ev.name as eventName , stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                        + "eventId = ev.id " +
                        " LEFT JOIN leadstage stg ON stg.id = vis.stageId " +
                        " WHERE ev.status = 0 and vis.status = 0 ";
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 ) ");
            } else if (Account.isL2User()) {
                visitorSelectQuery = "SELECT vis.*, ev.name as eventName , stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                        + "eventId = ev.id " +
                        " LEFT JOIN leadstage stg ON stg.id = vis.stageId " +
                        " WHERE ev.status = 0 and vis.status = 0 ";
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());
            }

            if (where != null)
                visitorSelectQuery = visitorSelectQuery.concat(where);

            visitorSelectQuery = visitorSelectQuery.concat("  ORDER BY  CASE WHEN nextFollow=='' or nextFollow==null THEN 'F' " +
                    "WHEN date(nextFollow,'localtime') == date('now','localtime','-1 days') THEN 'A' " +
                    "WHEN date(nextFollow,'localtime') == date('now','localtime')  THEN 'B' " +
                    "WHEN date(nextFollow,'localtime') == date('now','localtime','+1 days')  THEN 'C' " +
                    "WHEN date(nextFollow,'localtime') > date('now','localtime') THEN 'D' " +
                    "WHEN date(nextFollow,'localtime') < date('now','localtime') THEN 'E' END, " +
                    "nextFollow ASC ");

            String limitQry = (offset == null ? visitorSelectQuery : visitorSelectQuery.concat(" LIMIT " + offset + "," + LIMIT));
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(limitQry, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

    /**
     * Counts status-0 visitors in active events that are assigned to the signed-in user by id,
     * whatever the role, are not marked dontFollow, and whose nextFollow date is today.
     * date('now') gives the UTC date and nextFollow is read as stored, whereas the list sorts
     * compare in local time.
     */
    public int getDailyFollowUpVisitorCount() {
        int followupCount = 0;
        try {
            String sql = "SELECT count(vis.id) as count FROM visitor vis " +
                    "LEFT JOIN events ev ON vis.eventId = ev.id " +
                    " WHERE ev.status = 0 and vis.status = 0 and vis.dontFollow = 0"
                    + " and vis.gAssignTo = " + Account.getUserId() + " and date(vis.nextFollow) == date('now')";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                followupCount = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return followupCount;
    }

    /**
     * Returns the visitor with this server id when it is status 0, in an active event and visible
     * to the user's role; otherwise null.
     */
    public Visitor getVisitorDetailsByServerId(Integer serverVisitorId) {
        Visitor visitor = null;
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName ," +
                    "stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0 " +
                    "and vis.serverVisitorId = " + serverVisitorId;
            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or vis.gAssignTo = 0 ) ");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());
            Cursor cursor;
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(visitorSelectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                visitor = new Visitor().fromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitor;
    }

    /**
     * Same checks, by local id. The role filter names gAssignTo without the vis prefix, which is
     * unambiguous because events and leadstage have no such column.
     */
    public Visitor getVisitorDetailsById(Integer visitorId) {
        Visitor visitor = null;
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName ," +
                    "stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id " +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId " +
                    " WHERE ev.status = 0 and vis.status = 0 " +
                    "and vis.id = " + visitorId;
            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (gAssignTo =  " + Account.getUserId() + " or gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and gAssignTo =  " + Account.getUserId());
            Cursor cursor;
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(visitorSelectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                visitor = new Visitor().fromCursor(cursor);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitor;
    }

    /**
     * Returns the distinct values of one column that are neither NULL nor empty, sorted ignoring
     * case. table and column are written into the SQL as identifiers rather than bound as
     * arguments, so they must be names from this schema.
     */
    public List<String> getValuesByColumn(String table, String column) {
        List<String> values = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sqlQry = "SELECT DISTINCT " + column + " FROM " + table +
                    " WHERE " + column + " IS NOT NULL AND " + column + " NOT LIKE''" +
                    " ORDER BY " + column + " COLLATE NOCASE";
            Cursor cursor = db.rawQuery(sqlQry, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    /**
     * Counts visible visitors with a non-empty nextFollow, for one event when eventid is above 0,
     * or for all events otherwise.
     */
    public int getVisitorFollowUpCountForEvent(Integer eventid) {
        int count = 0;
        try {
            String visitorSelectQuery = "SELECT COUNT(vis.id) FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id" +
                    " WHERE ev.status = 0 and vis.status = 0 and vis.nextFollow !=''" + " and nextFollow is not null";

            if (eventid > 0)
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.eventId = " + eventid);

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    // USER TABLE OPERATIONS
    public long addUser(User user) {
        // Inserts the user, or with CONFLICT_REPLACE replaces the row that has the same user_key,
        // so adding a user twice still leaves one row. Returns the row id, -1 on a rejected row,
        // or 0 after an exception.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.insertWithOnConflict("table_users", null, user.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns all users ordered by first name, with the signed-in user moved to the front. remove
     * depends on User.equals matching the copy getUser loaded. When the signed-in user has no row,
     * the list is returned unchanged.
     */
    public List<User> getAllUsers() {
        List<User> list = getAllUsers(null, "first_name");
        User user = getUser(Account.getUserId());
        if (user != null) {
            list.remove(user);
            list.add(0, user);
        }
        return list;
    }

    /**
     * Lists users, optionally only those whose first_name and last_name joined with no space
     * contain searchText. For example, "lB" matches first name "Al" and last name "Bo" through
     * "AlBo". orderBy is passed to the query as given; null leaves the order to SQLite.
     */
    public List<User> getAllUsers(String searchText, String orderBy) {
        List<User> userList = new ArrayList<>();
        try {
            String whereClause = null;
            String[] whereArgs = null;
            if (TextUtils.isNotNull(searchText)) {
                whereClause = "first_name||last_name like ?";
                whereArgs = new String[]{"%" + searchText + "%"};
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("table_users", null, whereClause, whereArgs, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userList.add(new User().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userList;
    }

    /**
     * Counts users with status 0.
     */
    public int getUsersCount() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("table_users", new String[]{"COUNT(user_key) AS count"}, "status=0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Counts users whose roleId is 1, whatever their status.
     */
    public int getAccountOwnerCount() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("table_users", new String[]{"COUNT(*) AS count"}, "roleId=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the user with this key. Returns null for a null id, a missing row or an error.
     */
    public User getUser(Integer userId) {
        User user = null;
        try {
            if (userId != null) {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.query("table_users", null, "user_key=?", new String[]{String.valueOf(userId)}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    user = new User().fromCursor(cursor);
                    cursor.close();
                    return user;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return user;
    }

    /**
     * Saves all fields, matching by user_key. An unknown key changes nothing.
     */
    public void updateUser(User user) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("table_users", user.getContentValues(), "user_key = " + user.getId(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the row for the user's key. A null user is ignored.
     */
    public void deleteUser(User user) {
        try {
            if (user != null) {
                SQLiteDatabase db = this.getWritableDatabase();
                db.delete("table_users", "user_key=?", new String[]{String.valueOf(user.getId())});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public long addOrUpdateLeadStage(LeadStage stage) {
        try {
            if (stage != null) {
                SQLiteDatabase db = this.getWritableDatabase();
                // Update when a stage with this server id exists, otherwise insert. It returns
                // rows changed or the new row id, and 0 when stage is null or an error occurs.
                Cursor cursor = db.query(true, "leadstage", null, "id=?", new String[]{String.valueOf(stage.getId())}, null, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    cursor.close();
                    return db.update("leadstage", stage.getContentValues(), "id=?", new String[]{String.valueOf(stage.getId())});
                } else {
                    return db.insert("leadstage", null, stage.getContentValues());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns lead stages with status 0 in orderId order. Stages whose orderId is NULL come first,
     * because SQLite sorts NULL lowest.
     */
    public List<LeadStage> getAllLeadStages() {
        List<LeadStage> leadStageList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("leadstage", null, "status=?",
                    new String[]{String.valueOf(0)}, null, null, "orderId");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    leadStageList.add(new LeadStage(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return leadStageList;
    }

    // PRODUCT INTEREST TABLE OPERATIONS
    public long addProductInterest(ProductInterest pi) {
        // Inserts a product interest. Returns the row id, -1 if SQLite rejects the row, or 0 after
        // an exception.
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.insert("productinterest", null, pi.getContentValues());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Saves all fields, matching by id. An unknown id changes nothing.
     */
    public void updateProductInterest(ProductInterest pi) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.update("productinterest", pi.getContentValues(), "id=?", new String[]{String.valueOf(pi.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the row outright rather than changing its status.
     */
    public void deleteProductInterest(ProductInterest pi) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("productinterest", "id=?", new String[]{String.valueOf(pi.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns distinct product interests with status 0 and demoStatus 1, ordered by name unless
     * order terms are given, as in getAllEvents. getEventServices starts from this list.
     */
    public List<ProductInterest> getAllProductInterest(String... order) {
        List<ProductInterest> list = new ArrayList<>();
        try {
            String ordering = (order.length == 0) ? "name" : TextUtils.join(",", order);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(true, "productinterest", null, "status=0 AND demoStatus=1", null, null, null, ordering, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new ProductInterest().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Ranks every product interest by how many visitorServices entries name it, most used first,
     * with ties broken by older createdAt. The recursive CTE splits each value: "A, B" becomes the
     * rest "A, B,", then yields "A" with rest " B,", then "B" with rest "", where the recursion
     * stops. substr with start 0 returns the characters before the comma. The LEFT JOIN keeps
     * unused products, which get count 0 because count skips NULL. No status filter applies.
     */
    public List<ProductInterest> getMostUsedProducts() {
        List<ProductInterest> list = new ArrayList<>();
        try {
            String sql = "WITH RECURSIVE split (productname, rest) AS (" +
                    " SELECT '', visitorServices || ','" +
                    "  FROM visitor" +
                    " UNION ALL" +
                    " SELECT substr(trim(rest), 0, instr(trim(rest), ',')), substr(trim(rest), instr(trim(rest), ',')+1)" +
                    " FROM split" +
                    " WHERE rest <> '')" +
                    " SELECT *,count(productname) as PrdCount FROM productinterest LEFT JOIN split ON name= productname GROUP BY name" +
                    " ORDER BY PrdCount DESC, createdAt ASC";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new ProductInterest().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns product interests whose name equals name, ignoring case for ASCII letters only, of
     * any status.
     */
    public List<ProductInterest> findProductInterest(String name) {
        List<ProductInterest> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(true, "productinterest", null, "name COLLATE NOCASE =?", new String[]{name}, null, null, "name COLLATE NOCASE ASC", null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new ProductInterest().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    // CUSTOMER CATEGORY TABLE OPERATIONS
    public long addCustomerCategory(CustomerGroup cg) {
        // Inserts a customer group. Returns the row id, -1 if SQLite rejects the row, or 0 after
        // an exception.
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.insert("customerGroup", null, cg.getContentValues());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public void updateCustomerCategory(CustomerGroup cg) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Saves all fields, matching by id. An unknown id changes nothing.
            db.update("customerGroup", cg.getContentValues(), "id=?", new String[]{String.valueOf(cg.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteCustomerCategory(CustomerGroup cg) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("customerGroup", "id=?", new String[]{String.valueOf(cg.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns distinct customer groups with status 0 and demoStatus 1, ordered by name unless
     * order terms are given. getEventCategories starts from this list.
     */
    public List<CustomerGroup> getAllCustomerGroup(String... order) {
        List<CustomerGroup> list = new ArrayList<>();
        try {
            String ordering = (order.length == 0) ? "name" : TextUtils.join(",", order);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(true, "customerGroup", null, "status=0 AND demoStatus=1", null, null, null, ordering, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new CustomerGroup().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same ranking as getMostUsedProducts, counting the visitorCategory entries that name
     * each customer group. Groups no visitor uses come last with count 0.
     */
    public List<CustomerGroup> getMostUsedCGroups() {
        List<CustomerGroup> list = new ArrayList<>();
        try {
            String sql = "WITH RECURSIVE split (cgroupname, rest) AS (" +
                    " SELECT '', visitorCategory || ','" +
                    "  FROM visitor" +
                    " UNION ALL" +
                    " SELECT substr(trim(rest), 0, instr(trim(rest), ',')), substr(trim(rest), instr(trim(rest), ',')+1)" +
                    " FROM split" +
                    " WHERE rest <> '')" +
                    " SELECT *,count(cgroupname) as cgroupCount FROM customerGroup LEFT JOIN split ON cgroupname = name GROUP BY name " +
                    " ORDER BY cgroupCount DESC, createdAt ASC";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new CustomerGroup().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns groups whose name equals name, ignoring ASCII case, of any status.
     */
    public List<CustomerGroup> findCustomerGroup(String name) {
        List<CustomerGroup> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(true, "customerGroup", null, "name COLLATE NOCASE =?", new String[]{name}, null, null, "name", null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new CustomerGroup().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    // QUALIFIER TAGS TABLE OPERATIONS
    public long addTags(QualifierTags tags) {
        // Inserts a qualifier tag. Returns the row id, -1 if SQLite rejects the row, or 0 after an
        // exception.
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.insert("QualifierTags", null, tags.getContentValues());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Saves all fields, matching by id, and returns the number of rows changed, or 0 after an
     * exception.
     */
    public long updateTags(QualifierTags tags) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.update("QualifierTags", tags.getContentValues(), "id=?", new String[]{String.valueOf(tags.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns every tag regardless of status, ordered by tag unless order terms are given.
     */
    public List<QualifierTags> getAllTags(String... order) {
        List<QualifierTags> list = new ArrayList<>();
        try {
            String ordering = (order.length == 0) ? "tag" : TextUtils.join(",", order);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(true, "QualifierTags", null, null, null, null, null, ordering, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new QualifierTags().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Ranks every tag by how many visitorTags entries name it, splitting the values as in
     * getMostUsedProducts. Unused tags come last with count 0, and ties go to the older createdAt.
     */
    public List<QualifierTags> getMostUsedTags() {
        List<QualifierTags> list = new ArrayList<>();
        try {
            String sql = "WITH RECURSIVE split (tagsname, rest) AS (" +
                    " SELECT '', visitorTags || ','" +
                    "  FROM visitor" +
                    " UNION ALL" +
                    " SELECT substr(trim(rest), 0, instr(trim(rest), ',')), substr(trim(rest), instr(trim(rest), ',')+1)" +
                    " FROM split" +
                    " WHERE rest <> '')" +
                    " SELECT *,count(tagsname) as tagsCount FROM QualifierTags LEFT JOIN split ON tagsname = tag GROUP BY tag " +
                    " ORDER BY tagsCount DESC, createdAt ASC";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new QualifierTags().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns tags equal to tag, ignoring ASCII case, of any status.
     */
    public List<QualifierTags> findTags(String tag) {
        List<QualifierTags> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(true, "QualifierTags", null, "tag COLLATE NOCASE =?", new String[]{tag}, null, null, "tag", null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new QualifierTags().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the row by id and returns the number of rows removed, or 0 after an exception.
     */
    public long deleteTags(QualifierTags tags) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.delete("QualifierTags", "id=?", new String[]{String.valueOf(tags.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs the same query as getMostUsedTags and returns the same ranked list.
     */
    public List<QualifierTags> getAllTagsByMostUsedOrder() {
        List<QualifierTags> list = new ArrayList<>();
        try {
            String sql = "WITH RECURSIVE split (tagsname, rest) AS (" +
                    " SELECT '', visitorTags || ','" +
                    "  FROM visitor" +
                    " UNION ALL" +
                    " SELECT substr(trim(rest), 0, instr(trim(rest), ',')), substr(trim(rest), instr(trim(rest), ',')+1)" +
                    " FROM split" +
                    " WHERE rest <> '')" +
                    " SELECT *,count(tagsname) as tagsCount FROM QualifierTags LEFT JOIN split ON tagsname = tag GROUP BY tag " +
                    " ORDER BY tagsCount DESC, createdAt ASC";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    list.add(new QualifierTags().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    // SMS TEMPLATES TABLE OPERATIONS
    public long addOrUpdateSmsTemplate(SmsTemplate template) {
        // Saves a template edited on the device. If a row has its localId, that row is updated;
        // otherwise the template is inserted and the new localId is written back into it. userId
        // is set to the signed-in user in both cases. Returns the number of rows changed on
        // update, the new id (or -1) on insert, and 0 for a null template or after an exception.
        long id = 0;
        if (template != null) {
            try {
                if (TextUtils.isNotNull(template.getModifiedAt()))
                    template.setModifiedAt(DateUtils.nowUtc());
                template.setUserId(Account.getUserId());

                SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = db.query(true, "sms_template", null, "localId=?", new String[]{String.valueOf(template.getId())}, null, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    cursor.close();
                    id = db.update("sms_template", template.getContentValues(), "localId=?", new String[]{String.valueOf(template.getId())});
                } else {
                    if (TextUtils.isNotNull(template.getCreatedAt()))
                        template.setCreatedAt(DateUtils.nowUtc());
                    id = db.insert("sms_template", null, template.getContentValues());
                    template.setId((int) id);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Saves a template from the server. It sets serverId, fills modifiedAt and createdAt with the
     * current time only when they are empty, and looks for an existing row by serverId or localId.
     * On a match, the template takes that row's localId so the update writes to it. Otherwise the
     * template is inserted and given the new localId.
     */
    public long addOrUpdateSmsTemplate(int serverId, SmsTemplate template) {
        long id = 0;
        if (template != null) {
            try {
                template.setServerId(serverId);
                if (TextUtils.isNull(template.getModifiedAt()))
                    template.setModifiedAt(DateUtils.nowUtc());
                if (TextUtils.isNull(template.getCreatedAt()))
                    template.setCreatedAt(DateUtils.nowUtc());
                template.setUserId(Account.getUserId());

                SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = db.query(true, "sms_template", null, "serverId=? OR localId=?", new String[]{String.valueOf(template.getServerId()), String.valueOf(template.getId())}, null, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    template.setId(cursor.getInt(cursor.getColumnIndexOrThrow("localId")));
                    cursor.close();
                    id = db.update("sms_template", template.getContentValues(), "localId=" + template.getId(), null);
                } else {
                    id = db.insert("sms_template", null, template.getContentValues());
                    template.setId((int) id);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns templates with status 0, most used first. A call to getAllSmsTemplate with no
     * arguments lands here, not on the varargs overload.
     */
    public List<SmsTemplate> getAllSmsTemplate() {
        List<SmsTemplate> templateList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("sms_template", null, "status=0", null, null, null, "usedCount DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    templateList.add(new SmsTemplate(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return templateList;
    }

    /**
     * Returns the template with this localId if its status is 0, otherwise null. localId is
     * unique, so the loop sees at most one row.
     */
    public SmsTemplate getSmsTemplateById(int id) {
        SmsTemplate template = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("sms_template", null, "localId=? AND status=0",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    template = new SmsTemplate(cursor);
                } while (cursor.moveToNext());
                cursor.close();
                return template;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return template;
    }

    /**
     * Removes the row by localId, so the template is deleted locally rather than marked with a
     * status.
     */
    public long deleteSmsTemplate(SmsTemplate template) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.delete("sms_template", "localId=?", new String[]{String.valueOf(template.getId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    // COMMENTS TABLE OPERATIONS
    public long addComment(Comment comment) {
        // Inserts a saved comment. Cid comes from AUTOINCREMENT, and lastused defaults to the
        // insert time when the values leave it out. Returns the row id, -1 or 0.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.insert("CommentsDetails", null, comment.getContentValues());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes one comment by Cid and returns true when a row was removed. Exceptions are not
     * caught here.
     */
    public boolean deleteComment(Integer commentId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return (db.delete("CommentsDetails", "Cid=" + commentId, null) > 0);
    }

    /**
     * Returns one row per distinct message text. The subquery groups rows by message and keeps one
     * Cid from each group; HAVING COUNT >= 1 holds for every group, so each text appears once.
     * Rows are collected from last to first, which reverses the order the query returns.
     */
    public List<Comment> getAllComments() {
        List<Comment> commentsList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM CommentsDetails" +
                    " WHERE Cid" +
                    " in (SELECT Cid" +
                    " FROM CommentsDetails" +
                    " GROUP BY message" +
                    " HAVING COUNT(message) >=1)", null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    commentsList.add(new Comment().fromCursor(cursor));
                } while (cursor.moveToPrevious());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return commentsList;
    }

    /**
     * Sets the usage count and stamps lastused with DateUtils.today(), the value
     * deleteUnusedRecord compares. Returns true when a row changed.
     */
    public boolean updateCommentsCount(Integer commentId, int count) {
        ContentValues cv = new ContentValues();
        cv.put("usagecount", count);
        cv.put("lastused", DateUtils.today());
        SQLiteDatabase db = this.getWritableDatabase();
        return (db.update("CommentsDetails", cv, "Cid=" + commentId, null) > 0);
    }

    /**
     * Removes comments last used 29 or more days ago, but only when the table holds more than 49
     * rows as the statement runs, so a short list is not pruned.
     */
    public void deleteUnusedRecord() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("CommentsDetails", "lastused <= date('now','-29 day') and (select count(*) from CommentsDetails)>49", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // UBT
    public void addUBT(int transId) {
        // Counts one use of transId on AsyncTask's default executor, which is serial, so the
        // method returns before the write and successive calls run one after another. If a row
        // exists for the date UBT sets and this id, it is read, its count is raised by one and its
        // status set to 1, so getAllUBT2Sync returns it. Otherwise a row is inserted from the
        // UBT's own values.
        AsyncTask.execute(() -> {
            try {
                UBT ubt = new UBT(transId);
                SQLiteDatabase db = getWritableDatabase();
                Cursor cursor = db.query("ubt", null, "date=? and trns_master_Id=?", new String[]{ubt.getDate(), String.valueOf(ubt.getTransId())}, null, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    ubt.fromCursor(cursor);
                    cursor.close();
                    ubt.setCount(ubt.getCount() + 1);
                    ubt.setStatus(1);
                    db.update("ubt", ubt.getContentValues(), "date=? and trns_master_Id=?", new String[]{ubt.getDate(), String.valueOf(ubt.getTransId())});
                } else {
                    db.insert("ubt", null, ubt.getContentValues());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Returns the counter rows with status 1, the rows setUBTsynced has not yet reset to 0.
     */
    public List<UBT> getAllUBT2Sync() {
        List<UBT> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("ubt", null, "status=?", new String[]{String.valueOf(1)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(new UBT(0).fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Sets status 0 and writes the object's values, including its count, back to the row with the
     * same date and id, so getAllUBT2Sync stops returning that row.
     */
    public void setUBTsynced(UBT ubt) {
        try {
            ubt.setStatus(0);
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("ubt", ubt.getContentValues(), "date=? and trns_master_Id=?",
                    new String[]{ubt.getDate(), String.valueOf(ubt.getTransId())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // IGNORED CALLS TABLE
    public void addIgnoreCall(ContactItem c) {
        // Stores a number to ignore. number is the primary key, so a number already stored is not
        // added again; insert then returns -1 instead of throwing.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert("ignored_calls", null, c.getContentValues());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the stored number that exactly equals the one given.
     */
    public void deleteIgnoreCall(String number) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("ignored_calls", "number=?", new String[]{number});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns ignored numbers sorted by name ignoring case, read from last to first, so the list
     * runs from Z to A.
     */
    public List<ContactItem> getAllIgnoreCall() {
        List<ContactItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("ignored_calls", null, null, null, null, null, "name COLLATE NOCASE ASC");
            if (cursor != null && cursor.moveToLast()) {
                do {
                    list.add(new ContactItem().fromCursor(cursor));
                } while (cursor.moveToPrevious());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns true when the exact number is stored, stopping at the first hit. Returns false when
     * there is no row or an error.
     */
    public boolean isIgnoreCall(String number) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(true, "ignored_calls", new String[]{"number"}, "number=?", new String[]{number}, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    //WHATSAPP TABLE
    public String getLeadFollowupCommentDate(String visitorId) {
        // Returns visitorcommentdate from the last row the query returns for this visitor key, or
        // null when the key is null or has no rows. The query has no ORDER BY, so which row is
        // last depends on SQLite's row order.
        String datetime = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (visitorId != null) {
                Cursor cursor = db.query("visitorwhatsappstatusTable", new String[]{"visitorcommentdate"}, "Visitorkey=?", new String[]{visitorId}, null, null, null);
                if (cursor != null && cursor.moveToLast()) {
                    datetime = cursor.getString(cursor.getColumnIndexOrThrow("visitorcommentdate"));
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return datetime;
    }

    /**
     * Inserts one status row. CONFLICT_REPLACE has nothing to conflict with, because the table has
     * no key or unique column, so each call adds a row. Returns the new row id, or 0 after an
     * exception.
     */
    public long addVisitorWhatsappMessageStatus(VisitorWhatsappMsgStatus message) {
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("Visitorkey", message.getVisitorKey());
            values.put("visitormobileno", message.getVisitorMobile());
            values.put("visitorwhatsappstatus", message.getVisitorMsgStatus());
            values.put("visitorcommentdate", message.getVisitorCommentDate());
            values.put("visitorsmsstatus", message.getVisitorsms());
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.insertWithOnConflict("visitorwhatsappstatusTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Finds status-0 visitors that share a value of column, such as email, and maps one id per
     * group to all ids in the group. MAX(lead_score) is the only min or max aggregate, so SQLite
     * takes the bare id from the row that holds that maximum. For example, ids 4 (score 10) and 9
     * (score 30) with the same email give key 9 with a list holding 4 and 9. column is written
     * into the SQL unbound, so it must be a visitor column name.
     */
    public Map<Integer, List<Integer>> getDuplicateVListByLeadScore(String column) {
        Map<Integer, List<Integer>> duplicateIds = new HashMap<>();

        try {
            String visitorSelectQuery = "SELECT id, COUNT(" + column + ") AS cnt, GROUP_CONCAT(id) as dupId," +
                    "MAX(lead_score) as leadScore FROM visitor WHERE " +
                    column + " IS NOT null AND " + column + " NOT LIKE '' AND status = 0" +
                    " GROUP BY " + column +
                    " HAVING cnt>1 order by " +
                    column + ", lead_score DESC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(visitorSelectQuery, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    Integer id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    List<Integer> ids = new ArrayList<>();
                    // dupId holds the group's ids joined by commas. They are split and parsed back
                    // to integers.
                    String[] dupIds = cursor.getString(cursor.getColumnIndexOrThrow("dupId")).split(",");
                    for (String dupId : dupIds) {
                        ids.add(Integer.parseInt(dupId));
                    }
                    duplicateIds.put(id, ids);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return duplicateIds;
    }

    /**
     * Returns one page of visible visitors without a server id, using getAllVisitor's event
     * filter, role filter and sort codes. getNotSyncVisitorCount counts a wider set, since it
     * ignores role and event status.
     */
    public List<Visitor> getAllUnSyncedVisitor(Integer eventid, Integer offset) {
        List<Visitor> visitors = new ArrayList<>();
        try {
            String visitorSelectQuery = "SELECT vis.*, ev.name as eventName, stg.stage FROM visitor vis LEFT JOIN events ev ON vis."
                    + "eventId = ev.id" +
                    " LEFT JOIN leadstage stg ON stg.id=vis.stageId" +
                    " WHERE ev.status = 0 and vis.status = 0 and vis.serverVisitorId IS NULL";

            if (eventid > 0)
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.eventId = " + eventid);

            if (Account.isL1User())
                visitorSelectQuery = visitorSelectQuery.concat(" and (vis.gAssignTo =  " + Account.getUserId() + " or  vis.gAssignTo = 0 )");
            else if (Account.isL2User())
                visitorSelectQuery = visitorSelectQuery.concat(" and vis.gAssignTo =  " + Account.getUserId());

            int userLeadSort = SharedPref.getUserLeadSort();
            if (userLeadSort == 1)
                visitorSelectQuery = visitorSelectQuery.concat("  ORDER BY  CASE WHEN nextFollow=='' or nextFollow==null THEN 'F' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','-1 days') THEN 'A' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime')  THEN 'B' " +
                        "WHEN date(nextFollow,'localtime') == date('now','localtime','+1 days')  THEN 'C' " +
                        "WHEN date(nextFollow,'localtime') > date('now','localtime') THEN 'D' " +
                        "WHEN date(nextFollow,'localtime') < date('now','localtime') THEN 'E' END, " +
                        "nextFollow ASC ");
            else if (userLeadSort == 2)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.stageId");
            else if (userLeadSort == 3)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.lead_score DESC ");
            else if (userLeadSort == 4)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.modifiedAt DESC ");
            else if (userLeadSort == 5 || userLeadSort == 0)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.Liv_createdAt DESC ");
            else if (userLeadSort == 6)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY vis.firstName");
            else if (userLeadSort == 7)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CASE vis.potential WHEN 'High' THEN 'D'\n" +
                        "         WHEN 'Medium' THEN 'C'\n" +
                        "         WHEN 'Low' THEN 'B' \n" +
                        "         WHEN 'Not Relevant' THEN 'A' END DESC ");
            else if (userLeadSort == 8)
                visitorSelectQuery = visitorSelectQuery.concat(" ORDER BY CAST (vis.dealSize AS REAL) DESC ");

            String limitQry = (offset == null ? visitorSelectQuery : visitorSelectQuery.concat(" LIMIT " + offset + "," + LIMIT));
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(limitQry, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    visitors.add(new Visitor().fromCursor(cursor));
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return visitors;
    }

}
