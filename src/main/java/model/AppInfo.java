/*
 * Plain data holder for a message, url, status and versionCode.
 */
package model;

public class AppInfo {
    public String message;
    public String url;
    public int status;
    public int versionCode;
}
