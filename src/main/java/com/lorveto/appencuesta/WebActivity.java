/*
 * Loads the survey page in a WebView with JavaScript, DOM storage and a native bridge exposed as
 * "Android", then sends GPS fixes to that page. Location startup runs as a chain: iniciarUbicacion
 * checks the permission first, then the GPS provider, and only then registers a listener. The
 * permission callback and the return from the settings screen both call iniciarUbicacion again, so
 * each step is checked afresh. Each fix reaches the page as a "lat,lng" string through
 * WebViewInterface.sendLATLNG.
 */
package com.lorveto.appencuesta;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class WebActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before iniciarUbicacion first runs, and read again by onActivityResult
     * and iniciarUbicacion to check the GPS provider.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // sendLATLNG escribe en localStorage
        settings.setDomStorageEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl because an added interface only becomes visible to the page on
        // the next load. The bridge also gets the WebView so it can evaluate scripts in it.
        webView.addJavascriptInterface(new WebViewInterface(this, webView), "Android");
        webView.loadUrl(AppConstants.URL_ENCUESTA);

        // Must come before iniciarUbicacion, which dereferences this field.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        iniciarUbicacion();
    }

    // Pide el permiso, luego el GPS, y envia cada posicion a la pagina
    private void iniciarUbicacion() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without registering anything. The answer arrives in
            // onRequestPermissionsResult under LOCATION_REQUEST.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstants.LOCATION_REQUEST);
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The user's return from the system location screen arrives in onActivityResult under
            // GPS_REQUEST.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), AppConstants.GPS_REQUEST);
        } else {
            // A minimum time of 0 and a minimum distance of 0 forward every fix the provider
            // delivers.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // For example, latitude -12.5 and longitude -77.25 become "-12.5,-77.25".
                    WebViewInterface.sendLATLNG(location.getLatitude() + "," + location.getLongitude());
                }

                // Abstractos antes de Android 11: sin cuerpo aqui fallarian en esos dispositivos
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onProviderDisabled(String provider) {}
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked. A denial or an empty result ends the
        // chain with no new request.
        if (requestCode == AppConstants.LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            iniciarUbicacion();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Vuelve de los ajustes: sigue solo si el GPS ya esta encendido
        if (requestCode == AppConstants.GPS_REQUEST && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // If GPS is still off, nothing happens, so the settings screen is not reopened in a
            // loop.
            iniciarUbicacion();
        }
    }
}
