/*
 * Exposes the username table of the shared GameCenterDatabase through a ContentProvider. URIs are
 * matched either to the whole table (gamecenter) or to one row by numeric id (gamecenter/#).
 * query, update and delete accept both forms, insert accepts only the collection form, and each
 * successful change notifies observers of the URI used. All four operations act on
 * TABLE_USERNAMES.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class GameContentProvider extends ContentProvider {
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/mt-gamecenter";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/mt-gamecenter";

	/**
	 * A content resolver routes a URI to this provider only when this string equals the authority
	 * the provider is registered under.
	 */
	private static final String AUTHORITY = "com.cyrezo.gamestore.utils.GameContentProvider";
	private static final String GAMECENTER_BASE_PATH = "gamecenter";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + GAMECENTER_BASE_PATH);

	public static final int GAMECENTER = 100;
	public static final int GAMECENTER_ID = 110;

	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Taken from the shared singleton in onCreate, so the provider and direct GameCenterDatabase
	 * callers use one helper.
	 */
	private GameCenterDatabase mGCDatabase;

	private static final String DEBUG_TAG = "DEVLOG";

	static {
		// '#' matches only a numeric segment, so gamecenter/abc gets no match.
		sURIMatcher.addURI(AUTHORITY, GAMECENTER_BASE_PATH, GAMECENTER);
		sURIMatcher.addURI(AUTHORITY, GAMECENTER_BASE_PATH + "/#", GAMECENTER_ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		
		SQLiteDatabase sqlDB = mGCDatabase.getWritableDatabase();

		int rowsAffected; 

		switch (uriType) {
		case GAMECENTER: 
			// Selection and args are passed through unchanged, so a null selection deletes every
			// row.
			rowsAffected = sqlDB.delete(GameCenterDatabase.TABLE_USERNAMES,
					selection, selectionArgs); 
			break;
		case GAMECENTER_ID: 
			// For gamecenter/7 with no selection the where clause is _id=7; with selection
			// "username=?" it becomes "username=? and _id=7", and the args still fill the
			// selection's placeholders.
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) { 
				rowsAffected = sqlDB.delete(GameCenterDatabase.TABLE_USERNAMES,
						GameCenterDatabase.ID + "=" + id, null);
			} else { 
				rowsAffected = sqlDB.delete(GameCenterDatabase.TABLE_USERNAMES,
						selection + " and " + GameCenterDatabase.ID + "=" + id,
						selectionArgs); 
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
                                         
		// Fires after every successful delete, even when rowsAffected is 0.
		getContext().getContentResolver().notifyChange(uri, null); 

		return rowsAffected; 
	}

	@Override
	public String getType(Uri uri) { 
		String stringType = null;

		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case GAMECENTER:
			stringType = CONTENT_TYPE;
			break;
		case GAMECENTER_ID:
			stringType = CONTENT_ITEM_TYPE;
			break;
		}
		// An unmatched URI yields null rather than an exception.
		return stringType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) { 
		Uri ret = null;

		int uriType = sURIMatcher.match(uri);
		// Inserts are accepted only on the collection URI; an id URI throws.
		if (uriType != GAMECENTER) { 
			throw new IllegalArgumentException("Invalid URI for insert");
		}

		SQLiteDatabase db = mGCDatabase.getWritableDatabase();

		try {
			// insertOrThrow turns a failed insert into an exception; a row id of 0 or less also
			// counts as failure, and that SQLException escapes, since the catch below only takes
			// constraint failures.
			long newID = db.insertOrThrow(
					GameCenterDatabase.TABLE_USERNAMES, null, values); 
			if (newID > 0) {
				ret = ContentUris.withAppendedId(uri, newID); 
				getContext().getContentResolver().notifyChange(uri, null); 
			} else
				throw new SQLException("Failed to insert row into " + uri);

		} catch (SQLiteConstraintException e) {
			// A constraint failure returns null and sends no change notification.
			Log.i(DEBUG_TAG, "Ignoring constraint failure.");
		
		}

		return ret;

	}

	@Override
	public boolean onCreate() { 
		// Returning true tells the system the provider loaded; the database itself opens on first
		// access.
		mGCDatabase = GameCenterDatabase.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		// Every query reads the username table.
		queryBuilder.setTables(GameCenterDatabase.TABLE_USERNAMES);

		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case GAMECENTER:
			break;
		case GAMECENTER_ID:
			// appendWhere is combined with the caller's selection by AND, giving for example
			// (_id=3) AND (username=?).
			queryBuilder.appendWhere(GameCenterDatabase.ID + "="
					+ uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI");
		}
		Cursor cursor = queryBuilder.query(mGCDatabase.getReadableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder);
		// Lets watchers of this cursor refresh when notifyChange fires for the URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rowsAffected = 0; 

		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mGCDatabase.getWritableDatabase();

		switch (uriType) {
		case GAMECENTER:
			rowsAffected = sqlDB.update(GameCenterDatabase.TABLE_USERNAMES,
					values, selection, selectionArgs); 
			break;
		case GAMECENTER_ID:
			String id = uri.getLastPathSegment();
			// Here the id condition comes first (for example _id=4 AND username=?), the reverse of
			// delete, which gives the same rows.
			StringBuilder modSelection = new StringBuilder(
					GameCenterDatabase.ID + "=" + id);

			if (!TextUtils.isEmpty(selection))
				modSelection.append(" AND " + selection);

			rowsAffected = sqlDB.update(GameCenterDatabase.TABLE_USERNAMES,
					values, modSelection.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI");
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	/**
	 * Skips the resolver and the URI checks and reads all username rows straight from the helper.
	 */
	public Cursor getUsername() { 
		return mGCDatabase.getUsername();
	}

}
