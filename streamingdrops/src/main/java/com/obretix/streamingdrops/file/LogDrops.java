/*
 * Appends timestamped lines to a log file at a fixed path and echoes each line to standard output.
 * The constructor calls reload(), which creates missing parent directories and an empty file.
 * add() depends on that step, because writing with APPEND and no CREATE option fails when the file
 * is missing; such a failure is only printed.
 */
package com.obretix.streamingdrops.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LogDrops
{
	private String path;

	public LogDrops(String path)
	{
		this.path = path;
		this.reload();
	}

	public void reload()
	{
		this.createDirectory(path);
		File file = new File(path);
		if(!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (Exception e) {
				System.out.println(String.format("[StreamingDrops_Debug] Could not create file %1s", this.path));
			}
		}
	}

	private void createDirectory(String path)
	{
		// Takes the parent directory of the file path, so mkdirs creates the folders and not a
		// directory named like the file.
		path = new File(path).getParent()+"/";
		File dir = new File(path);
		dir.mkdirs();
	}

	public void add(String message)
	{
		try
		{
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
			LocalDateTime now = LocalDateTime.now();
			// Each line starts with the bracketed year/month/day and 24-hour time, followed by " -
			// StreamingDrops]: ".
			message = "[" + dtf.format(now) + " - StreamingDrops]: " + message;
			Files.write( Paths.get(this.path), (message + System.lineSeparator()).getBytes(), StandardOpenOption.APPEND);
			System.out.println(message);
		}
		catch (IOException e)
		{
			System.out.println("[StreamingDrops_Debug] logging failed: " + e);
		}
	}
}
