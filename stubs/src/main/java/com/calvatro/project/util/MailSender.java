// Stand-in for the framework's mail sender: plain SMTP (optionally SSL, AUTH LOGIN) written on the JDK, HTML body in UTF-8.
package com.calvatro.project.util;

import com.calvatro.util.string.StringPlaceHolderUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;

public class MailSender {

    private static final Logger LOG = LoggerFactory.getLogger(MailSender.class);

    private static volatile MailSender instance;

    private String host;
    private int port;
    private String username;
    private String password;
    private String personal;
    private boolean ssl;

    public MailSender() {
        instance = this;
    }

    /** The last configured sender (the program's bean). */
    public static MailSender getInstance() {
        return instance;
    }

    /** Sends in the background; a failure is logged. */
    public void sendMail(String subject, String content, List<String> to) {
        CompletableFuture.runAsync(() -> sendMailSync(subject, content, to)).exceptionally(e -> {
            LOG.error("mail '{}' to {} failed", subject, to, e);
            return null;
        });
    }

    /** Renders classpath templates/&lt;template&gt; (${name} placeholders from the map) and sends it in the background. */
    public void sendMailByTemplate(String subject, String template, Map<String, ?> data, List<String> to) {
        String text;
        try {
            text = StreamUtils.copyToString(new ClassPathResource("templates/" + template).getInputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sendMail(subject, StringPlaceHolderUtils.replace(text, data, "${", "}"), to);
    }

    public void sendMailSync(String subject, String content, List<String> to) {
        if (host == null || host.isEmpty()) {
            throw new IllegalStateException("mail.host is not set");
        }
        try (Socket socket = ssl ? SSLSocketFactory.getDefault().createSocket(host, port) : new Socket(host, port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            expect(in, 220);
            command(out, in, "EHLO localhost", 250);
            if (username != null && !username.isEmpty()) {
                command(out, in, "AUTH LOGIN", 334);
                command(out, in, b64(username), 334);
                command(out, in, b64(password == null ? "" : password), 235);
            }
            command(out, in, "MAIL FROM:<" + username + ">", 250);
            for (String rcpt : to) {
                command(out, in, "RCPT TO:<" + rcpt.trim() + ">", 250);
            }
            command(out, in, "DATA", 354);
            StringBuilder msg = new StringBuilder();
            String from = personal != null && !personal.isEmpty() ? "=?UTF-8?B?" + b64(personal) + "?= <" + username + ">" : "<" + username + ">";
            msg.append("From: ").append(from).append("\r\n");
            msg.append("To: ").append(String.join(", ", to)).append("\r\n");
            msg.append("Subject: =?UTF-8?B?").append(b64(subject)).append("?=\r\n");
            msg.append("Date: ").append(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
            msg.append("MIME-Version: 1.0\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
            msg.append(Base64.getMimeEncoder().encodeToString((content == null ? "" : content).getBytes(StandardCharsets.UTF_8)));
            msg.append("\r\n.");
            command(out, in, msg.toString(), 250);
            command(out, in, "QUIT", 221);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void command(OutputStream out, BufferedReader in, String line, int code) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        expect(in, code);
    }

    /** Reads a (multi-line) reply and checks its code (251 counts as 250). */
    private static void expect(BufferedReader in, int code) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("SMTP connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        int got = Integer.parseInt(line.substring(0, 3));
        if (got != code && !(code == 250 && got == 251)) {
            throw new IOException("SMTP: expected " + code + ", got " + line);
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonal(String personal) {
        this.personal = personal;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }
}
