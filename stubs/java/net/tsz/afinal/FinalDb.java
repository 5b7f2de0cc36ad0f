// Stand-in for afinal's FinalDb (not served): a small ORM over Android's SQLiteDatabase. Each class has a
// table named after it (dots as underscores) with a column per public instance field of a plain type;
// the field "id" is the key (an int/long id is filled in by the database on save). A new database
// version drops the tables, which are made again on first use.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final String ID = "id";
	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

	public static class DaoConfig {
		private Context context;
		private String dbName = "afinal.db";
		private int dbVersion = 1;
		private boolean debug;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}
	}

	private FinalDb(DaoConfig config) {
		debug = config.debug;
		db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				dropTables(database);
			}

			@Override
			public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				dropTables(database);
			}
		}.getWritableDatabase();
	}

	/**
	 * One instance per database name.
	 */
	public static synchronized FinalDb create(DaoConfig config) {
		FinalDb finalDb = instances.get(config.dbName);
		if (finalDb == null) {
			finalDb = new FinalDb(config);
			instances.put(config.dbName, finalDb);
		}
		return finalDb;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Unlike afinal, where save leaves the entity's id alone and only saveBindId writes the new
	 * row id back, this save also writes the row id into an int or long id field.
	 */
	public void save(Object entity) {
		checkTable(entity.getClass());
		ContentValues values = toValues(entity);
		Field idField = idField(entity.getClass());
		if (idField != null && isNumber(idField.getType())) {
			values.remove(ID);
		}
		debugSql("INSERT INTO " + tableName(entity.getClass()) + " " + values);
		long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
		if (idField != null && isNumber(idField.getType())) {
			setValue(entity, idField, rowId);
		}
	}

	public void update(Object entity) {
		update(entity, ID + "=?", new String[] { idValue(entity) });
	}

	public void update(Object entity, String strWhere) {
		update(entity, strWhere, null);
	}

	private void update(Object entity, String where, String[] args) {
		checkTable(entity.getClass());
		ContentValues values = toValues(entity);
		values.remove(ID);
		debugSql("UPDATE " + tableName(entity.getClass()) + " SET " + values + " WHERE " + where);
		db.update(tableName(entity.getClass()), values, where, args);
	}

	public void delete(Object entity) {
		checkTable(entity.getClass());
		debugSql("DELETE FROM " + tableName(entity.getClass()) + " WHERE id=?");
		db.delete(tableName(entity.getClass()), ID + "=?", new String[] { idValue(entity) });
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		debugSql("DELETE FROM " + tableName(clazz));
		db.delete(tableName(clazz), null, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return find(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return find(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return find(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return find(clazz, strWhere, orderBy);
	}

	private <T> List<T> find(Class<T> clazz, String where, String orderBy) {
		checkTable(clazz);
		debugSql("SELECT * FROM " + tableName(clazz) + (where == null ? "" : " WHERE " + where)
				+ (orderBy == null ? "" : " ORDER BY " + orderBy));
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(clazz), null, where, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : columns(clazz)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						setValue(entity, field, readColumn(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make " + clazz.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isNumber(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers)
					&& sqlType(field.getType()) != null) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> clazz) {
		for (Field field : columns(clazz)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	private synchronized void checkTable(Class<?> clazz) {
		if (checkedTables.contains(clazz)) {
			return;
		}
		Field idField = idField(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		if (idField == null || isNumber(idField.getType())) {
			sql.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sql.append(ID).append(' ').append(sqlType(idField.getType())).append(" PRIMARY KEY");
		}
		for (Field field : columns(clazz)) {
			if (!ID.equals(field.getName())) {
				sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
			}
		}
		sql.append(')');
		debugSql(sql.toString());
		db.execSQL(sql.toString());
		checkedTables.add(clazz);
	}

	private static void dropTables(SQLiteDatabase database) {
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
		List<String> tables = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		for (String table : tables) {
			database.execSQL("DROP TABLE IF EXISTS " + table);
		}
	}

	private static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			Object value = getValue(entity, field);
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Number) {
				if (value instanceof Double || value instanceof Float) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, ((Number) value).longValue());
				}
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static Object readColumn(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == char.class || type == Character.class) {
			String text = cursor.getString(index);
			return text.length() == 0 ? null : text.charAt(0);
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		}
		return cursor.getLong(index);
	}

	private static Object getValue(Object entity, Field field) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setValue(Object entity, Field field, Object value) {
		try {
			if (value instanceof Long && (field.getType() == int.class || field.getType() == Integer.class)) {
				value = ((Long) value).intValue();
			}
			if (value != null || !field.getType().isPrimitive()) {
				field.set(entity, value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String idValue(Object entity) {
		Field idField = idField(entity.getClass());
		Object id = idField == null ? null : getValue(entity, idField);
		if (id == null) {
			throw new IllegalArgumentException(entity.getClass().getName() + " has no id");
		}
		return id.toString();
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}
}
