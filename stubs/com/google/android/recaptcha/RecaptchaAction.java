// Stand-in for the reCAPTCHA Enterprise client library (not served by any registry): the action
// passed to RecaptchaTasksClient.executeTask; only SIGNUP is used by the app.
package com.google.android.recaptcha;

public final class RecaptchaAction {

    public static final RecaptchaAction SIGNUP = new RecaptchaAction();

    private RecaptchaAction() {
    }
}
