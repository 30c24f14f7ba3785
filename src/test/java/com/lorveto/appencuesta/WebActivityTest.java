/*
 * Uses Robolectric to drive WebActivity through the bridge it registers as "Android". Results are
 * checked through the latest toast, the WebView shadow's loaded URL and evaluated script, and the
 * DbSessions and DbUsuarios stores. start builds the activity from the intent that IntroActivity
 * queues, so each test sees the same launch path as the app. start also fills the activity and
 * webView fields that the assertions read.
 */
package com.lorveto.appencuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.lorveto.appencuesta.db.DbSessions;
import com.lorveto.appencuesta.db.DbUsuarios;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity activity;
    private WebView webView;

    // WebActivity arrancada desde el intent de IntroActivity; devuelve el puente que registro
    private WebViewInterface start() throws Exception {
        // getNextStartedActivity takes the intent that launchIntro left queued on the intro
        // shadow.
        activity = Robolectric.buildActivity(WebActivity.class, shadowOf(IntroActivityTest.launchIntro()).getNextStartedActivity()).setup().get();
        webView = activity.findViewById(R.id.webview);
        // Yields null if nothing was registered under "Android", which showsSurveySiteWithBridge
        // rules out.
        return (WebViewInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    @Test
    public void showsSurveySiteWithBridge() throws Exception {
        WebViewInterface bridge = start();
        assertNotNull(bridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals("https://encuesta.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void toastMessageShowsText() throws Exception {
        start().ToastMessage("Hola");
        assertEquals("Hola", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveUserAndSessionKeepsOneSessionAndReportsFailedInsert() throws Exception {
        WebViewInterface bridge = start();
        bridge.saveUserAndSession("u1", "u1@mail", "pw", "tok1", "activo", "[1]", "[2]");
        assertEquals("Datos de usuario almacenados localmente", ShadowToast.getTextOfLatestToast());
        JSONObject session = new DbSessions(activity).getSession().getJSONObject(0);
        assertEquals("u1", session.getString("ses_usu_id"));
        assertEquals("tok1", session.getString("ses_usu_token"));
        assertEquals("[2]", session.getString("ses_respuestas"));

        // A second save must replace the stored session rather than add to it, so exactly one row,
        // for u2, remains.
        bridge.saveUserAndSession("u2", "u2@mail", "pw", "tok2", "activo", "[1]", "[2]");
        JSONArray sessions = new DbSessions(activity).getSession();
        assertEquals(1, sessions.length());
        assertEquals("u2", sessions.getJSONObject(0).getString("ses_usu_id"));

        // The test expects a null email to make the local insert fail and to be reported through
        // the error toast.
        bridge.saveUserAndSession("u3", null, "pw", "tok3", "activo", "[1]", "[2]");
        assertEquals("Hubo un error al guardar usuario localmente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeSesionLeavesNoSession() throws Exception {
        WebViewInterface bridge = start();
        bridge.saveUserAndSession("u1", "u1@mail", "pw", "tok1", "activo", "[1]", "[2]");
        bridge.CloseSesion();
        assertEquals(0, new DbSessions(activity).getSession().length());
        assertEquals("Tu sesi\u00f3n ha sido eliminada!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendToWebViewEvaluatesEscapedScript() throws Exception {
        // The test expects the quote and the newline to be escaped inside the single-quoted JS
        // literal, so it's plus a newline becomes it\'s\n. window.opcion is set first, and the
        // page callback runs only if the page defines it.
        start().sendToWebView("encuesta", "guardar", "it's\n");
        assertEquals("window.opcion = 'guardar';if (window.encuesta_onDataFromNative) { window.encuesta_onDataFromNative(window.opcion, 'it\\'s\\n'); }",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void locationReachesPageAfterPermissionAndGps() throws Exception {
        start();
        // On a first start the permission is missing, so iniciarUbicacion has already asked for
        // it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppConstants.LOCATION_REQUEST, asked.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Turning GPS off makes the granted result take the settings branch instead of registering
        // a listener.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.onRequestPermissionsResult(AppConstants.LOCATION_REQUEST, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(AppConstants.GPS_REQUEST, settings.requestCode);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Delivers the settings result back to onActivityResult. With GPS now on, iniciarUbicacion
        // registers the listener.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.5);
        fix.setLongitude(-77.25);
        shadowOf(locationManager).simulateLocation(fix);
        // Drains the main looper so the listener callback and the script evaluation finish before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("localStorage.setItem('LAT_LNG', '-12.5,-77.25');", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void validateUserPasswordGivesStoredTokenAndKeepsNoPlainPassword() throws Exception {
        start().saveUserAndSession("u1", "u1@mail", "secret", "tok", "activo", "[1]", "[2]");
        // The stored column must not contain the plain password, yet the next call must still
        // accept "secret" and return the session token.
        assertFalse(DatabaseUtils.stringForQuery(new DbUsuarios(activity).getReadableDatabase(), "SELECT usu_password FROM t_usuarios", null).contains("secret"));
        JSONArray match = new DbUsuarios(activity).validateUserPassword("u1", "secret");
        assertEquals(1, match.length());
        assertEquals("tok", match.getJSONObject(0).getString("ses_usu_token"));
        // A wrong password yields an empty array rather than an error.
        assertEquals(0, new DbUsuarios(activity).validateUserPassword("u1", "wrong").length());
    }

    @Test
    public void olderDatabaseIsRecreatedOnUpgrade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Pre-creates the app database at version 13 with a one-column t_sessions table. The test
        // expects the helpers to recreate the tables, so a later save with a token succeeds.
        SQLiteDatabase old = context.openOrCreateDatabase("db_access_control", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE t_sessions ( ses_usu_id TEXT PRIMARY KEY)");
        old.setVersion(13);
        old.close();

        start().saveUserAndSession("u1", "u1@mail", "pw", "tok1", "activo", "[1]", "[2]");
        // Reading a token back shows that the old one-column table was replaced.
        assertEquals("tok1", new DbSessions(activity).getSession().getJSONObject(0).getString("ses_usu_token"));
    }
}
