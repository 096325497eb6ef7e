/*
 * Sends one REST request per client object and turns the JSON answer into a value of the type
 * given at construction. A subclass builds an org.apache.http request in setUrl and exposes it
 * through getRequest. setAuthorization then sets the token header, and execute copies the method,
 * headers and body onto an HttpURLConnection, reads the status and body, and maps failures onto
 * the three exception types. The remaining answers are parsed with a gson that reads and writes
 * dates through DateAdapter. setUrl therefore has to run before setAuthorization and execute.
 */
package com.galrolix.framework.service.galrolix;

import android.util.Log;

import com.galrolix.framework.utils.Resources;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the REST clients: a subclass builds the org.apache.http request in setUrl (web service
 * host + relative URL); execute() sends it and reads the JSON answer into the expected type.
 * Bodies and answers go through gson, with dates as epoch milliseconds. A 401 answer throws
 * GalrolixClientAuthException, any other non-2xx answer GalrolixClientException with its status
 * code, and a transport failure GalrolixNetworkException.
 * <p>
 * The request is sent over HttpURLConnection: the legacy org.apache.http classes of the Android
 * runtime shadow part of httpclient's connection layer, so only its request and entity classes
 * are used here.
 */
public abstract class GalrolixClient<T>
{
	private static final String TAG = "GalrolixClient";

	/**
	 * Milliseconds: 30 s to connect and 60 s to wait for data.
	 */
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;

	/**
	 * Date texts accepted in answers, besides epoch milliseconds.
	 */
	private static final String[] DATE_FORMATS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSSZ",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ssZ",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
		"yyyy-MM-dd'T'HH:mm:ss'Z'",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd"
	};

	/**
	 * Built with DateAdapter registered, so every Date field in a parsed answer or written body
	 * goes through it.
	 */
	protected Gson gson;

	/**
	 * Target of parse: Void.class marks an answer to be ignored, and String.class allows bare-text
	 * answers.
	 */
	protected final Type type;

	public GalrolixClient(Type type)
	{
		this.type = type;
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateAdapter())
				.create();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / REQUEST

	/**
	 * Builds the request for the web service host followed by _url.
	 */
	public abstract void setUrl(String _url);

	protected abstract HttpUriRequest getRequest();

	/**
	 * The session token is the whole Authorization header, with no scheme; call it after setUrl.
	 */
	public void setAuthorization(String _token)
	{
		// setHeader replaces any earlier Authorization header instead of adding a second one;
		// getRequest must already return the request built by setUrl.
		getRequest().setHeader("Authorization", _token);
	}

	/**
	 * Sends the request and returns the answer read as the client's type; null for Void or an
	 * empty answer.
	 */
	public T execute() throws GalrolixClientException, GalrolixClientAuthException, GalrolixNetworkException
	{
		HttpUriRequest request = getRequest();
		// normalize removes doubled slashes from the path before the URL is opened.
		String url = normalize(request.getURI());

		int statusCode;
		String body;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			connection.setRequestMethod(request.getMethod());
			connection.setRequestProperty("Accept", "application/json");
			for (Header header : request.getAllHeaders())
			{
				if (header.getValue() != null)
				{
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}

			HttpEntity entity = (request instanceof HttpEntityEnclosingRequest) ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
			if (entity != null)
			{
				connection.setDoOutput(true);
				long length = entity.getContentLength();
				// A negative length (HttpEntity's mark for unknown) leaves HttpURLConnection to
				// buffer the body before sending; a known length is streamed with a matching
				// Content-Length.
				if (length >= 0)
				{
					connection.setFixedLengthStreamingMode(length);
				}
				OutputStream out = connection.getOutputStream();
				try
				{
					entity.writeTo(out);
				}
				finally
				{
					out.close();
				}
			}
			else if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()))
			{
				// An empty body still has to be sent (Content-Length: 0).
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(0);
				connection.getOutputStream().close();
			}

			statusCode = connection.getResponseCode();
			// For error statuses the body comes from getErrorStream, since getInputStream throws
			// on them; getErrorStream may return null, which readAll turns into a null body.
			InputStream in = (statusCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
			body = readAll(in);
		}
		catch (IOException e)
		{
			Log.e(TAG, request.getMethod() + " " + url + " : " + e);
			throw new GalrolixNetworkException();
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}

		Log.d(TAG, request.getMethod() + " " + url + " -> " + statusCode);

		// 401 is tested before the general range so that it gets its own exception type. For
		// example, 403 or 500 fall to GalrolixClientException with that code, while 204 passes to
		// parse, which returns null for its empty body.
		if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
		{
			throw new GalrolixClientAuthException(errorMessage(statusCode, body));
		}
		if (statusCode < 200 || statusCode >= 300)
		{
			throw new GalrolixClientException(new Exception(errorMessage(statusCode, body)), statusCode);
		}

		return parse(body);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / PRIVATE

	@SuppressWarnings("unchecked")
	private T parse(String body) throws GalrolixClientException
	{
		// Void, a null body (no error stream) or a body of blanks gives null without calling gson.
		if (type == Void.class || body == null || body.trim().length() == 0)
		{
			return null;
		}
		// A token or URL may come back as a bare text instead of a JSON string.
		if (type == String.class && !body.trim().startsWith("\""))
		{
			// Example: the body abc123 returns "abc123", while "abc123" with quotes goes through
			// gson and gives the same text.
			return (T) body.trim();
		}
		try
		{
			return gson.fromJson(body, type);
		}
		catch (JsonParseException e)
		{
			Log.e(TAG, "Unreadable answer for " + type + " : " + e.getMessage());
			// An unreadable answer is reported with Resources.NumberResources.SERVICE_ERROR_CODE
			// in place of an HTTP status.
			throw new GalrolixClientException(e, Resources.NumberResources.SERVICE_ERROR_CODE);
		}
	}

	/**
	 * Collapses the double slashes that a relative URL starting with '/' leaves after the host's
	 * trailing one.
	 */
	private static String normalize(URI uri)
	{
		String url = uri.toString();
		int pathStart = url.indexOf("://");
		pathStart = (pathStart < 0) ? 0 : pathStart + 3;
		int queryStart = url.indexOf('?');
		if (queryStart < 0)
		{
			queryStart = url.length();
		}
		String head = url.substring(0, pathStart);
		String path = url.substring(pathStart, queryStart);
		while (path.contains("//"))
		{
			path = path.replace("//", "/");
		}
		return head + path + url.substring(queryStart);
	}

	private static String errorMessage(int statusCode, String body)
	{
		// A non-blank body of at most 500 characters becomes the message, trimmed; a missing,
		// blank or longer body gives "HTTP <status>", for example "HTTP 404".
		if (body != null && body.trim().length() > 0 && body.length() <= 500)
		{
			return body.trim();
		}
		return "HTTP " + statusCode;
	}

	private static String readAll(InputStream in) throws IOException
	{
		// A null stream stands for an answer with no body and gives null instead of throwing.
		if (in == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			// Decoded as UTF-8 whatever charset the answer declares.
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Dates are written as epoch milliseconds and read from milliseconds or from an ISO-8601 text.
	 */
	private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date>
	{
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
		{
			// Epoch milliseconds: a Date one second after the epoch is written as 1000.
			return new JsonPrimitive(src.getTime());
		}

		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
		{
			// A JSON null gives a null Date.
			if (json == null || json.isJsonNull())
			{
				return null;
			}
			JsonPrimitive primitive = json.getAsJsonPrimitive();
			// Numbers and all-digit strings, such as 1500 or "1500", are both read as epoch
			// milliseconds; any other text is tried against DATE_FORMATS in order.
			if (primitive.isNumber())
			{
				return new Date(primitive.getAsLong());
			}
			String text = primitive.getAsString().trim();
			if (text.matches("-?\\d+"))
			{
				return new Date(Long.parseLong(text));
			}
			for (String format : DATE_FORMATS)
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
				// Patterns whose zone is the literal 'Z', or that have no zone at all, are read in
				// UTC, so a text with only a date is midnight UTC rather than midnight in the
				// device's zone; patterns with Z or X take the offset from the text.
				if (format.endsWith("'Z'") || !format.contains("Z") && !format.contains("X"))
				{
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				}
				try
				{
					return dateFormat.parse(text);
				}
				catch (ParseException e)
				{
					// try the next format
				}
			}
			// Raised when no pattern fits; it reaches parse, which turns it into a
			// GalrolixClientException.
			throw new JsonParseException("Unparsable date: " + text);
		}
	}
}
