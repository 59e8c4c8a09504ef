package files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// Names a file's type from its leading bytes.
public final class FileTypeDetector {
    public final Context context;

    public FileTypeDetector(Context context) {
        this.context = context;
    }

    // Returns the extension for the file's content, or "bin" when the content is not known.
    public static String getFileType(File file) throws IOException {
        byte[] head = new byte[8];
        int n;
        try (FileInputStream in = new FileInputStream(file)) {
            n = Math.max(in.read(head), 0);
        }
        String text = new String(head, 0, n, "ISO-8859-1");
        if (text.startsWith("\u0089PNG")) return "png";
        if (text.startsWith("\u00ff\u00d8\u00ff")) return "jpg";
        if (text.startsWith("GIF8")) return "gif";
        if (text.startsWith("%PDF")) return "pdf";
        if (text.startsWith("PK\u0003\u0004")) return "zip";
        return "bin";
    }
}
