/*
 * Defines the app's local SQLite database: its name, schema version and six tables for users, the
 * current session, movements, survey questions, survey answers and encoded surveys.
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. DbSessions and DbUsuarios extend this class, so they
 * share the same file and schema.
 */
package com.lorveto.appencuesta.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, and onUpgrade
     * empties every table.
     */
    private static final int DATABASE_VERSION = 14;
    private static final String DATABASE_NOMBRE = "db_access_control";
    private static final String SQL_CREATE_USUARIOS = "CREATE TABLE t_usuarios ( usu_id TEXT PRIMARY KEY, usu_email TEXT NOT NULL, usu_password TEXT NOT NULL, usu_token TEXT NOT NULL)";
    /**
     * ses_usu_id is the key, but DbSessions clears the table before each write, so at most one row
     * exists at a time.
     */
    private static final String SQL_CREATE_SESSION = "CREATE TABLE t_sessions ( ses_usu_id TEXT PRIMARY KEY, ses_usu_email TEXT, ses_usu_token TEXT NOT NULL, ses_state TEXT, ses_preguntas TEXT, ses_respuestas TEXT)";
    /**
     * SQLite assigns mov_pk itself, and pk_server is 0 whenever an insert leaves it out.
     */
    private static final String SQL_CREATE_MOVIMIENTOS = "CREATE TABLE t_movimientos ( mov_pk INTEGER PRIMARY KEY AUTOINCREMENT, mov_usu_id TEXT, mov_tipoId TEXT, mov_movimiento  TEXT, mov_id  TEXT, mov_nombre  TEXT, mov_observacion  TEXT, mov_fotos TEXT, mov_estado  TEXT, mov_timestamp TEXT, pk_server INTEGER NOT NULL DEFAULT 0)";
    /**
     * PRE_NUMERO is the only key, so question numbers must be unique across every user, program
     * and survey stored here.
     */
    private static final String SQL_CREATE_PREGUNTAS = "CREATE TABLE t_preguntas ( USUARIO TEXT, F_OPERAC TEXT, PROGRAMA TEXT, PRE_ENC_CODIGO TEXT, PRE_NUMERO INTEGER PRIMARY KEY, PRE_TEXTO TEXT, PRE_TIPO TEXT, PRE_ORDEN TEXT, PRE_BLOQUE TEXT, PRE_DEFAULT TEXT, PRE_TIPO_M TEXT, RANGO_A TEXT, RANGO_B TEXT, PRE_INCR TEXT, PRE_PARENT TEXT, PRE_NIVEL TEXT, PRE_REPEAT TEXT, PRE_HIJOS TEXT, PRE_INVERTIDO TEXT, PRE_TABLA TEXT, PRE_CAMPO TEXT, PRE_VALIDA TEXT, PRE_JSCRIPT TEXT )";
    /**
     * This table has no key, so identical answer rows can be stored more than once.
     */
    private static final String SQL_CREATE_RESPUESTAS = "CREATE TABLE t_respuestas ( USUARIO TEXT, F_OPERAC TEXT, PROGRAMA TEXT, RES_ENC_CODIGO TEXT, RES_PRE_NUMERO INTEGER , RES_NUMERO TEXT, RES_TEXTO TEXT, RESUMEN TEXT, OPC_PADRE TEXT, RES_ESTADO TEXT, PRE_NEXT TEXT, ORDEN TEXT )";
    private static final String SQL_CREATE_SURVEYS_ENC = "CREATE TABLE t_surveys_enc ( sur_database TEXT, sur_usu_id TEXT, sur_fecha TEXT, sur_code TEXT NOT NULL, sur_data TEXT NOT NULL )";

    public DbHelper(Context context) {
        // Passing a null factory gives SQLite's default cursors. The file is only opened on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NOMBRE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_USUARIOS);
        db.execSQL(SQL_CREATE_SESSION);
        db.execSQL(SQL_CREATE_MOVIMIENTOS);
        db.execSQL(SQL_CREATE_PREGUNTAS);
        db.execSQL(SQL_CREATE_RESPUESTAS);
        db.execSQL(SQL_CREATE_SURVEYS_ENC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped and recreated whatever oldVersion and newVersion are. An upgrade
        // from 13 to 14 therefore leaves every table empty, including users and sessions.
        db.execSQL("DROP TABLE IF EXISTS t_usuarios");
        db.execSQL(SQL_CREATE_USUARIOS);

        db.execSQL("DROP TABLE IF EXISTS t_sessions");
        db.execSQL(SQL_CREATE_SESSION);

        db.execSQL("DROP TABLE IF EXISTS t_movimientos");
        db.execSQL(SQL_CREATE_MOVIMIENTOS);

        db.execSQL("DROP TABLE IF EXISTS t_preguntas");
        db.execSQL(SQL_CREATE_PREGUNTAS);

        db.execSQL("DROP TABLE IF EXISTS t_respuestas");
        db.execSQL(SQL_CREATE_RESPUESTAS);


        db.execSQL("DROP TABLE IF EXISTS t_surveys_enc");
        db.execSQL(SQL_CREATE_SURVEYS_ENC);
    }
}
