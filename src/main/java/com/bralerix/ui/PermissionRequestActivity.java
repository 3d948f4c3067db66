/*
 * Starts in a new task with the permissions to ask for in the "permissions" extra. It makes one
 * request and finishes as soon as the system returns any answer, granted or not.
 */
package com.bralerix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Asks for the runtime permissions the keyboard needs (the keyboard can't ask itself) and closes
 * once they are answered.
 */
public class PermissionRequestActivity extends Activity {

    public static Intent newIntent(Context context, String[] permissions) {
        return new Intent(context, PermissionRequestActivity.class)
                .putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated activity does not ask a second time.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes without looking at the request code or the grant results.
        finish();
    }
}
