// Stand-in for the reCAPTCHA Enterprise client library (not served by any registry): the client
// returned by Recaptcha.getTasksClient. executeTask answers a fixed stand-in token, since the real
// token is issued by a service this build cannot reach.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class RecaptchaTasksClient {

    private static final String STAND_IN_TOKEN = "recaptcha-stand-in-token";

    RecaptchaTasksClient() {
    }

    public Task<String> executeTask(RecaptchaAction action) {
        return Tasks.forResult(STAND_IN_TOKEN);
    }
}
