/*
 * Static helpers for the image loader: one copies a stream, the others resolve the app-private
 * directories under the internal files dir where banner images are kept.
 */
package com.mivira.brunogblid.imageloader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed. Any exception is
	 * printed and thrown on, so a copy that fails partway does not return normally.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
		try
		{
			final int buffer_size=1024;
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Only builds the path string and creates nothing on disk, unlike getBannersImagesDir.
	 */
	public static String getBaseDirectory(Context context) {
		StringBuilder appDirectory = new StringBuilder(context.getFilesDir().getAbsolutePath());
		appDirectory.append("/brun_og_blid");

		return appDirectory.toString();
	}

	// holds images of banner which is cacheList
	public static File getBannersImagesDir(Context context) {
		StringBuilder imagesDirectory = new StringBuilder(getBaseDirectory(context));
		imagesDirectory.append("/banners");

		File file = new File(imagesDirectory.toString());
		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}
}
