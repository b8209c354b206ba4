/*
 * Keeps search history in the historysearch table through DBOpenHelper. Each method opens the
 * database, runs one statement or query and closes it again. Calls therefore share no open
 * connection and need no particular order. Rows carry the note text, a type and an _id that is
 * used for single deletes and for newest-first ordering.
 */
package com.cyvotec.pl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotec.pl.bean.Historynotes_Bean;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchService {

	private DBOpenHelper helper = null;

	public HistorySearchService(Context context) {

		helper = new DBOpenHelper(context);
	}

	public void insert(Historynotes_Bean notes) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// Values are bound as positional parameters. Nothing checks for duplicates, so inserting
		// the same text twice creates two rows.
		db.execSQL("insert into historysearch(notes,type) values(?,?)",
				new Object[] { notes.getNotes(),notes.getType() });
		db.close();
	}

	public void delete(Historynotes_Bean notes) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the bean's id is used; a bean whose id was never read back from selectAll matches
		// whatever that default id is.
		db.execSQL("delete from historysearch where _id = ?",
				new Object[] { notes.getId() });
		db.close();
	}
	public void deleteAll(){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from historysearch");
		db.close();
	}
	public String selectSingle(Historynotes_Bean notes){
		
		String note = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		// Every row whose note matches exactly is visited, and the last one wins. If no row
		// matches, the initial value is returned unchanged.
		Cursor cursor = db.rawQuery("select * from historysearch where notes = ?", new String[]{notes.getNotes()});
		while(cursor.moveToNext()) {
			
			note = cursor.getString(cursor.getColumnIndex("notes"));
		}
		db.close();
		return note;
	}
	public List<Historynotes_Bean> selectAll() {

		List<Historynotes_Bean> list = new ArrayList<Historynotes_Bean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordering by _id descending with limit 10 returns the ten newest rows. For example, with
		// ids 1 to 15 stored, ids 15 down to 6 come back.
		Cursor cursor = db.rawQuery("select * from historysearch order by _id desc limit 10", null);
		while(cursor.moveToNext()) {
			Historynotes_Bean notes = new Historynotes_Bean();
			String note = cursor.getString(cursor.getColumnIndex("notes"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			notes.setNotes(note);
			notes.setType(type);
			notes.setId(id);
			list.add(notes);
		}
		db.close();
		return list;
	}
}
