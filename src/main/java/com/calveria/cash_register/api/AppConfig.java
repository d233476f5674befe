/*
 * Site root that the WebView opens and whose host controls cookie syncing.
 */
package com.calveria.cash_register.api;

public class AppConfig {

    public static String host = "http://cashier.example";

}
