/*
 * Keeps the logged-in session in t_sessions (user id, email, token, state, and question and answer
 * payloads) and returns it as JSON. insertOrReplaceSession clears the table and then writes one
 * row, and deleteSession clears it. getSession reads every row into a JSONArray of objects keyed
 * by column name. The two write methods open their own DbHelper on the stored context and close it
 * afterwards, while getSession uses this instance's connection.
 */
package com.lorveto.appencuesta.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbSessions extends DbHelper {
    Context context;

    public DbSessions(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the rowid that replace gives, -1 if SQLite rejects the row (for example a null token
     * hits the NOT NULL rule), or 0 if an exception is caught first.
     */
    public long insertOrReplaceSession(
        String ses_usu_id,
        String ses_usu_email,
        String ses_usu_token,
        String ses_state,
        String ses_preguntas,
        String ses_respuestas
        ) {
            long id = 0;

            try {
                DbHelper dbHelper = new DbHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // only a single session row is kept
                db.execSQL("DELETE FROM t_sessions");

                ContentValues values = new ContentValues();
                values.put("ses_usu_id", ses_usu_id);
                values.put("ses_usu_email", ses_usu_email);
                values.put("ses_usu_token", ses_usu_token);
                values.put("ses_state", ses_state);
                values.put("ses_preguntas", ses_preguntas);
                values.put("ses_respuestas", ses_respuestas);
                // The table was just emptied, so replace works as a plain insert here.
                id = db.replace("t_sessions", null, values);
                // Closing the helper also closes db, which is why db is not reused after this
                // line.
                dbHelper.close();

            }catch(Exception e) {
                String error = e.toString();
            }
            return id;
    }

    /**
     * Removes every session row. Any exception is caught and not passed on, so the call returns
     * normally either way.
     */
    public void deleteSession() {
        try{
            DbHelper dbHelper = new DbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM t_sessions");
            dbHelper.close();
        }catch(Exception e) {
            String error = e.toString();
        }
    }

    public JSONArray getSession(){
        SQLiteDatabase db = getReadableDatabase();
        String[] valoresRecuperar = {"ses_usu_id", "ses_usu_email","ses_usu_token", "ses_state", "ses_preguntas", "ses_respuestas"};

        // An empty selection with no arguments adds no WHERE clause, so every row is read.
        String selection = "";
        String[] selectionArgs = {};
        Cursor c = db.query("t_sessions", valoresRecuperar, selection, selectionArgs, null, null, null);
        JSONArray jsonArray = new JSONArray();
        while(c.moveToNext()) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Indexes 0 to 5 follow the order of valoresRecuperar, not the order of the
                // table's columns.
                jsonObject.put("ses_usu_id", c.getString(0));
                jsonObject.put("ses_usu_email", c.getString(1));
                jsonObject.put("ses_usu_token", c.getString(2));
                jsonObject.put("ses_state", c.getString(3));
                jsonObject.put("ses_preguntas", c.getString(4));
                jsonObject.put("ses_respuestas", c.getString(5));
                jsonArray.put(jsonObject);
            }catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        Log.d("info@encuesta.example", "jsonArray.length: " + jsonArray.length());

        c.close();
        // This closes this instance's own connection. A later getSession reopens it through
        // getReadableDatabase.
        db.close();

        // The array is empty when no session is stored.
        return jsonArray;
    }
}
