/*
 * Copies one packaged asset to a filesystem path, first clearing an existing file or creating
 * missing parent folders. Every IOException is printed and swallowed, so callers get no signal
 * that the copy failed.
 */
package app.assets;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetFiles {
	private AssetFiles() {
	}

	public static void copyAsset(Context context, String assetPath, String targetPath) {
		try {
			File target = new File(targetPath);
			if (target.exists()) {
				// An existing target is renamed to its own path plus the uptime in milliseconds
				// and then deleted. If the rename works but the delete fails, the copy is skipped.
				File backup = new File(target.getAbsolutePath() + SystemClock.uptimeMillis());
				if (target.renameTo(backup) && !backup.delete())
					return;
			} else {
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					if (!parent.mkdirs())
						return;
				}
			}
			try (InputStream inputStream = context.getApplicationContext().getAssets().open(assetPath);
				 OutputStream outputStream = new FileOutputStream(targetPath)) {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, read);
				}
				inputStream.close();
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
