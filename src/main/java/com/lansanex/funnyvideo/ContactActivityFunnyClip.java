/*
 * Shows a contact form in which the user enters a name, an email address and a message, and sends
 * it to a fixed server address. The send button checks the email format first, then that the
 * message is not blank, and only then calls createContact. createContact posts the three fields as
 * form parameters through Volley and reads an integer "success" from the JSON reply. Both the
 * response callback and the error callback dismiss the shared progress dialog. They report the
 * outcome twice, in a popup dialog and in the coloured report text under the form.
 */
package com.lansanex.funnyvideo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivityFunnyClip extends AppCompatActivity{
    /**
     * Endpoint that createContact reads each time it builds a request; it is not final, so any
     * assignment made before a send changes where that send goes.
     */
    public static String url_create_contact = "http://www.contact-host.example/hai/contact/contact.php";
    private static final String TAG = ContactActivityFunnyClip.class.getSimpleName();
    /**
     * Key read from the JSON reply; the name, email and content keys below are used as POST
     * parameter names.
     */
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_NAME = "name";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_PHONE = "phone";
    public static final String TAG_CONTENT = "content";
    /**
     * One progress dialog is created in onCreate and reused for every send: createContact shows it
     * and the response or error callback dismisses it.
     */
    ProgressDialog pDialog;
    EditText edtName, edtEmail, edtContent, edtPhone;
    TextView edtReport;
    Button btnSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        Toolbar toolbarContact = (Toolbar) findViewById(R.id.toolbarContact);
        setSupportActionBar(toolbarContact);
        //add back button
        toolbarContact.setNavigationIcon(R.mipmap.ic_keyboard_backspace_white_24dp);
        // Closes the screen with the same slide animation as onBackPressed;
        // overridePendingTransition is called right after finish so the exit uses these
        // animations.
        toolbarContact.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Built here, before the send button gets its listener, so pDialog is never null when
        // createContact runs.
        pDialog = new ProgressDialog(this);
        // Set progressbar message
        pDialog.setMessage(getResources().getString(R.string.sending));

        edtName = (EditText) findViewById(R.id.txtName);
        edtEmail = (EditText) findViewById(R.id.txtEmail);
        edtContent = (EditText) findViewById(R.id.txtContent);
        edtReport = (TextView) findViewById(R.id.txtReport);

        btnSent = (Button) findViewById(R.id.btnSent);
        // Each failed check writes its message into the report text in red and stops, so at most
        // one error is shown per press. The name field is never validated and may be sent empty.
        btnSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                if (!isEmailValid(edtEmail.getText().toString())) {
                    edtEmail.setError(getResources().getString(R.string.email_error));
                    edtReport.setText(getResources().getString(R.string.email_error));
                    edtReport.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    // Trimming means a message of only spaces, such as "   ", counts as empty and
                    // is not sent.
                    if (edtContent.getText().toString().trim().length() == 0) {
                        edtReport.setText(getResources().getString(R.string.content_emply));
                        edtReport.setTextColor(getResources().getColor(R.color.color_red));
                    } else {
                        createContact();
                    }
                }
            }
        });

        // Each field hides the soft keyboard when it loses focus (b is false); gaining focus does
        // nothing.
        edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });


        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });

        edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    hideKeyboard(view);
                }
            }
        });
    }

    /**
     * The isShowing check makes a repeated call harmless.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check makes it safe for both the response and error paths to call this.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Copies the field text into final locals when the button is pressed, so getParams, which
     * Volley calls later, posts these values even if the user edits the form while the request is
     * pending.
     */
    private void createContact() {
        showpDialog();
        // Defining post params
        final String name = edtName.getText().toString();
        final String email = edtEmail.getText().toString();
        final String content = edtContent.getText().toString();
        // POST request whose body is form-encoded from getParams; the reply body arrives as a
        // String in onResponse.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url_create_contact, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed before the result dialog appears.
                hidepDialog();
                Log.d(TAG, response);
                try {
                    // The reply must be a JSON object with an integer "success". A value of 1
                    // counts as sent and any other number, for example 0, counts as failed. A body
                    // that is not JSON, or that lacks the key, throws JSONException and is also
                    // reported as failed.
                    JSONObject jsonObject = new JSONObject(response);
                    int success = jsonObject.getInt(TAG_SUCCESS);
                    Log.d(TAG, "Success = " + Integer.toString(success));
                    if (success == 1) {
                        showSuccess();
                    } else {
                        showFail();
                    }
                } catch (JSONException e) {
                    showFail();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network or HTTP errors, so no JSON is parsed; the user sees the same
                // failure message as for a rejected reply.
                showFail();
                Log.d(TAG, "error: " + error.toString());
                hidepDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<String, String>();
                params.put(TAG_NAME, name);
                params.put(TAG_EMAIL, email);
                params.put(TAG_CONTENT, content);
                return params;
            }
        };
        // Adding request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(ContactActivityFunnyClip.this);
        requestQueue.add(strReq);
    }

    /**
     * Package-private; the pattern is applied to the whole sequence, not to a substring.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reports success both in a popup and in the report text, in green.
     */
    private void showSuccess(){
        showDialogSuccess(getResources().getString(R.string.message_is_sent));
        edtReport.setText(getResources().getString(R.string.message_is_sent));
        edtReport.setTextColor(getResources().getColor(R.color.colorGreen));
    }

    /**
     * Shared by the rejected-reply, bad-JSON and network-error paths; it shows the same red text
     * and popup for all three.
     */
    private void showFail(){
        showDialogFail(getResources().getString(R.string.sent_message_error));
        edtReport.setText(getResources().getString(R.string.sent_message_error));
        edtReport.setTextColor(getResources().getColor(R.color.color_red));
    }

    /**
     * Builds an AlertDialog around the dialog_success layout, puts msg into its text view and
     * makes the layout's own OK button dismiss it. showDialogFail does the same with the error
     * layout.
     */
    private void showDialogSuccess(final String msg) {
        final AlertDialog successDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_success, null);
        successDialog.setView(dialogView);
        TextView txt = (TextView) dialogView.findViewById(R.id.txtSuccess);
        txt.setText(msg);
        Button dialogButton = (Button) dialogView.findViewById(R.id.btn_ok_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        successDialog.show();
    }

    private void showDialogFail(final String msg) {
        final AlertDialog errorDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_error, null);
        errorDialog.setView(dialogView);
        TextView txt = (TextView) dialogView.findViewById(R.id.txtError);
        txt.setText(msg);
        Button dialogButton = (Button) dialogView.findViewById(R.id.btn_error_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * Back press leaves with the same slide-out animation as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
