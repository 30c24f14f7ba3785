package com.lorveto.appencuesta.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUsuarios extends DbHelper {
    Context context;

    public DbUsuarios(Context context) {
        super(context);
        this.context = context;
    }

    public long insertaUsuario(String usu_id, String usu_email, String usu_password, String usu_token) {
        long id = 0;

        try {
            DbHelper dbHelper = new DbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("usu_id", usu_id);
            values.put("usu_email", usu_email);
            values.put("usu_password", usu_password);
            values.put("usu_token", usu_token);
            id = db.replace("t_usuarios", null, values);

        }catch(Exception e) {
            String error = e.toString();
        }
        return id;
    }

    public JSONArray validateUserPassword(String usu_id, String usu_password) {
        SQLiteDatabase db = getReadableDatabase();
        String[] valoresRecuperar = {"usu_id", "usu_token"};

        String selection = "usu_id = ? and usu_password = ?";
        String[] selectionArgs = {usu_id, usu_password};
        Cursor c = db.query("t_usuarios", valoresRecuperar, selection, selectionArgs, null, null, null);
        JSONArray jsonArray = new JSONArray();
        while(c.moveToNext()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ses_usu_id", c.getString(0));
                jsonObject.put("ses_usu_token", c.getString(1));
                jsonArray.put(jsonObject);
            }catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        Log.d("dbusuarios@encuesta.example", "jsonArray.length: " + jsonArray.length());

        c.close();
        db.close();

        return jsonArray;
    }

}
