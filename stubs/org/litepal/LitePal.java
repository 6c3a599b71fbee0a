// Stand-in for the LitePal ORM library (org.litepal, served by no registry): the entry points the
// app calls. Beans are stored in one SQLite database through android.database.sqlite, one table per
// bean class; see crud/Store for the mapping.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.Store;

public class LitePal {

    /**
     * The name is fixed in this stub; LitePal takes the database name, version and mapped classes
     * from the app's litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";

    private static Context context;

    private static SQLiteOpenHelper helper;

    /**
     * Remembers the application context the database lives in. A new context (a new process or
     * test) drops the open database and the tables known so far.
     */
    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (helper != null) {
            helper.close();
        }
        helper = null;
        Store.forgetTables();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are created when a bean class is first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * conditions[0] is the where clause, the rest are the values of its '?' placeholders.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * Deletes the rows of the class's table that match the conditions (all rows when none are
     * given) and returns how many were deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.deleteAll(modelClass, conditions);
    }
}
