package com.calveria.cash_register.api;

public class AppConfig {

    public static String hoset = "http://cashier.example";

}
