/*
 * Sends translation requests to an HTTP service on its own worker thread and reports each outcome
 * to one listener. enqueue stores the request fields and wakes the worker, which takes an element
 * from the queue and calls submit. submit posts the fields, retries on I/O errors, and hands the
 * reply to parseResponse, which splits it and calls onTranslated or onError. The worker starts in
 * the constructor and ends once stop is called.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class TranslationClient implements Runnable
{
	private String serverUrl;
	private int retryCount;

	private TranslationListener listener = null;
	private String language = "";
	private String text = null;
	private String locale = "";
	private String branch = "";
	/**
	 * Volatile so that the worker thread sees a value set by stop from another thread.
	 */
	private volatile boolean stopped = false;

	private Vector queue = new Vector();

	public TranslationClient()
	{
		// The app property Server-URL (JAD or manifest), when set, replaces the built-in address.
		this.serverUrl = Translator.getInstance().getAppProperty("Server-URL");
		if (this.serverUrl == null)
		{
			this.serverUrl = "http://203.0.113.10/service/translate";
		}
		this.retryCount = 3;

		new Thread(this).start();
	}

	/**
	 * Must be called before a request finishes, because submit and parseResponse call the listener
	 * without a null check.
	 */
	public void setListener(TranslationListener listener)
	{
		this.listener = listener;
	}

	public synchronized void enqueue(String language, String text,
			String locale, String branch)
	{
		this.language = language;
		this.text = text;
		this.branch = branch;
		this.locale = locale;

		// the queued element only wakes the worker; the request data is read from the fields
		queue.addElement("");
		notify();
	}

	public void run()
	{
		String entry;

		while (!stopped)
		{
			entry = null;

			synchronized (this)
			{

				// After any wake-up the loop runs again, so the queue and the stopped flag are
				// checked afresh rather than assuming an element arrived.
				if (queue.size() == 0)
				{
					try
					{
						wait();
					}
					catch (InterruptedException ex)
					{
					}

					if (stopped)
					{
						return;
					}
					else
					{
						continue;
					}
				}
				else
				{
					entry = (String) queue.elementAt(0);
					queue.removeElementAt(0);
				}
			}

			// Runs outside the lock, so enqueue can still be called while a network request is in
			// progress.
			submit(entry);
		}
	}

	private void submit(String entry)
	{
		HttpConnection connection = null;
		InputStream inputStream = null;
		DataOutputStream outputStream = null;
		DataInputStream dataInputStream = null;
		String data = "";
		String message = "";
		boolean problemsFlag = false;
		// With retryCount 3, up to three attempts are made; only an IOException on the third
		// attempt marks the request as failed.
		int retries = retryCount;

		while (retries > 0)
		{
			try
			{
				StringBuffer requestStringBuffer = new StringBuffer();
				connection = (HttpConnection) Connector.open(serverUrl);
				connection.setRequestMethod(HttpConnection.POST);
				outputStream = connection.openDataOutputStream();
				// Read under the lock that enqueue writes them under, so one request's fields stay together.
				synchronized (this)
				{
					requestStringBuffer.append("Text=").append(this.text).append(
							"&").append("Language=").append(language).append("&")
							.append("Branch=").append(branch).append("&").append(
									"Locale=").append(locale);
				}
				// writeUTF sends a two-byte length followed by modified UTF-8, and the reply is
				// read the same way with readUTF.
				outputStream.writeUTF(requestStringBuffer.toString());
				outputStream.close();

				inputStream = connection.openDataInputStream();
				dataInputStream = new DataInputStream(inputStream);
				data = dataInputStream.readUTF();

				// Ends the loop after a successful read.
				retries =0;

				inputStream.close();
				connection.close();

			}
			catch (IOException ioe)
			{
				retries--;

				if (retries <= 0)
				{
					problemsFlag = true;
					message = ioe.getMessage();
				}
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
				if (connection != null)
				{
					try
					{
						connection.close();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}
			catch (Exception e)
			{

				e.printStackTrace();
				// Any exception other than IOException is not retried and fails the request at
				// once.
				retries = 0;
				problemsFlag = true;
				message = e.getMessage();
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
				if (connection != null)
				{
					try
					{
						connection.close();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		inputStream = null;
		outputStream = null;
		connection = null;

		if (problemsFlag)
		{
			listener.onError(message);
		}
		else if ("".equals(data))
		{
			listener.onError(Translator.strings.get("incompleteData"));
		}
		else
		{
			parseResponse(data);
		}
	}

	/**
	 * Reads the text between the first '=' and the first '&', and the transliteration after the
	 * next '='. For "Translate=Hallo&Translit=hallo" this gives '=' at 9, '&' at 15 and the second
	 * '=' at 24, so the text is "Hallo" and the transliteration is "hallo".
	 */
	private void parseResponse(String data)
	{
		String text = "";
		String transliteration = "";
		int equals1 = data.indexOf("=");
		int ampersand = data.indexOf("&");
		int equals2 = data.indexOf("=", ampersand);

		try
		{
			// Without '&', everything after the first '=' is the text and the transliteration
			// stays empty. With no '=' at all, equals1 is -1 and the whole reply becomes the text.
			if (ampersand != -1)
			{
				text = data.substring(equals1 + 1, ampersand);
				transliteration = data.substring(equals2 + 1, data.length());
			}
			else
			{
				text = data.substring(equals1 + 1, data.length());
			}
			// A reply that lacks the word "Translate" is rejected, even if a text was extracted
			// from it.
			if (data.indexOf("Translate") == -1)
			{
				listener.onError(Translator.strings.get("incompleteData"));
			}
			else
			{
				if ("".equals(text))
				{
					listener.onError(Translator.strings.get("impossibleTranslate"));
				}
				else
				{
					listener.onTranslated(text, transliteration);
				}
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			listener.onError(Translator.strings.get("incompleteData"));
		}
		catch (Exception e)
		{
			listener.onError(Translator.strings.get("unknownError"));
		}
	}

	public void stop()
	{
		stopped = true;
		// notify wakes a worker that is waiting on an empty queue, so it sees stopped and returns.
		synchronized (this)
		{
			notify();
		}
	}

	public boolean isStopped()
	{
		return stopped;
	}
}
