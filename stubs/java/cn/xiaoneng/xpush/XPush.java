/*
 * Stand-in for the Xiaoneng customer-service push SDK: only the connection flag that the app keeps
 * in step with its own network checks.
 */
package cn.xiaoneng.xpush;

public class XPush {
    public static boolean isConnected;
}
