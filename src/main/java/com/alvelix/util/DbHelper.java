/*
 * Keeps four SQLite tables: channels, which callers refill with clearChannels then saveChannel;
 * zhibo, seeded from a string-array resource when the database is first created; and history and
 * collection, whose rows rowOf builds from the same item maps the adapters and player pass around.
 * getZhiboCats turns the live rows into playable item maps whose playId is "ting" plus the row id.
 * YiBo keeps one instance in a static field for the whole app.
 */
package com.alvelix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvelix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's database: news channels, live channels, play history and collection.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "yibo.db";
	/**
	 * Raising this runs onUpgrade, which drops every table, so history and collection are lost and
	 * the live channels are seeded again.
	 */
	private static final int DB_VERSION = 1;

	private final Context context;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER, name TEXT, type INTEGER)");
		db.execSQL("CREATE TABLE zhibo (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, title TEXT, type INTEGER, html TEXT)");
		db.execSQL("CREATE TABLE collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, title TEXT, type INTEGER, html TEXT)");
		// The live channels ship with the app as "name|streamUrl".
		for (String channel : context.getResources().getStringArray(R.array.zhibo_channels)) {
			// The limit of 2 keeps any later "|" inside the url: "a|b|c" gives name "a" and url
			// "b|c"; an entry with no "|" gets an empty url.
			String[] parts = channel.split("\\|", 2);
			ContentValues values = new ContentValues();
			values.put("name", parts[0]);
			values.put("url", parts.length > 1 ? parts[1] : "");
			db.insert("zhibo", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade discards stored rows; onCreate then rebuilds the schema and the live
		// channel list.
		db.execSQL("DROP TABLE IF EXISTS channels");
		db.execSQL("DROP TABLE IF EXISTS zhibo");
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("DROP TABLE IF EXISTS collection");
		onCreate(db);
	}

	/**
	 * Deletes channel rows of every type; AUTOINCREMENT keeps _id rising, so channels saved
	 * afterwards still sort in the order they were saved.
	 */
	public void clearChannels() {
		getWritableDatabase().delete("channels", null, null);
	}

	public void saveChannel(int fid, String name, int type) {
		ContentValues values = new ContentValues();
		values.put("fid", fid);
		values.put("name", name);
		values.put("type", type);
		getWritableDatabase().insert("channels", null, values);
	}

	/**
	 * The news channels (type 1) in saved order, each with "fid" and "name"; empty when none.
	 */
	public ArrayList<HashMap<String, Object>> getNewsCats() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor c = getReadableDatabase().rawQuery("SELECT fid, name FROM channels WHERE type = 1 ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("fid", c.getInt(0));
				map.put("name", c.getString(1));
				list.add(map);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The live channels, as items MusicService can play (type 1, playId "ting" + id).
	 */
	public ArrayList<HashMap<String, Object>> getZhiboCats() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, url FROM zhibo ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each call builds new maps, but HashMap equality compares contents, so
				// YiBo.setCurrentItem still finds an item from an earlier call with indexOf; the
				// row id as "aid" also becomes YiBo's article id.
				int id = c.getInt(0);
				map.put("aid", id);
				map.put("name", c.getString(1));
				map.put("title", c.getString(1));
				// The stream url travels under "ismp3".
				map.put("ismp3", c.getString(2));
				map.put("type", 1);
				map.put("playId", "ting" + id);
				list.add(map);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Stores a played item: its playId (or aid), title, type and html.
	 */
	public void insertHistory(HashMap item) {
		// Items without a playId fall back to aid: playId "ting3" is stored as "ting3", an item
		// with only aid 12 as "12".
		Object id = item.get("playId") != null ? item.get("playId") : item.get("aid");
		getWritableDatabase().insert("history", null, rowOf(id, item));
	}

	/**
	 * Stores a collected item under its "id" (e.g. "news12").
	 */
	public void insertCollection(HashMap item) {
		// Nothing looks for an existing row, so collecting the same item twice stores two rows;
		// deleteCollection removes every row matching both id and type.
		getWritableDatabase().insert("collection", null, rowOf(item.get("id"), item));
	}

	public void deleteCollection(String id, int type) {
		getWritableDatabase().delete("collection", "id = ? AND type = ?",
				new String[] { id, String.valueOf(type) });
	}

	private static ContentValues rowOf(Object id, HashMap item) {
		ContentValues values = new ContentValues();
		values.put("id", textOf(id));
		values.put("title", textOf(item.get("title")));
		Object type = item.get("type");
		// Any type that is not an Integer, such as null or the text "1", is stored as 0.
		values.put("type", type instanceof Integer ? (Integer) type : 0);
		values.put("html", textOf(item.get("html")));
		return values;
	}

	private static String textOf(Object value) {
		// Keeps a missing value as SQL NULL instead of the text "null".
		return value == null ? null : String.valueOf(value);
	}
}
