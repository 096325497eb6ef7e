// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): a view that reads the document it is given but
// draws no pages (the real renderer needs the native pdfium library).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {

	private static final String TAG = "PDFView";

	private byte[] document;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromStream(InputStream stream) {
		return new Configurator(stream);
	}

	public final class Configurator {
		private final InputStream stream;

		private Configurator(InputStream stream) {
			this.stream = stream;
		}

		/** Reads the whole document; a read failure leaves the view empty, as a failed load does. */
		public void load() {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				// The stream is read whole on the calling thread and nothing is decoded; the real
				// viewer decodes in a background task.
				while ((read = stream.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
				document = bytes.toByteArray();
				Log.d(TAG, "document loaded, " + document.length + " bytes (not rendered)");
			} catch (IOException e) {
				Log.e(TAG, "load failed", e);
			}
		}
	}
}
