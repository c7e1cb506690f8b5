/*
 * Stand-in for afinal's FinalDb (the afinal library is served by no registry): a small working
 * replacement that stores each object as a JSON row in SQLite, keyed by its class and its "id" field.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every class shares one table in afinal.db, matched by class name and by the declared "id"
 * field's value read reflectively. Save inserts without replacing, so an id saved twice yields two
 * rows, and findAll returns rows in insertion order.
 */
public class FinalDb {
	private SQLiteDatabase db;
	private Gson gson = new Gson();

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS entity (cls TEXT, id TEXT, json TEXT)");
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	public void save(Object entity) {
		ContentValues values = new ContentValues();
		values.put("cls", entity.getClass().getName());
		values.put("id", idOf(entity));
		values.put("json", gson.toJson(entity));
		db.insert("entity", null, values);
	}

	public void update(Object entity) {
		ContentValues values = new ContentValues();
		values.put("json", gson.toJson(entity));
		db.update("entity", values, "cls=? AND id=?", new String[] { entity.getClass().getName(), idOf(entity) });
	}

	public void deleteAll(Class<?> clazz) {
		db.delete("entity", "cls=?", new String[] { clazz.getName() });
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query("entity", new String[] { "json" }, "cls=?", new String[] { clazz.getName() }, null, null, "rowid");
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), clazz));
		}
		cursor.close();
		return list;
	}

	private static String idOf(Object entity) {
		try {
			Field f = entity.getClass().getDeclaredField("id");
			f.setAccessible(true);
			return String.valueOf(f.get(entity));
		} catch (Exception e) {
			throw new IllegalArgumentException("no id field in " + entity.getClass().getName(), e);
		}
	}
}
