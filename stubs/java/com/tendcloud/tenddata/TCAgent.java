/** Stand-in for the TalkingData SDK's TCAgent (not served by any Maven registry): no analytics service is there, so nothing is recorded. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
