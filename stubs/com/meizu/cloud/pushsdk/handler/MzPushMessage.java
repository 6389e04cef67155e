/* Stand-in for the Meizu push SDK's notification message (only handed on; no field is read here). */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
