/*
 * Bridges a WebView page and the app. The page calls the annotated methods to show toasts, store a
 * user and session in SQLite through the Db classes, or delete the session. Native code calls
 * sendToWebView and sendLATLNG to run script in the page. The view sits in a static field set by
 * the constructor, so sendLATLNG works only once an instance exists. Strings enter script only
 * through escapeJs.
 */
package com.lorveto.appencuesta;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorveto.appencuesta.db.DbHelper;
import com.lorveto.appencuesta.db.DbSessions;
import com.lorveto.appencuesta.db.DbUsuarios;
import com.lorveto.appencuesta.network.NetInfo;

public class WebViewInterface {

    private Context context;
    /**
     * Static, so it is shared by every instance; the last constructor call decides which view
     * receives script.
     */
    private static WebView webView;
    NetInfo netInfo;


    /**
     * If sendToWebView is used, context must be an Activity, because that method casts it.
     */
    public WebViewInterface(Context context, WebView webView){
        this.context = context;
        WebViewInterface.webView = webView;
    }

    @JavascriptInterface
    public void ToastMessage(String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void saveUserAndSession(String usu_id, String usu_email, String password, String token, String state, String preguntas, String respuestas) {

        DbHelper dbHelper = new DbHelper(context);
        if (dbHelper.getWritableDatabase() != null) {
            DbUsuarios dbUsuarios = new DbUsuarios(context);
            long idUsuario = dbUsuarios.insertaUsuario(usu_id, usu_email, password, token);

            DbSessions dbSessions = new DbSessions(context);
            long idSesion = dbSessions.insertOrReplaceSession(usu_id, usu_email, token, state, preguntas, respuestas);
            dbSessions.getSession();
            // The session is written whatever the user insert returned; the toast reports both.
            if (idUsuario > 0 && idSesion > 0) {
                Toast.makeText(context, "Datos de usuario almacenados localmente", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Hubo un error al guardar usuario localmente", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Error al guardar el usuario en SQlite", Toast.LENGTH_SHORT).show();
        }
        // Releases the database handle that getWritableDatabase opened above.
        dbHelper.close();
    }

    @JavascriptInterface
    public void CloseSesion(){
        DbSessions dbSessions = new DbSessions(context);
        dbSessions.deleteSession();
        Toast.makeText(context, "Tu sesi\u00f3n ha sido eliminada!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Calls window.<component>_onDataFromNative(opcion, data) only if the page defines it; for
     * component "gps" that is window.gps_onDataFromNative. The script is posted to the UI thread
     * because evaluateJavascript must run there.
     */
    public void sendToWebView(String component, String opcion, String data) {
        Log.i(component, component + " " + opcion + " " + data);

        // Preparar el mensaje para enviarlo a WebView

        String dataToSend = "window.opcion = '" + escapeJs(opcion) + "';";

        // Llamar a la función JavaScript en WebView
        String callbackScript = "if (window." + component + "_onDataFromNative) { window." + component + "_onDataFromNative(window.opcion, '" + escapeJs(data) + "'); }";

        // Combinar ambas partes en un solo script
        String scriptJS = dataToSend + callbackScript;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(scriptJS, null);
            }
        });
    }

    // Metodo para establecer lat - lng en localStorage JS
    @JavascriptInterface
    public static void sendLATLNG(String latLng) {
        // Posting moves the call onto the view's thread, since JavaScript bridge calls arrive on a
        // background thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("localStorage.setItem('LAT_LNG', '" + escapeJs(latLng) + "');", null);
            }
        });
    }

    // Escapa un valor para insertarlo dentro de un literal JS entre comillas simples
    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the ones added next are not doubled again; for example,
        // it's becomes it\'s. A null value gives null, which lands inside the quotes as the text
        // 'null'.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

}
