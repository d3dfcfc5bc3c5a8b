/*
 * Sends authenticated mail through an SMTP server, upgrading the connection with STARTTLS. The
 * constructor builds one Session from the host and port and registers this object as its
 * Authenticator, so the session gets the stored username and password from
 * getPasswordAuthentication when it connects. send builds a MimeMessage carrying either a file
 * attachment or a plain-text body, addresses it, and transmits it with Transport.send.
 */
package com.dormevo.ixvovex.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.DataHandler;

/**
 * Sends e-mail through an SMTP server.
 *
 */

public class SmtpMailSender extends Authenticator {

    private final Session session;
    private final String username;
    private final String password;

    static {
        // registers the security provider used by the mail connection
        Security.addProvider(new SecurityProvider());
    }

    /**
     * Session.getInstance builds a new session for each sender instead of the shared default
     * session, so each instance keeps its own credentials.
     */
    public SmtpMailSender(String host, String port, String username, String password) {
        this.username = username;
        this.password = password;

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", host);
        props.put("mail.smtp.port", port);
        // With auth enabled the session asks this authenticator for credentials.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");

        session = Session.getInstance(props, this);
    }

    /**
     * Synchronized, so calls on one sender run one at a time over its shared session.
     */
    public synchronized void send(String subject, String body, String attachFilePath, String from,
                                  String to) throws MessagingException {
        // create a message
        MimeMessage msg = new MimeMessage(session);

        // create an attachment for the mail
        if (attachFilePath != null) {
            // With an attachment, the body text is not added: the content is only the attachment
            // part.
            Multipart multipart = new MimeMultipart();
            // creates body part for the message
            MimeBodyPart attachmentPart = new MimeBodyPart();
            // fills file attachment object
            FileDataSource attachment = new FileDataSource(attachFilePath);
            attachmentPart.setDataHandler(new DataHandler(attachment));
            // give the attachment a name
            attachmentPart.setFileName("report.png");
            multipart.addBodyPart(attachmentPart);
            msg.setContent(multipart);

        } else {
            // Without an attachment, the body's bytes in the platform default charset become the
            // whole content as text/plain.
            DataSource ds = new ByteArrayDataSource(body.getBytes(), "text/plain");
            msg.setDataHandler(new DataHandler(ds));
        }
        msg.setFrom(new InternetAddress(from));
        // Non-strict parsing accepts the sender text more loosely as the reply-to address.
        msg.setReplyTo(InternetAddress.parse(from, false));
        msg.setSentDate(new Date());
        // add from information
        msg.setSender(new InternetAddress(from));
        msg.setSubject(subject);
        // a comma after the first character means several recipients
        if (to.indexOf(',') > 0) {
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        } else {
            msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        }

        // Connects with the session's SMTP settings and throws MessagingException if sending
        // fails.
        Transport.send(msg);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }

    /**
     * Read-only in-memory data source used for the plain-text body. Each getInputStream call
     * returns a new stream over the same array, so the data can be read more than once.
     */
    public static class ByteArrayDataSource implements DataSource {
        private final byte[] data;
        private String contentType;

        public ByteArrayDataSource(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }

        @Override
        public String getContentType() {
            // A null content type falls back to the generic binary type.
            if (contentType == null)
                return "application/octet-stream";
            else
                return contentType;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }

        @Override
        public String getName() {
            return "ByteArrayDataSource";
        }

        @Override
        public java.io.OutputStream getOutputStream() throws java.io.IOException {
            // The source cannot be written, so asking for an output stream always fails.
            throw new java.io.IOException("Not supported");
        }
    }


}
