/*
 * Saves the payload of a data URL to a file when run; JsInterface posts it to the UI thread. The
 * constructor only stores the context, requested name, URL and mode, and run does all the work.
 * run requests storage permission and builds a file name from the URL's MIME type when none was
 * given. It keeps the text after the first comma and writes it with AppSettings.writeData to a
 * path that resolvePath confines to the save folder. A file saved under the placeholder suffix is
 * renamed to the type FileTypeDetector reports; the path is then toasted and passed to
 * ConfigValues.handleFile, and any exception ends in a failure toast.
 */
package browser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import shell.main.R;

import app.host.StringDecoder;
import app.host.WebShellActivity;

import compat.CompatUtils;

import util.ToastUtil;

import app.settings.AppSettings;

import files.FileTypeDetector;

import app.config.ConfigValues;

public final class DataUrlDownloadTask implements Runnable {

    /**
     * Picks a branch in run's switch; case 0 and default perform identical steps, so every value
     * saves the same way.
     */
    public final int mode;
    public final Context context;
    /**
     * An empty string makes run derive a name from the MIME type; a null value throws inside run's
     * try and only produces the failure toast.
     */
    public final String fileName;
    /**
     * Read as data:<mime>;...,<payload>: the MIME part lies between the first colon and the first
     * semicolon, and the payload follows the first comma.
     */
    public final String url;

    public DataUrlDownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        token();
    }

    @Override
    public final void run() {
        // Every message, prefix and permission name used below is resolved at run time through
        // decodeText followed by StringDecoder.decodeTextAlt.
        String alphabet = StringDecoder.decodeTextAlt(decodeText(""));
        String namePrefix = StringDecoder.decodeTextAlt(decodeText(""));
        int mode = this.mode;
        String savePathPrefix = StringDecoder.decodeTextAlt(decodeText(""));
        String outOfMemoryMessage = StringDecoder.decodeTextAlt(decodeText(""));
        String saveDirectory = StringDecoder.decodeTextAlt(decodeText(""));
        String url = this.url;
        String invalidTypeMessage = StringDecoder.decodeTextAlt(decodeText(""));
        String requestedPermission = StringDecoder.decodeTextAlt(decodeText(""));
        String fileName = this.fileName;
        String failureMessage = StringDecoder.decodeTextAlt(decodeText(""));
        Context context = this.context;
        String checkedPermission = StringDecoder.decodeTextAlt(decodeText(""));
        String unknownSuffix = StringDecoder.decodeTextAlt(decodeText(""));
        switch (mode) {
            case 0: {
                save:
                {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && CompatUtils.checkContextPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            // The cast requires context to be a WebShellActivity; any other
                            // Context throws ClassCastException, which the catch turns into the
                            // failure toast.
                            CompatUtils.requestActivityPermissions((WebShellActivity) context, new String[]{requestedPermission, checkedPermission});
                        }
                        // If storage access is still not granted, the task ends without writing
                        // anything or showing any message.
                        if (((WebShellActivity) context).checkStoragePermission()) {
                            if (fileName.equals("")) {
                                // Example: for data:image/png;base64,AAAA the first substring
                                // gives data:image/png, and the second starts after index 4,
                                // giving image/png. A URL without a semicolon makes substring
                                // throw, which is reported as a failure.
                                String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                // MimeTypeMap returns null for types it does not know, so no name
                                // can be built and the user sees the invalid-type message.
                                if (extension == null) {
                                    ToastUtil.showMessage(context, invalidTypeMessage);
                                    break save;
                                }
                                StringBuilder sb = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                for (int i = 0; i < 4; i++) {
                                    // random.nextInt(36) picks indices 0 to 35, so alphabet must
                                    // be at least 36 characters long or charAt throws.
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }
                                // The name is namePrefix, four random characters, a dot and the
                                // extension; for image/png it ends in .png.
                                fileName = sb.append(new StringBuilder(namePrefix).append(randomPart).toString())
                                        .append(".").append(extension).toString();
                            }
                            // A caller-supplied name with no dot is refused with the invalid-type
                            // message; generated names always contain one.
                            if (fileName.contains(".")) {
                                // Only the text after the first comma is kept, e.g. AAAA from the
                                // example above; a URL without a comma is written whole. Copying a
                                // very large URL can exhaust memory, and that case gets its own
                                // message instead of the generic failure.
                                if (url.contains(",")) {
                                    try {
                                        url = url.substring(url.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        ToastUtil.showMessage(context, outOfMemoryMessage);
                                        break save;
                                    }
                                }
                                File directory = new File(saveDirectory);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                // resolvePath throws IOException when the name would leave the
                                // folder named by savePathPrefix, so a name such as ../x.png ends
                                // in the failure toast before anything is written.
                                String path = resolvePath(savePathPrefix, fileName);
                                AppSettings.writeData(url, path);
                                // For a file saved under the placeholder suffix, FileTypeDetector
                                // inspects the written file and it is renamed to carry the
                                // detected extension; path is updated so the toast and handleFile
                                // see the new name.
                                if (path.endsWith(unknownSuffix)) {
                                    new FileTypeDetector(context);
                                    String renamedPath = path.replace(unknownSuffix, "." + FileTypeDetector.getFileType(new File(path)));
                                    new File(path).renameTo(new File(renamedPath));
                                    path = renamedPath;
                                }
                                // R.string.ar is used as a format string, with the final path as
                                // its argument.
                                ToastUtil.showMessage(context, String.format(context.getString(R.string.ar), path));
                                ConfigValues.handleFile(context, new File(path));
                            } else {
                                ToastUtil.showMessage(context, invalidTypeMessage);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showMessage(context, failureMessage);
                    }
                }
                token();
                return;
            }
            // Repeats case 0 step for step.
            default: {
                save:
                {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && CompatUtils.checkContextPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            CompatUtils.requestActivityPermissions((WebShellActivity) context, new String[]{requestedPermission, checkedPermission});
                        }
                        if (((WebShellActivity) context).checkStoragePermission()) {
                            if (fileName.equals("")) {
                                String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    ToastUtil.showMessage(context, invalidTypeMessage);
                                    break save;
                                }
                                StringBuilder sb = new StringBuilder();
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                for (int i = 0; i < 4; i++) {
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }
                                fileName = sb.append(new StringBuilder(namePrefix).append(randomPart).toString())
                                        .append(".").append(extension).toString();
                            }
                            if (fileName.contains(".")) {
                                if (url.contains(",")) {
                                    try {
                                        url = url.substring(url.indexOf(",") + 1);
                                    } catch (OutOfMemoryError e) {
                                        ToastUtil.showMessage(context, outOfMemoryMessage);
                                        break save;
                                    }
                                }
                                File directory = new File(saveDirectory);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                String path = resolvePath(savePathPrefix, fileName);
                                AppSettings.writeData(url, path);
                                if (path.endsWith(unknownSuffix)) {
                                    new FileTypeDetector(context);
                                    String renamedPath = path.replace(unknownSuffix, "." + FileTypeDetector.getFileType(new File(path)));
                                    new File(path).renameTo(new File(renamedPath));
                                    path = renamedPath;
                                }
                                ToastUtil.showMessage(context, String.format(context.getString(R.string.ar), path));
                                ConfigValues.handleFile(context, new File(path));
                            } else {
                                ToastUtil.showMessage(context, invalidTypeMessage);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showMessage(context, failureMessage);
                    }
                }
                token();
                return;
            }
        }
    }

    // Decodes an encoded string literal; returns the input unchanged if it cannot be decoded.
    public static String decodeText(String encoded) {
        try {
            return new String(Base64.decode(encoded, 0)).split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        } catch (Exception unused) {
            token();
            return encoded;
        }
    }

    public static String token() {
        return "";
    }

    // Joins the prefix and the name, requiring the result to stay in the folder the prefix points to.
    private static String resolvePath(String prefix, String name) throws IOException {
        // Appending a dummy name and taking the parent turns the prefix into the folder it points
        // to: prefix /base/dir/ gives /base/dir. Name a.png has parent /base/dir and passes.
        // ../a.png and sub/a.png have other canonical parents and are rejected, as are names whose
        // last element is . or .. and the returned string is the unchanged prefix plus name.
        File base = new File(prefix + "x").getAbsoluteFile().getParentFile();
        File target = new File(prefix + name).getAbsoluteFile();
        File parent = target.getParentFile();
        if (base == null || parent == null || target.getName().equals(".") || target.getName().equals("..")
                || !parent.getCanonicalFile().equals(base.getCanonicalFile())) {
            throw new IOException(name);
        }
        return prefix + name;
    }

    public static void noop(String first, String second) {}
}
