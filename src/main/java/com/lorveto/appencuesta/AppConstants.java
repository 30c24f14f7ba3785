package com.lorveto.appencuesta;

public class AppConstants {

    /**
     * Distinct request codes let callbacks tell location and GPS results apart.
     */
    public static final int LOCATION_REQUEST = 1000;
    public static final int GPS_REQUEST = 1001;

    // Sitio de la encuesta que muestra WebActivity
    public static final String URL_ENCUESTA = "https://encuesta.example/";
}
