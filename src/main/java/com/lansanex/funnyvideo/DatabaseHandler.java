/*
 * Manages the app's SQLite database "FunnyClip" with two tables keyed by an auto-assigned integer
 * id. One table holds full video records (video id, video key, title, image link, content). The
 * other holds saved videos (video id and title only). Every public method opens the database,
 * performs one insert, query or delete, and closes it again. Exceptions are printed and turned
 * into a neutral result: 0, false, an empty list, or nothing deleted. Raising the version drops
 * and recreates both tables, so all stored rows are lost on upgrade.
 */
package com.lansanex.funnyvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lansanex.funnyvideo.model.HaiObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers create their own instances, and each method opens and closes the connection itself, so
 * no connection is kept open between calls.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "FunnyClip";


    /**
     * Table names are joined directly into SQL, so they must stay valid SQLite identifiers.
     */
    private static final String TABLE_HAI = "HaiTet2017";
    private static final String TABLE_SAVE_HAI = "SaveHaiTet2017";

    // Table column names
    private static final String KEY_ID = "id";
    /**
     * Column order in onCreate fixes the cursor indexes used by getAllHai and getAllHaiSave: id is
     * index 0, id_hai 1, then the remaining columns in the order they are declared.
     */
    private static final String ID_HAI = "id_hai";
    private static final String KEY_VIDEO = "keyVideo";
    private static final String TITLE = "title";
    private static final String LINK_IMAGE = "linkImage";
    private static final String CONTENT = "content";



    /**
     * Passing DATABASE_VERSION is what makes SQLiteOpenHelper run onCreate on first open or
     * onUpgrade when the stored version is lower.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_hai has no UNIQUE constraint, so adding the same video twice creates two rows.
        // checkExist and checkExistSaveHai can be called first to avoid this.
        String CREATE_HAI_TABLE = "CREATE TABLE " + TABLE_HAI + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + ID_HAI + " TEXT,"
                + KEY_VIDEO + " TEXT," + TITLE + " TEXT,"
                + LINK_IMAGE + " TEXT," + CONTENT + " TEXT" + ")";

        String CREATE_SAVE_VIDEO_TABLE = "CREATE TABLE " + TABLE_SAVE_HAI + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + ID_HAI + " TEXT,"
                + TITLE + " TEXT" + ")";


        db.execSQL(CREATE_HAI_TABLE);
        db.execSQL(CREATE_SAVE_VIDEO_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HAI);
        // Both tables are dropped regardless of oldVersion, so any upgrade discards all saved and
        // listed videos.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVE_HAI);
        Log.d("update", "table is update");

        // Create tables again
        onCreate(db);
    }

    /**
     * Adding video hai
     *
     * @param haiObject: object video hai
     */
    public long addHai(HaiObject haiObject) {
        // SQLiteDatabase.insert returns the new row id or -1 on failure, and an exception sets 0,
        // so any result below 1 means nothing was stored.
        long flag = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ID_HAI, haiObject.getId()); //id video
            values.put(KEY_VIDEO, haiObject.getKeyVideo()); // video key
            values.put(TITLE, haiObject.getTitle()); // title
            values.put(LINK_IMAGE, haiObject.getLinkImage()); // link image
            values.put(CONTENT, haiObject.getContent()); // content

            // Inserting Row
            flag = db.insert(TABLE_HAI, null, values);
            // The connection is closed only if the insert did not throw; on an exception it stays
            // open.
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
            flag = 0;
        }
        return flag;
    }

    /**
     * Adding Save Video
     *
     * @param haiObject: object video hai
     */
    public long addHaiSave(HaiObject haiObject) {
        // Same result convention as addHai: a positive row id means success, and -1 or 0 means
        // failure. Only id_hai and title are stored.
        long flag = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ID_HAI, haiObject.getId()); //id
            values.put(TITLE, haiObject.getTitle()); // title

            // Inserting Row
            flag = db.insert(TABLE_SAVE_HAI, null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
            flag = 0;
        }
        return flag;
    }


    /**
     * Returns true if at least one row in the full table has this id_hai. Any exception leaves the
     * result false, so a database error looks the same as "not found".
     */
    public Boolean checkExist(String id) {
        Boolean flag = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_HAI, new String[]{KEY_ID,
                            ID_HAI, KEY_VIDEO, TITLE, LINK_IMAGE, CONTENT}, ID_HAI + "=?",
                    new String[]{id}, null, null, null, null);

            // moveToFirst is true only when the query returned a row; the row's contents are not
            // read.
            if (cursor.moveToFirst()) {
                cursor.close();
                db.close();
                flag = true;
            } else {
                cursor.close();
                db.close();
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * check exist in table save video
     *
     * @param id : id of video
     * @return true if the video is in the table
     */
    public Boolean checkExistSaveHai(String id) {
        // Same lookup as checkExist, but against the saved-videos table.
        Boolean flag = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_SAVE_HAI, new String[]{KEY_ID,
                            ID_HAI, TITLE}, ID_HAI + "=?",
                    new String[]{id}, null, null, null, null);
            if (cursor.moveToFirst()) {
                cursor.close();
                db.close();
                flag = true;
            } else {
                cursor.close();
                db.close();
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Getting all video hai
     *
     * @return list of video hai, newest first
     */
    public List<HaiObject> getAllHai() {

        // Returns an empty list rather than null when the table is empty or the query fails.
        List<HaiObject> haiList = new ArrayList<>();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_HAI + " ORDER BY " + KEY_ID + " DESC";

            // Sorting by the auto-increment id in descending order lists the most recently
            // inserted rows first. A writable handle is opened even though this only reads.
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    HaiObject haiObject = new HaiObject();
                    // Index 0 (the integer id) is skipped; indexes 1 to 5 depend on the column
                    // order in CREATE_HAI_TABLE.
                    haiObject.setId(cursor.getString(1)); //id video
                    haiObject.setKeyVideo(cursor.getString(2)); // video key
                    haiObject.setTitle(cursor.getString(3)); // title
                    haiObject.setLinkImage(cursor.getString(4)); // link image
                    haiObject.setContent(cursor.getString(5)); // content
                    // Adding to list
                    haiList.add(haiObject);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haiList;
    }

    /**
     * Getting all saved video hai
     *
     * @return list of saved video hai, newest first
     */
    public List<HaiObject> getAllHaiSave() {
        // Same pattern as getAllHai for the saved table. Only id and title are filled; the other
        // HaiObject fields are left unset.
        List<HaiObject> haiList = new ArrayList<>();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_SAVE_HAI + " ORDER BY " + KEY_ID + " DESC";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    HaiObject haiObject = new HaiObject();
                    // Indexes 1 and 2 are id_hai and title, following CREATE_SAVE_VIDEO_TABLE.
                    haiObject.setId(cursor.getString(1)); //id video
                    haiObject.setTitle(cursor.getString(2)); // title
                    // Adding to list
                    haiList.add(haiObject);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haiList;
    }


    /**
     * Deletes every row whose id_hai equals id, including duplicates. An id with no match deletes
     * nothing, and errors are only printed.
     */
    public void deleteHai(String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_HAI, ID_HAI + " = ?",
                    new String[]{id});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the media controller's delete button; removes all saved rows for id, and errors are
     * only printed.
     */
    public void deleteHaiSave(String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_SAVE_HAI, ID_HAI + " = ?",
                    new String[]{id});

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
