/*
 * Stores local user credentials in t_usuarios and checks logins against them. insertaUsuario makes
 * a random 16-byte salt, Base64-encodes it and saves the "salt:hash" string that hashPassword
 * returns. validateUserPassword reads that string back, takes the text before ':' as the salt,
 * recomputes the value and compares the two. Both methods depend on hashPassword using the same
 * algorithm, iteration count and key length, so changing any of these makes existing rows fail
 * validation.
 */
package com.lorveto.appencuesta.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DbUsuarios extends DbHelper {
    Context context;

    public DbUsuarios(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * replace means a second call with the same usu_id overwrites the earlier row. The result is
     * the rowid, -1 if SQLite rejects the row, or 0 if an exception is caught.
     */
    public long insertaUsuario(String usu_id, String usu_email, String usu_password, String usu_token) {
        long id = 0;

        try {
            DbHelper dbHelper = new DbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("usu_id", usu_id);
            values.put("usu_email", usu_email);
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // The salt handed on is the Base64 text, not the raw bytes. hashPassword hashes that
            // text's UTF-8 bytes, which validateUserPassword rebuilds from the stored prefix.
            values.put("usu_password", hashPassword(usu_password, Base64.encodeToString(salt, Base64.NO_WRAP)));
            values.put("usu_token", usu_token);
            id = db.replace("t_usuarios", null, values);
            dbHelper.close();

        }catch(Exception e) {
            String error = e.toString();
        }
        return id;
    }

    /**
     * Returns one object per row whose id and password both match, so an unknown id or a wrong
     * password gives an empty array. The keys use the ses_ names that DbSessions stores.
     */
    public JSONArray validateUserPassword(String usu_id, String usu_password) {
        SQLiteDatabase db = getReadableDatabase();
        String[] valoresRecuperar = {"usu_id", "usu_token", "usu_password"};

        String selection = "usu_id = ?";
        String[] selectionArgs = {usu_id};
        Cursor c = db.query("t_usuarios", valoresRecuperar, selection, selectionArgs, null, null, null);
        JSONArray jsonArray = new JSONArray();
        while(c.moveToNext()) {
            // La sal guardada va antes de ':'
            String guardada = c.getString(2);
            // Math.max stops substring from throwing when ':' is missing. Such a row can never
            // match, because the recomputed value always contains ':'.
            if (!guardada.equals(hashPassword(usu_password, guardada.substring(0, Math.max(guardada.indexOf(':'), 0))))) {
                continue;
            }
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

    // Se guarda "sal:hash", con PBKDF2 sobre la contrasena y esa sal
    private static String hashPassword(String usu_password, String salt) {
        try {
            // The spec asks for 10000 iterations and a 256-bit, 32-byte derived key.
            PBEKeySpec spec = new PBEKeySpec(usu_password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // For example, a 16-byte salt encodes to 24 Base64 characters and the 32-byte hash to
            // 44, so the stored value is 24 + 1 + 44 = 69 characters long.
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // This is reached only if the platform lacks the algorithm or rejects the key spec.
            throw new RuntimeException(e);
        }
    }
}
