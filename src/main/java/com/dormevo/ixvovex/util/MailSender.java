/*
 * Sends an email over authenticated SMTP with STARTTLS, either as a plain-text body or as a single
 * attachment. The constructor builds a Session with this object as its Authenticator, so the
 * stored username and password are handed over through getPasswordAuthentication when Transport
 * connects. sendMail builds the MimeMessage, sets sender, reply-to and recipients, and sends it
 * while holding the instance lock.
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

public class MailSender extends Authenticator {

    private final String username;
    private final String password;
    private final Session session;

    static {
        // Runs once when the class loads, before any MailSender is made.
        Security.addProvider(new SecurityProvider());
    }

    public MailSender(String host, String port, String user, String pass) {
        username = user;
        password = pass;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", host);
        props.put("mail.smtp.port", port);
        // Login is required, and the connection is upgraded with STARTTLS.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // Passing this makes getPasswordAuthentication the source of credentials for the session.
        session = Session.getInstance(props, this);
    }

    public void sendMail(String subject, String body, String imgFile, String sender, String recipients) throws MessagingException {
        // Sends on one instance go one at a time. Transport.send blocks until the server accepts
        // the message or a MessagingException is thrown.
        synchronized (this) {
            MimeMessage msg = new MimeMessage(session);
            // With an image, the message holds only the attachment, named report.png whatever the
            // file is called, and the body text is not sent.
            if (imgFile != null) {
                Multipart multipart = new MimeMultipart();
                MimeBodyPart messageBodyPart = new MimeBodyPart();
                FileDataSource source = new FileDataSource(imgFile);
                messageBodyPart.setDataHandler(new DataHandler(source));
                messageBodyPart.setFileName("report.png");
                multipart.addBodyPart(messageBodyPart);
                msg.setContent(multipart);
            } else {
                // Body bytes use the platform's default charset and are labelled only as
                // text/plain.
                msg.setDataHandler(new DataHandler(new ByteArrayDataSource(body.getBytes(), "text/plain")));
            }
            msg.setFrom(new InternetAddress(sender));
            // Replies go back to the sending address.
            msg.setReplyTo(InternetAddress.parse(sender, false));
            msg.setSentDate(new Date());
            msg.setSender(new InternetAddress(sender));
            msg.setSubject(subject);
            // A comma after the first character splits the string into several addresses;
            // otherwise the whole string is one address.
            if (recipients.indexOf(',') > 0) {
                msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
            } else {
                msg.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));
            }
            Transport.send(msg);
        }
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }

    /**
     * Read-only DataSource over a byte array. Each getInputStream call returns a new stream that
     * starts at the first byte.
     */
    public static class ByteArrayDataSource implements DataSource {
        private final byte[] data;
        private String type;

        public ByteArrayDataSource(byte[] data, String type) {
            super();
            this.data = data;
            this.type = type;
        }

        @Override
        public String getContentType() {
            // A null type falls back to application/octet-stream.
            if (type == null)
                return "application/octet-stream";
            else
                return type;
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
            throw new java.io.IOException("Not supported");
        }

    }

}
