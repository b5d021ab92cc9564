import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's online score server, for trying the game on this machine. It keeps the
 * submitted scores in memory only. POST /submit with the body "score\nname" stores the entry and
 * answers its rank among the scores held; GET /list answers the top entries, best first, one
 * "rank. name score" line each.
 * Start: java -cp target/classes ScoreServer [port], port 8090 unless given.
 */
public class ScoreServer{
	static final int TOP = 10;

	private final HttpServer server;
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	public ScoreServer(int port) throws IOException{
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/submit", this::submit);
		server.createContext("/list", this::list);
	}

	public static void main(String[] args) throws IOException{
		ScoreServer s = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		s.start();
		System.out.println("score server on port " + s.port());
	}

	public void start(){
		server.start();
	}

	public void stop(){
		server.stop(0);
	}

	public int port(){
		return server.getAddress().getPort();
	}

	private synchronized void submit(HttpExchange exchange) throws IOException{
		String[] body = read(exchange.getRequestBody()).split("\n", 2);
		int score;
		try{
			score = Integer.parseInt(body[0].trim());
		} catch (NumberFormatException e){
			answer(exchange, 400, "bad score");
			return;
		}
		String name = body.length > 1 && body[1].trim().length() > 0 ? body[1].trim() : "?";
		// after the entries with a higher or equal score, so the rank counts them
		int at = 0;
		while (at < scores.size() && scores.get(at) >= score){
			at++;
		}
		names.add(at, name);
		scores.add(at, score);
		answer(exchange, 200, String.valueOf(at + 1));
	}

	private synchronized void list(HttpExchange exchange) throws IOException{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < scores.size() && i < TOP; i++){
			text.append(i + 1).append(". ").append(names.get(i)).append(' ').append(scores.get(i)).append('\n');
		}
		answer(exchange, 200, text.toString());
	}

	private static String read(InputStream in) throws IOException{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		while ((n = in.read(buffer)) > 0){
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, int code, String text) throws IOException{
		byte[] data = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
