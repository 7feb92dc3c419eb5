/* Stand-in for Google sign-in: reads the sign-in screen's result. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /**
     * The result carries the account name on success, else an optional message. The account
     * that signs in is remembered for later silent sign-ins.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignIn.EXTRA_ACCOUNT) == null)
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                    data == null ? null : data.getStringExtra(GoogleSignIn.EXTRA_MESSAGE)));
        GoogleSignIn.lastSignedInAccount = new GoogleSignInAccount();
        return new GoogleSignInResult(GoogleSignIn.lastSignedInAccount, Status.RESULT_SUCCESS);
    }
}
