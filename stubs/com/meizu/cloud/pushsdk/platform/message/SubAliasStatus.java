/* Stand-in for the Meizu push SDK's SubAliasStatus (a status the service reports). */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
