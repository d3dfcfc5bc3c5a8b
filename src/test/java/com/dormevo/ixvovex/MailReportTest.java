/*
 * Runs a minimal SMTP listener on a free loopback port, then fills the mail page of the settings
 * screen with that server, account and recipient and presses Send. The listener records every line
 * it receives, and the test checks the recipient, the subject built from the app name and the
 * report title, and a report.png attachment. It also checks that the enabled flag was stored in
 * the app settings. Background work runs inline, so the mail goes out during the click.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The mail page of the settings: the server typed in is stored, and "Send" mails the company
 * report as an attached picture through that SMTP server, here a listener on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MailReportTest {

    /**
     * Bound to port 0 so that the system picks a free port, which the test then types into the
     * port field.
     */
    private ServerSocket smtp;
    /**
     * Shared between the listener thread and the test thread; both access it only inside
     * synchronized blocks.
     */
    private final StringBuilder received = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh(context);
        // The settings screen is opened with this role-0 admin account as the current user.
        User admin = new User();
        admin.setRole(0);
        admin.setAccount("admin");
        POSApp.getInstance().setCurrentUser(admin);

        // A tiny SMTP server: greets, accepts every command and keeps the whole conversation.
        smtp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The conversation runs on its own thread, because the send blocks the test thread while
        // it waits for replies.
        Thread listener = new Thread(() -> {
            try (Socket socket = smtp.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                OutputStream out = socket.getOutputStream();
                // An SMTP client waits for the 220 greeting before sending its first command.
                out.write("220 local\r\n".getBytes(StandardCharsets.US_ASCII));
                boolean data = false;
                // Every line is recorded, message body included, so the assertions can search both
                // the headers and the MIME parts.
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (received) {
                        received.append(line).append('\n');
                    }
                    String reply = null;
                    // Inside DATA, lines get no reply until the lone "." that ends the message;
                    // that gets 250 and leaves data mode.
                    if (data) {
                        if (line.equals(".")) {
                            data = false;
                            reply = "250 queued";
                        }
                    } else if (line.startsWith("DATA")) {
                        data = true;
                        reply = "354 go on";
                    } else if (line.startsWith("QUIT")) {
                        out.write("221 bye\r\n".getBytes(StandardCharsets.US_ASCII));
                        break;
                    } else {
                        // Any other line gets 250.
                        reply = "250 ok";
                    }
                    if (reply != null) {
                        out.write((reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                }
            } catch (Exception e) {
                // the test reads what arrived
            }
        });
        // A daemon thread cannot keep the JVM alive. If no client ever connects, closing the
        // server in tearDown makes accept throw, and the catch block ends the thread.
        listener.setDaemon(true);
        listener.start();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the server also unblocks an accept that is still waiting.
        smtp.close();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void sendMailsTheReportToTheStoredServer() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Clicking this menu entry brings up the page whose fields are filled below.
        activity.findViewById(ResourceIds.menu_label_printer).performClick();
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(ResourceIds.etSmtpServer)).setText("127.0.0.1");
        ((EditText) activity.findViewById(ResourceIds.etSmtpPort)).setText(String.valueOf(smtp.getLocalPort()));
        ((EditText) activity.findViewById(ResourceIds.etMailUser)).setText("shop@example.com");
        ((EditText) activity.findViewById(ResourceIds.etMailPassword)).setText("secret");
        ((EditText) activity.findViewById(ResourceIds.etRecipients)).setText("owner@example.com");
        ((SwitchCompat) activity.findViewById(ResourceIds.switchEnable)).setChecked(true);
        // With background work inline, the whole SMTP exchange takes place during this click.
        activity.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        String mail;
        // Copies the log under the same lock the listener writes with.
        synchronized (received) {
            mail = received.toString();
        }
        assertTrue(mail, mail.contains("RCPT TO:<owner@example.com>"));
        // The expected subject is the app name and the report title joined by " - ".
        String subject = activity.getString(StringIds2.appName) + " - " + activity.getString(StringIds.report);
        assertTrue(mail, mail.contains("Subject: " + subject));
        // The attachment name shows the report went out as a picture.
        assertTrue(mail, mail.contains("filename=report.png"));
        // The switch state was saved along with the server settings.
        assertTrue(new AppSettings(activity).getMailServer().isEnable());
    }
}
