/*
 * Asks for a display name, stores a login flag and the name in "MyPrefs", and returns the name to
 * the calling screen with result code 1.
 */
package com.lansanex.funnyvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivityFunnyClip extends AppCompatActivity {
    EditText edtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtName = (EditText) findViewById(R.id.txtName);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edtName.getText().toString().trim();
                // A name made only of spaces counts as empty: the field shows an error and nothing
                // is stored.
                if (name.length() == 0) {
                    edtName.setError(getResources().getString(R.string.name_empty));
                } else {
                    // commit writes synchronously, so the flag and name are already stored when
                    // the caller gets the result.
                    getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                            .putInt("islogin", 1)
                            .putString("name", name)
                            .commit();
                    Intent data = new Intent();
                    data.putExtra("return_main_name", name);
                    // The result code is 1, not RESULT_OK, so the caller must compare against 1.
                    setResult(1, data);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });
    }
}
