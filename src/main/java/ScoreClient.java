/*
 * Sends HTTP requests to the score server named by the Score-Server application property and
 * returns the reply body as UTF-8 text; each failure comes out as an exception whose message the
 * form screens display.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the score server, whose address is the MIDlet's Score-Server property: list fetches
 * the top list, submit sends a score and answers the server's reply.
 */
final class ScoreClient{
	static String list(GMIDlet midlet) throws Exception{
		return request(midlet, "list", null);
	}

	static String submit(GMIDlet midlet, String name, int score) throws Exception{
		// The body is the score, a newline, then the name.
		return request(midlet, "submit", score + "\n" + name);
	}

	private static String request(GMIDlet midlet, String path, String body) throws Exception{
		String server = midlet.getAppProperty("Score-Server");
		if (server == null){
			throw new Exception("no Score-Server property is set");
		}
		// The path is appended straight to the property, so the property must end with a slash.
		HttpConnection c = (HttpConnection) Connector.open(server + path);
		try{
			if (body != null){
				c.setRequestMethod(HttpConnection.POST);
				OutputStream out = c.openOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Without a body the request stays a GET; any status but 200 is an error.
			if (c.getResponseCode() != HttpConnection.HTTP_OK){
				throw new Exception("the server answered " + c.getResponseCode());
			}
			InputStream in = c.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1){
				bytes.write(b);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally{
			// Closing in finally releases the connection when writing, the status check or reading
			// throws.
			c.close();
		}
	}
}
