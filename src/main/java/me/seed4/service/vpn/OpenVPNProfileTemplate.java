/*
 * Keeps one OpenVPN profile template string in a single app-private file and reads it back. save
 * writes the content and reports success, deleting the file if it cannot be opened. load returns
 * null when the file is missing or unreadable.
 */
package me.seed4.service.vpn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class OpenVPNProfileTemplate
{
	private static final String TEMPLATE_FILE = "profile_template";

	private String content;

	public OpenVPNProfileTemplate(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return this.content;
	}

	public static boolean save(Context context, OpenVPNProfileTemplate template)
	{
		boolean success = false;
		try
		{
			// MODE_PRIVATE overwrites any earlier template instead of appending to it.
			PrintStream printer = new PrintStream(context.openFileOutput(TEMPLATE_FILE, Context.MODE_PRIVATE));
			printer.print(template.content);
			printer.close();
			success = true;
		}
		catch (FileNotFoundException e)
		{
			// Removing the file makes a later load return null rather than older content.
			OpenVPNProfileTemplate.delete(context);
			e.printStackTrace();
		}
		return success;
	}

	public static OpenVPNProfileTemplate load(Context context)
	{
		OpenVPNProfileTemplate template = null;
		try
		{
			String content = readFile(context.openFileInput(TEMPLATE_FILE));
			template = new OpenVPNProfileTemplate(content);
		}
		catch (IOException e)
		{
			// Falls through to return null, so callers must check for a missing template.
			e.printStackTrace();
		}
		return template;
	}

	public static boolean delete(Context context)
	{
		return context.deleteFile(TEMPLATE_FILE);
	}

	private static String readFile(InputStream inputStream) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder builder = new StringBuilder();
		// Every line, including the last, gets the platform separator appended, so content without
		// a trailing newline gains one when reloaded.
		String ls = System.getProperty("line.separator");
		String line;
		try
		{
			while ((line = in.readLine()) != null)
			{
				builder.append(line);
				builder.append(ls);
			}
		}
		finally
		{
			in.close();
		}
		return builder.toString();
	}
}
