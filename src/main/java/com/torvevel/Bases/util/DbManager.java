package com.torvevel.Bases.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's one database. The tables are created on first open from assets/schema.sql; the sync
 * fills them by uid. myDataBase is shared by every thread (the sync keeps a transaction open on it).
 */
public class DbManager {
    public static String Setting_LoginToken = "Token";
    public static String Setting_LoginUID = "UID";
    public static String Setting_UserType = "UType";
    public static String Setting_UserName = "UName";
    public static String ExecCount = "ExecCount";

    private static DbManager Instance = null;
    public SQLiteDatabase myDataBase;

    private DbManager(final Context c) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(c, "IranConfair2017.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String s : ReadAsset(c, "schema.sql").split(";")) {
                    if (!s.trim().equals("")) db.execSQL(s);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        myDataBase = helper.getWritableDatabase();
    }

    public static synchronized DbManager GetData(Context c) {
        if (Instance == null) {
            Context app = c.getApplicationContext();
            Instance = new DbManager(app != null ? app : c);
        }
        return Instance;
    }

    private static String ReadAsset(Context c, String name) {
        try {
            InputStream is = c.getAssets().open(name);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) os.write(buffer, 0, n);
            is.close();
            return os.toString("UTF-8");
        } catch (Exception ex) {
            throw new RuntimeException("can't read " + name, ex);
        }
    }

    public Cursor Query(String q) {
        return myDataBase.rawQuery(q, null);
    }

    public Cursor getQuery(String q) {
        return Query(q);
    }

    private int ReadInt(String q, String[] args) {
        Cursor c = myDataBase.rawQuery(q, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private String ReadText(String q, String[] args) {
        Cursor c = myDataBase.rawQuery(q, args);
        try {
            return (c.moveToFirst() && !c.isNull(0)) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public int ReadVaL(String q) {
        return ReadInt(q, null);
    }

    public String ReadVaLS(String q) {
        return ReadText(q, null);
    }

    public String GetParam(String q) {
        return ReadText(q, null);
    }

    /** A failing statement (e.g. bad server-sent SQL) is logged and skipped. */
    public void exec(String q) {
        try {
            myDataBase.execSQL(q);
        } catch (Exception ex) {
            Log.e("DbManager", "exec failed: " + q, ex);
        }
    }

    /** Inserts the row, replacing the row of the same uid. */
    public boolean AppendRecord(String table, ContentValues cv) {
        try {
            return myDataBase.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception ex) {
            Log.e("DbManager", "AppendRecord failed: " + table, ex);
            return false;
        }
    }

    /* settings */
    public String GetVal(String name) {
        return ReadText("select val from settings where name=?", new String[]{name});
    }

    public int GetVali(String name) {
        try {
            return Integer.parseInt(GetVal(name).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public void SetVal(String name, String val) {
        myDataBase.execSQL("insert or replace into settings (name,val) values (?,?)", new Object[]{name, val});
    }

    /* favourites */
    public boolean IsFavorite(int type, int id) {
        return ReadInt("select count(*) from Favorite where FType=? and Feid=?", new String[]{"" + type, "" + id}) > 0;
    }

    public void SetFavorite(int type, int id, boolean fav) {
        myDataBase.execSQL("delete from Favorite where FType=? and Feid=?", new Object[]{type, id});
        if (fav) myDataBase.execSQL("insert into Favorite (FType,Feid) values (?,?)", new Object[]{type, id});
    }

    public String getfavCount(int type) {
        return "" + ReadInt("select count(*) from Favorite where FType=?", new String[]{"" + type});
    }

    /* notes: the latest saved first; an empty note is removed */
    public Cursor GetNotes() {
        return Query("select * from Notes order by rowid desc");
    }

    public String GetNote(int id, int type) {
        return ReadText("select text from Notes where Neid=? and NType=?", new String[]{"" + id, "" + type});
    }

    public void SaveNote(int id, int type, String text) {
        myDataBase.execSQL("delete from Notes where Neid=? and NType=?", new Object[]{id, type});
        if (text != null && !text.trim().equals(""))
            myDataBase.execSQL("insert into Notes (NType,Neid,text) values (?,?,?)", new Object[]{type, id, text});
    }

    public String getnoteCount() {
        return "" + ReadInt("select count(*) from Notes", null);
    }

    public Cursor getInbox() {
        return Query("select * from news order by uid desc");
    }

    /*
     * Persian order by code point: after folding Arabic yeh/kaf, the letters of the Arabic block
     * (and Persian yeh, U+06CC, last) are already in Persian order except for the Persian-only
     * letters and heh/waw. Each of those is written as the letter it follows plus U+FFFF, which
     * sorts it after every word of that letter and before the next letter. ZWNJ counts as a space.
     */
    private static final String[][] SortKeys = {
            {"\u064A", "\u06CC"},           // Arabic yeh -> Persian yeh
            {"\u0649", "\u06CC"},           // alef maksura -> Persian yeh
            {"\u06A9", "\u0643"},           // keheh (Persian kaf) -> Arabic kaf, between qaf and lam
            {"\u067E", "\u0628\uFFFF"},     // peh after beh
            {"\u0686", "\u062C\uFFFF"},     // tcheh after jeem
            {"\u0698", "\u0632\uFFFF"},     // jeh after zain
            {"\u06AF", "\u0643\uFFFF"},     // gaf after kaf
            {"\u0647", "\u0648\uFFFF"},     // heh after waw
            {"\u200C", " "},                // zero-width non-joiner
    };

    public static String SortCorrector(String col) {
        String s = col;
        for (String[] k : SortKeys) s = "replace(" + s + ",'" + k[0] + "','" + k[1] + "')";
        return s;
    }

    public static String StandardizeQuery(String col) {
        return "replace(replace(replace(" + col + ",'\u064A','\u06CC'),'\u0649','\u06CC'),'\u0643','\u06A9')";
    }

    public static String Srtandardize(String text) {
        if (text == null) return "";
        return text.replace('\u064A', '\u06CC').replace('\u0649', '\u06CC').replace('\u0643', '\u06A9');
    }

    public static String PrePareForDisplay(String text, Context c) {
        return Srtandardize(text);
    }
}
