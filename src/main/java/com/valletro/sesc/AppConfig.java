/*
 * Holds process-wide defaults as public static fields: retry and request timeouts in seconds,
 * service, home and base addresses, list, page and item limits, cache age, user and role names,
 * and grid width.
 */
package com.valletro.sesc;

public class AppConfig {
    /**
     * None of these fields is final, so any code may reassign a default at run time, and later
     * reads of the field return the new value.
     */
    public static int retryDelaySeconds = 30;
    public static int requestTimeoutSeconds = 120;
   
    //Default Service,Home , Base  url
    public static String localServiceUrl = "http://192.168.1.118:8080/site/snakeeye/home/service/SESandroidService.php";
    public static String serviceUrl = "http://app.host.example/site/snakeeye/home/service/SESandroidService.php";
    public static String homeUrl = "http://app.host.example/site/snakeeye/home/home.php/index";
    public static String localHomeUrl = "http://192.168.43.1:8080/home.html";
	public static String baseUrl = "http://app.host.example";
    
    public static int listLimit = 20;//default value
    public static long maxCacheAge = 80;// default value for cache age
    public static int maxItemCount = 100;// default maximum is 100
    public static String adminUser = "sesadmin";
    public static String guestUser = "sesguest";
    public static String webRole = "web";
    public static String rechargeUrl = "http://www.recharge.com";
    public static int gridColumns = 8;
    public static int pageLimit = 10;//default page limit
}
