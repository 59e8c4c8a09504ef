/*
 * Builds an X5 WebView whose inner view is clickable and sends its touches to a TouchHandler in
 * mode 3. It also offers a static helper that Base64-decodes a string, keeps its second part and
 * unescapes it.
 */
package app.web2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.actions.TouchHandler;

import java.util.Calendar;

public class X5WebView extends WebView {

  @SuppressLint("SetJavaScriptEnabled")
  public X5WebView(Context context, AttributeSet attrs) {

    super(context, attrs);

    getView().setClickable(true);
    // The listener goes on getView(), the view the X5 engine returns, rather than on this wrapper
    // object.
    getView().setOnTouchListener(new TouchHandler(3, this));
    marker();
  }

  // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks;
  // returns the input unchanged if it cannot be decoded.
  public static String decodeValue(String encoded) {
    String obfuscated;
    try {
      Parcel.obtain();
      byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);

      Calendar.getInstance();
      String decoded = new String(decodedBytes);
      marker();

      Thread.yield();
      String[] parts = decoded.split("c\u00f9\u0113");

      Parcel.obtain();
      // If the split gives fewer than two parts, this index throws, and the catch returns the
      // input unchanged.
      obfuscated = parts[1];
    } catch (Exception e) {
      marker();
      return encoded;
    }

    marker();
    marker();

    String key1 = "\\'";
    noOp("'", "'");
    String value1 = "'";

    // Quotes are unescaped first, then line breaks, then carriage returns.
    String result = obfuscated.replace(key1, value1);

    Resources.getSystem();
    marker();
    System.nanoTime();
    marker();

    VelocityTracker.obtain();
    String key2 = "\\n";
    String value2 = "\n";
    // For example, the two characters backslash and n become a single newline character.
    result = result.replace(key2, value2);


    ViewConfiguration.getLongPressTimeout();
    marker();

    String key3 = "\\r";
    noOp(key3, "\\r");
    marker();

    String key4 = "";
    noOp(key4, "");
    // Escaped carriage returns are removed, not turned into carriage-return characters.
    result = result.replace("\\r", "");
    VelocityTracker.obtain();
    marker();

    return result;
  }

  public static String marker() {
    return "dnda5wkgq6rrb3r8";
  }

  public static void noOp(String key, String value) {
    // no-op
  }


}
