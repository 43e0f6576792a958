/*
 * Sends plain-text mail over SMTP, or over SMTPS when SSL is asked for, optionally with file
 * attachments. Each overload without credentials passes a null user and password to its full
 * version. The full version builds session properties and a message addressed to every entry of
 * toAddr, then connects and sends. It logs in only when both user and password are non-empty.
 */
package dordalix;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer {

	public static void sendMail(String smtpserver, int smtpPort, boolean useSSL, String fromAddr, String[] toAddr, String subject, String messageText) throws Exception {
		sendMail(smtpserver, smtpPort, useSSL, null, null, fromAddr, toAddr, subject, messageText);
	}
	
	public static void sendMail(String smtpserver, int smtpPort, boolean useSSL,
			String user, String pass, String fromAddr, String[] toAddr, String subject, String messageText) throws Exception {
		
		Properties props = new Properties();
		String prot = "smtp";
		if (useSSL) prot = "smtps";
		System.out.println("will use prot: " + prot);
		// With SSL the protocol becomes smtps; the port is set under the key of the protocol in use.
		props.setProperty("mail.transport.protocol", prot);
		props.setProperty("mail.host", smtpserver);
		props.setProperty("mail." + prot + ".port", ""+smtpPort);
		if (user != null && !user.equals("")) props.setProperty("mail.user", user);
		if (pass != null && !pass.equals("")) props.setProperty("mail.password", pass);
		// Auth is switched on only when both are given. With just one, its value is stored but no
		// login is requested.
		if (user != null && !user.equals("") && pass != null && !pass.equals("")) props.setProperty("mail." + prot + ".auth", "true");

		// getInstance builds a new session from these properties rather than the shared default
		// one. getTransport with no argument picks the protocol named in mail.transport.protocol.
		Session mailSession = Session.getInstance(props, null);
		Transport transport = mailSession.getTransport();

		MimeMessage message = new MimeMessage(mailSession);

		message.setContent(messageText, "text/plain");
		// A null or empty subject or sender is left unset.
		if (subject != null && !subject.equals("")) message.setSubject(subject);
		if (fromAddr != null && !fromAddr.equals("")) message.setFrom(new InternetAddress(fromAddr));
		
		message.setSentDate(new Date());
		
		// Each address is parsed into an InternetAddress, so a malformed one throws before any
		// connection is made.
		for (int i=0; i<toAddr.length; i++) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddr[i]));
		}

		// The same both-non-empty test as the auth property chooses between a login connect and an
		// anonymous one.
		if (user != null && !user.equals("") && pass != null && !pass.equals("")) {
			System.out.println("Will send mail after login...");
			transport.connect(user, pass);
		}
		else {
			transport.connect();
		}

		// The transport is closed whether or not the message was sent.
		try {
			// Sends to the TO addresses read back from the message, the list built above.
			transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
		} finally {
			transport.close();
		}
	}

	
	
	public static void sendMailAttachFile(String smtpserver, int smtpPort, boolean useSSL, String fromAddr, String[] toAddr, String subject, String messageText, String[] files) throws Exception {
		sendMailAttachFile(smtpserver, smtpPort, useSSL, null, null, fromAddr, toAddr, subject, messageText, files);
	}
	
	public static void sendMailAttachFile(String smtpserver, int smtpPort, boolean useSSL,
			String user, String pass, String fromAddr, String[] toAddr, String subject, String messageText, String[] files) throws Exception {

		// Setting this to true makes the session print its protocol exchange.
		boolean debug = false;

		Properties props = new Properties();
		String prot = "smtp";
		if (useSSL) prot = "smtps";
		System.out.println("will use prot: " + prot);
		props.setProperty("mail.transport.protocol", prot);
		props.setProperty("mail.host", smtpserver);
		props.setProperty("mail." + prot + ".port", ""+smtpPort);
		if (user != null && !user.equals("")) props.setProperty("mail.user", user);
		if (pass != null && !pass.equals("")) props.setProperty("mail.password", pass);
		if (user != null && !user.equals("") && pass != null && !pass.equals("")) props.setProperty("mail." + prot + ".auth", "true");

		Session session = Session.getInstance(props, null);
		session.setDebug(debug);
		Transport transport = session.getTransport();

		Message message = new MimeMessage(session);

		if (subject != null && !subject.equals("")) message.setSubject(subject);
		if (fromAddr != null && !fromAddr.equals("")) message.setFrom(new InternetAddress(fromAddr));
		message.setSentDate(new Date());
		for (int i=0; i<toAddr.length; i++) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddr[i]));
		}


	    // create the message part 
	    MimeBodyPart messageBodyPart = new MimeBodyPart();
	    //fill message
	    messageBodyPart.setContent(messageText, "text/plain");

	    // The multipart holds the text first, then one part per path in files, in order; an empty
	    // array sends the text alone.
	    Multipart multipart = new MimeMultipart();
	    multipart.addBodyPart(messageBodyPart);

		for (int i=0; i<files.length; i++) {
		    messageBodyPart = new MimeBodyPart();
		    FileDataSource fds = new FileDataSource(files[i]);
		    messageBodyPart.setDataHandler(new DataHandler(fds));
		    // The attachment is named by the last path segment, so /tmp/cam.jpg arrives as
		    // cam.jpg.
		    messageBodyPart.setFileName(fds.getName());
		    multipart.addBodyPart(messageBodyPart);
		}

		// Put parts in message
		message.setContent(multipart);

		if (user != null && !user.equals("") && pass != null && !pass.equals("")) {
			System.out.println("Will send mail after login...");
			transport.connect(user, pass);
		}
		else {
			transport.connect();
		}

		try {
			// As in sendMail, the transport is closed even when sending throws.
			transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
		} finally {
			transport.close();
		}
	}

}
