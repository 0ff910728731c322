/*
 * Robolectric tests of the contact screen. They cover the refusal of a bad email or empty content,
 * a sent message that the local test server records and the screen confirms with a dialog, and the
 * error dialog when no server can be reached. The rule gives each test a fresh server with the
 * app's requests routed to it.
 */
package com.lansanex.funnyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityFunnyClipTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private ContactActivityFunnyClip contact;

    @Before
    public void open() {
        contact = Robolectric.buildActivity(ContactActivityFunnyClip.class).setup().get();
    }

    /**
     * Fills in the name, email and content fields, then taps send; the name is the same in every
     * test.
     */
    private void send(String email, String content) {
        ((EditText) contact.findViewById(R.id.txtName)).setText("Hoa");
        ((EditText) contact.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) contact.findViewById(R.id.txtContent)).setText(content);
        contact.findViewById(R.id.btnSent).performClick();
    }

    private String report() {
        return ((TextView) contact.findViewById(R.id.txtReport)).getText().toString();
    }

    /**
     * The dialog opens only after the reply is delivered on the main looper, so this keeps idling
     * until the latest dialog holds the given text view. txtSuccess and txtError tell the success
     * dialog from the error dialog.
     */
    private String awaitDialogText(final int textId) {
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(textId) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(textId)).getText().toString();
    }

    @Test
    public void aBadEmailOrAnEmptyContentIsRefusedAndNothingIsSent() {
        // An email with nothing after "@" is refused: the error appears both on the field and in
        // the report line.
        send("hoa@", "Xin chào");
        assertEquals(contact.getString(R.string.email_error),
                ((EditText) contact.findViewById(R.id.txtEmail)).getError().toString());
        assertEquals(contact.getString(R.string.email_error), report());

        // Content made only of spaces counts as empty. The null dialog check confirms nothing was
        // sent during the whole test.
        send("hoa@example.com", "  ");
        assertEquals(contact.getString(R.string.content_emply), report());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aMessageIsSentAndConfirmed() {
        send("hoa@example.com", "Xin thêm video hài Tết");
        assertEquals(contact.getString(R.string.message_is_sent), awaitDialogText(R.id.txtSuccess));
        assertEquals(contact.getString(R.string.message_is_sent), report());
        // The server's first recorded message holds exactly the typed content and email.
        assertEquals("Xin thêm video hài Tết", server.get().getMessages().get(0).get("content"));
        assertEquals("hoa@example.com", server.get().getMessages().get(0).get("email"));
    }

    @Test
    public void aMessageThatFailsShowsTheErrorDialog() throws Exception {
        // Every request fails from here on, so the send ends in the error dialog.
        AppHost.serverUnreachable();
        send("hoa@example.com", "Xin thêm video hài Tết");
        assertEquals(contact.getString(R.string.sent_message_error), awaitDialogText(R.id.txtError));
    }
}
