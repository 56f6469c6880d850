// Stand-in for the reCAPTCHA Enterprise client library (not served by any registry): the token
// comes from a Google service this build cannot reach, so the client is handed out at once and
// answers a fixed token; see RecaptchaTasksClient.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        return Tasks.forResult(new RecaptchaTasksClient());
    }
}
